/*
 * Builds a dialog that draws a compatibility score in a CompatGraph and offers a link to help
 * text. The score comes from Compatibility.compare applied to the couple stored in GlobalVars, so
 * that couple must be set before the dialog is shown.
 */
package com.weldato.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.CompatGraph;
import com.weldato.core.Compatibility;
import com.weldato.screens.HelpView;

public class CompatibilityDialog extends DialogFragment {
    private Context ctx;

    public static CompatibilityDialog newInstance() {
        return new CompatibilityDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ctx = getActivity();
        // Inflated with no parent, so the root layout parameters from the XML are not applied; the
        // builder receives the view through setView.
        View cv = getActivity().getLayoutInflater().inflate(R.layout.dialog_compatibility, null);
        CompatGraph cg = (CompatGraph) cv.findViewById(R.id.compatGraph);

        int diff = Compatibility.compare(GlobalVars.getCompatCouple());
        System.out.println(diff);

        AlertDialog.Builder cd = new AlertDialog.Builder(ctx);
        cd.setView(cv);
        cd.setTitle(R.string.compatibility);
        cg.updateCompat(diff);
        cd.setNeutralButton(R.string.dialog_ref, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent sendIntent = new Intent(ctx, HelpView.class);
                // These extras are int resource ids, not text.
                sendIntent.putExtra("title", R.string.about_compatibility);
                sendIntent.putExtra("content", R.string.about_compatibility_content);
                ctx.startActivity(sendIntent);
            }
        });
        cd.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog through its cancel path, the same as pressing back.
                dialog.cancel();
            }
        });
        return cd.create();
    }

}
