/*
 * Feeds an expandable list of activities: each group is a list of ActivityItem periods, and the
 * group row shows the one period chosen for the current profile while the child rows list every
 * period in the group. getGroupView asks ManageActivities.filterCurrentPeriod to pick that period
 * using the birth date of the profile held in GlobalVars, then shows it at full strength or dimmed
 * according to its current flag. getChildView marks the current period with a pointer and has
 * DateComposer write its start and end dates into the row. Both view methods reuse convertView and
 * keep the looked-up child views in a holder stored as the view's tag. The adapter keeps the
 * caller's outer list as given.
 */
package com.weldato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.ActivityItem;
import com.weldato.core.ManageActivities;
import com.weldato.utils.DateComposer;

import java.util.ArrayList;

public class ActivitiesListAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Outer list holds the groups and each inner list holds one group's items; the counts and
     * getters index it directly, so it must be non-null and positions must be in range.
     */
    private ArrayList<ArrayList<ActivityItem>> currentActivities;

    public ActivitiesListAdapter(Context context, ArrayList<ArrayList<ActivityItem>> activities) {
        ctx = context;
        currentActivities = activities;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void notifyDataSetChanged() {
        // Only forwards to the base class and reloads nothing, so the caller must change the
        // shared lists before calling it.
        super.notifyDataSetChanged();
    }

    // Общие методы вывода данных

    @Override
    public int getGroupCount() {
        return currentActivities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return currentActivities.get(groupPosition).size();
    }

    // Работа с основными строками

    @Override
    public ArrayList<ActivityItem> getGroup(int groupPosition) {
        return currentActivities.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is simply the group's position in the outer list.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewActivitiesHolder holder;

        if (view == null) {
            // Inflated only when there is no row to reuse; the holder is then kept as the tag so
            // reused rows skip findViewById.
            view = lInflater.inflate(R.layout.component_activityitem, parent, false);
            holder = new ViewActivitiesHolder();

            holder.currentActivityIcon = (ImageView) view.findViewById(R.id.activityIcon);
            holder.currentActivityDuration = (TextView) view.findViewById(R.id.activityDuration);
            holder.currentActivityProgress = (ProgressBar) view.findViewById(R.id.activityProgress);

            view.setTag(holder);

        } else {
            holder = (ViewActivitiesHolder) view.getTag();
        }

        // Выбираем из группы период, актуальный для текущего профиля
        ArrayList<ActivityItem> alist = getGroup(groupPosition);
        // GlobalVars must hold a current profile before the list draws, since its birth date
        // decides which period of the group is shown.
        ActivityItem ai = ManageActivities.filterCurrentPeriod(alist, GlobalVars.getCurrentProfile().getBirthDate());

        holder.currentActivityIcon.setImageResource(ai.getActivityIcon());

        // Показываем, находимся ли на данный момент времени в пределах текущей активности
        if (ai.getCurrentFlag() == 1) {

            // Reached only when the current flag is exactly 1: full opacity and a progress value
            // computed from the profile's current date.
            holder.currentActivityDuration.setText(ai.getActivityDuration());
            holder.currentActivityDuration.setAlpha(1f);
            holder.currentActivityIcon.setAlpha(1f);
            holder.currentActivityProgress.setProgress(ai.getProgressStatus(GlobalVars.getCurrentProfile().getCurrentDate()));
        } else {
            // Any other flag value shows the inactive string, 0.2 alpha on text and icon, and zero
            // progress; every field is reset so a reused row keeps nothing from an active one.
            holder.currentActivityDuration.setText(R.string.inactive);
            holder.currentActivityDuration.setAlpha(0.2f);
            holder.currentActivityIcon.setAlpha(0.2f);
            holder.currentActivityProgress.setProgress(0);
        }

        return view;
    }

    // Работа со всплывающими

    @Override
    public ActivityItem getChild(int groupPosition, int childPosition) {
        return currentActivities.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position inside its own group, so the same id appears in different
        // groups.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only and cannot be selected.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;

        if (view == null) {
            view = lInflater.inflate(R.layout.component_single_activityitem, parent, false);
            holder = new ViewHolder();

            holder.currentActivityPointer = (TextView) view.findViewById(R.id.pointer);
            holder.activityDuration = (TextView) view.findViewById(R.id.activityDuration);
            holder.startDate = (TextView) view.findViewById(R.id.startDate);
            holder.endDate = (TextView) view.findViewById(R.id.endDate);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        ActivityItem a = getChild(groupPosition, childPosition);

        // The pointer character is written only for a flag of 1; other rows get empty text so a
        // reused row drops an old marker.
        if (a.getCurrentFlag() == 1)
            holder.currentActivityPointer.setText("\u25BA");
        else
            holder.currentActivityPointer.setText("");

        // Shows the period as "start - end", for example start 3 and end 7 give "3 - 7".
        holder.activityDuration.setText(a.getActivityDurationStart() + " - " + a.getActivityDurationEnd());

        // getPeriods() must have at least two entries: index 0 is the start date and index 1 the
        // end date.
        DateComposer.activityDate(a.getPeriods()[0], holder.startDate);
        DateComposer.activityDate(a.getPeriods()[1], holder.endDate);

        return view;
    }

    // Классы-хелперы

    private class ViewHolder {
        /**
         * Holder for one child row built from component_single_activityitem.
         */
        TextView currentActivityPointer;
        TextView activityDuration;
        TextView startDate;
        TextView endDate;
    }

    private class ViewActivitiesHolder {
        /**
         * Holder for one group row built from component_activityitem.
         */
        ImageView currentActivityIcon;
        TextView currentActivityDuration;
        ProgressBar currentActivityProgress;
    }

}
