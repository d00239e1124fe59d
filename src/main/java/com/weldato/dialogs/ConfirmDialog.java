/*
 * Asks the user to confirm deleting whatever ProfilesManager has selected and performs the delete
 * on OK. A selected profile takes precedence over a selected team; when neither is selected
 * nothing is deleted, but changes are still pushed through ConnectWorker. After a delete the
 * shared adapter is notified, and the ActionMode passed to newInstance is finished.
 */
package com.weldato.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.services.ConnectWorker;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.Toaster;

public class ConfirmDialog extends DialogFragment {

    /**
     * Static, so it is shared by every instance and holds whatever the latest newInstance call
     * passed; it is not saved in the fragment's arguments.
     */
    private static ActionMode mode;
    private Context ctx;

    public static ConfirmDialog newInstance(ActionMode m) {
        ConfirmDialog cd = new ConfirmDialog();
        mode = m;
        return cd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ctx = getActivity();
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        ad.setMessage(R.string.delete_confirm);
        ad.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ProfilesManager.getInstance().getSelectedProfile() != null) {
                    // A true result shows the refusal toast; the adapter is notified either way.
                    boolean master = ProfilesManager.getInstance().deleteProfile();
                    GlobalVars.notifyAdapter();
                    if (master){
                        Toaster.show(ctx, R.string.cant_delete_master);
                    }
                }
                else if (ProfilesManager.getInstance().getSelectedTeam() != null){
                    boolean master = ProfilesManager.getInstance().deleteTeam();
                    GlobalVars.notifyAdapter();
                    if (master){
                        Toaster.show(ctx, R.string.cant_delete_master_team);
                    }
                }
                // Runs after every branch, including when nothing was selected.
                ConnectWorker.updateChanges(ctx);
                // Ends the action mode so the selection UI closes; a dialog restored after the
                // process was killed has none.
                if (mode != null) mode.finish();
                dialog.cancel();
            }
        });
        ad.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return ad.create();
    }

}
