/*
 * Application subclass that runs the parent's base-context setup and then installs MultiDex so
 * classes in secondary dex files can load.
 */
package com.jalrevo.sdyxz.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.tortatix.easdk_lib.application.EastAsiaApplication;

public class SDMobileApplication extends EastAsiaApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
