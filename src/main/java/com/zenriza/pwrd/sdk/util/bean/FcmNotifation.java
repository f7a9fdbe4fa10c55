package com.zenriza.pwrd.sdk.util.bean;

/**
 * The data of a push message, read from the extras it was delivered with. The ids name whose
 * message it is, so its receipt can be reported. Fields are named after the data keys.
 */
public class FcmNotifation {
    private String messageId;
    private String message;
    private String gameid;
    private String playerid;
    private String roleid;

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPlayerid() {
        return playerid;
    }

    public String getRoleid() {
        return roleid;
    }

    @Override
    public String toString() {
        return "FcmNotifation{messageId=" + messageId + ", message=" + message + ", gameid=" + gameid
                + ", playerid=" + playerid + ", roleid=" + roleid + "}";
    }
}
