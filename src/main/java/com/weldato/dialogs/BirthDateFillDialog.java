/*
 * Shows a one-button prompt that sends the user to the profile editor. Pressing OK passes false to
 * PrefsWorker.setInitialDataFlag, makes the profile with id "0" the global current profile, and
 * only then starts EditProfileView.
 */
package com.weldato.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.screens.EditProfileView;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

public class BirthDateFillDialog extends DialogFragment {
    private Context ctx;

    public static BirthDateFillDialog newInstance(){
        return new BirthDateFillDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ctx = getActivity();
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        ad.setTitle(R.string.dialog_enter_your_data_title);
        ad.setMessage(R.string.dialog_enter_your_data);
        ad.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PrefsWorker.setInitialDataFlag(ctx, false);
                // The current profile is set before the activity starts, so it is already in
                // GlobalVars when the editor is created; the id is the string "0", not a number.
                GlobalVars.setCurrentProfile(ProfilesManager.getInstance().findProfileById("0"));
                startActivity(new Intent(ctx, EditProfileView.class));
            }
        });
        return ad.create();
    }

}
