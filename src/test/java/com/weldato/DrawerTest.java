/*
 * Robolectric tests for the main screen's navigation drawer and what its entries open: the arena
 * ranking, share, settings, help and about. Recreation of the main screen and the back-press rate
 * reminder are covered too. setUp logs in with a new address and opens GeneralView. Tests pick
 * drawer positions through the drawer helper, which returns the intent started when an entry opens
 * another screen. Profiles and their dates live in the ProfilesManager singleton and settings in
 * PrefsWorker, so assertions read those back after clicks on views, action-mode menus and dialogs.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldato.components.DateStepper;
import com.weldato.components.ProfileItem;
import com.weldato.screens.AboutView;
import com.weldato.screens.GeneralView;
import com.weldato.screens.HelpListView;
import com.weldato.screens.HelpView;
import com.weldato.screens.PreferencesView;
import com.weldato.screens.ProfileDetailsView;
import com.weldato.services.CallDetectService;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private GeneralView main;
    private String login;

    @Before
    public void setUp() throws Exception {
        startService();
        // The login differs on every setUp, and the password test later authenticates against it.
        login = "drawer" + System.nanoTime() + "@example.com";
        main = openMainScreen(login, "pw");
    }

    private static String[] arenaNames(ListView arena) {
        String[] names = new String[arena.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) names[i] = ((ProfileItem) arena.getAdapter().getItem(i)).getProfileName();
        return names;
    }

    @Test
    public void arenaRanksByTheChosenBalanceOnTheSteppedDate() {
        // The celebs row, picked by long press, and profile "3"'s row are both sent to the arena
        // through the contextual action menu.
        ExpandableListView teams = teams(main);
        longPressItem(teams, row(teams, text(R.string.ip_celebs)));
        actionMode(main).getMenu().performIdentifierAction(R.id.to_arena, 0);
        row(teams(main), text(R.string.ip_boss)).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.to_arena, 0);

        // Drawer position 1 is the arena, which then lists four profiles in descending full
        // balance: first, second and third medals, then a plain medal with rank "4" for the last.
        drawer(main, 1);
        assertEquals(text(R.string.arena), main.getActionBar().getTitle().toString());
        ListView arena = (ListView) main.findViewById(R.id.arenaList);
        assertEquals(4, arena.getAdapter().getCount());
        int[] medals = {R.drawable.first, R.drawable.second, R.drawable.third, R.drawable.below};
        for (int i = 0; i < 4; i++) {
            ProfileItem p = (ProfileItem) arena.getAdapter().getItem(i);
            if (i > 0) assertTrue(((ProfileItem) arena.getAdapter().getItem(i - 1)).getFullBalance() >= p.getFullBalance());
            ImageView medal = (ImageView) row(arena, p.getProfileName()).findViewById(R.id.medalIcon);
            assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
        }
        assertEquals("4", ((TextView) row(arena, ((ProfileItem) arena.getAdapter().getItem(3)).getProfileName())
                .findViewById(R.id.medalNum)).getText().toString());

        ((Spinner) main.getActionBar().getCustomView()).setSelection(2);
        // With spinner position 2 selected and the looper idled, the arena ranks by getSensBalance
        // instead.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < 4; i++) {
            assertTrue(((ProfileItem) arena.getAdapter().getItem(i - 1)).getSensBalance()
                    >= ((ProfileItem) arena.getAdapter().getItem(i)).getSensBalance());
        }

        // next and prev step every profile's date, a long click on dview returns to today, and a
        // click opens the date dialog where 2030 is picked.
        ProfileItem boss = ProfilesManager.getInstance().findProfileById("3");
        int today = boss.getDaysGone();
        main.findViewById(R.id.next).performClick();
        assertEquals(today + 1, boss.getDaysGone());
        main.findViewById(R.id.prev).performClick();
        main.findViewById(R.id.prev).performClick();
        assertEquals(today - 1, boss.getDaysGone());
        main.findViewById(R.id.dview).performLongClick();
        assertEquals(today, boss.getDaysGone());
        main.findViewById(R.id.dview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(main, "DateDialogFragment", 2030, 0, 1);
        assertEquals(2030, boss.getCurrentDate().getYear());
        // Switching to the teams list and back resets the stepped date to today.
        drawer(main, 0);
        assertEquals(today, boss.getDaysGone());
        drawer(main, 1);

        // from_arena is offered for an arena row and removes it, leaving three entries and
        // clearing the profile's arena flag.
        row(arena, text(R.string.ip_boss)).performLongClick();
        assertTrue(actionMode(main).getMenu().findItem(R.id.from_arena).isVisible());
        actionMode(main).getMenu().performIdentifierAction(R.id.from_arena, 0);
        assertEquals(3, arena.getAdapter().getCount());
        assertFalse(boss.getArenaStatus());

        // Details opened from a stepped arena keep its date when the main screen stops under them.
        ProfileItem first = (ProfileItem) arena.getAdapter().getItem(0);
        int day = first.getDaysGone();
        main.findViewById(R.id.next).performClick();
        row(arena, first.getProfileName()).performClick();
        follow(shadowOf(main).getNextStartedActivity());
        controller(main).pause().stop();
        assertEquals(day + 1, first.getDaysGone());
        assertEquals(first.getCurrentDate().getDayOfYear(),
                ProfileDetailsView.getDateStepper().getSelectedDate().getDayOfYear());
    }

    @Test
    public void recreatedMainScreenKeepsOneListPairAndItsDialogs() {
        // With the initial-data flag set, the main screen shows BirthDateFillDialogFragment.
        PrefsWorker.setInitialDataFlag(ctx(), true);
        GeneralView asking = launch(GeneralView.class);
        drawer(asking, 1);
        asking.findViewById(R.id.dview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating with the arena shown and the date dialog open must leave exactly two children
        // in content_frame and a single birth-date dialog, and the restored date dialog must still
        // drive the date stepper.
        GeneralView again = controller(asking).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.content_frame)).getChildCount());
        assertEquals(1, again.getFragmentManager().getFragments().stream()
                .filter(f -> "BirthDateFillDialogFragment".equals(f.getTag())).count());

        pickDate(again, "DateDialogFragment", 2030, 0, 1);
        assertEquals(2030, ((DateStepper) again.findViewById(R.id.dateStepper)).getSelectedDate().getYear());
        drawer(again, 1);
        assertTrue(again.findViewById(R.id.arenaList).isShown());
    }

    @Test
    public void drawerRowsKeepTheirOwnLayoutWhenRecycled() {
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        float primary = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_text)).getTextSize();
        // A 240 by 150 list fits only a few rows, so scrolling six steps down and six up recycles
        // row views. Rows at positions 0 to 4 must keep the primary text size and the rest must
        // not, with the row's text as the failure message.
        list.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 150);
        for (int step = 0; step < 12; step++) {
            list.scrollListBy(step < 6 ? 50 : -50);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView item = (TextView) list.getChildAt(i).findViewById(R.id.item_text);
                assertEquals(item.getText().toString(), list.getFirstVisiblePosition() + i <= 4, item.getTextSize() == primary);
            }
        }
    }

    @Test
    public void shareSendsOwnStatusAndStoreLink() {
        // Drawer position 4 sends a chooser wrapping text that holds the owner's status and the
        // store link.
        Intent chooser = drawer(main, 4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains(ProfilesManager.getInstance().findProfileById("0").getpStatus(ctx().getResources(), 0)));
        assertTrue(shared.contains(Configs.getMARKETURL()));
    }

    private static void click(PreferencesView prefs, String key) {
        ListView list = prefs.getListView();
        Preference pref = prefs.findPreference(key);
        // Finds the preference's row by identity and clicks that position, then idles so change
        // listeners run.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreStoredAndApplied() {
        PreferencesView prefs = follow(drawer(main, 5));
        // After one click each setting reads back changed in PrefsWorker: teams hidden, sort order
        // set, risk off.
        assertTrue(((CheckBoxPreference) prefs.findPreference("showTeams")).isChecked());
        click(prefs, "showTeams");
        assertFalse(PrefsWorker.getTeamsShow(ctx()));
        click(prefs, "sortOrder");
        assertTrue(PrefsWorker.getOrderType(ctx()));
        // With showRisk off every profile shows the empty risk icon, including one added
        // afterwards.
        click(prefs, "showRisk");
        assertFalse(PrefsWorker.getRiskShow(ctx()));
        for (ProfileItem p : ProfilesManager.getInstance().getProfileArr()) assertEquals(R.drawable.empty, p.getrIcon());
        // Born a day ago: a risk level of 50 to 63, which shows an icon unless the setting is off.
        ProfilesManager.getInstance().addProfile("Newcomer",
                String.valueOf(DateTime.now().minusHours(25).getMillis()), text(R.string.ip_friends), "");
        assertEquals(R.drawable.empty, profile("Newcomer").getrIcon());
        click(prefs, "notifyBalance");
        assertFalse(PrefsWorker.getNotifyBalance(ctx()));
        click(prefs, "notifyRisk");
        assertFalse(PrefsWorker.getNotifyRisk(ctx()));
        // The activity switches map to preference ids 11 times their position plus one, so 11 for
        // showDigestion up to 66 for showAnalytic.
        String[] activities = {"showDigestion", "showAerobic", "showAnaerobic", "showSensory", "showSexual", "showAnalytic"};
        for (int i = 0; i < 6; i++) {
            click(prefs, activities[i]);
            assertFalse(PrefsWorker.getPrefBoolean(ctx(), 11 * (i + 1)));
        }
        // Drains services already recorded as started, so the check after re-enabling sees only
        // the one that click starts.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        // Turning call notifications off stops CallDetectService, and turning them on again starts
        // it.
        click(prefs, "notifyCalls");
        assertFalse(PrefsWorker.getCallDetect(ctx()));
        assertEquals(CallDetectService.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        click(prefs, "notifyCalls");
        assertEquals(CallDetectService.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Confirming a new password shows a toast and stores it as the second auth entry; waitFor
        // then polls until the server's auth no longer returns "false" for it.
        EditTextPreference pass = (EditTextPreference) prefs.findPreference("changePass");
        assertTrue(pass.isEnabled());
        click(prefs, "changePass");
        pass.getEditText().setText("newpw");
        ((android.app.AlertDialog) pass.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("newpw", PrefsWorker.getAuth(ctx())[1]);
        waitFor(() -> !ConnectWorker.auth(login, "newpw").equals("false"));

        // With this value as the global password, a newly launched settings screen disables the
        // change-password entry.
        GlobalVars.setPassword("facebook");
        PreferencesView social = launch(PreferencesView.class);
        assertFalse(social.findPreference("changePass").isEnabled());
    }

    @Test
    public void helpOpensEachTopicAndAboutOpens() {
        HelpListView list = follow(drawer(main, 6));
        // Each row pairs a help-list view id with the title and content strings HelpView must show
        // for it.
        int[][] topics = {{R.id.about_intro, R.string.about_intro, R.string.about_intro_content},
                {R.id.about_balance, R.string.about_balance, R.string.about_balance_content},
                {R.id.about_activities, R.string.about_activities, R.string.about_activities_content},
                {R.id.about_calendar, R.string.about_calendar, R.string.about_calendar_content},
                {R.id.about_maps, R.string.about_maps, R.string.about_maps_content},
                {R.id.about_arena, R.string.about_arena, R.string.about_arena_content},
                {R.id.about_compatibility, R.string.about_compatibility, R.string.about_compatibility_content}};
        for (int[] topic : topics) {
            list.findViewById(topic[0]).performClick();
            HelpView help = follow(shadowOf(list).getNextStartedActivity());
            assertEquals(text(topic[1]), help.getActionBar().getTitle().toString());
            assertEquals(text(topic[2]), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
        }
        // Position 7 opens the about screen.
        AboutView about = follow(drawer(main, 7));
        assertEquals(text(R.string.about), about.getActionBar().getTitle().toString());
    }

    @Test
    public void backShowsRateReminderWhoseRateOpensTheStore() {
        // Back on the main screen shows the rate reminder. The dialog ignores its own back press,
        // and its positive button sets the reminder flag and opens the store URL with ACTION_VIEW.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog reminder = ((DialogFragment) main.getFragmentManager()
                .findFragmentByTag("ReminderDialogFragment")).getDialog();
        reminder.onBackPressed();
        assertTrue(reminder.isShowing());
        clickDialog(main, "ReminderDialogFragment", DialogInterface.BUTTON_POSITIVE);
        assertTrue(PrefsWorker.getRateReminderFlag(ctx()));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Configs.getMARKETURL(), store.getDataString());
    }
}
