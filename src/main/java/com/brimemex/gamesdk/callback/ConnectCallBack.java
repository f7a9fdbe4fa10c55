package com.brimemex.gamesdk.callback;

import com.google.android.gms.games.Player;

/**
 * Result of connecting to Play Games.
 */
public interface ConnectCallBack {

    void onSuccess(Player player);

    void onFail(String message);
}
