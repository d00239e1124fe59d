/*
 * Backs an expandable list in which each group is a team, given as a list of its member profiles,
 * and each child is a profile row. Group headers show the first member's team name and use it to
 * look up the TeamItem that decides their style. Child rows behave like the plain profile list: a
 * tap opens details and a long press toggles selection. A long press on a team clears profile
 * selection, and a long press on a profile clears team selection. Each then updates its own
 * GlobalVars counter (2 for teams, 0 for profiles) and the GeneralView menu. notifyDataSetChanged
 * reloads the groups from ProfilesManager.
 */
package com.weldato.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.ProfileItem;
import com.weldato.components.TeamItem;
import com.weldato.screens.GeneralView;
import com.weldato.screens.ProfileDetailsView;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.TextStyle;

import java.util.ArrayList;

public class TeamListAdapter extends BaseExpandableListAdapter {
	private Context ctx;
	private LayoutInflater lInflater;
	/**
	 * Outer index is the group position and inner index the child position; each inner list needs
	 * at least one profile, because the header reads its name from element 0.
	 */
	private ArrayList<ArrayList<ProfileItem>> mTeams;
	/**
	 * Set only when a header row is inflated, then used to attach the group long-click listener.
	 */
	private ExpandableListView expListView;
	private Resources res;

	public TeamListAdapter(Context context, ArrayList<ArrayList<ProfileItem>> teams) {
		ctx = context;
		res = context.getResources();
		mTeams = teams;
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void notifyDataSetChanged() {
		// The data is replaced, not just redrawn, so changes made through ProfilesManager appear
		// on refresh and the list given to the constructor is dropped.
		mTeams = ProfilesManager.getInstance().teamsArrForAdapter();
		super.notifyDataSetChanged();
	}

	public int getGroupCount() {
		return mTeams.size();
	}

	public int getChildrenCount(int groupPosition) {
		return mTeams.get(groupPosition).size();
	}

	public ArrayList<ProfileItem> getGroup(int groupPosition) {
		return mTeams.get(groupPosition);
	}

	public ProfileItem getChild(int groupPosition, int childPosition) {
		return mTeams.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are positions inside their group, so children of different groups share ids.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Same mapping as the plain profile list: 1 gives menu 1, 2 gives 11, 3 or more gives 2,
	 * anything lower gives 0.
	 */
	public void menuManager(int counter) {
		if(counter == 1) {
			((GeneralView) ctx).showMenu(1);
		} else if(counter == 2) {
			((GeneralView) ctx).showMenu(11);
		} else if(counter > 2) {
			((GeneralView) ctx).showMenu(2);
		} else {
			((GeneralView) ctx).showMenu(0);
		}
	}

	/**
	 * Team selection uses its own codes: one team gives 1, two or more give 6, zero or below give
	 * 0. Both managers need the context to be a GeneralView.
	 */
	public void teamMenuManager(int counter) {
		if(counter == 1) {
			((GeneralView) ctx).showMenu(1);
		} else if(counter >= 2) {
			((GeneralView) ctx).showMenu(6);
		} else {
			((GeneralView) ctx).showMenu(0);
		}
	}

	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewTeamHolder holder;

		if (view == null) {
			view = lInflater.inflate(R.layout.component_teamitem, parent, false);
			// The listener below is set on this list each time any header is bound, replacing the
			// previous one, so all headers share a single listener.
			expListView = (ExpandableListView) parent.findViewById(R.id.teamsList);

			holder = new ViewTeamHolder();

			holder.expandImg = (ImageView) view.findViewById(R.id.expandImg);
			holder.teamName = (TextView) view.findViewById(R.id.teamName);
			TextStyle.getNormalNameStyle(holder.teamName);

			view.setTag(holder);
		} else {
			holder = (ViewTeamHolder) view.getTag();
		}

		// The arrow is chosen on every bind because the expanded state can change while the same
		// view is reused.
		if (isExpanded) {
			holder.expandImg.setImageResource(R.drawable.ic_opened);
		} else {
			holder.expandImg.setImageResource(R.drawable.ic_closed);
		}

		ArrayList<ProfileItem> mTeam = getGroup(groupPosition);
		// The team name read here is also the key for the TeamItem lookup, which has to find a
		// team or the selection check below fails on null.
		String name = mTeam.get(0).getTeamName();
		holder.teamName.setText(name);

		TeamItem tm = ProfilesManager.getInstance().getTeamByName(name);

		if (!tm.isSelected()) {
			view.setBackgroundResource(R.drawable.team_bg_normal);
			TextStyle.getNormalTeamStyle(holder.teamName);
		} else {
			view.setBackgroundResource(R.drawable.team_bg_selected);
			TextStyle.getSelectedTeamStyle(holder.teamName);
		}

		expListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
            	boolean longClickType = false;
            	// The row id is decoded as a packed position so headers can be told apart from
            	// profile rows.
            	int itemType = ExpandableListView.getPackedPositionType(id);

               // Only group rows are handled here. Child rows return false and are left to
               // their own long-click listener.
               if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            	   // Profile selection is cleared first so that only teams stay marked, and a
            	   // refresh is requested before the team is toggled.
            	   ProfilesManager.getInstance().clearProfilesSelection();
            	   GlobalVars.notifyAdapter();

            	   TextView name = (TextView) v.findViewById(R.id.teamName);
            	   // The team is found from the text on the pressed row, not from groupPosition,
            	   // because one shared listener serves every header and only the row view tells
            	   // which team was pressed.
            	   TeamItem tm = ProfilesManager.getInstance().getTeamByName((String) name.getText());

            	   if (!tm.isSelected()) {
            		   v.setSelected(true);
            		   tm.setSelected(true);
            		   v.setBackgroundResource(R.drawable.team_bg_selected);
            		   TextStyle.getSelectedTeamStyle(name);
            		   // Counter 2 counts selected teams; it is changed before teamMenuManager
            		   // reads it.
            		   GlobalVars.SelectCountPlus(2);
					   teamMenuManager(GlobalVars.getSelectCounter(2));
            	   } else {
            		   v.setSelected(false);
            		   tm.setSelected(false);
            		   v.setBackgroundResource(R.drawable.team_bg_normal);
            		   TextStyle.getNormalTeamStyle(name);
            		   GlobalVars.SelectCountMinus(2);
					   teamMenuManager(GlobalVars.getSelectCounter(2));
            	   }
                   longClickType = true;
               } else {
            	   longClickType = false;
               }
			return longClickType;
            }
        });

		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { 
		View view = convertView;
		final ViewHolder holder;

		if (view == null) {
			view = lInflater.inflate(R.layout.component_profileitem, parent, false);

			holder = new ViewHolder();

			holder.emotIcon = (ImageView) view.findViewById(R.id.emotIcon);
			holder.riskIcon = (ImageView) view.findViewById(R.id.riskIcon);
			holder.bdIcon = (ImageView) view.findViewById(R.id.bdIcon);
			holder.profileName = (TextView) view.findViewById(R.id.profileName);
			holder.profileStatus = (TextView) view.findViewById(R.id.profileStatus);
			holder.masterStatus = (TextView) view.findViewById(R.id.masterStatus);

			TextStyle.getNormalNameStyle(holder.profileName);
			TextStyle.getNormalStatusStyle(holder.profileStatus);
			TextStyle.getNormalMasterStyle(holder.masterStatus);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Child rows follow the plain list's rules: all fields and styles are rewritten on each
		// bind from the profile's own selected flag.
		final ProfileItem p = getChild(groupPosition, childPosition);

		holder.profileName.setText(p.getProfileName());
		holder.masterStatus.setText(p.getMasterMark());
		holder.emotIcon.setImageResource(p.geteIcon());
		holder.profileStatus.setText(p.getpStatus(res, 0));
		holder.riskIcon.setImageResource(p.getrIcon());
		holder.bdIcon.setImageResource(p.getbdIcon());

		if (!p.isSelected()) {
			view.setBackgroundResource(R.drawable.item_bg_normal);
			TextStyle.getNormalNameStyle(holder.profileName);
			TextStyle.getNormalStatusStyle(holder.profileStatus);
			TextStyle.getNormalMasterStyle(holder.masterStatus);
		} else {
			view.setBackgroundResource(R.drawable.item_bg_selected);
			TextStyle.getSelectedNameStyle(holder.profileName);
			TextStyle.getSelectedStatusStyle(holder.profileStatus);
			TextStyle.getSelectedStatusStyle(holder.masterStatus);
		}

		// A tap stores the profile as current in GlobalVars, opens the details screen and resets
		// the menu to 0.
		view.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View openView) {
				GlobalVars.setCurrentProfile(p);
				ctx.startActivity(new Intent(ctx, ProfileDetailsView.class));
				((GeneralView) ctx).showMenu(0);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Team selection is dropped before the profile is toggled, so pressing a profile
				// leaves no team marked.
				ProfilesManager.getInstance().clearTeamsSelection();
				GlobalVars.notifyAdapter();

				if (!p.isSelected()) {
					v.setSelected(true);
					p.setSelected(true);
					v.setBackgroundResource(R.drawable.item_bg_selected);
					TextStyle.getSelectedNameStyle(holder.profileName);
					TextStyle.getSelectedStatusStyle(holder.profileStatus);
					TextStyle.getSelectedStatusStyle(holder.masterStatus);
					GlobalVars.SelectCountPlus(0);
					menuManager(GlobalVars.getSelectCounter(0));
				} else {
					v.setSelected(false);
					p.setSelected(false);
					v.setBackgroundResource(R.drawable.item_bg_normal);
					TextStyle.getNormalNameStyle(holder.profileName);
					TextStyle.getNormalStatusStyle(holder.profileStatus);
					TextStyle.getNormalMasterStyle(holder.masterStatus);
					GlobalVars.SelectCountMinus(0);
					menuManager(GlobalVars.getSelectCounter(0));
				}
				// Consumes the long press so the tap handler does not also fire.
				return true;
			}
		});

		return view;
	}

	private class ViewHolder {
		TextView profileStatus;
		TextView profileName;
		TextView masterStatus;
		ImageView riskIcon;
		ImageView emotIcon;
		ImageView bdIcon;
	}

	private class ViewTeamHolder {
		TextView teamName;
		ImageView expandImg;
	}
}
