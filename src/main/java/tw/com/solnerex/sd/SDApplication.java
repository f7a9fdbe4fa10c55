/*
 * Enables MultiDex for the app in attachBaseContext, after the parent class has attached the base
 * context.
 */
package tw.com.solnerex.sd;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.zenriza.pwrd.sdk.util.SDKApplication;

public class SDApplication extends SDKApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
