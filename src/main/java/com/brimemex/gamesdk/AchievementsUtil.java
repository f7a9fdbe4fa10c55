/*
 * Unlocks Play Games achievements from thresholds the game supplies. timesAchievement and
 * floatAchievement unlock every listed achievement whose max the given value has reached.
 * specialAchievement unlocks the first entry whose time string equals the current formatted time.
 * submitOtherAchievements unlocks one id directly. Every unlock needs a connected GoogleApiClient.
 * When the client is not connected, the call only starts a connection and the achievement is not
 * retried.
 */
package com.brimemex.gamesdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.brimemex.gamesdk.bean.AchievementBean;
import com.brimemex.gamesdk.bean.SpecialAchievementBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 所有成就由游戏提供的，由sdk负责提交
 */
class AchievementsUtil {

    /**
     * Checks every bean, not only the highest one reached. With count 5 and maxima 1, 3 and 10,
     * the ids for 1 and 3 are unlocked. Achievements reached earlier are sent to unlock again on
     * each call.
     */
    public static void timesAchievement(Context context, GoogleApiClient mGoogleApiClient, int count, List<AchievementBean> listBean) {
        for (int i = 0; i < listBean.size(); i++) {
            if (count >= listBean.get(i).getMax()) {
                submitAchievements(mGoogleApiClient, listBean.get(i).getAchievementId());
            }
        }
    }

    /**
     * Uses the same rule as timesAchievement for a fractional amount. With an amount of 9.5 and a
     * max of 10, nothing is unlocked.
     */
    public static void floatAchievement(Context context, GoogleApiClient mGoogleApiClient, float amount, List<AchievementBean> listBean) {
        for (int i = 0; i < listBean.size(); i++) {
            if (amount >= listBean.get(i).getMax()) {
                submitAchievements(mGoogleApiClient, listBean.get(i).getAchievementId());
            }
        }
    }

    public static void specialAchievement(Context context, GoogleApiClient mGoogleApiClient, List<SpecialAchievementBean> list) {
        String currentTime = getGenericCurrentTime();
        for (int i = 0; i < list.size(); i++) {
            if (currentTime.equals(list.get(i).getTime())) {
                submitAchievements(mGoogleApiClient, list.get(i).getAchievementId());
                // Only the first matching entry is unlocked per call, even if several entries
                // share the same time string.
                break;
            }
        }
    }

    private static void submitAchievements(GoogleApiClient mGoogleApiClient, String eventId) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, eventId);
        } else {
            // The unlock for eventId is dropped here, so the caller must report again after the
            // client connects.
            mGoogleApiClient.connect();
        }
    }

    // 除成就管理以外的单独由流程提交的数据，如share event
    public static void submitOtherAchievements(GoogleApiClient mGoogleApiClient, String eventId) {
        if (mGoogleApiClient.isConnected()) {
            Log.e("zenriza_sdk", "submitOtherAchievements " + eventId);
            Games.Achievements.unlock(mGoogleApiClient, eventId);
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Formats the current instant in the device's default time zone with this formatter's pattern.
     * The result must equal a SpecialAchievementBean time string exactly for specialAchievement to
     * unlock anything.
     */
    private static String getGenericCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        sdf.setTimeZone(TimeZone.getDefault());
        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());
    }
}
