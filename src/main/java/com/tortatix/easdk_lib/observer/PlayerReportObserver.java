/*
 * Re-sends the saved player id through PlayerReporter and ignores the outcome. reportPlayer reads
 * the last player-login result from AccountManager and subscribes a new observer of this class to
 * the report request.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_lib.bean.PlayerLoginResultBean;
import com.tortatix.easdk_lib.AccountManager;
import com.tortatix.easdk_lib.api.PlayerReporter;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

/**
 * 玩家ID上报的Observer，忽略结果
 */
public class PlayerReportObserver extends BaseObserver<Object> {

    public PlayerReportObserver(Context context) {
        super(context);
    }

    /**
     * Needs a prior player login; if AccountManager holds no result, no request is made.
     */
    public static void reportPlayer(Context context) {
        PlayerLoginResultBean playerLogin = AccountManager.getInstance().getPlayerLoginResult();
        if (playerLogin == null) {
            return;
        }

        // Subscribing is what starts the request; the observer is tagged by the context's
        // toString.
        PlayerReporter.sendPlayerReport(context, playerLogin.getPlayerId())
                .subscribe(new PlayerReportObserver(context));
    }

    @Override
    protected String getTag() {
        return context.toString();
    }

    /**
     * Empty on purpose: the report's outcome changes nothing.
     */
    @Override
    protected void onSuccess(Object o) {

    }

    @Override
    protected void onFailure(int code, String errorMsg) {

    }
}
