/*
 * Feeds a list view with profile rows and lets the user mark rows by long press. The profile list
 * lives in a static field, so the most recently constructed adapter decides which list
 * reorderProfiles sorts. That list is sorted in place at construction and again on every
 * notifyDataSetChanged, by balance or by name according to the flag from PrefsWorker. Tapping a
 * row opens the details screen. A long press toggles selection and keeps the shared count in
 * GlobalVars and the GeneralView menu in step.
 */
package com.weldato.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.ProfileItem;
import com.weldato.screens.GeneralView;
import com.weldato.screens.ProfileDetailsView;
import com.weldato.services.PrefsWorker;
import com.weldato.utils.TextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProfilesListAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Static, so every instance shares it and a new adapter replaces it; the caller's list
	 * reference is stored, so sorting reorders that list itself.
	 */
	private static ArrayList<ProfileItem> objects;
	private LayoutInflater lInflater;
	private Resources res;

	public ProfilesListAdapter(Context context, ArrayList<ProfileItem> profiles) {
		ctx = context;
		objects = profiles;
		res = context.getResources();
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		reorderProfiles(PrefsWorker.getOrderType(ctx));
	}

	@Override
	public void notifyDataSetChanged() {
		// Sorting happens before the base call, so the list is already reordered when the view
		// asks for rows again and a changed preference or balance shows on this refresh.
		reorderProfiles(PrefsWorker.getOrderType(ctx));
		super.notifyDataSetChanged();
	}

	/**
	 * Orders by profile name with String.compareTo, which is case-sensitive: "Zed" sorts before
	 * "anna" because uppercase letters have lower code points.
	 */
	private static final Comparator<ProfileItem> ALPHABET_ORDER = new Comparator<ProfileItem>() {
		public int compare(ProfileItem p1, ProfileItem p2) {
			return p1.getProfileName().compareTo(p2.getProfileName());
		}
	};

	/**
	 * Descending by full balance because the arguments are swapped: balances 5, 20 and 12 come out
	 * as 20, 12, 5.
	 */
	private static final Comparator<ProfileItem> BALANCE_ORDER = new Comparator<ProfileItem>() {
		public int compare(ProfileItem p1, ProfileItem p2) {
			return Integer.valueOf(p2.getFullBalance()).compareTo(p1.getFullBalance());
		}
	};

	// Делаем сортировку в зависимости от сохраненного параметра
	public static void reorderProfiles(boolean type) {
		// true picks balance order and false picks name order; the static list must already be set
		// by a constructor, or the sort throws on null.
		if (type) {
			Collections.sort(objects, BALANCE_ORDER);
		} else {
			Collections.sort(objects, ALPHABET_ORDER);
		}
	}

	public String getProfileId(int position) {
		return getProfile(position).getId();
	}

	public int getCount() {
		return objects.size();
	}

	public ProfileItem getItem(int position) {
		return objects.get(position);
	}

	/**
	 * Ids are just positions, so after a resort the same id can name a different profile.
	 */
	public long getItemId(int position) {
		return position;
	}

	public ProfileItem getProfile(int position) {
		return getItem(position);
	}
	
	/**
	 * Maps the selection count to a menu code for the host screen: 1 gives 1, 2 gives 11, 3 or
	 * more gives 2, and 0 or below gives 0. The context must be a GeneralView, or the cast throws
	 * ClassCastException.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;

		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// kept in its tag.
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

		// Everything below runs for new and recycled rows alike, so text, icons and style are
		// rewritten from this profile rather than left over from the row's previous use.
		final ProfileItem p = getProfile(position);

		holder.profileName.setText(p.getProfileName());
		holder.masterStatus.setText(p.getMasterMark());
		holder.emotIcon.setImageResource(p.geteIcon());
		holder.profileStatus.setText(p.getpStatus(res, 0));
		holder.riskIcon.setImageResource(p.getrIcon());
		holder.bdIcon.setImageResource(p.getbdIcon());

		// Style follows the profile's own selected flag, not the view, so a recycled row that was
		// highlighted for another profile is redrawn correctly.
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

		// Listeners are bound again on every call so they capture this position's profile and
		// holder.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View openView) {
				GlobalVars.setCurrentProfile(p);
				ctx.startActivity(new Intent(ctx, ProfileDetailsView.class));
				((GeneralView) ctx).showMenu(0);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Toggles the profile's flag and updates counter 0 in GlobalVars before reading it
				// back, so the menu choice already counts this press.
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
				// Returning true consumes the long press, so the click handler does not also open
				// the details screen.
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
}
