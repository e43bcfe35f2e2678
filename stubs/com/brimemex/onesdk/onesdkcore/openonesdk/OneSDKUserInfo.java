// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the game's role info in a report.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKUserInfo {

    private final String roleId;
    private final String roleName;
    private final long roleCreateTime;
    private final String lv;
    private final String vip;
    private final String balance;
    private final String partyName;
    private final int zoneId;
    private final String zoneName;

    public OneSDKUserInfo(String roleId, String roleName, long roleCreateTime, String lv, String vip,
                          String balance, String partyName, int zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleCreateTime = roleCreateTime;
        this.lv = lv;
        this.vip = vip;
        this.balance = balance;
        this.partyName = partyName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getLv() {
        return lv;
    }

    public String getVip() {
        return vip;
    }

    public String getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
