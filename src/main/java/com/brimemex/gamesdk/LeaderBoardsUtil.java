package com.brimemex.gamesdk;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Submits leaderboard scores; like AchievementsUtil, a disconnected client is reconnected instead.
 */
class LeaderBoardsUtil {

    public static void submitScrore(GoogleApiClient mGoogleApiClient, long score, String leaderBoardId) {
        if (mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardId, score);
        } else {
            mGoogleApiClient.connect();
        }
    }
}
