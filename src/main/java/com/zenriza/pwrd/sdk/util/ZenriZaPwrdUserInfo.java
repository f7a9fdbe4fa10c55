package com.zenriza.pwrd.sdk.util;

import android.text.TextUtils;

import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user of this process: account, player, third-party identities and the game role.
 * One instance, shared by the whole SDK and handed to web pages as JSON (so only data lives in
 * fields; the static singleton is not serialised). Text fields are never null at start: "" means
 * unknown, and {@link #type} is "none" while no account is known.
 */
public class ZenriZaPwrdUserInfo {

    /** The singleton itself. */
    public static ZenriZaPwrdUserInfo userInfo = new ZenriZaPwrdUserInfo();

    /** Account type: "none", "ge" (guest), "au", "fb", "google" or "other" (must log in again). */
    public String type = "none";
    /** The current player's id; empty while nobody is logged in. */
    public String playid = "";
    public String username = "";
    public String recoverCode = "";
    public String mobile = "";
    public String email = "";
    public String sex = "";
    public String avatar = "";
    public PlayerBean.AvatarsBean avatars;
    /** Types ("fb", "google", ...) bound to the account. */
    public List<String> binded = new ArrayList<String>();
    public String third_id = "";

    // au account
    public String auUserId = "";
    public String auid = "";
    public String uid = "";
    public String auAvatar = "";
    public String auToken = "";
    public String gameToken = "";

    // Facebook
    public String fbId = "";
    public String fbName = "";
    public String fbAvatar = "";
    public String fbBirthday = "";
    /** The Facebook app id the server configures for events. */
    public String fbActivityId = "";

    // Google
    public String googleId = "";
    public String googleName = "";
    public String googleAvatar = "";

    // Game role, set when the game reports its role
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    public String serverName = "";

    // Server configuration
    public String announcementUrl = "";
    public String socketConnectUrl = "";
    public String socketRequestUrl = "";

    /** The device is locked by the server (code 15317 on the device-state request). */
    public boolean lock;
    /** Errors of the au login may be shown to the user. */
    public boolean isShowError;
    /**
     * Bound to an au account whose au user id the server did not give in full (empty or shorter
     * than 6 characters); the type stays the third-party one.
     */
    private boolean special;

    private ZenriZaPwrdUserInfo() {
    }

    public static ZenriZaPwrdUserInfo getIntantce() {
        return userInfo;
    }

    /** True while a player id is held. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(playid);
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    /** Records a type just bound to the account, as the next account info would list it. */
    public void addBinded(String bindType) {
        if (binded == null) {
            binded = new ArrayList<String>();
        }
        if (!binded.contains(bindType)) {
            binded.add(bindType);
        }
    }

    /** A readable dump for the log. */
    public String toString2() {
        return "type=" + type + ", playid=" + playid + ", username=" + username + ", mobile=" + mobile
                + ", auUserId=" + auUserId + ", auid=" + auid + ", uid=" + uid + ", third_id=" + third_id
                + ", fbId=" + fbId + ", fbName=" + fbName + ", googleId=" + googleId + ", googleName=" + googleName
                + ", avatar=" + avatar + ", binded=" + binded + ", roleId=" + roleId + ", roleName=" + roleName
                + ", serverId=" + serverId + ", serverName=" + serverName + ", lock=" + lock
                + ", special=" + special;
    }
}
