// Stand-in for the response-signature library (a native library, not available here): the
// signature is the lower-case hex MD5 of "cryptType:index:source". The stand-in server signs with
// the same classes, so client and server agree.
package com.cyjh.cjsdkencrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SDKEncryptJni {
    private static final SDKEncryptJni INSTANCE = new SDKEncryptJni();

    public static SDKEncryptJni getInstance() {
        return INSTANCE;
    }

    /** @param extra unused (callers pass null) */
    public String Encrypt(SDKCJEncrypt encrypt, Object extra) {
        String text = encrypt.cryptType + ":" + encrypt.index + ":" + encrypt.source;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
