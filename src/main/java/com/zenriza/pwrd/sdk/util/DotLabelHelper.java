package com.zenriza.pwrd.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The "new" marks of the floating ball: the names of the ball's menu items (entries of
 * AssistManager.cycleArray) that have something new, as the server last reported them
 * (".../mqttuser/get", field "classes").
 */
public class DotLabelHelper {

    private static DotLabelHelper instance;

    private final List<String> labels = new ArrayList<>();

    private DotLabelHelper() {
    }

    public static synchronized DotLabelHelper getIntance() {
        if (instance == null) {
            instance = new DotLabelHelper();
        }
        return instance;
    }

    /** Replaces the marks; null clears them. */
    public synchronized void setBean(List<String> classes) {
        labels.clear();
        if (classes != null) {
            labels.addAll(classes);
        }
        LogUtil.debugLog("dot labels = " + labels);
    }

    /** Whether the menu item with this name is marked. */
    public synchronized boolean isShowLabel(String name) {
        return labels.contains(name);
    }
}
