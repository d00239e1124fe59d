/*
 * Exercises GeneralView after openMainScreen logs in with a login made new for each test. The
 * tests cover the team-grouped and flat profile lists, the action mode whose menu items depend on
 * what is selected, and the compatibility dialog. Display settings changed through PrefsWorker
 * take effect either in a newly launched GeneralView or, for sort order, through
 * GlobalVars.notifyAdapter on the open list.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldato.components.ProfileItem;
import com.weldato.screens.GeneralView;
import com.weldato.screens.HelpView;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private GeneralView main;

    @Before
    public void setUp() throws Exception {
        startService();
        // The nanoTime suffix keeps this account apart from accounts that earlier tests registered
        // on the same service.
        main = openMainScreen("main" + System.nanoTime() + "@example.com", "pw");
    }

    @Test
    public void listGroupsByTeamOrShowsAllSortedByNameOrBalance() {
        ExpandableListView teams = teams(main);
        assertEquals(4, teams.getExpandableListAdapter().getGroupCount());
        ProfileItem me = profile(text(R.string.ip_me));
        android.view.View row = row(teams, text(R.string.ip_me));
        // Only the own profile's row carries the master mark. Its status text comes from
        // getpStatus with argument 0, and its emotion icon must be the one ProfileItem reports;
        // the Boss row's master mark stays empty.
        assertEquals(text(R.string.mastermark), ((TextView) row.findViewById(R.id.masterStatus)).getText().toString());
        assertEquals(me.getpStatus(ctx().getResources(), 0),
                ((TextView) row.findViewById(R.id.profileStatus)).getText().toString());
        assertEquals(me.geteIcon(), shadowOf(((ImageView) row.findViewById(R.id.emotIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) row(teams, text(R.string.ip_boss)).findViewById(R.id.masterStatus)).getText().toString());

        // With teams hidden, a newly launched GeneralView shows the flat profilesList instead of
        // the expandable teamsList.
        PrefsWorker.setTeamsShow(ctx(), false);
        GeneralView flat = launch(GeneralView.class);
        ListView list = (ListView) flat.findViewById(R.id.profilesList);
        // The five names in the order expected when the list is sorted by profile name.
        String[] byName = {text(R.string.ip_boss), text(R.string.ip_chuck_norris), text(R.string.ip_friend),
                text(R.string.ip_kim_kardashian), text(R.string.ip_me)};
        for (int i = 0; i < byName.length; i++) {
            assertEquals(byName[i], ((ProfileItem) list.getAdapter().getItem(i)).getProfileName());
        }
        // Balance order is applied to the open list through notifyAdapter, without a relaunch. The
        // loop checks each neighbouring pair is non-increasing, so ties are allowed.
        PrefsWorker.setOrderType(ctx(), true);
        GlobalVars.notifyAdapter();
        for (int i = 1; i < 5; i++) {
            assertTrue(((ProfileItem) list.getAdapter().getItem(i - 1)).getFullBalance()
                    >= ((ProfileItem) list.getAdapter().getItem(i)).getFullBalance());
        }
    }

    /**
     * Returns the visibility of the five action-mode items in a fixed order (compatibility, edit,
     * delete, to_arena, from_arena), so the expectations read as arrays.
     */
    private static boolean[] visible(ActionMode mode) {
        Menu menu = mode.getMenu();
        int[] ids = {R.id.compatibility, R.id.edit, R.id.delete, R.id.to_arena, R.id.from_arena};
        boolean[] result = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) result[i] = menu.findItem(ids[i]).isVisible();
        return result;
    }

    @Test
    public void longPressStartsActionModeWhoseItemsFollowTheSelection() {
        ExpandableListView teams = teams(main);
        row(teams, text(R.string.ip_boss)).performLongClick();
        // One other profile selected: edit, delete and to_arena show.
        assertArrayEquals(new boolean[] {false, true, true, true, false}, visible(actionMode(main)));
        row(teams, text(R.string.ip_friend)).performLongClick();
        // Two profiles selected: compatibility takes the place of edit.
        assertArrayEquals(new boolean[] {true, false, true, true, false}, visible(actionMode(main)));
        row(teams, text(R.string.ip_me)).performLongClick();
        // Three profiles selected: only delete and to_arena remain; from_arena stays hidden in
        // every case here.
        assertArrayEquals(new boolean[] {false, false, true, true, false}, visible(actionMode(main)));
        // Long-pressing each selected row again deselects it; once nothing is selected the action
        // mode ends and actionMode returns null.
        row(teams, text(R.string.ip_me)).performLongClick();
        row(teams, text(R.string.ip_friend)).performLongClick();
        row(teams, text(R.string.ip_boss)).performLongClick();
        assertNull(actionMode(main));

        // Team groups are selected through longPressItem on the group row. One team shows the same
        // items as one profile, and a second team hides edit.
        longPressItem(teams, row(teams, text(R.string.ip_celebs)));
        assertTrue(ProfilesManager.getInstance().getTeamByName(text(R.string.ip_celebs)).isSelected());
        assertArrayEquals(new boolean[] {false, true, true, true, false}, visible(actionMode(main)));
        longPressItem(teams, row(teams, text(R.string.ip_friends)));
        assertArrayEquals(new boolean[] {false, false, true, true, false}, visible(actionMode(main)));
    }

    @Test
    public void compatibilityDialogLightsTheDayDifferenceAndOpensHelp() {
        ExpandableListView teams = teams(main);
        ProfileItem a = profile(text(R.string.ip_me)), b = profile(text(R.string.ip_chuck_norris));
        row(teams, a.getProfileName()).performLongClick();
        // Exactly two profiles are selected, which is the state in which compatibility is offered.
        row(teams, b.getProfileName()).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.compatibility, 0);
        // Lets the main looper commit the dialog fragment, so the tag lookup below finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DialogFragment dialog = (android.app.DialogFragment)
                main.getFragmentManager().findFragmentByTag("CompatibilityDialogFragment");
        // Example: days gone of 5 and 22 give 17 % 14 = 3, and lit[3] is optimal_pad.
        int diff = Math.abs(a.getDaysGone() - b.getDaysGone()) % 14;
        // For each of the 14 differences, the one element that must be lit; the table mirrors
        // around its middle, where polar_pad covers both 6 and 7.
        int[] lit = {R.id.resonance_pad, R.id.resonance_plus, R.id.optimal_minus, R.id.optimal_pad,
                R.id.optimal_plus, R.id.polar_minus, R.id.polar_pad, R.id.polar_pad, R.id.polar_minus,
                R.id.optimal_minus, R.id.optimal_pad, R.id.optimal_plus, R.id.resonance_pad, R.id.resonance_plus};
        android.view.View graph = dialog.getDialog().findViewById(R.id.compatGraph);
        // Covers every element that appears in lit. An element counts as active when its drawable,
        // for an ImageView, or otherwise its background was made from one of the two active
        // resources, and only lit[diff] may be active.
        for (int id : new int[] {R.id.resonance_pad, R.id.optimal_pad, R.id.polar_pad,
                R.id.resonance_plus, R.id.optimal_minus, R.id.optimal_plus, R.id.polar_minus}) {
            android.view.View v = graph.findViewById(id);
            int res = shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
            boolean active = res == R.drawable.compat_item_active_bg || res == R.drawable.compat_mediator_active_bg;
            assertEquals("element " + id + " for difference " + diff, id == lit[diff], active);
        }
        // The neutral button leaves the dialog for HelpView, showing the compatibility title and
        // text.
        clickDialog(main, "CompatibilityDialogFragment", DialogInterface.BUTTON_NEUTRAL);
        HelpView help = follow(shadowOf(main).getNextStartedActivity());
        assertEquals(text(R.string.about_compatibility), help.getActionBar().getTitle().toString());
        assertEquals(text(R.string.about_compatibility_content),
                ((TextView) help.findViewById(R.id.help_text)).getText().toString());
    }
}
