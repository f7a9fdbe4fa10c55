/*
 * Holds one game role as plain mutable fields: each setter stores its value as given and the
 * matching getter returns it unchanged, with no validation.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The game role that the game reports to OneSDK.
 */
public class OneSDKUserInfo {
    private String roleId;
    private String roleName;
    /**
     * zoneId defaults to 0 until set, while the string fields default to null.
     */
    private int zoneId;
    private String zoneName;
    /**
     * Level and VIP are kept as strings, so callers choose their format; nothing here parses or
     * compares them.
     */
    private String lv;
    private String vip;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getLv() {
        return lv;
    }

    public String getVip() {
        return vip;
    }
}
