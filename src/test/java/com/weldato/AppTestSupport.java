package com.weldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import webservice.WebService;

/**
 * Test helper: the web service replacement on a free loopback port, and the waits that the app's
 * background threads need.
 */
public class AppTestSupport {

    public static final ByteArrayOutputStream MAILS = new ByteArrayOutputStream();
    private static HttpServer server;

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the service once and points Configs at it. */
    public static void startService() throws IOException {
        if (server == null) {
            server = WebService.start(0, new PrintStream(MAILS, true));
            System.setProperty("weldato.service",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    /** Creates an account on the service holding the starter profiles, as registration does. */
    public static void registerAccount(String login, String password) {
        String bd = String.valueOf(GlobalVars.getDefaultDate().getMillis());
        ConnectWorker.register(login, password, ConnectWorker.getInitProfiles(ctx(), bd), "test");
    }

    public static void storeAccount(String login, String password) {
        PrefsWorker.storeAuth(ctx(), login, password);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Launches the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
