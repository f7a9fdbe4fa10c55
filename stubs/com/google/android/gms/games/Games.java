/* Stand-in for Google Play services' com.google.android.gms.games.Games (Play Games v1): achievements, leaderboards, players, requests. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.request.GameRequest;

import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Play Games held in memory: unlocked achievements and best leaderboard scores stay in this class, where tests
 * can read them. Every call needs a connected client, as with the real service. The screens (achievements,
 * leaderboard) are not rebuilt: their Intents aim at the app's own package with stand-in actions.
 */
public final class Games {

    public static final Api<Void> API = new Api<Void>("Games.API");

    public static final Scope SCOPE_GAMES = new Scope("games");

    private static final Set<String> UNLOCKED = new LinkedHashSet<String>();
    private static final Map<String, Long> SCORES = new HashMap<String, Long>();

    private Games() {
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        checkConnected(client);
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    /** For tests: forgets all unlocked achievements and scores. */
    public static synchronized void resetStandIn() {
        UNLOCKED.clear();
        SCORES.clear();
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static Intent screenIntent(GoogleApiClient client, String action) {
        checkConnected(client);
        return new Intent(action).setPackage(client.getContext().getPackageName());
    }

    public static final class Achievements {

        public static final String ACTION_STAND_IN_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.STAND_IN_SHOW_ACHIEVEMENTS";

        private Achievements() {
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return screenIntent(client, ACTION_STAND_IN_SHOW_ACHIEVEMENTS);
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            checkConnected(client);
            synchronized (Games.class) {
                UNLOCKED.add(achievementId);
            }
        }

        /** The ids unlocked so far, in unlock order. */
        public static Set<String> getUnlocked() {
            synchronized (Games.class) {
                return Collections.unmodifiableSet(new LinkedHashSet<String>(UNLOCKED));
            }
        }
    }

    public static final class Leaderboards {

        public static final String ACTION_STAND_IN_SHOW_LEADERBOARD = "com.google.android.gms.games.STAND_IN_SHOW_LEADERBOARD";
        /** Extra of the leaderboard Intent: the leaderboard id. */
        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

        private Leaderboards() {
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return screenIntent(client, ACTION_STAND_IN_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        /** Keeps the higher of the stored and the submitted score. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            synchronized (Games.class) {
                Long best = SCORES.get(leaderboardId);
                if (best == null || score > best) {
                    SCORES.put(leaderboardId, score);
                }
            }
        }

        /** The best score submitted to the leaderboard, or null if none was. */
        public static Long getScore(String leaderboardId) {
            synchronized (Games.class) {
                return SCORES.get(leaderboardId);
            }
        }
    }

    public static final class Players {

        /** The player a connected client is signed in as; tests may replace it. */
        public static Player standInPlayer = new Player("stand-in-player-1", "Stand-in Player", "Newcomer");

        private Players() {
        }

        public static Player getCurrentPlayer(GoogleApiClient client) {
            checkConnected(client);
            return standInPlayer;
        }
    }

    public static final class Requests {

        private Requests() {
        }

        /** The stand-in sends no game requests, so a connection hint never carries any. */
        public static ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
            return new ArrayList<GameRequest>();
        }
    }
}
