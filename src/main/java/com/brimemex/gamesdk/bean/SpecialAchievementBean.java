package com.brimemex.gamesdk.bean;

/**
 * An achievement unlocked on a given date; time is compared with the current date formatted by AchievementsUtil.
 */
public class SpecialAchievementBean {

    private String achievementId;
    private String time;

    public String getAchievementId() {
        return achievementId;
    }

    public String getTime() {
        return time;
    }
}
