/*
 * Supplies the nine navigation drawer entries from two arrays filled in the constructor, titles
 * from string resources and icons from drawables, paired by index. getView picks one of two row
 * layouts by position and fills the row's icon and text from the same index. getItem returns null,
 * so callers read entries by position through getTitle.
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

public class DrawerListAdapter extends BaseAdapter {
    private Context ctx;
    private Resources res;
    private LayoutInflater lInflater;

    /**
     * Static and rebuilt by each constructor; both arrays must keep the same length and order,
     * since getCount uses the title count and getView indexes both with one position.
     */
    private static String[] menuItems;
    private static int[] iconItems;

    public DrawerListAdapter(Context context) {
        ctx = context;
        res = context.getResources();

        // The array order fixes each entry's position: 0 is profiles and 8 is logout.
        menuItems = new String[]{res.getString(R.string.profiles),
                res.getString(R.string.arena), res.getString(R.string.add_profile),
                res.getString(R.string.add_team),res.getString(R.string.share_rhythm),
                res.getString(R.string.settings), res.getString(R.string.dialog_ref),
                res.getString(R.string.about), res.getString(R.string.logout)};

        // Icons in the same order as the titles, one per entry.
        iconItems = new int[]{R.drawable.ic_action_profiles,
                R.drawable.ic_action_arena, R.drawable.ic_action_add_profile,
                R.drawable.ic_action_add_team, R.drawable.ic_action_share,
                R.drawable.ic_action_settings,
                R.drawable.ic_action_reference, R.drawable.ic_action_about,
                R.drawable.ic_action_logout};

        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    // кол-во элементов
    public int getCount() {
        return menuItems.length;
    }

    @Override
    // элемент по позиции
    public Object getItem(int position) {
        // No item object is exposed; use getTitle or the position.
        return null;
    }

    @Override
    // id по позиции
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, primary and secondary, so reuse keeps them separate.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The limit of 4 must match the check in getView, or a reused row could carry the wrong
        // layout.
        return position <= 4 ? 0 : 1;
    }

    public String getTitle(int pos) {
        // No bounds check; valid positions run from 0 to 8.
        return menuItems[pos];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {

            // Разная разметка для основных и дополнительных пунктов дравер-меню
            if (position <= 4) {
                // Positions 0–4 (profiles through share rhythm) use the primary layout, and the
                // rest use the secondary one; getItemViewType keeps a recycled row in its own layout.
                view = lInflater.inflate(R.layout.drawer_item, parent, false);
            } else {
                view = lInflater.inflate(R.layout.drawer_item_secondary, parent, false);
            }

            holder = new ViewHolder();

            holder.mIcon = (ImageView) view.findViewById(R.id.item_icon);
            holder.mText = (TextView) view.findViewById(R.id.item_text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Вставляем иконки и названия пунктов меню
        holder.mIcon.setImageResource(iconItems[position]);
        // Icon and text are set on every call, so reused rows show the entry for their new
        // position.
        holder.mText.setText(menuItems[position]);

        return view;
    }

    private class ViewHolder {

        ImageView mIcon;
        TextView mText;

    }

}
