package tw.com.solnerex.sd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.sdyxz.android.SDMobile;
import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.standin.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the login tests: a fresh SDK server stand-in on a free port, the app's SDK singletons
 * reset, storage granted, and the game started as the launcher starts it, with its config loaded.
 * The game plays in landscape, and the SDK's screens follow it.
 */
@Config(qualifiers = "land")
public abstract class LoginFlow {
    protected SdkServer server;
    protected SDMobile game;

    @Before
    public void startGame() throws Exception {
        CONTROLLERS.clear();
        server = SdkServer.start(0);
        System.setProperty("zenriza.pwrd.url", server.url());
        Singletons.reset();
        UnityPlayer.messages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(SDMobile.class).setup().get();
        waitFor(new Check() {
            public boolean ok() {
                return com.zenriza.pwrd.sdk.AssistManager.getInstance().isAccess;
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds; network work runs on other threads meanwhile. */
    public static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The screen of this class that the given activity starts next, created as Android would. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
            } else if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
                CONTROLLERS.put(controller.get(), controller);
                return controller.get();
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

    /** The next screen the activity starts for a result with this action. */
    public static Intent startedForResult(Activity from, String action) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next == null) {
                Thread.sleep(20);
            } else if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        throw new AssertionError(action + " was not started");
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** Ends a screen that finished itself, as Android would: pause, stop, destroy. */
    public static void close(Activity screen) {
        assertTrue(screen.isFinishing());
        CONTROLLERS.remove(screen).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's string of this name. */
    public static String text(Activity screen, String name) {
        return screen.getString(screen.getResources().getIdentifier(name, "string", screen.getPackageName()));
    }

    public static void click(Activity screen, String idName) {
        View view = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        assertTrue(idName + " clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, String idName, String text) {
        ((TextView) screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()))).setText(text);
    }

    /** Waits for the newest dialog to show this message. */
    public static AlertDialog dialogSaying(final String message) throws InterruptedException {
        waitFor(new Check() {
            public boolean ok() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static boolean sent(String method) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (Arrays.equals(new String[]{"Client", method, ""}, m)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the game holds a logged-in identity. */
    protected void waitForLogin() throws InterruptedException {
        waitFor(new Check() {
            public boolean ok() {
                return !game.GetUserIdentity().isEmpty();
            }
        });
    }
}
