// Stand-in for the Aliyun OSS client and its cloud server: a small working replacement that keeps
// objects as files under the local folder named by the endpoint, in <bucket>/<objectKey>.
package com.alibaba.sdk.android.oss.common.auth;

/** Keeps the temporary credentials it is given; the local folder asks for none. */
public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }
}
