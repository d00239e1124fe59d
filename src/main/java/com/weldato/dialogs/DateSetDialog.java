/*
 * Opens the platform date picker on a DateStepper's current date and writes the chosen day back to
 * that stepper. The stepper is looked up by id in the host activity, so it must be present there
 * when the dialog is created.
 */
package com.weldato.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.weldato.components.DateStepper;

import org.joda.time.DateTime;

public class DateSetDialog extends DialogFragment {
    private DateStepper ds;
    private DateTime outgoingDate;

    /**
     * The stepper's id goes in the arguments, so a dialog recreated with its screen finds the new
     * screen's stepper.
     */
    public static DateSetDialog newInstance(DateStepper d){
        Bundle args = new Bundle();
        args.putInt("stepper", d.getId());
        DateSetDialog dsd = new DateSetDialog();
        dsd.setArguments(args);
        return dsd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ds = (DateStepper) getActivity().findViewById(getArguments().getInt("stepper"));
        DateTime incomingDate = ds.getSelectedDate();
        int year = incomingDate.getYear();
        // Joda months are 1 to 12 and the picker's are 0 to 11, so December (12) is passed as 11
        // and comes back as 11 + 1.
        int month = incomingDate.getMonthOfYear() - 1;
        int day = incomingDate.getDayOfMonth();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The time is fixed at 12:00, dropping the stepper's old hour and minute; picking
                // month 0 and day 5 gives January 5 at 12:00.
                outgoingDate = new DateTime(year, monthOfYear+1, dayOfMonth, 12, 0);
                ds.setSelectedDate(outgoingDate);
                dismiss();
            }
        };
        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
