/*
 * Holds the Play Games configuration parsed from JSON: the achievement lists grouped by the event
 * that unlocks them, and one leaderboard id. The fields have no setters and are filled only by
 * parsing. Any section absent from the JSON stays null, so callers must check each getter's result
 * before use.
 */
package com.brimemex.gamesdk.bean;

import java.util.List;

/**
 * Play Games configuration read with Gson from res/raw/game_service_data.json.
 */
public class SdkBean {

    /**
     * Null when the JSON has no achievement section; leaderBoard below follows the same rule.
     */
    private AchievementConfig achievement;
    private LeaderBoardConfig leaderBoard;

    public AchievementConfig getAchievement() {
        return achievement;
    }

    public LeaderBoardConfig getLeaderBoard() {
        return leaderBoard;
    }

    /** Achievement lists by the event that unlocks them; a missing list is null. */
    public static class AchievementConfig {

        private List<AchievementBean> levelList;
        private List<AchievementBean> vipList;
        private List<AchievementBean> chargeList;
        private List<AchievementBean> shareList;
        private List<AchievementBean> inviteList;
        /**
         * Special achievements use SpecialAchievementBean and are matched by date instead of by a
         * count.
         */
        private List<SpecialAchievementBean> specialList;

        public List<AchievementBean> getLevelList() {
            return levelList;
        }

        public List<AchievementBean> getVipList() {
            return vipList;
        }

        public List<AchievementBean> getChargeList() {
            return chargeList;
        }

        public List<AchievementBean> getShareList() {
            return shareList;
        }

        public List<AchievementBean> getInviteList() {
            return inviteList;
        }

        public List<SpecialAchievementBean> getSpecialList() {
            return specialList;
        }
    }

    /** The leaderboard that takes the player's level as score. */
    public static class LeaderBoardConfig {

        private String leaderBoardId;

        public String getLeaderBoardId() {
            return leaderBoardId;
        }
    }
}
