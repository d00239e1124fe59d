/*
 * Checks the app's rules outside the screens: the balance arithmetic, the icon bands on
 * ProfileItem, which activity window holds a given moment, and when ConnectWorker.init lets the
 * server's profile copy replace the stored one. Most of these run without the service; only the
 * last test starts it and logs in.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;

import com.weldato.components.ActivityItem;
import com.weldato.components.ProfileItem;
import com.weldato.core.Balance;
import com.weldato.core.ManageActivities;
import com.weldato.screens.GeneralView;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void balanceSumsTheFourRhythms() {
        // Fixed expected values. In balanceGraph the third mask entry is 0, and that position
        // comes out 0.
        assertEquals(50, Balance.balanceFull(0));
        assertEquals(83, Balance.balanceFull(7));
        assertEquals(75, Balance.balanceNucl(7));
        assertEquals(91, Balance.balanceSens(7));
        assertArrayEquals(new int[] {38, 75, 0, 67}, Balance.balanceGraph(7, new int[] {1, 1, 0, 1}));
    }

    @Test
    public void profileIconsFollowBalanceAndRiskBands() {
        // A fixed "now" keeps the 400-day sweep independent of the day the test runs.
        DateTime now = new DateTime(2026, 3, 1, 12, 0);
        Set<Integer> seen = new HashSet<Integer>();
        for (int days = 0; days < 400; days++) {
            ProfileItem p = new ProfileItem("1", "P", String.valueOf(now.minusDays(days).getMillis()), "T", false);
            p.setShowRisk(true);
            p.setCurrentDate(now);
            p.refreshData();
            int b = p.getFullBalance(), r = p.getRiskNum();
            // Balance bands: below 30 critical, below 45 low, below 60 optimal, below 75 high,
            // otherwise superhigh; for example, 50 maps to optimal.
            int band = b < 30 ? R.drawable.critical : b < 45 ? R.drawable.low : b < 60 ? R.drawable.optimal
                    : b < 75 ? R.drawable.high : R.drawable.superhigh;
            // Risk bands: 25–49 r3, 50–74 r2, 75–99 r1; anything else, including 100 and values
            // below 25, maps to empty.
            int risk = r >= 25 && r < 50 ? R.drawable.r3 : r >= 50 && r < 75 ? R.drawable.r2
                    : r >= 75 && r < 100 ? R.drawable.r1 : R.drawable.empty;
            assertEquals("balance " + b, band, p.geteIcon());
            assertEquals("risk " + r, risk, p.getrIcon());
            seen.add(band);
            seen.add(risk);
            p.setShowRisk(false);
            // With risk display off, the recomputed indicator must be empty whatever the risk
            // number.
            p.composeRiskIndicator();
            assertEquals(R.drawable.empty, p.getrIcon());
        }
        // Nine means all five balance icons and all four risk icons (r1, r2, r3 and empty) were
        // reached in the sweep.
        assertEquals(9, seen.size());
    }

    @Test
    public void activityWindowHoldingTheMomentIsFlagged() {
        DateTime birth = new DateTime(1990, 1, 1, 0, 0);
        // A moment three days, two hours and ten minutes after birth.
        DateTime now = birth.plusDays(3).plusHours(2).plusMinutes(10);
        ArrayList<ActivityItem> current = ManageActivities.composeCurrentActivities(birth, now);
        assertEquals(1, current.get(0).getCurrentFlag());
        // The first activity is flagged current, and its first period boundary is expected at the
        // shown offset after day three; the sixth activity is not current.
        assertEquals(birth.plusDays(3).plus(2 * 3085714L), current.get(0).getPeriods()[0]);
        assertEquals(0, current.get(5).getCurrentFlag());
    }

    @Test
    public void serverCopyReplacesAStoredCopyThatIsEmptyOrHasNoTimestamp() {
        String server = ConnectWorker.getInitProfiles(ctx(), "0");
        // An empty copy as read back from the preferences file, not the literal "".
        PrefsWorker.storeXMLProfiles(ctx(), new String(""));
        // Given an empty stored copy, init takes the server copy whole.
        ConnectWorker.init(ctx(), "stamp@example.com", "pw", server);
        assertEquals(server, PrefsWorker.getXMLProfiles(ctx()));

        // Removes the first ` timestamp="digits"` attribute, leading space included, and renames
        // every profile to start with "Old ". The server copy must still replace it, which shows a
        // copy without a timestamp loses regardless of its content.
        PrefsWorker.storeXMLProfiles(ctx(), server.replaceFirst(" timestamp=\"\\d+\"", "").replace("<UN>", "<UN>Old "));
        ConnectWorker.init(ctx(), "stamp@example.com", "pw", server);
        assertEquals(server, PrefsWorker.getXMLProfiles(ctx()));
    }

    @Test
    public void newerServerCopyReplacesTheStoredOne() throws Exception {
        startService();
        // A local copy stamped 1000 with the Boss renamed Stale. After login, profile "3" has its
        // server name back and Stale is gone from storage.
        String local = ConnectWorker.getInitProfiles(ctx(), "0").replaceFirst("timestamp=\"\\d+\"", "timestamp=\"1000\"")
                .replace(ctx().getString(R.string.ip_boss), "Stale");
        PrefsWorker.storeXMLProfiles(ctx(), local);
        GeneralView main = openMainScreen("newer@example.com", "pw");
        assertEquals(ctx().getString(R.string.ip_boss), ProfilesManager.getInstance().findProfileById("3").getProfileName());
        assertFalse(PrefsWorker.getXMLProfiles(ctx()).contains("Stale"));
        assertNotNull(main);
    }
}
