/*
 * Shared helpers for the Robolectric tests. They start the local web service once per process,
 * create and store accounts, drive screens by launching them and following the intents they start,
 * and wait for background work by repeatedly idling the main looper. They also find rows and
 * dialogs, read private fields by reflection, switch the simulated network and serve a small
 * contacts provider. Static state here and in GlobalVars persists across tests in the same run.
 */
package com.weldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.weldato.components.ProfileItem;
import com.weldato.screens.GeneralView;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import webservice.WebService;

/**
 * Test helper: the web service replacement on a free loopback port, and the waits that the app's
 * background threads need.
 */
public class AppTestSupport {

    /**
     * Collects everything the service writes to its mail stream; it is never cleared, so tests
     * search it for their own address.
     */
    public static final ByteArrayOutputStream MAILS = new ByteArrayOutputStream();
    /**
     * Null until the first startService; later calls reuse it.
     */
    private static HttpServer server;

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    public static String text(int id) {
        return ctx().getString(id);
    }

    /** The loaded profile with this name, or null. */
    public static ProfileItem profile(String name) {
        // Linear search that returns the first match, so with duplicate names the earliest profile
        // wins.
        for (ProfileItem p : ProfilesManager.getInstance().getProfileArr()) {
            if (p.getProfileName().equals(name)) return p;
        }
        return null;
    }

    /** Starts the service once and points Configs at it. */
    public static void startService() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back for the address; the
            // autoflushing PrintStream makes mail text appear in MAILS straight away.
            server = WebService.start(0, new PrintStream(MAILS, true));
            // Configs reads this property on every call, so the app reaches the service even
            // though the property is set after startup.
            System.setProperty("weldato.service",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    /** Creates an account on the service holding the starter profiles, as registration does. */
    public static void registerAccount(String login, String password) {
        // The default birth date in milliseconds, passed as text to build the starter profiles.
        String bd = String.valueOf(GlobalVars.getDefaultDate().getMillis());
        // Goes straight to the service; nothing is stored on the device, so storeAccount or a
        // sign-in screen is still needed.
        ConnectWorker.register(login, password, ConnectWorker.getInitProfiles(ctx(), bd), "test");
    }

    public static void storeAccount(String login, String password) {
        // Writes the credentials that Init reads at start.
        PrefsWorker.storeAuth(ctx(), login, password);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns after a
        // single final idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the Runnables that background threads posted to the main thread, such as
            // Init's call to enter.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the background threads time to reach the service.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last idle, so work posted together with the awaited result also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one found is kept in the array while
        // the condition is polled.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Registers and stores an account, then starts the app and follows Init to the main screen. */
    public static GeneralView openMainScreen(String login, String password) {
        // GlobalVars outlives each test, so the counters, details mode and expanded groups are
        // reset before the new account's main screen is built.
        for (int i = 0; i < 3; i++) GlobalVars.setSelectCounter(0, i);
        GlobalVars.setDetailsIsOn(false);
        GlobalVars.setGroupExpandedArray(null);
        registerAccount(login, password);
        storeAccount(login, password);
        Init init = launch(Init.class);
        // Init signs in on a background thread, so the main screen is reached by waiting for its
        // intent.
        return follow(waitForStarted(init));
    }

    /** Clicks an item of the main screen's drawer and returns the screen it started, if any. */
    public static Intent drawer(GeneralView main, int position) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        // Idling lets the click's posted work run before the started screen is read; the result is
        // null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The teams list of the main screen with every group expanded. */
    public static ExpandableListView teams(GeneralView main) {
        ExpandableListView teams = (ExpandableListView) main.findViewById(R.id.teamsList);
        // Expanding every group makes its child rows exist as views, so row() can find them.
        for (int i = 0; i < teams.getExpandableListAdapter().getGroupCount(); i++) teams.expandGroup(i);
        shadowOf(Looper.getMainLooper()).idle();
        return teams;
    }

    /** A long press on a list row, as the list reports it to its item listener. */
    public static void longPressItem(AbsListView list, View row) {
        int position = list.getPositionForView(row);
        // Calls the listener directly with the row's own position and id, bypassing touch
        // handling; the list must already have an item long-click listener.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
    }

    /** Clicks a button of the dialog that a dialog fragment shows. */
    public static void clickDialog(Activity activity, String tag, int button) {
        // Idling first lets a dialog fragment shown by posted work attach, so it can be found by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date of the date dialog that a dialog fragment shows (month from 0) and presses OK. */
    public static void pickDate(Activity activity, String tag, int year, int month, int day) {
        ((DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag))
                .getDialog()).updateDate(year, month, day);
        // OK is pressed through clickDialog, so the dialog's own positive listener runs.
        clickDialog(activity, tag, DialogInterface.BUTTON_POSITIVE);
    }

    /** The host's contacts provider, served for tests: one contact with one phone number, one with none. */
    public static class Contacts extends ContentProvider {
        /**
         * Only the paths handled in query return rows; any other query gets an empty cursor.
         */
        public static final String NAME = "Ann Lee", NUMBER = "5551234";
        public static final Uri PICKED = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1");
        public static final Uri NO_NUMBER = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2");

        /**
         * Registered under the contacts authority, so the app's ContactsContract queries reach
         * this class.
         */
        public static void serve() {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so each row fills the one requested column.
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            // Phone lookups by display name match only NAME, which arrives as the first bound
            // argument.
            if (path.startsWith("/data/phones")) {
                if (NAME.equals(args[0])) cursor.addRow(new Object[] {NUMBER});
            } else if (path.equals("/contacts/1") || path.equals("/phone_lookup/" + NUMBER)) {
                cursor.addRow(new Object[] {NAME});
            } else if (path.equals("/contacts/2")) {
                cursor.addRow(new Object[] {"Bo Nash"});
            }
            return cursor;
        }

        /**
         * Writes do nothing and report nothing changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers the contacts picker that the screen started with the served contact. */
    public static void pickContact(Activity screen) {
        pickContact(screen, Contacts.PICKED);
    }

    public static void pickContact(Activity screen, Uri contact) {
        // The screen must already have started the picker; its intent is consumed and answered
        // with RESULT_OK and the contact URI as data.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /** The row of the list whose profileName (or teamName) shows this text. */
    public static View row(ViewGroup list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows that currently exist as views are scanned, so items scrolled off screen are
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Profile rows and team rows use different text ids, and either one may match.
            for (int id : new int[] {R.id.profileName, R.id.teamName}) {
                TextView text = (TextView) child.findViewById(id);
                if (text != null && name.equals(text.getText().toString())) return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A private field of a screen (the object null for a static one). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Class<?> owner, String name, Object object) {
        try {
            Field field = owner.getDeclaredField(name);
            // setAccessible lets a private field be read.
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller that drives a launched screen's life cycle. */
    public static <T extends Activity> ActivityController<T> controller(T screen) {
        // Robolectric keeps the controller in a private field of the activity's shadow.
        return field(ShadowActivity.class, "controller", shadowOf(screen));
    }

    /** The contextual action mode that the main screen has open, or null. */
    public static ActionMode actionMode(GeneralView main) {
        // mMode is read by reflection, so renaming that field in GeneralView breaks this helper.
        return field(GeneralView.class, "mMode", main);
    }

    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off sets the active network to null; on installs a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        // setup takes the screen through creation to a resumed, visible state, so its views are
        // ready to click.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Launches the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        try {
            // Resolves the screen class from the intent's component name and passes the intent
            // along, so its extras reach the new screen.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
