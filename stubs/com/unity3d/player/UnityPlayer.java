/*
 * Stand-in for the Unity engine's player view. The engine is not rebuilt here: this is a plain
 * view that the game activity shows, with the lifecycle calls the activity makes, and
 * UnitySendMessage, which records and prints each message so that a run shows what the game was told.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to the game, oldest first, each as {object, method, argument}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        messages.add(new String[]{object, method, arg});
        System.out.println("[game] " + object + "." + method + "(\"" + arg + "\")");
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine takes every input event it is handed. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
