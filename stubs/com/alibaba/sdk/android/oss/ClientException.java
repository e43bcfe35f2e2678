// Stand-in for the Aliyun OSS client and its cloud server: a small working replacement that keeps
// objects as files under the local folder named by the endpoint, in <bucket>/<objectKey>.
package com.alibaba.sdk.android.oss;

/** A local failure, such as a file that can't be read. */
public class ClientException extends Exception {

    public ClientException(Throwable cause) {
        super(cause);
    }
}
