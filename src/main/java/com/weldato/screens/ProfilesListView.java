/*
 * Shows profiles either grouped by team in an expandable list or as one flat list, depending on
 * the teams preference. It keeps the team list's expanded groups and scroll position across stop
 * and start. The active adapter is published to GlobalVars and the other one cleared, so
 * notifications through GlobalVars reach only the list on screen. State saved in onStop is
 * restored in onStart after fillData rebuilds the adapter.
 */
package com.weldato.screens;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.ProfilesListAdapter;
import com.weldato.adapters.TeamListAdapter;
import com.weldato.components.ProfileItem;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import java.util.ArrayList;

public class ProfilesListView extends Fragment {
	private Context ctx;
	private View view;
	private ListView profilesList;
	private ExpandableListView teamsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();
		view = inflater.inflate(R.layout.fragment_profilesview, container, false);
		teamsList = (ExpandableListView) view.findViewById(R.id.teamsList);
		profilesList = (ListView) view.findViewById(R.id.profilesList);
		fillData();
		return view;
	}
	
	public void fillData(){		
		if(PrefsWorker.getTeamsShow(ctx)){
			teamsList.setVisibility(ExpandableListView.VISIBLE);  
			profilesList.setVisibility(ListView.GONE);
			// The flat adapter is cleared, so only one of the two adapters is registered at a
			// time.
			GlobalVars.setPflAdapter(null); 
			ArrayList<ArrayList<ProfileItem>> prArr = ProfilesManager.getInstance().teamsArrForAdapter();
			TeamListAdapter adapter = new TeamListAdapter(ctx, prArr);  
	 		teamsList.setAdapter(adapter);
			GlobalVars.setTeamAdapter(adapter);
		} else {
			profilesList.setVisibility(ListView.VISIBLE); 
			teamsList.setVisibility(ExpandableListView.GONE);
			GlobalVars.setTeamAdapter(null);
			ArrayList<ProfileItem> prArr = ProfilesManager.getInstance().getProfileArr();
			ProfilesListAdapter adapter = new ProfilesListAdapter(ctx, prArr);
			profilesList.setAdapter(adapter);
			GlobalVars.setPflAdapter(adapter); 
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		fillData();
		// Restores only when a team adapter is live and a saved array exists. The loop stops at
		// the shorter of the two: if 5 groups were saved but only 3 exist now, indices 0 to 2 are
		// restored.
		if(GlobalVars.getTeamAdapter() != null && GlobalVars.getGroupExpandedArray() != null){
			boolean[] groupExpandedArray = GlobalVars.getGroupExpandedArray();
			int groups = GlobalVars.getTeamAdapter().getGroupCount();
			for (int i = 0; i < groupExpandedArray.length && i < groups; i++) {
                if (groupExpandedArray[i]) {
                	teamsList.expandGroup(i);
                }
            }
			teamsList.setSelection(GlobalVars.getFirstVisiblePosition());
	    } 
	}
	
	@Override
	public void onStop() {
		super.onStop();  
		// Selection is cleared and the adapter redrawn before the expansion state is saved.
		ProfilesManager.getInstance().clearSelection();
		GlobalVars.notifyAdapter();
		if(GlobalVars.getTeamAdapter() != null){
			int numberOfGroups = teamsList.getCount();
	        boolean[] groupExpandedArray = new boolean[numberOfGroups];
	        for (int i = 0; i < numberOfGroups; i++) {
	        	groupExpandedArray[i] = teamsList.isGroupExpanded(i);
	        }
	        GlobalVars.setGroupExpandedArray(groupExpandedArray);
	        GlobalVars.setFirstVisiblePosition(teamsList.getFirstVisiblePosition());
	    }
	}
}
