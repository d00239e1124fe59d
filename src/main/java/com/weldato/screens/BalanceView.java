/*
 * Fragment that shows the balance graph, with radio buttons choosing a 14, 28, 42 or 49 day mode
 * and four toggles for which levels the graph draws. On creation it restores the saved mode and
 * toggle states from PrefsWorker. Each toggle then writes a 1 or 0 into the graph's level array,
 * stores that array and rebuilds the graph for the current profile's days gone. The graph and days
 * text view are static so other code can reach them through the getters.
 */
package com.weldato.screens;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.BalanceGraph;
import com.weldato.services.PrefsWorker;

public class BalanceView extends Fragment {
	
	// Context
	private Context ctx;

	/**
	 * Static fields hold the views from the latest onCreateView, which the static getters return.
	 */
	private static BalanceGraph blnGraph;
	private static TextView daysPassed;
	private RadioButton mode14;
	private RadioButton mode28;
    private RadioButton mode42;
    private RadioButton mode49;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Getting the rootview
        View view = inflater.inflate(R.layout.fragment_balanceview, container, false);
        ctx = getActivity();

        daysPassed = (TextView) view.findViewById(R.id.daysPassed);

        blnGraph = (BalanceGraph) view.findViewById(R.id.blnGraph);

        mode14 = (RadioButton) view.findViewById(R.id.mode14);
        mode28 = (RadioButton) view.findViewById(R.id.mode28);
        mode42 = (RadioButton) view.findViewById(R.id.mode42);
        mode49 = (RadioButton) view.findViewById(R.id.mode49);

        // Runs before the saved mode is read. If the stored mode is none of 14, 28, 42 or 49, the
        // checks set here are left as they are.
        dropRadioCheck();

        // Resurrecting the last state of graph mode
        if (PrefsWorker.getDaysMode(ctx) == 14) mode14.setChecked(true);
        else if (PrefsWorker.getDaysMode(ctx) == 28) mode28.setChecked(true);
        else if (PrefsWorker.getDaysMode(ctx) == 42) mode42.setChecked(true);
        else if (PrefsWorker.getDaysMode(ctx) == 49) mode49.setChecked(true);

        // Listeners for radiogroup
        mode14.setOnClickListener(new View.OnClickListener() {
            // Each button passes the same day count that the startup check compares against the
            // stored mode.
            public void onClick(View v) {
                blnGraph.setDaysMode(14);
            }
        });
        mode28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blnGraph.setDaysMode(28);
            }
        });
        mode42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blnGraph.setDaysMode(42);
            }
        });
        mode49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blnGraph.setDaysMode(49);
            }
        });

	// Resurrecting last state of toggle buttons
	ToggleButton toggleDvig = (ToggleButton) view.findViewById(R.id.toggleDvig);
	// Indices 0 to 3 are the positions in the stored sticks array, and the listeners below use the
	// same positions. The states are set before any listener is attached, so restoring them
	// neither stores nor rebuilds anything.
	toggleDvig.setChecked(ToggleBtnCheck(0));
	
	ToggleButton togglePhys = (ToggleButton) view.findViewById(R.id.togglePhys);
	togglePhys.setChecked(ToggleBtnCheck(1));
	
	ToggleButton toggleSens = (ToggleButton) view.findViewById(R.id.toggleSens);
	toggleSens.setChecked(ToggleBtnCheck(2));
	
	ToggleButton toggleAnlt = (ToggleButton) view.findViewById(R.id.toggleAnlt);
	toggleAnlt.setChecked(ToggleBtnCheck(3));
	
	// Listeners for toggle buttons

	toggleDvig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// For example, checking togglePhys writes 1 at index 1. The array from getLvlView is
			// then stored whole and the graph is rebuilt.
			if(isChecked) blnGraph.getLvlView()[0] = 1;
			else blnGraph.getLvlView()[0] = 0;
			PrefsWorker.storeSticksShow(ctx, blnGraph.getLvlView());
            // Needs a current profile in GlobalVars, since its days gone drives the rebuild.
            blnGraph.buildGraph(GlobalVars.getCurrentProfile().getDaysGone());
		}

    });
	togglePhys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked) blnGraph.getLvlView()[1] = 1;
			else blnGraph.getLvlView()[1] = 0;
			PrefsWorker.storeSticksShow(ctx, blnGraph.getLvlView());
            blnGraph.buildGraph(GlobalVars.getCurrentProfile().getDaysGone());
		}

    });		
	toggleSens.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) blnGraph.getLvlView()[2] = 1;
			else blnGraph.getLvlView()[2] = 0;
			PrefsWorker.storeSticksShow(ctx, blnGraph.getLvlView());
            blnGraph.buildGraph(GlobalVars.getCurrentProfile().getDaysGone());
		}

    });
	toggleAnlt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) blnGraph.getLvlView()[3] = 1;
			else blnGraph.getLvlView()[3] = 0;
			PrefsWorker.storeSticksShow(ctx, blnGraph.getLvlView());
            blnGraph.buildGraph(GlobalVars.getCurrentProfile().getDaysGone());
		}
        });

        return view;
    }

    /**
     * Any nonzero stored value counts as shown. For example, a stored {1,0,0,1} checks the Dvig
     * and Anlt toggles. Preferences are read again on every call.
     */
    private boolean ToggleBtnCheck(int num) {
        return PrefsWorker.getSticksShow(ctx)[num] != 0;
    }
	
	public static BalanceGraph getBlnGraph() {
		return blnGraph;
	}
	
	/**
	 * Checks each of the four buttons in turn, from 14 to 49.
	 */
	private void dropRadioCheck() {
		mode14.setChecked(true);
		mode28.setChecked(true);
        mode42.setChecked(true);
        mode49.setChecked(true);
    }
    public static TextView getDaysPassed() {
        return daysPassed;
    }
}
