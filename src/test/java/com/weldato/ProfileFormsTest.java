/*
 * Drives the forms that add and edit profiles and teams, and deletion through the action mode.
 * Each result is checked in ProfilesManager, in the main list, in the stored profile XML and, for
 * additions, on the server. setUp starts the service, calls Contacts.serve so pickContact has a
 * contact to hand back, and opens the main screen under a login made new for each test. That fresh
 * login keeps the onServer lookup confined to profiles this test added.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldato.components.BirthDatePicker;
import com.weldato.components.ProfileItem;
import com.weldato.screens.AddProfileView;
import com.weldato.screens.AddTeamView;
import com.weldato.screens.EditProfileView;
import com.weldato.screens.EditTeamView;
import com.weldato.screens.GeneralView;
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
public class ProfileFormsTest {

    private GeneralView main;
    private String login;

    @Before
    public void setUp() throws Exception {
        startService();
        Contacts.serve();
        login = "forms" + System.nanoTime() + "@example.com";
        main = openMainScreen(login, "pw");
    }

    /**
     * Replaces the whole field; tests pass "" to cover a field edited back to empty, not just one
     * left untouched.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Sets the birth date and time through the picker's two dialogs. */
    private static void pickBirth(Activity form, int y, int m, int d, int hour, int minute) {
        // Each picker button shows a dialog fragment, and idling the main looper commits it so the
        // tag lookup can find it.
        form.findViewById(R.id.setdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date dialog takes a zero-based month. Callers pass calendar months, so
        // pickBirth(..., 5, 20, ...) hands over 4 and the profile ends with DateTime month 5.
        pickDate(form, "BirthDateDialogFragment", y, m - 1, d);
        form.findViewById(R.id.settime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ((DialogFragment) form.getFragmentManager()
                .findFragmentByTag("BirthTimeDialogFragment")).getDialog()).updateTime(hour, minute);
        // The time only reaches the form when the positive button is pressed.
        clickDialog(form, "BirthTimeDialogFragment", DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Logs in again and looks for the name inside a UN element of the reply; callers poll it with
     * waitFor instead of asserting once.
     */
    private boolean onServer(String name) {
        return ConnectWorker.auth(login, "pw").contains("<UN>" + name + "</UN>");
    }

    @Test
    public void addProfileWithTeamBirthAndContact() {
        AddProfileView add = follow(drawer(main, 2));
        // Saving with the name untouched gives enter_name and adds no profile named with the
        // input_profile_name text.
        add.findViewById(R.id.save_but).performClick();
        assertEquals(text(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        assertNull(profile(text(R.string.input_profile_name)));
        type(add, R.id.profileName, "Zed");
        Spinner team = (Spinner) add.findViewById(R.id.teamSpinner);
        // The spinner index is taken from extractTeamsForSpinner, so it relies on the spinner
        // listing teams in that same order.
        team.setSelection(ProfilesManager.getInstance().extractTeamsForSpinner().indexOf(text(R.string.ip_friends)));
        pickBirth(add, 1985, 5, 20, 7, 30);
        add.findViewById(R.id.badge).performClick();
        // The badge opens the contact pick; the picked name appears on the badge and its number
        // becomes the association.
        pickContact(add);
        assertEquals(Contacts.NAME, ((TextView) add.findViewById(R.id.badge_name)).getText().toString());
        add.findViewById(R.id.save_but).performClick();

        ProfileItem zed = profile("Zed");
        assertEquals(text(R.string.ip_friends), zed.getTeamName());
        // The picked 1985-05-20 07:30 round-trips exactly, which shows the month correction in
        // pickBirth.
        assertEquals(new DateTime(1985, 5, 20, 7, 30), zed.getBirthDate());
        assertEquals(Contacts.NUMBER, zed.getAssociation());
        assertNotNull(row(teams(main), "Zed"));
        assertTrue(PrefsWorker.getXMLProfiles(ctx()).contains("<UN>Zed</UN>"));
        waitFor(() -> onServer("Zed"));

        AddProfileView empty = follow(drawer(main, 2));
        // Clears the toast left from the first form, so the next assertion can only pass on a new
        // enter_name toast.
        ShadowToast.reset();
        type(empty, R.id.profileName, "");
        empty.findViewById(R.id.save_but).performClick();
        assertEquals(text(R.string.enter_name), ShadowToast.getTextOfLatestToast());

        type(empty, R.id.profileName, "Nia");
        empty.findViewById(R.id.badge).performClick();
        // A contact without a mobile number gives the no_mobile toast, and the saved profile keeps
        // an empty association.
        pickContact(empty, Contacts.NO_NUMBER);
        assertEquals(text(R.string.no_mobile), ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.save_but).performClick();
        assertEquals("", profile("Nia").getAssociation());
    }

    @Test
    public void birthDialogSetsTheRecreatedFormsPicker() {
        AddProfileView add = follow(drawer(main, 2));
        add.findViewById(R.id.setdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is recreated while the date dialog is open, as on a configuration change. The
        // restored dialog must then write into the new form's picker, not the old one; the month
        // here is already zero-based.
        AddProfileView again = controller(add).recreate().get();
        pickDate(again, "BirthDateDialogFragment", 1985, 4, 20);
        assertEquals(1985, ((BirthDatePicker) again.findViewById(R.id.bdPicker)).getSelectedDate().getYear());
    }

    @Test
    public void addTeamPutsTheProfileUnderTheNewTeam() {
        // Drawer entry 3 opens the team form. The name is checked before the team name, and each
        // is tried both untouched and typed empty.
        AddTeamView add = follow(drawer(main, 3));
        add.findViewById(R.id.save_but).performClick();
        assertEquals(text(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(add, R.id.profileName, "");
        add.findViewById(R.id.save_but).performClick();
        assertEquals(text(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        type(add, R.id.profileName, "Yan");
        add.findViewById(R.id.save_but).performClick();
        assertEquals(text(R.string.enter_tname), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(add, R.id.teamName, "");
        add.findViewById(R.id.save_but).performClick();
        assertEquals(text(R.string.enter_tname), ShadowToast.getTextOfLatestToast());

        type(add, R.id.teamName, "Climbers");
        add.findViewById(R.id.badge).performClick();
        pickContact(add, Contacts.NO_NUMBER);
        assertEquals(text(R.string.no_mobile), ShadowToast.getTextOfLatestToast());
        // Saving creates the team and the profile together, so the grouped list grows from four to
        // five groups.
        add.findViewById(R.id.save_but).performClick();
        ExpandableListView teams = (ExpandableListView) main.findViewById(R.id.teamsList);
        assertEquals(5, teams.getExpandableListAdapter().getGroupCount());
        assertNotNull(row(teams, "Climbers"));
        assertEquals("Climbers", profile("Yan").getTeamName());
        assertEquals("", profile("Yan").getAssociation());
        waitFor(() -> onServer("Yan"));
    }

    @Test
    public void editProfileNameTeamBirthAndContact() {
        ExpandableListView teams = teams(main);
        row(teams, text(R.string.ip_boss)).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.edit, 0);
        EditProfileView edit = follow(shadowOf(main).getNextStartedActivity());
        assertEquals(text(R.string.ip_boss), ((EditText) edit.findViewById(R.id.profileName)).getText().toString());
        type(edit, R.id.profileName, "Chief");
        ((Spinner) edit.findViewById(R.id.teamSpinner)).setSelection(
                ProfilesManager.getInstance().extractTeamsForSpinner().indexOf(text(R.string.ip_friends)));
        pickBirth(edit, 1970, 3, 3, 9, 0);

        // Android stops the form for the picker, restarts it, then hands it the result.
        edit.findViewById(R.id.badge).performClick();
        controller(edit).pause().stop().restart();
        pickContact(edit);
        controller(edit).resume();
        assertEquals(Contacts.NAME, ((TextView) edit.findViewById(R.id.badge_name)).getText().toString());
        // The association is stored at once under the profile's current name, before the form is
        // saved.
        assertEquals(Contacts.NUMBER, profile(text(R.string.ip_boss)).getAssociation());
        // A long press on the badge clears the association, again without saving.
        edit.findViewById(R.id.badge).performLongClick();
        assertEquals("", profile(text(R.string.ip_boss)).getAssociation());
        edit.findViewById(R.id.save_but).performClick();
        // Saving applies the new name, team and birth together, so the profile is now found only
        // as Chief.
        ProfileItem chief = profile("Chief");
        assertEquals(text(R.string.ip_friends), chief.getTeamName());
        assertEquals(new DateTime(1970, 3, 3, 9, 0), chief.getBirthDate());
        assertNotNull(row(teams(main), "Chief"));
        assertTrue(PrefsWorker.getXMLProfiles(ctx()).contains("<UN>Chief</UN>"));
    }

    @Test
    public void savingOwnProfileMovesTheDailyAlarmToItsBirthTime() {
        row(teams(main), text(R.string.ip_me)).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.edit, 0);
        EditProfileView edit = follow(shadowOf(main).getNextStartedActivity());
        // The badge is hidden on the own profile's form, so it has no contact to associate.
        assertEquals(android.view.View.GONE, edit.findViewById(R.id.badge).getVisibility());
        pickBirth(edit, 1991, 2, 2, 8, 15);
        edit.findViewById(R.id.save_but).performClick();
        AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
        DateTime now = DateTime.now();
        // The next alarm must fall today at the picked 08:15 in the default zone; only the time of
        // day is taken from the birth date.
        assertEquals(new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 8, 15).getMillis(),
                shadowOf(am).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void editTeamRenamesItForEveryProfile() {
        ExpandableListView teams = teams(main);
        longPressItem(teams, row(teams, text(R.string.ip_celebs)));
        actionMode(main).getMenu().performIdentifierAction(R.id.edit, 0);
        EditTeamView edit = follow(shadowOf(main).getNextStartedActivity());
        type(edit, R.id.teamName, "");
        // The team form uses submitBut rather than save_but; an emptied name gives enter_tname and
        // renames nothing.
        edit.findViewById(R.id.submitBut).performClick();
        assertEquals(text(R.string.enter_tname), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.teamName, "Stars");
        edit.findViewById(R.id.submitBut).performClick();
        // The rename reaches every member of the team, here both celebrity profiles.
        assertEquals("Stars", profile(text(R.string.ip_chuck_norris)).getTeamName());
        assertEquals("Stars", profile(text(R.string.ip_kim_kardashian)).getTeamName());
        assertNotNull(row(teams(main), "Stars"));
    }

    /**
     * Deletion needs the confirm dialog's positive button; the action alone deletes nothing.
     */
    private void deleteSelected() {
        actionMode(main).getMenu().performIdentifierAction(R.id.delete, 0);
        clickDialog(main, "ConfirmDialogFragment", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void deleteRefusesTheOwnProfileAndItsTeam() {
        ExpandableListView teams = teams(main);
        row(teams, text(R.string.ip_boss)).performLongClick();
        row(teams, text(R.string.ip_me)).performLongClick();
        // A mixed selection deletes the others but refuses the own profile, with
        // cant_delete_master.
        deleteSelected();
        assertNull(profile(text(R.string.ip_boss)));
        assertNotNull(profile(text(R.string.ip_me)));
        assertEquals(text(R.string.cant_delete_master), ShadowToast.getTextOfLatestToast());

        // The list is fetched again after each deletion before its rows are searched.
        teams = teams(main);
        // The own profile's team is refused as a whole with cant_delete_master_team, so the own
        // profile survives.
        longPressItem(teams, row(teams, text(R.string.ip_my_team)));
        deleteSelected();
        assertEquals(text(R.string.cant_delete_master_team), ShadowToast.getTextOfLatestToast());
        assertNotNull(profile(text(R.string.ip_me)));

        teams = teams(main);
        longPressItem(teams, row(teams, text(R.string.ip_celebs)));
        deleteSelected();
        // Deleting a team removes its members too, leaving two groups, and drops their names from
        // the stored XML.
        assertNull(profile(text(R.string.ip_chuck_norris)));
        assertNull(profile(text(R.string.ip_kim_kardashian)));
        assertEquals(2, teams(main).getExpandableListAdapter().getGroupCount());
        assertFalse(PrefsWorker.getXMLProfiles(ctx()).contains(text(R.string.ip_chuck_norris)));
    }
}
