package tw.com.solnerex.sd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps the app's classes loaded from one test to the next, so the SDK's singletons
 * would carry one test's state into the next: this puts a fresh one in place of each.
 */
public final class Singletons {
    private static final String[] HOLDERS = {
            "com.zenriza.pwrd.sdk.RITAIPWRDPlatform", "com.zenriza.pwrd.sdk.AccountManager",
            "com.zenriza.pwrd.sdk.SignManager", "com.zenriza.pwrd.sdk.GameSdkManager",
            "com.zenriza.pwrd.sdk.WalletManager", "com.zenriza.pwrd.sdk.SinglePermissionManager",
            "com.zenriza.pwrd.sdk.AssistManager", "com.zenriza.pwrd.sdk.SocketManager",
            "com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo", "com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute",
            "com.zenriza.pwrd.sdk.util.DotLabelHelper", "com.brimemex.gamesdk.GameSdk",
            "com.brimemex.sdk.ad.Advertise", "com.facebook.login.LoginManager",
    };

    private Singletons() {
    }

    public static void reset() throws Exception {
        for (String name : HOLDERS) {
            Class<?> holder = Class.forName(name);
            for (Field field : holder.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == holder) {
                    field.setAccessible(true);
                    field.set(null, fresh(holder));
                }
            }
        }
        // The install id is cached apart from the singleton; each test runs as a new install.
        Field deviceid = Class.forName("com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute").getDeclaredField("deviceid");
        deviceid.setAccessible(true);
        deviceid.set(null, null);
        com.facebook.StandIn.reset();
        com.google.android.gms.games.Games.resetStandIn();
    }

    private static Object fresh(Class<?> holder) throws Exception {
        for (Constructor<?> c : holder.getDeclaredConstructors()) {
            if (c.getParameterTypes().length == 0) {
                c.setAccessible(true);
                return c.newInstance();
            }
        }
        return null;
    }
}
