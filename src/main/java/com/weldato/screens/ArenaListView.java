package com.weldato.screens;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.ArenaListAdapter;
import com.weldato.components.DateStepper;
import com.weldato.components.ProfileItem;
import com.weldato.dialogs.DateSetDialog;
import com.weldato.services.ProfilesManager;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ArenaListView extends Fragment {

    // Context
    private Context ctx;

    private View view;
    private ListView arenaList;
    private DateStepper ds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ctx = getActivity();
        view = inflater.inflate(R.layout.fragment_arenaview, container, false);

        arenaList = (ListView) view.findViewById(R.id.arenaList);
        // fillData needs only arenaList, so it can run before the date stepper is set up.
        fillData();

        ds = (DateStepper) view.findViewById(R.id.dateStepper);
        ds.setBg(R.drawable.abar_common_bg);
        ds.getDateView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The dialog gets the stepper itself rather than a date value.
                DialogFragment dlgDate = DateSetDialog.newInstance(ds);
                dlgDate.show(ft, "DateDialogFragment");

            }
        });

        return view;
    }

    /**
     * Only delegates; this fragment adds nothing of its own to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void fillData() {
        ArrayList<ProfileItem> prArr = ProfilesManager.getInstance().getProfileArr();
        ArenaListAdapter adapter = new ArenaListAdapter(ctx, prArr);
        arenaList.setAdapter(adapter);
        // Registered globally so notifyArenaAdapter can refresh this list; each fillData replaces
        // the registered adapter.
        GlobalVars.setArenaAdapter(adapter);
    }

    /**
     * Leaving the arena for the profiles list brings its date, and every profile, back to the
     * present time, whatever date was being browsed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) ds.setSelectedDate(DateTime.now());
    }

    @Override
    public void onStop() {
        super.onStop();
        // On leaving, selections are cleared before the list is told to redraw. The date stays,
        // so a details screen opened from the arena keeps the one its stepper shows.
        ProfilesManager.getInstance().clearArenaSelection();
        GlobalVars.notifyArenaAdapter();
    }
}
