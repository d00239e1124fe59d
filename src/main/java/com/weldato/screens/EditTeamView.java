/*
 * Renames the team held in GlobalVars.getCurrentTeam. fillData shows the team's name and remembers
 * it as oldName. saveData passes the old and new names to ProfilesManager.editTeam, refreshes
 * adapters, asks ConnectWorker to push changes and closes the screen. Because the old name
 * identifies the team to edit, fillData must run before any save.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.TeamItem;
import com.weldato.services.ConnectWorker;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.Toaster;

/**
 * EditTeamView
 */
public class EditTeamView extends Activity{

    private Context ctx;
    private EditText teamName;
    /**
     * Team name at load time; it is never updated while the screen is open and is the key that
     * editTeam uses.
     */
    private String oldName;

    /* Analytics */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(getApplicationContext()).activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(getApplicationContext()).activityStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = this.getApplicationContext();
        setContentView(R.layout.activity_editteamview);

        ActionBar bar = getActionBar();
        bar.setTitle(R.string.edit_team);
        bar.setDisplayHomeAsUpEnabled(true);

        teamName = (EditText) findViewById(R.id.teamName);

        Button saveBut = (Button) findViewById(R.id.submitBut);
        saveBut.setOnClickListener(new View.OnClickListener() { // Слушатель нажатия
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        // Runs after the views are found, because it writes into teamName.
        fillData();

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    private void fillData() {

        TeamItem obj = GlobalVars.getCurrentTeam();

        teamName.setText(obj.getTeamName());
        oldName = obj.getTeamName();
    }

    private void saveData() {

        String newName = teamName.getText().toString();

        // Only an empty name is rejected, with a toast and the screen left open; an unchanged name
        // is still passed to editTeam and synced.
        if (newName.equals("")) {
            Toaster.show(ctx, R.string.enter_tname);
        } else {
            ProfilesManager.getInstance().editTeam(oldName, newName);

            // Update adapters
            GlobalVars.notifyAdapter();

            // Changes are pushed to the server before the screen closes.
            ConnectWorker.updateChanges(ctx);
            onBackPressed();
        }
    }

    // Upper menu button
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up acts like Back and leaves without saving.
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
