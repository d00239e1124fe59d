/*
 * Tests how the launch activity Init chooses the first screen under Robolectric. With no stored
 * account it starts EntranceView at once and finishes. With a stored account it starts GeneralView
 * with the server's profiles. A wrong password, or a service that cannot be reached, shows a
 * toast, and the screen then depends on whether profiles are stored locally. Every test starts the
 * service in setUp and uses the AppTestSupport helpers to launch, wait for and follow the started
 * activity.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;

import com.weldato.screens.EntranceView;
import com.weldato.screens.GeneralView;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every launch below finds the service; the offline test points
        // Init at another address instead of stopping it.
        startService();
    }

    @Test
    public void noAccountOpensEntrance() {
        Init init = launch(Init.class);
        // Read at once, without waiting: with no account, Init must have started EntranceView by
        // the end of launch.
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(EntranceView.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void storedAccountOpensMainScreenWithServerProfiles() {
        registerAccount("init@example.com", "secret");
        storeAccount("init@example.com", "secret");
        Init init = launch(Init.class);
        // Awaited rather than read at once, because this start follows the login with the stored
        // account.
        Intent next = waitForStarted(init);
        assertEquals(GeneralView.class.getName(), next.getComponent().getClassName());
        // Worked numbers: the server copy holds five profiles, and the main list shows them in
        // four team groups.
        assertEquals(5, ProfilesManager.getInstance().getProfileArr().size());
        GeneralView main = follow(next);
        ExpandableListView teams = (ExpandableListView) main.findViewById(R.id.teamsList);
        assertEquals(4, teams.getExpandableListAdapter().getGroupCount());
    }

    /**
     * Launches Init, waits for the next activity and checks that the latest toast shows the given
     * string. It returns the started class name so the caller can assert which screen followed
     * that message.
     */
    private static String startScreenWith(int message) {
        Init init = launch(Init.class);
        String screen = waitForStarted(init).getComponent().getClassName();
        assertEquals(ctx().getString(message), ShadowToast.getTextOfLatestToast());
        return screen;
    }

    @Test
    public void wrongStoredPasswordOpensEntrance() {
        registerAccount("changed@example.com", "new");
        // Registered with "new" but stored with "old", so the stored credentials are refused,
        // which gives the wrong_pass toast and EntranceView.
        storeAccount("changed@example.com", "old");
        assertEquals(EntranceView.class.getName(), startScreenWith(R.string.wrong_pass));
    }

    @Test
    public void unreachableServiceGoesOfflineWithStoredProfilesOnly() {
        // Kept so the finally block can restore it; otherwise later tests in the same JVM would
        // keep the unreachable address.
        String service = System.getProperty("weldato.service");
        System.setProperty("weldato.service", "http://127.0.0.1:1/");
        try {
            storeAccount("offline@example.com", "pw");
            // First pass: nothing is stored locally, so the not-responding toast leads back to
            // EntranceView.
            assertEquals(EntranceView.class.getName(), startScreenWith(R.string.server_not_responding));

            // Second pass: a local profile copy now exists, so Init goes offline to GeneralView
            // with those five profiles, under a different toast.
            PrefsWorker.storeXMLProfiles(ctx(), ConnectWorker.getInitProfiles(ctx(), "0"));
            assertEquals(GeneralView.class.getName(), startScreenWith(R.string.server_not_responding_gooffline));
            assertEquals(5, ProfilesManager.getInstance().getProfileArr().size());
        } finally {
            System.setProperty("weldato.service", service);
        }
    }
}
