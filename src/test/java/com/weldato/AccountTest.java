/*
 * Runs the account flows end to end under Robolectric against the local web service: sign-in,
 * refusals, registration, password mail, social sign-in, sign-out and upload of offline changes.
 * Each test launches real screens, clicks their views and follows the intents they start, idling
 * the main looper until the app's background threads deliver results. The service and its mail log
 * are shared by all tests, so each test uses its own account address to stay independent.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.weldato.screens.EditProfileView;
import com.weldato.screens.EntranceView;
import com.weldato.screens.GeneralView;
import com.weldato.screens.PassRetrieveView;
import com.weldato.screens.RegisterView;
import com.weldato.services.BackgroundWorker;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import org.jdom2.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Starts the service only on the first call, so its port and the address property stay the
        // same across tests.
        startService();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInStoresAccountSetsAlarmAndOpensMainScreen() {
        // The account is created directly on the service, skipping the registration screen.
        registerAccount("login@example.com", "pw1");
        EntranceView entrance = launch(EntranceView.class);
        type(entrance, R.id.email, "login@example.com");
        type(entrance, R.id.password, "pw1");
        entrance.findViewById(R.id.authSubmit).performClick();
        // Sign-in runs in the background, so the test waits for the next started screen instead of
        // reading it right after the click.
        Intent next = waitForStarted(entrance);
        // A successful sign-in goes through Init again rather than opening the main screen
        // directly.
        assertEquals(Init.class.getName(), next.getComponent().getClassName());
        assertEquals("login@example.com", PrefsWorker.getAuth(ctx())[0]);
        AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
        // Sign-in also schedules an alarm whose pending intent targets BackgroundWorker.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(BackgroundWorker.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Following Init replays the stored-account path: it signs in again and loads the five
        // starter profiles.
        Init init = follow(next);
        assertEquals(GeneralView.class.getName(), waitForStarted(init).getComponent().getClassName());
        assertEquals(5, ProfilesManager.getInstance().getProfileArr().size());
    }

    @Test
    public void logInRefusals() {
        registerAccount("refuse@example.com", "right");
        EntranceView entrance = launch(EntranceView.class);
        // The address check comes before any network use, so its toast appears without waiting.
        type(entrance, R.id.email, "not an address");
        entrance.findViewById(R.id.authSubmit).performClick();
        assertEquals(ctx().getString(R.string.not_email), ShadowToast.getTextOfLatestToast());

        type(entrance, R.id.email, "refuse@example.com");
        type(entrance, R.id.password, "wrong");
        // With no network the refusal comes from the connection check, again with no wait.
        setNetwork(false);
        entrance.findViewById(R.id.authSubmit).performClick();
        assertEquals(ctx().getString(R.string.need_connection), ShadowToast.getTextOfLatestToast());

        setNetwork(true);
        View button = entrance.findViewById(R.id.authSubmit);
        button.performClick();
        // A wrong password needs a round trip to the service, hence the wait; afterwards the
        // button is enabled again and no screen has been started.
        waitFor(() -> ctx().getString(R.string.wrong_pass).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void registerCreatesAccountWithStarterProfilesAndAsksForOwnData() {
        EntranceView entrance = launch(EntranceView.class);
        entrance.findViewById(R.id.register).performClick();
        // The register button opens RegisterView directly, with no background work.
        RegisterView register = follow(shadowOf(entrance).getNextStartedActivity());
        type(register, R.id.email, "new@example.com");
        type(register, R.id.password, "pw2");
        register.findViewById(R.id.submitBut).performClick();
        Init init = follow(waitForStarted(register));
        // The service writes its mail to MAILS; the welcome mail must name the address and must
        // never contain the password.
        assertTrue(MAILS.toString().contains("MAIL to new@example.com"));
        assertFalse(MAILS.toString().contains("pw2"));
        assertEquals("new@example.com", PrefsWorker.getAuth(ctx())[0]);

        GeneralView main = follow(waitForStarted(init));
        assertEquals(5, ProfilesManager.getInstance().getProfileArr().size());
        // A new account is asked for its own data through this dialog; accepting opens the profile
        // editor on the ip_me profile and clears the initial-data flag.
        DialogFragment ask = (DialogFragment) main.getFragmentManager().findFragmentByTag("BirthDateFillDialogFragment");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditProfileView editor = follow(waitForStarted(main));
        assertEquals(ctx().getString(R.string.ip_me),
                ((EditText) editor.findViewById(R.id.profileName)).getText().toString());
        assertFalse(PrefsWorker.getInitialDataFlag(ctx()));

        // Registering the same address a second time is refused with already_exist.
        RegisterView again = launch(RegisterView.class);
        type(again, R.id.email, "new@example.com");
        type(again, R.id.password, "other");
        again.findViewById(R.id.submitBut).performClick();
        waitFor(() -> ctx().getString(R.string.already_exist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordRetrieval() {
        registerAccount("forgot@example.com", "lost-pw");
        PassRetrieveView retrieve = launch(PassRetrieveView.class);
        type(retrieve, R.id.email, "forgot@example.com");
        retrieve.findViewById(R.id.submitBut).performClick();
        // The entrance screen opens and password_sent shows before the mail is written, so the
        // mail line is awaited separately.
        assertEquals(EntranceView.class.getName(), waitForStarted(retrieve).getComponent().getClassName());
        assertEquals(ctx().getString(R.string.password_sent), ShadowToast.getTextOfLatestToast());
        waitFor(() -> MAILS.toString().contains("MAIL to forgot@example.com | Password retrieval | Your password: lost-pw"));

        // The same screen still works after starting the entrance screen; an unknown address gives
        // not_exist.
        type(retrieve, R.id.email, "nobody@example.com");
        retrieve.findViewById(R.id.submitBut).performClick();
        waitFor(() -> ctx().getString(R.string.not_exist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void socialLogInRegistersThenLogsIn() {
        EntranceView entrance = launch(EntranceView.class);
        // The social button leads straight to Init, storing the service name as both login and
        // password; the first use registers the account with the starter profiles.
        entrance.findViewById(R.id.google).performClick();
        Init init = follow(shadowOf(entrance).getNextStartedActivity());
        assertArrayEquals(new String[] {"google-user", "google"}, PrefsWorker.getAuth(ctx()));
        assertEquals(GeneralView.class.getName(), waitForStarted(init).getComponent().getClassName());
        assertEquals(5, ProfilesManager.getInstance().getProfileArr().size());

        // With the flag cleared, a second social sign-in for the existing account still goes to
        // Init and leaves the flag false.
        PrefsWorker.setInitialDataFlag(ctx(), false);
        entrance.findViewById(R.id.google).performClick();
        assertEquals(Init.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefsWorker.getInitialDataFlag(ctx()));
    }

    @Test
    public void logOutClearsAccountAndShowsEntrance() {
        GeneralView main = openMainScreen("out@example.com", "pw3");
        // Five teams, all open, when this account logs out.
        ProfilesManager.getInstance().addProfile("Yan", "0", "Climbers", "");
        // Refreshing the adapters shows the new team before teams() expands every group.
        GlobalVars.notifyAdapter();
        teams(main);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer position 8 is the sign-out item; it opens the entrance screen.
        drawer.performItemClick(null, 8, 8);
        assertEquals(EntranceView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The screen is paused and stopped before the stored login and profile copy are checked to
        // be empty.
        controller(main).pause().stop();
        assertEquals("", PrefsWorker.getAuth(ctx())[0]);
        assertEquals("", PrefsWorker.getXMLProfiles(ctx()));
        // With nothing stored, Init chooses the entrance screen at once on the main thread, so no
        // wait is needed.
        Init init = launch(Init.class);
        assertEquals(EntranceView.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());

        // Another account, with fewer teams than were open, in the same run of the app.
        registerAccount("out2@example.com", "pw3");
        // Storing credentials and launching Init plays a returning user in the same process, where
        // GlobalVars still holds the previous account's state.
        storeAccount("out2@example.com", "pw3");
        GeneralView other = follow(waitForStarted(launch(Init.class)));
        // The starter profiles form four teams, fewer than the five left expanded, so the main
        // screen has to open and show four groups despite the longer stale array.
        assertEquals(4, ((ExpandableListView) other.findViewById(R.id.teamsList)).getExpandableListAdapter().getGroupCount());
    }

    /**
     * Reads the account's profiles back from the service: auth returns the profile data, which is
     * parsed and searched for the UR entry whose UN equals the name; that entry's AR text decides
     * the result.
     */
    private static boolean onServerInArena(String login, String password, String name) {
        Element root = ProfilesManager.XMLProfileComposer(ConnectWorker.auth(login, password));
        for (Element el : root.getChildren("UR")) {
            if (el.getChildText("UN").equals(name)) return el.getChildText("AR").equals("true");
        }
        // A missing profile fails the test instead of returning false.
        throw new AssertionError("no profile " + name);
    }

    @Test
    public void changesAreStoredAndUploadedOfflineChangesAtNextLogIn() {
        GeneralView main = openMainScreen("sync@example.com", "pw4");
        ExpandableListView teams = teams(main);
        // A long press opens the contextual action mode, and to_arena then moves the profile.
        row(teams, ctx().getString(R.string.ip_boss)).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.to_arena, 0);
        // The change is stored locally at once and reaches the service in the background.
        assertTrue(PrefsWorker.getXMLProfiles(ctx()).contains("<AR>true</AR>"));
        waitFor(() -> onServerInArena("sync@example.com", "pw4", ctx().getString(R.string.ip_boss)));

        // While offline the change stays local, so the service still reports the profile outside
        // the arena.
        setNetwork(false);
        row(teams, ctx().getString(R.string.ip_friend)).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.to_arena, 0);
        assertFalse(onServerInArena("sync@example.com", "pw4", ctx().getString(R.string.ip_friend)));
        setNetwork(true);
        // Relaunching Init with the network back signs in again, and the change made offline is
        // then found on the service.
        Init init = launch(Init.class);
        waitForStarted(init);
        waitFor(() -> onServerInArena("sync@example.com", "pw4", ctx().getString(R.string.ip_friend)));
    }
}
