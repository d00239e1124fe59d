/*
 * Fills a calendar grid from a list of CalendarUnit days: each unit supplies a background
 * resource, the day number text, a risk icon and a current-day marker, and getView applies all
 * four to a reused or newly inflated cell. Cells reuse convertView and keep their views in a
 * holder tag. The day list sits in a static field, so the most recently built adapter decides what
 * every instance reads.
 */
package com.weldato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldato.R;
import com.weldato.components.CalendarUnit;
import com.weldato.utils.TextStyle;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Static, so each new adapter replaces the days that all instances show.
     */
    private static ArrayList<CalendarUnit> dayUnits;

    public CalendarAdapter(Context context, ArrayList<CalendarUnit> dUnits) {
        ctx = context;

        // Stores the caller's list as given.
        dayUnits = dUnits;

        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return dayUnits.size();
    }

    // элемент по позиции
    @Override
    public CalendarUnit getItem(int position) {
        return dayUnits.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // день календаря по позиции
    public CalendarUnit getCalendarUnit(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = lInflater.inflate(R.layout.component_calendarunit, parent, false);
            holder = new ViewHolder();

            holder.riskIcon = (ImageView) view.findViewById(R.id.riskIcon);
            holder.curDayMarker = (ImageView) view.findViewById(R.id.dayMarker);
            holder.dayNum = (TextView) view.findViewById(R.id.dayNum);

            // Замена шрифтом
            TextStyle.getDayStyle(holder.dayNum);

            // The holder is kept as the tag so reused cells skip findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CalendarUnit c = getCalendarUnit(position);

        // Set on every call, like the three fields below, so a reused cell never keeps the
        // previous day's background, icon or marker.
        view.setBackgroundResource(c.getBalanceBg());

        holder.dayNum.setText(c.getDayNum());
        holder.riskIcon.setImageResource(c.getRiskIcon());
        // The unit supplies the marker resource, so days other than the current one depend on it
        // to clear the marker.
        holder.curDayMarker.setImageResource(c.getCurDayMarker());

        return view;
    }

    // наш "ViewHolder", чтобы не вызывать по 100 раз findViewById
    private class ViewHolder {

        ImageView riskIcon;
        ImageView curDayMarker;
        TextView dayNum;

    }

}
