package com.zenriza.pwrd.sdk.util;

import android.app.Application;

/**
 * The SDK's Application, which the app's own Application extends.
 */
public class SDKApplication extends Application {
}
