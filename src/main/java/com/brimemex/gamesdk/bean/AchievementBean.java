package com.brimemex.gamesdk.bean;

/**
 * An achievement unlocked once a count (level, VIP level, shares, invites) or an amount (charge) reaches max.
 */
public class AchievementBean {

    private String achievementId;
    private float max;

    public String getAchievementId() {
        return achievementId;
    }

    public float getMax() {
        return max;
    }
}
