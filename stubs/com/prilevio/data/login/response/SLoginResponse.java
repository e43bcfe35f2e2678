// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.data.login.response;

public class SLoginResponse {
    private final String userId;
    private final String accessToken;
    private final String timestamp;
    private final String gmbPlayerIp;

    public SLoginResponse(String userId, String accessToken, String timestamp, String gmbPlayerIp) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.timestamp = timestamp;
        this.gmbPlayerIp = gmbPlayerIp;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /** The player address, as host:port. */
    public String getGmbPlayerIp() {
        return gmbPlayerIp;
    }
}
