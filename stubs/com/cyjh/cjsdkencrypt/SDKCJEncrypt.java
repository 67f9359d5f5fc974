// Stand-in for the response-signature library (a native library, not available here): the input
// of SDKEncryptJni.Encrypt. The stand-in server signs with the same classes.
package com.cyjh.cjsdkencrypt;

public class SDKCJEncrypt {
    String source;
    int cryptType;
    int index;

    public void setSource(String source) { this.source = source; }

    public void setCryptType(int cryptType) { this.cryptType = cryptType; }

    public void setIndex(int index) { this.index = index; }
}
