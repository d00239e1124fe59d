/*
 * Robolectric tests for ProfileDetailsView, the per-profile screen reached by tapping a profile on
 * the main list. setUp logs in with a new address each time, opens the main screen, taps profile
 * "3" and follows the started intent to the details activity. Every test therefore starts on the
 * balance tab with that profile selected. Tabs 0 to 3 hold the balance graph, the activity list,
 * the calendar and the maps. Tests switch tabs through the action bar and compare each view with
 * values recomputed from Balance, ManageActivities, Maps and Days for the profile's current date,
 * replaying gestures as raw touch events.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldato.components.ActivityItem;
import com.weldato.components.BalanceGraph;
import com.weldato.components.BalanceStick;
import com.weldato.components.CalendarUnit;
import com.weldato.components.GraphGallery;
import com.weldato.components.Map;
import com.weldato.components.ProfileItem;
import com.weldato.core.Balance;
import com.weldato.core.Days;
import com.weldato.core.ManageActivities;
import com.weldato.core.Maps;
import com.weldato.screens.MapsView;
import com.weldato.services.PrefsWorker;
import com.weldato.screens.GeneralView;
import com.weldato.screens.ProfileDetailsView;
import com.weldato.services.ProfilesManager;

import java.time.Duration;
import java.util.ArrayList;

import org.joda.time.DateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private GeneralView main;
    private ProfileItem boss;
    private ProfileDetailsView details;

    @Before
    public void setUp() throws Exception {
        startService();
        // nanoTime makes the login differ on every setUp.
        main = openMainScreen("details" + System.nanoTime() + "@example.com", "pw");
        boss = ProfilesManager.getInstance().findProfileById("3");
        // Tapping the profile's row starts the details activity, and follow turns that intent into
        // the running screen.
        row(teams(main), boss.getProfileName()).performClick();
        details = follow(shadowOf(main).getNextStartedActivity());
    }

    private void selectTab(int position) {
        ActionBar bar = details.getActionBar();
        bar.selectTab(bar.getTabAt(position));
        // Tab changes run fragment transactions, and idling commits them before any view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsShowProfileAndSwitchTabs() {
        ActionBar bar = details.getActionBar();
        assertEquals(boss.getProfileName(), bar.getTitle().toString());
        // The subtitle is the profile status, while the risk menu item and the home icon show the
        // profile's rIcon and eIcon drawables.
        assertEquals(boss.getpStatus(ctx().getResources(), 0), bar.getSubtitle().toString());
        MenuItem risk = field(ProfileDetailsView.class, "riskIndicator", null);
        assertEquals(boss.getrIcon(), shadowOf(risk.getIcon()).getCreatedFromResId());
        android.widget.ImageView icon = (android.widget.ImageView) details.getWindow().getDecorView().findViewById(android.R.id.home);
        assertEquals(boss.geteIcon(), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNotNull(details.findViewById(R.id.blnGraph));
        selectTab(1);
        assertNotNull(details.findViewById(R.id.activitiesList));
        // Leaving the balance tab detaches the fragment tagged "balance".
        assertTrue(details.getFragmentManager().findFragmentByTag("balance").isDetached());
        selectTab(2);
        assertNotNull(details.findViewById(R.id.calendarGrid));
        selectTab(3);
        assertNotNull(details.findViewById(R.id.mapComponent));
    }

    private static int[] heights(GraphGallery graph, int stick) {
        // Heights of each line in one stick of the balance gallery, as the adapter built them.
        return ((BalanceStick) graph.getAdapter().getItem(stick)).getParams();
    }

    @Test
    public void balanceGraphModesTogglesStepperAndScroll() {
        GraphGallery graph = (GraphGallery) details.findViewById(R.id.balance_canvas);
        // The default mode shows 28 sticks, and position 14 is the stick for the profile's current
        // day, built with all four lines enabled.
        assertEquals(28, graph.getAdapter().getCount());
        int day = boss.getDaysGone();
        assertArrayEquals(Balance.balanceGraph(day, new int[] {1, 1, 1, 1}), heights(graph, 14));
        int[] passed = boss.getTimePassed();
        assertTrue(((TextView) details.findViewById(R.id.daysPassed)).getText().toString()
                .contains(passed[0] + ctx().getString(R.string.d)));

        // toggleDvig flips the first visibility flag in preferences and zeroes the first height; a
        // second click restores the computed value.
        details.findViewById(R.id.toggleDvig).performClick();
        assertEquals(0, PrefsWorker.getSticksShow(ctx())[0]);
        assertEquals(0, heights(graph, 14)[0]);
        details.findViewById(R.id.toggleDvig).performClick();
        assertEquals(Balance.balanceGraph(day, new int[] {1, 1, 1, 1})[0], heights(graph, 14)[0]);

        // next moves the date one day ahead, redrawing the sticks and the subtitle; a long click
        // on dview returns to today.
        details.findViewById(R.id.next).performClick();
        assertEquals(day + 1, boss.getDaysGone());
        assertArrayEquals(Balance.balanceGraph(day + 1, new int[] {1, 1, 1, 1}), heights(graph, 14));
        assertEquals(boss.getpStatus(ctx().getResources(), 0), details.getActionBar().getSubtitle().toString());
        details.findViewById(R.id.dview).performLongClick();
        assertEquals(day, boss.getDaysGone());

        // Scrolling by just over three stick widths moves the date three days forward.
        graph.onScroll(null, null, 3 * BalanceGraph.getBSwidth() + 1, 0);
        assertEquals(day + 3, boss.getDaysGone());

        // mode14 stores 14 in preferences and rebuilds the gallery with 14 sticks, so it is looked
        // up again; a newly launched details screen restores the choice.
        details.findViewById(R.id.mode14).performClick();
        assertEquals(14, PrefsWorker.getDaysMode(ctx()));
        graph = (GraphGallery) details.findViewById(R.id.balance_canvas);
        assertEquals(14, graph.getAdapter().getCount());
        ProfileDetailsView again = launch(ProfileDetailsView.class);
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.mode14)).isChecked());

        // Back press leaves the screen and returns the profile to today, undoing the three-day
        // scroll.
        details.onBackPressed();
        assertEquals(day, boss.getDaysGone());
    }

    @Test
    public void activitiesShowTheCurrentWindowOfEachGroup() {
        selectTab(1);
        ExpandableListView list = (ExpandableListView) details.findViewById(R.id.activitiesList);
        // Six activity groups. Each header shows the current window's duration when its flag is 1
        // and the inactive text otherwise, recomputed here from the same pack.
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        ArrayList<ArrayList<ActivityItem>> pack =
                ManageActivities.composeActivitiesPack(boss.getBirthDate(), boss.getCurrentDate());
        for (int g = 0; g < 6; g++) {
            ActivityItem current = ManageActivities.filterCurrentPeriod(pack.get(g), boss.getBirthDate());
            String expected = current.getCurrentFlag() == 1 ? current.getActivityDuration() : ctx().getString(R.string.inactive);
            TextView shown = (TextView) list.getExpandableListAdapter().getGroupView(g, false, null, list)
                    .findViewById(R.id.activityDuration);
            assertEquals(expected, shown.getText().toString());
        }
        // Group 1 holds 14 windows, and the number of rows with pointer text must equal that
        // group's current flag.
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, list.getExpandableListAdapter().getChildrenCount(1));
        int marked = 0;
        for (int c = 0; c < 14; c++) {
            View child = list.getExpandableListAdapter().getChildView(1, c, false, null, list);
            if (((TextView) child.findViewById(R.id.pointer)).getText().length() > 0) marked++;
        }
        ActivityItem aerobic = ManageActivities.filterCurrentPeriod(pack.get(1), boss.getBirthDate());
        assertEquals(aerobic.getCurrentFlag(), marked);
    }

    /** A fling across the view, from x1 to x2, as a finger makes it. */
    private static void fling(View view, float x1, float x2) {
        // Down, move and up over 40 ms at a fixed height; starting at 300 and ending at 50 flings
        // leftward, which moves forward. The one-second idle lets the gesture handling and any
        // posted work finish.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void calendarColoursTheMonthFromMondayAndFlingsToNextMonth() {
        selectTab(2);
        GridView grid = (GridView) details.findViewById(R.id.calendarGrid);
        DateTime first = boss.getCurrentDate().withDayOfMonth(1);
        // Joda numbers Monday as 1, so the offset is the count of blank cells before day 1 in a
        // grid starting on Monday; a month starting on Wednesday gives offset 2, putting day 1 in
        // cell 2.
        int offset = first.getDayOfWeek() - 1;
        int risk = 0;
        // Cells outside the month have empty labels. Each day cell's background follows its full
        // balance: below 30 critical, 30 to 44 low, 45 to 59 optimal, 60 to 74 high, 75 and up
        // superhigh.
        for (int i = 0; i < 43; i++) {
            CalendarUnit unit = (CalendarUnit) grid.getAdapter().getItem(i);
            int day = i - offset + 1;
            if (day < 1 || day > first.dayOfMonth().getMaximumValue()) {
                assertEquals("", unit.getDayNum());
                continue;
            }
            assertEquals(String.valueOf(day), unit.getDayNum());
            int balance = Balance.balanceFull(Days.count(boss.getBirthDate(), unit.getUnitDate()));
            int band = balance < 30 ? R.drawable.critical_bg : balance < 45 ? R.drawable.low_bg
                    : balance < 60 ? R.drawable.optimal_bg : balance < 75 ? R.drawable.high_bg : R.drawable.superhigh_bg;
            assertEquals(band, unit.getBalanceBg());
            risk += unit.getRiskIndex();
        }
        // The riskIndex label ends with the sum of the risk indices of the month's days.
        assertTrue(((TextView) details.findViewById(R.id.riskIndex)).getText().toString().endsWith(" " + risk));

        int month = boss.getCurrentDate().getMonthOfYear();
        fling(grid, 300, 50);
        // month % 12 + 1 wraps December to January, and the details date stepper moves with the
        // calendar.
        assertEquals(month % 12 + 1, boss.getCurrentDate().getMonthOfYear());
        assertEquals(month % 12 + 1, ProfileDetailsView.getDateStepper().getSelectedDate().getMonthOfYear());
    }

    @Test
    public void mapsShowMarkersFlingAndLongTapForBioMap() {
        selectTab(3);
        Map map = MapsView.getMap();
        ImageView image = (ImageView) details.findViewById(R.id.map);
        // Maps are numbered 0 to 8 and wrap, so a forward fling from 8 gives 0 and a backward
        // fling undoes it.
        int number = map.getMapNum();
        fling(image, 300, 50);
        int next = number == 8 ? 0 : number + 1;
        assertEquals(next, map.getMapNum());
        fling(image, 50, 300);
        assertEquals(number, map.getMapNum());
        // Map 3 shows the map1 label and the macro type. Its markers are rotated by the angles
        // Maps.markersMacro gives for the current day, with indices 0 and 3 used for the two
        // markers checked.
        map.setMap(3);
        assertEquals(ctx().getString(R.string.map1), ((TextView) details.findViewById(R.id.map_num)).getText().toString());
        assertEquals(ctx().getString(R.string.map_macro), ((TextView) details.findViewById(R.id.map_type)).getText().toString());
        double[] angles = Maps.markersMacro(3, boss.getDaysGone());
        assertEquals((float) angles[0], details.findViewById(R.id.marker_dvig).getRotation(), 0.001);
        assertEquals((float) angles[3], details.findViewById(R.id.marker_anlt).getRotation(), 0.001);

        // A long tap switches to the bio map and hides the markers; stepping the date keeps it,
        // and a second long tap turns it back off.
        longTap(image);
        assertTrue(map.getBioMap());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.marker_dvig).getVisibility());
        assertEquals(R.drawable.biomap, shadowOf(image.getDrawable()).getCreatedFromResId());
        details.findViewById(R.id.next).performClick();
        assertEquals(R.drawable.biomap, shadowOf(image.getDrawable()).getCreatedFromResId());
        longTap(image);
        assertFalse(map.getBioMap());
        assertEquals(View.VISIBLE, details.findViewById(R.id.marker_dvig).getVisibility());
    }

    private static void longTap(View view) {
        // Down, then a one-second idle so the long-press timeout elapses, then up at the same
        // point.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void mapNumberWrapsBothWays() {
        selectTab(3);
        ImageView image = (ImageView) details.findViewById(R.id.map);
        Map map = MapsView.getMap();
        while (map.getMapNum() != 8) fling(image, 300, 50);
        // After forward flings reach map 8, one more wraps to 0 and a backward fling wraps back to
        // 8.
        fling(image, 300, 50);
        assertEquals(0, map.getMapNum());
        fling(image, 50, 300);
        assertEquals(8, map.getMapNum());
    }
}
