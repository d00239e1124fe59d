/*
 * Fragment that lists activities for the current profile, computed from its birth date and current
 * date. onCreateView inflates the layout and stores the description and list views in static
 * fields, then fills them. Because fillData is static, other code can refresh the list without an
 * instance.
 */
package com.weldato.screens;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.ActivitiesListAdapter;
import com.weldato.components.ActivityItem;
import com.weldato.core.ManageActivities;

import java.util.ArrayList;

public class ActivitiesView extends Fragment {
	
	// Context
	private Context ctx;

    /**
     * Static, so they hold the views from the most recent onCreateView and are shared by every
     * instance.
     */
    private static TextView description;
    private static ExpandableListView activitiesList;

    private View view;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ctx = getActivity();
        view = inflater.inflate(R.layout.fragment_activitiesview, container, false);

        description = (TextView) view.findViewById(R.id.description);
        activitiesList = (ExpandableListView) view.findViewById(R.id.activitiesList);

        fillData(ctx);

        return view;      
    }

    /**
     * Needs onCreateView to have run at least once, because it writes into the static views it
     * set. It also needs a current profile in GlobalVars. Each call builds a new adapter instead
     * of updating the old one.
     */
    public static void fillData(Context ctx){
        ArrayList<ArrayList<ActivityItem>> activitiesArr = ManageActivities.composeActivitiesPack(GlobalVars.getCurrentProfile().getBirthDate(),GlobalVars.getCurrentProfile().getCurrentDate());
        ActivitiesListAdapter adapter = new ActivitiesListAdapter(ctx, activitiesArr);
        activitiesList.setAdapter(adapter);
        description.setText(R.string.current_activities_desc);

    }
}
