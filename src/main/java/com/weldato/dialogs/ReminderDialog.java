/*
 * Asks the user to rate the app, with two buttons and no other way to close. Later records the
 * current time through PrefsWorker.setLastReminder, closes the dialog and calls
 * GeneralView.exitWeldato; Rate closes the dialog, passes true to setRateReminderFlag and opens
 * the market URL from Configs.
 */
package com.weldato.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.weldato.Configs;
import com.weldato.R;
import com.weldato.screens.GeneralView;
import com.weldato.services.PrefsWorker;

import org.joda.time.DateTime;

public class ReminderDialog extends DialogFragment {
    private Context ctx;

    public static ReminderDialog newInstance(){
        return new ReminderDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ctx = getActivity();
        AlertDialog.Builder rd = new AlertDialog.Builder(ctx);
        rd.setTitle(R.string.dialog_rate_title);
        // Not cancelable, so back or an outside tap does nothing and a button must be chosen. The
        // fragment's own setting is the one its dialog gets.
        setCancelable(false);
        rd.setMessage(R.string.rate_app).setCancelable(false)
                .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // new DateTime() is the current moment in the default time zone.
                PrefsWorker.setLastReminder(ctx, new DateTime());
                dialog.cancel();
                GeneralView.exitWeldato(ctx);
            }
        }).setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                PrefsWorker.setRateReminderFlag(ctx, true);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Configs.getMARKETURL()));
                // ACTION_VIEW with the URL as data lets the system pick the app that handles it;
                // if none does, startActivity throws ActivityNotFoundException.
                startActivity(intent);
            }
        });
        return rd.create();
    }

}
