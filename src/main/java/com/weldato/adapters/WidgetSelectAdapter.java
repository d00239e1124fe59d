/*
 * Shows profiles for picking in a display-only form: each row has name, status and three icons,
 * with no sorting, selection styling, master mark or click handling of its own.
 */
package com.weldato.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldato.R;
import com.weldato.components.ProfileItem;

import java.util.ArrayList;

public class WidgetSelectAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Kept in the order given and held per instance, unlike the static list of the main profile
	 * adapter.
	 */
	private ArrayList<ProfileItem> objects;
	private LayoutInflater lInflater;
	private Resources res;

	public WidgetSelectAdapter(Context context, ArrayList<ProfileItem> profiles) {
		ctx = context;
		objects = profiles;
		res = context.getResources();
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Ids are plain positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	public ProfileItem getProfile(int position) {
		return getItem(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;

		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// kept in its tag.
		if (view == null) {
			view = lInflater.inflate(R.layout.component_profileitem, parent, false);

			holder = new ViewHolder();

			holder.emotIcon = (ImageView) view.findViewById(R.id.emotIcon);
			holder.riskIcon = (ImageView) view.findViewById(R.id.riskIcon);
			holder.bdIcon = (ImageView) view.findViewById(R.id.bdIcon);
			holder.profileName = (TextView) view.findViewById(R.id.profileName);
			holder.profileStatus = (TextView) view.findViewById(R.id.profileStatus);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every bind rewrites all five views, so nothing from a previous profile stays on a
		// recycled row.
		ProfileItem p = getProfile(position);

		holder.profileName.setText(p.getProfileName());
		holder.emotIcon.setImageResource(p.geteIcon());
		holder.profileStatus.setText(p.getpStatus(res, 0));
		holder.riskIcon.setImageResource(p.getrIcon());
		holder.bdIcon.setImageResource(p.getbdIcon());

		return view;
	}

	private class ViewHolder {
		TextView profileStatus;
		TextView profileName;
		ImageView riskIcon;
		ImageView emotIcon;
		ImageView bdIcon;
	}
}
