/*
 * Robolectric tests of role reporting. upLoadUserGameData hands the role to the pay SDK, read back
 * through BeltatoMainPay.getUserGameRole. For START_GAME it also uploads the role to the server's
 * roles list, skipping a record identical to the last one. setUserGameRole passes the role
 * straight to the pay SDK on the default channel. On channel "other" it sends roleInfos to the
 * server first and gives the pay SDK the role only after that succeeds. Uploads are asynchronous,
 * so checks on the server wait with sdk.await.
 */
package com.beltato.supersdk.components;

import static org.junit.Assert.*;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UpLoadType;
import com.cyjh.pay.main.BeltatoMainPay;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    // the role cache and the pay SDK's role outlive a test: each test uses its own role id
    private final String id = UUID.randomUUID().toString();

    @Before
    public void auth() {
        assertTrue(sdk.auth());
    }

    /**
     * The role id stays fixed within a test, so the level is what makes one record differ from
     * another.
     */
    private UpLoadData role(int level) {
        UpLoadData d = new UpLoadData();
        d.setRoleId(id);
        d.setRoleName("Hero");
        d.setServerID("s1");
        d.setServerName("Server 1");
        d.setRoleLevel(level);
        return d;
    }

    @Test
    public void startGameGivesPaySdkTheRoleAndUploadsIt() {
        UpLoadData d = role(30);
        // An extra entry in getOthers() arrives at the server as its own parameter, "zone".
        d.getOthers().put("zone", "north");
        KPSuperSDK.upLoadUserGameData(sdk.activity, d, UpLoadType.START_GAME);
        assertArrayEquals(new Object[] {id, "Hero", "Server 1", 30}, BeltatoMainPay.getUserGameRole());
        sdk.await(() -> sdk.server.roles.size() == 1);
        assertEquals(id, sdk.server.roles.get(0).get("roleid"));
        assertEquals("30", sdk.server.roles.get(0).get("rolelevel"));
        assertEquals("north", sdk.server.roles.get(0).get("zone"));
    }

    @Test
    public void onlyAChangedRecordIsUploaded() {
        // The identical second call is not uploaded, so two uploads come from three calls. Sorting
        // the levels keeps the check independent of arrival order.
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(1), UpLoadType.START_GAME);
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(1), UpLoadType.START_GAME);
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(2), UpLoadType.START_GAME);
        sdk.await(() -> sdk.server.roles.size() == 2);
        assertEquals("[1, 2]", sdk.server.roles.stream().map(r -> r.get("rolelevel")).sorted().toList().toString());
    }

    @Test
    public void anAnswerThatCannotBeReadOrIsUnsignedFailsTheUpload() throws Exception {
        String[] answer = {"<html></html>"};
        // sdk.answer makes the server return whatever the supplier gives for this path. The
        // one-element array lets the test change the answer between uploads.
        sdk.answer("/api/UploadRole", () -> answer[0]);
        // an answer that is not OK logs the player out
        boolean[] loggedOut = {false};
        KPSuperSDK.registerLogoutCallBack(isSwitch -> loggedOut[0] = true);
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(1), UpLoadType.START_GAME);
        sdk.await(() -> loggedOut[0]);
        // A readable answer with no signature fields fails the signature check with a toast
        // instead of logging out.
        answer[0] = "{\"code\":1,\"msg\":\"ok\",\"r\":0}";
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(2), UpLoadType.START_GAME);
        sdk.await(() -> ShadowToast.showedToast("签名验证失败！"));
    }

    @Test
    public void otherTypesOnlyReachThePaySdk() {
        // LEVEL_UP updates the pay SDK but uploads nothing. The later START_GAME, at level 6, is
        // the only server record.
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(5), UpLoadType.LEVEL_UP);
        assertEquals(id, BeltatoMainPay.getUserGameRole()[0]);
        KPSuperSDK.upLoadUserGameData(sdk.activity, role(6), UpLoadType.START_GAME);
        sdk.await(() -> sdk.server.roles.size() == 1);
        assertEquals("6", sdk.server.roles.get(0).get("rolelevel"));
    }

    @Test
    public void nullRecordOrContextShowsToast() {
        // The count is taken as an offset because toasts from earlier tests stay in ShadowToast.
        // Each null case must add exactly one toast and must not pass this id to the pay SDK.
        int shown = ShadowToast.shownToastCount();
        KPSuperSDK.upLoadUserGameData(sdk.activity, null, UpLoadType.START_GAME);
        KPSuperSDK.upLoadUserGameData(null, role(1), UpLoadType.START_GAME);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("收集数据不能传空"));
        assertNotEquals(id, BeltatoMainPay.getUserGameRole() == null ? null : BeltatoMainPay.getUserGameRole()[0]);
    }

    @Test
    public void beltatoChannelSetsRoleStraightOnPaySdk() {
        // The arguments reach the pay SDK in the order given, with no server call.
        KPSuperSDK.setUserGameRole(sdk.activity, id, "Server 1", "50", 10);
        assertArrayEquals(new Object[] {id, "Server 1", "50", 10}, BeltatoMainPay.getUserGameRole());
        assertTrue(sdk.server.roleInfos.isEmpty());
    }

    @Test
    public void otherChannelSendsRoleInfoThenPaySdkGetsIt() {
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        // The server records the second argument as rolename and the last as rolelevel "10". The
        // pay SDK's role changes only after that.
        KPSuperSDK.setUserGameRole(sdk.activity, id, "Server 1", "50", 10);
        sdk.await(() -> BeltatoMainPay.getUserGameRole() != null && id.equals(BeltatoMainPay.getUserGameRole()[0]));
        assertEquals("Server 1", sdk.server.roleInfos.get(0).get("rolename"));
        assertEquals("10", sdk.server.roleInfos.get(0).get("rolelevel"));
    }

    @Test
    public void otherChannelServerErrorKeepsRoleFromPaySdk() {
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        // An empty second argument makes the server reply with a missing-parameter error shown as
        // a toast. The pay SDK never receives this role id.
        KPSuperSDK.setUserGameRole(sdk.activity, id, "", "50", 10);
        sdk.await(() -> ShadowToast.showedToast("缺少参数 rolename"));
        assertNotEquals(id, BeltatoMainPay.getUserGameRole() == null ? null : BeltatoMainPay.getUserGameRole()[0]);
    }
}
