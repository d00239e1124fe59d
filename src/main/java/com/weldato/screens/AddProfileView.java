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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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
 * Form for adding a profile to a team chosen from the spinner, with an optional contact number and
 * a birth date and time.
 */
public class AddProfileView extends Activity {

    // Context
	private Context ctx;
	
	// Declare UI elements to work with
	private ContactBadge badge;
	private EditText profileName;
	private Spinner teamSpinner;
	private ArrayAdapter<String> adapter;
	private BirthDatePicker bdp;
	
	// Variables to work with
	private String name;
	private String teamName;
	private static final int PICK_CONTACT = 0;
    /**
     * Empty until a contact is picked, and reset to empty by a long tap on the badge; a pick with
     * no number found leaves it as it was.
     */
    private String number = "";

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
		// The application context, not this activity, is kept for the spinner adapter, toasts and
		// contact lookups.
		ctx = getApplicationContext();
		setContentView(R.layout.activity_addprofileview);

        ActionBar bar = getActionBar();
        bar.setTitle(R.string.add_profile);
        bar.setDisplayHomeAsUpEnabled(true);

        // Initialize UI elements
		profileName = (EditText) findViewById(R.id.profileName);
        // The listener takes the field's text at this moment as its initial text, so the layout
        // text must already be in place.
        profileName.setOnFocusChangeListener(new MyEditTextListener(profileName));
		
		teamSpinner = (Spinner) findViewById(R.id.teamSpinner);
		adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item,  ProfilesManager.getInstance().extractTeamsForSpinner());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		teamSpinner.setAdapter(adapter);
		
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
                // The first argument selects the date dialog (0) here and the time dialog (1)
                // below; both get the same picker.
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

        // Opening animations are set here; onPause sets the matching pair for leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

	}
	
	// Method to decide what to do with the received data
	private void saveData() {
		// Get the data from filled form
			teamName = teamSpinner.getSelectedItem().toString();
			// An empty field that loses focus gets its initial text back from the listener, so
			// that text counts as empty too.
			name = profileName.getText().toString();
		
			// Check if name is not empty and send the data to storage
			if(name.equals("") || name.equals(getString(R.string.input_profile_name))) {
				Toaster.show(ctx, R.string.enter_name);
				
			} else {
				
				// The birth date goes to storage as the decimal text of getMillis().
				String bdate = String.valueOf(bdp.getSelectedDate().getMillis());
			
				ProfilesManager.getInstance().addProfile(name, bdate, teamName, number);
                // Saving comes first, so the adapter refresh and the change upload both see the
                // new profile.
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
            // A cancelled pick leaves the number and the badge as they were.
            if (resultCode == Activity.RESULT_OK) {
				Uri uriContact = data.getData();
				
				String name = ContactsWorker.retrieveContactName(ctx, uriContact);
				String found = ContactsWorker.retrieveContactNumber(ctx, name);

				// null means no number was found; number then keeps its value.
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
