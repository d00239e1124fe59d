/*
 * Lets the user change a BirthDatePicker's date or its time through the platform's date or time
 * picker dialog, chosen by the mode in the arguments. onCreateDialog looks the picker up by id in
 * the host activity, splits its current DateTime into fields, and seeds the platform dialog with
 * them. When the user confirms, the listener rebuilds a DateTime from the picked parts and the
 * kept fields, writes it back to the picker, calls update on it and dismisses.
 */
package com.weldato.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.weldato.components.BirthDatePicker;

import org.joda.time.DateTime;

public class BirthDateSetDialog extends DialogFragment {
    private BirthDatePicker bdp;
    private int type; // 0 - date: 1 - time
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private DateTime outgoingDate;

    /**
     * The mode and the picker's id go in the arguments, so a dialog recreated with its screen
     * finds the new screen's picker.
     */
    public static BirthDateSetDialog newInstance(int t, BirthDatePicker b){
        Bundle args = new Bundle();
        args.putInt("type", t);
        args.putInt("picker", b.getId());
        BirthDateSetDialog dsd = new BirthDateSetDialog();
        dsd.setArguments(args);
        return dsd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog dialog;
        type = getArguments().getInt("type");
        // The picker must exist in the activity under the saved id when the dialog is created,
        // since its date is read at once.
        bdp = (BirthDatePicker) getActivity().findViewById(getArguments().getInt("picker"));
        DateTime incomingDate = bdp.getSelectedDate();
        year = incomingDate.getYear();
        // Joda months run 1 to 12 but the platform picker uses 0 to 11, so March (3) goes in as 2
        // and the listeners add 1 back.
        month = incomingDate.getMonthOfYear() - 1;
        day = incomingDate.getDayOfMonth();
        hour = incomingDate.getHourOfDay();
        min = incomingDate.getMinuteOfHour();
        if (type == 0){
            DatePickerDialog.OnDateSetListener bdlistener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The year, monthOfYear and dayOfMonth parameters shadow the fields, so the
                    // picked date is used while hour and min keep the picker's old time; picking
                    // month 4 and day 10 with an old time of 14:30 gives May 10 at 14:30.
                    outgoingDate = new DateTime(year, monthOfYear + 1, dayOfMonth, hour, min);
                    bdp.setSelectedDate(outgoingDate);
                    bdp.update();
                    dismiss();
                }
            };
            dialog = new DatePickerDialog(getActivity(), bdlistener, year, month, day);
        }
        else if (type == 1){
            TimePickerDialog.OnTimeSetListener btlistener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Time mode keeps the old year, month and day and replaces only the hour and
                    // minute.
                    outgoingDate = new DateTime(year, month + 1, day, hourOfDay, minute);
                    bdp.setSelectedDate(outgoingDate);
                    bdp.update();
                    dismiss();
                }
            };
            // The final true selects the 24-hour clock.
            dialog = new TimePickerDialog(getActivity(), btlistener, hour, min, true);
        }
        else {dialog = null;}
        return dialog;
    }

    /**
     * Null until the user confirms a value in this instance.
     */
    public DateTime getOutgoingDate() {
        return outgoingDate;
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
