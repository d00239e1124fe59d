package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.BirthDatePicker;
import com.weldato.components.ContactBadge;
import com.weldato.dialogs.BirthDateSetDialog;
import com.weldato.listeners.MyEditTextListener;
import com.weldato.services.ConnectWorker;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.ContactsWorker;
import com.weldato.utils.Toaster;

/**
 * Form for adding a profile under a team name the user types, with an optional contact number and
 * a birth date and time.
 */
public class AddTeamView extends Activity {

    // Context
    private Context ctx;

    // Declare UI elements to work with
    private EditText profileName;
    private EditText teamName;
    private ContactBadge badge;
    private BirthDatePicker bdp;

    // Variables to work with
    private String name;
    private String tmName;
    /**
     * Empty until a contact is picked, reset to empty by a long tap on the badge, and kept as it
     * was by a pick where no number was found.
     */
    private String number = "";
    private static final int PICK_CONTACT = 0;

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(getApplicationContext()).activityStart(this); // GA analytics activity start
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(getApplicationContext()).activityStop(this); // GA analytics activity stop
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The application context is used for toasts and contact lookups.
        ctx = getApplicationContext();
        setContentView(R.layout.activity_addteamview);

        ActionBar bar = getActionBar();
        bar.setTitle(R.string.add_team);
        bar.setDisplayHomeAsUpEnabled(true);

        // Initialize UI elements
        profileName = (EditText) findViewById(R.id.profileName);
        profileName.setOnFocusChangeListener(new MyEditTextListener(profileName));

        teamName = (EditText) findViewById(R.id.teamName);
        // Each field gets its own listener, each keeping that field's own initial text.
        teamName.setOnFocusChangeListener(new MyEditTextListener(teamName));

        badge = (ContactBadge) findViewById(R.id.badge);
        badge.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                number = "";
                badge.setDisconnected();

                return true;
            }
        });
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        bdp = (BirthDatePicker) findViewById(R.id.bdPicker);
        bdp.setSelectedDate(GlobalVars.getDefaultDate());
        bdp.update();

        Button datePicker = bdp.getSetDate();
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // 0 opens the date dialog and 1 below opens the time dialog, both working on the
                // same picker.
                DialogFragment dlgDate = BirthDateSetDialog.newInstance(0, bdp);
                dlgDate.show(ft, "BirthDateDialogFragment");

            }
        });

        Button timePicker = bdp.getSetTime();
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment dlgDate = BirthDateSetDialog.newInstance(1, bdp);
                dlgDate.show(ft, "BirthTimeDialogFragment");

            }
        });

        Button saveBut = (Button) findViewById(R.id.save_but);
        saveBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        // Opening animations here; onPause sets the pair used when leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    // Method to decide what to do with the received data
    private void saveData() {
        // Get the data from filled form
        tmName = teamName.getText().toString();
        // The name is checked before the team name, so with both empty only the name prompt shows;
        // a field holding its initial text counts as empty.
        name = profileName.getText().toString();

        // Check if name is not empty and send the data to storage
        if (name.equals("") || name.equals(getString(R.string.input_profile_name)))
            Toaster.show(ctx, R.string.enter_name);
        else if (tmName.equals("") || tmName.equals(getString(R.string.input_team_name)))
            Toaster.show(ctx, R.string.enter_tname);
        else {

            // Stored as the decimal text of the picker's getMillis().
            String bdate = String.valueOf(bdp.getSelectedDate().getMillis());

            // The profile is added before the adapter refresh and the change upload so both
            // include it.
            ProfilesManager.getInstance().addProfile(name, bdate, tmName, number);
            GlobalVars.notifyAdapter();
            ConnectWorker.updateChanges(ctx);

            // Go back to main activity with list
            onBackPressed();

        }

    }

    // Method to read exact item in contact list
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // On cancel nothing changes.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uriContact = data.getData();

                    String name = ContactsWorker.retrieveContactName(ctx, uriContact);
                    String found = ContactsWorker.retrieveContactNumber(ctx, name);

                    // If no number was found, number keeps its value.
                    if (found != null) {
                        number = found;
                        badge.setConnected(name);
                    } else {
                        Toaster.show(ctx, R.string.no_mobile);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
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
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
