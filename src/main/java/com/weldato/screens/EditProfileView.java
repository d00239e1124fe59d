/*
 * Lets the user edit the current profile held in GlobalVars: its name, team, birth date and time,
 * and, for any profile other than id "0", a link to a phone contact. onCreate finds the views and
 * sets up the listeners, then calls fillData. fillData copies the profile's fields into the
 * widgets and looks up the linked contact's display name by phone number. Saving reads the widgets
 * back, hands them to ProfilesManager.editProfile, refreshes the list adapters, asks ConnectWorker
 * to push changes and closes the screen; for profile "0" it also reschedules the daily
 * notification at the birth time. Picking a contact returns through onActivityResult under
 * PICK_CONTACT.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.BirthDatePicker;
import com.weldato.components.ContactBadge;
import com.weldato.components.ProfileItem;
import com.weldato.dialogs.BirthDateSetDialog;
import com.weldato.services.ConnectWorker;
import com.weldato.services.NotifyReceiver;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.ContactsWorker;
import com.weldato.utils.Toaster;

import org.joda.time.DateTime;

/**
 * EditProfileView
 *
 * Profile/People data editor
 *
 */

public class EditProfileView extends Activity {

    /**
     * Profile being edited, taken from GlobalVars in fillData. setNotificationTime and saveData
     * both read it, so fillData must run before either of them.
     */
    private ProfileItem obj;
    /**
     * usid is the key passed to editProfile and connectProfile. name and teamName first hold the
     * loaded values and are overwritten with the widget values on save.
     */
    private String usid, name, teamName;
    /**
     * Application context rather than the Activity, used for the adapter, toasts and ConnectWorker
     * calls.
     */
    private Context ctx;

    /**
     * Birth date loaded from the profile and replaced by the picker's value on save; its epoch
     * milliseconds are what gets stored.
     */
    private DateTime bd;

    private EditText profileName;
    private Spinner teamSpinner;
    /**
     * Team names from ProfilesManager. fillData finds the current team through this adapter's
     * getPosition, so the stored team name must match an entry exactly.
     */
    private ArrayAdapter<String> adapter;
    /**
     * A long press clears the contact link and a tap starts contact picking.
     */
    private ContactBadge badge;
    private ImageView badgeLink;
    /**
     * Holds the selected birth date and time. Both dialogs are given this picker to write into,
     * and saveData reads it back.
     */
    private BirthDatePicker bdp;

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int PICK_CONTACT = 0;

    /* Analytics */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics library sees this screen's visible
        // span.
        EasyTracker.getInstance(getApplicationContext()).activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(getApplicationContext()).activityStop(this);
    }
    /* -------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = this.getApplicationContext();
        setContentView(R.layout.activity_editprofileview);

        ActionBar bar = getActionBar();
        bar.setTitle(R.string.edit_profile);
        bar.setDisplayHomeAsUpEnabled(true);

        profileName = (EditText) findViewById(R.id.profileName);

        // Связываем спиннер в разметке с массивом сборных вариантов выбора
        teamSpinner = (Spinner) findViewById(R.id.teamSpinner);
        adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, ProfilesManager.getInstance().extractTeamsForSpinner());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teamSpinner.setAdapter(adapter);

        badgeLink = (ImageView) findViewById(R.id.link);
        badge = (ContactBadge) findViewById(R.id.badge);
        // A long press unlinks at once and syncs immediately, independent of the Save button.
        badge.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Connecting with an empty number unlinks the profile from its contact. The badge
                // is reset and the change is pushed right away, and returning true consumes the
                // long press.
                ProfilesManager.getInstance().connectProfile(usid, "");
                badge.setDisconnected();
                ConnectWorker.updateChanges(ctx);
                return true;
            }
        });

        // Clicking on contact icon - get contact data
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The system contact picker returns the chosen contact's URI to onActivityResult
                // with request code PICK_CONTACT.
                Intent j = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(j, PICK_CONTACT);

            }
        });

        // Selecting birthdate
        bdp = (BirthDatePicker) findViewById(R.id.bdPicker);

        Button datePicker = bdp.getSetDate();
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The date and time buttons open the same dialog class with different first
                // arguments and different fragment tags, and both dialogs write into bdp.
                BirthDateSetDialog.newInstance(0, bdp).show(ft, "BirthDateDialogFragment");
            }
        });

        Button timePicker = bdp.getSetTime();
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                BirthDateSetDialog.newInstance(1, bdp).show(ft, "BirthTimeDialogFragment");
            }
        });

        Button saveBut = (Button) findViewById(R.id.save_but);
        saveBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        // fillData runs only after every view is found and the spinner adapter is set, because it
        // writes into all of them.
        fillData();

        // Entry animation; onPause sets the reverse pair when the screen is left.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Activating notification time depending on user birth day
     */
    private void setNotificationTime() {

        // Combining birth time with today for successful broadcast
        DateTime startNotifDate = new DateTime(
                DateTime.now().getYear(),
                DateTime.now().getMonthOfYear(),
                DateTime.now().getDayOfMonth(),
                obj.getBirthDate().getHourOfDay(), // hours
                obj.getBirthDate().getMinuteOfHour() // minutes
        );

        // The trigger is today's date at the profile's birth hour and minute. For example, a birth
        // time of 07:30 with today being 5 March gives 5 March 07:30 local time, even if that
        // moment has already passed today.
        NotifyReceiver.SetNotify(ctx, startNotifDate.getMillis());
    }

    private void fillData() {

        // Every later step dereferences this profile, so a current profile must be set in
        // GlobalVars before this screen opens.
        obj = GlobalVars.getCurrentProfile();

        usid = obj.getId();
        name = obj.getProfileName();
        bd = obj.getBirthDate();
        teamName = obj.getTeamName();

        profileName.setText(name);

        // Placecurrent team in spinner depending on team's name
        teamSpinner.setSelection(adapter.getPosition(teamName));

        bdp.setSelectedDate(bd);
        bdp.update();

        // If called on non-master element, showing the contact badge
        if (!usid.equals("0")) {

            // Only non-"0" profiles show the link icon and badge; profile "0" hides both in the
            // else branch.
            badgeLink.setVisibility(View.VISIBLE);
            badge.setVisibility(View.VISIBLE);

            // The association is the phone number that connectProfile stores. A null or empty
            // value means no link, and the badge shows as disconnected.
            String as = obj.getAssociation();
            if (as != null && !as.isEmpty()) {

                ContentResolver cr = getContentResolver();
                // The PhoneLookup filter URI matches contacts by phone number, and only the
                // display name column is requested.
                Uri lookupUri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        as);
                Cursor c = cr.query(
                        lookupUri,
                        new String[] { ContactsContract.Contacts.DISPLAY_NAME },
                        null,
                        null,
                        null
                );

                String contactName = null;
                // If no contact matches, contactName stays null and the badge is still set as
                // connected, with a null name.
                if (c != null && c.moveToFirst()) {
                    contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                }
                // The cursor is closed whether or not a row was found.
                if (c != null && !c.isClosed()) {
                    c.close();
                }

                badge.setConnected(contactName);
            } else {
                badge.setDisconnected();
            }

        } else {
            badgeLink.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
        }

    }

    private void saveData() {

        // Values are read from the widgets at save time, so choices made in the date and time
        // dialogs arrive through the picker.
        bd = bdp.getSelectedDate();
        teamName = teamSpinner.getSelectedItem().toString();
        name = profileName.getText().toString();

        // Only the name is validated. An empty name shows a toast and leaves the screen open.
        if (name.equals("")) {
            Toaster.show(ctx, R.string.enter_name);
        } else {
            // The birth date is sent as an epoch-millisecond string; for example,
            // 1990-01-01T00:00Z becomes "631152000000".
            String bdate = String.valueOf(bd.getMillis());
            ProfilesManager.getInstance().editProfile(usid, bdate, name, teamName);

            // Updating adapters
            GlobalVars.notifyAdapter();

            // The arena adapter exists only if that list has been created, so it is refreshed only
            // when it is not null.
            if (GlobalVars.getArenaAdapter() != null) {
                GlobalVars.getArenaAdapter().notifyDataSetChanged();
            }

            // Local edits are pushed to the server before the screen closes through onBackPressed.
            ConnectWorker.updateChanges(ctx);
            onBackPressed();
        }

        // Set new notification time after profile save
        if (obj.getId().equals("0")) {
            // Only profile "0" drives the daily notification, so only its save reschedules it from
            // its birth time.
            setNotificationTime();
        }
    }

    /**
     * Getting value from contact list
     * @param reqCode Request ID
     * @param resultCode Result ID
     * @param data Data
     *
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            // A cancelled pick, or any other result code, leaves the link unchanged.
            if (resultCode == RESULT_OK) {

                Uri uriContact = data.getData();
                // The name is resolved from the picked URI, and the number is then looked up by
                // that name rather than by the URI.
                String name = ContactsWorker.retrieveContactName(ctx, uriContact);
                String number = ContactsWorker.retrieveContactNumber(ctx, name);


                // With no number found, the profile stays unlinked and a toast explains why. With
                // a number, the link is saved and synced immediately rather than on Save.
                if (number != null) {
                    ProfilesManager.getInstance().connectProfile(usid, number);
                    ConnectWorker.updateChanges(ctx);
                    badge.setConnected(name);
                } else {
                    Toaster.show(ctx, R.string.no_mobile);
                }
            }
        }
    }

    // Кнопка вверху
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action bar Up button acts like Back and leaves without saving.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exit animation, the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


}
