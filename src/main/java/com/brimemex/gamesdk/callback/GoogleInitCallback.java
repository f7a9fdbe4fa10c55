package com.brimemex.gamesdk.callback;

/**
 * Result of GameSdk.init.
 */
public interface GoogleInitCallback {

    void reslut(boolean success);
}
