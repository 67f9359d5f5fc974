package com.beltato.supersdk.components;

import static org.junit.Assert.*;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    @Rule
    public SdkRule sdk = new SdkRule();

    @Test
    public void authFetchesAddressesAndSucceeds() {
        assertTrue(sdk.auth());
        assertEquals("http://sdk.example/api/Login", NetAddressUriSetting.getInstance(sdk.activity).loadKey("49"));
    }
}
