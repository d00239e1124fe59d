/*
 * Shows the arena's profiles as a ranked list and handles opening and multi-selecting them. The
 * list comes from ProfilesManager.composeArenaArray() into a static field and is sorted in
 * descending order of full, basic or reactive balance according to GlobalVars.getBalanceType();
 * the constructor and notifyDataSetChanged both rebuild and re-sort it. Each row shows a medal for
 * its rank, the name and a status for the same balance type. A click stores the profile as current
 * and opens ProfileDetailsView; a long click toggles the profile's arena selection, changes a
 * selection counter in GlobalVars and asks the host to show the menu matching the new count. The
 * context is cast to GeneralView, so the adapter must be created by that activity.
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
import com.weldato.services.ProfilesManager;
import com.weldato.utils.TextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ArenaListAdapter extends BaseAdapter {
    private Context ctx;
    private Resources res;
    private LayoutInflater lInflater;
    /**
     * Static, so all instances and the static reorderArena share one list, and each rebuild
     * replaces it for all of them.
     */
    private static ArrayList<ProfileItem> objects;

    public ArenaListAdapter(Context context, ArrayList<ProfileItem> profiles) {
        ctx = context;
        res = context.getResources();
        // Must run before reorderArena, which sorts this array in place.
        arrangeArenaArray();
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reorderArena(GlobalVars.getBalanceType());
    }

    // Сравнение объектов по полным коэффициентам для формирования топа из арены
    private static final Comparator<ProfileItem> TOTAL_ORDER =
            new Comparator<ProfileItem>() {
                public int compare(ProfileItem p1, ProfileItem p2) {
                    // Compares p2 to p1 so larger full balances come first, for example balances 5
                    // and 9 sort as 9 then 5.
                    return Integer.valueOf(p2.getFullBalance()).compareTo(p1.getFullBalance());
                }
            };

    // Сравнение объектов по минор коэффициентам (реактив)
    private static final Comparator<ProfileItem> REACTIVE_ORDER =
            new Comparator<ProfileItem>() {
                public int compare(ProfileItem p1, ProfileItem p2) {
                    // Same descending order, keyed on the sensitive balance.
                    return Integer.valueOf(p2.getSensBalance()).compareTo(p1.getSensBalance());
                }
            };

    // Сравнение объектов по базовым (мажор) коэффициентам
    private static final Comparator<ProfileItem> BASIC_ORDER =
            new Comparator<ProfileItem>() {
                public int compare(ProfileItem p1, ProfileItem p2) {
                    // Same descending order, keyed on the nuclear balance.
                    return Integer.valueOf(p2.getNuclBalance()).compareTo(p1.getNuclBalance());
                }
            };

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds and re-sorts before notifying the list, so a changed arena or balance type
        // shows at the next draw.
        arrangeArenaArray();
        reorderArena(GlobalVars.getBalanceType());
        super.notifyDataSetChanged();
    }

    // Возвращает ID профиля
    public String getProfileId(int position) {

        // Relies on getItem, so the position must be valid for the current list.
        return getProfile(position).getId();
    }

    /**
     * Public and also called from notifyDataSetChanged; once it runs, positions refer to the newly
     * composed list, which is not yet sorted until reorderArena runs.
     */
    public void arrangeArenaArray() {
        // Формирование массива из профилей, добавленных в арену
        objects = ProfilesManager.getInstance().composeArenaArray();
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ProfileItem getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The row id is its position, which changes whenever the list is re-sorted.
        return position;
    }

    public ProfileItem getProfile(int position) {
        return getItem(position);
    }

    /**
     * Maps the selection count to a host menu: 1 gives menu 3, 2 gives 13, more than 2 gives 4,
     * and 0 or below gives 0.
     */
    public void menuManager(int counter) {

        if (counter == 1) {
            ((GeneralView) ctx).showMenu(3);
        } else if (counter == 2) {
            ((GeneralView) ctx).showMenu(13);
        } else if (counter > 2) {
            ((GeneralView) ctx).showMenu(4);
        } else {
            ((GeneralView) ctx).showMenu(0);
        }
    }

    /**
     * Sorts the shared list in place; types other than 0, 1 and 2 leave the current order, and
     * because Collections.sort is stable, equal balances keep their prior relative order.
     */
    public static void reorderArena(int type) {
        switch (type) {
            case 0:
                Collections.sort(objects, TOTAL_ORDER);
                break;
            case 1:
                Collections.sort(objects, BASIC_ORDER);
                break;
            case 2:
                Collections.sort(objects, REACTIVE_ORDER);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            view = lInflater.inflate(R.layout.component_arenaitem, parent, false);
            holder = new ViewHolder();

            holder.medalNum = (TextView) view.findViewById(R.id.medalNum);
            holder.medalIcon = (ImageView) view.findViewById(R.id.medalIcon);

            holder.profileName = (TextView) view.findViewById(R.id.profileName);
            holder.profileStatus = (TextView) view.findViewById(R.id.profileStatus);

            // Установка доп. стилей
            TextStyle.getNormalNameStyle(holder.profileName);
            TextStyle.getNormalStatusStyle(holder.profileStatus);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ProfileItem p = getProfile(position);
        // The rank comes from indexOf, which matches by equals, so the medal number and icon are
        // derived from the profile's place in the sorted list.
        final int pos = objects.indexOf(p);

        holder.medalNum.setText(p.getMedalNum(pos));
        holder.medalIcon.setImageResource(p.getMedalIcon(pos));

        holder.profileName.setText(p.getProfileName());
        // The status text uses the same balance type that chose the sort order.
        holder.profileStatus.setText(p.getpStatus(res, GlobalVars.getBalanceType()));

        // Назначаем фон в зависимости от данных в профиле
        if (!p.isArenaSelected()) {

            // Обычная единица в арене
            view.setBackgroundResource(R.drawable.item_bg_normal);

            // Both branches set background and styles because a reused row may still show the
            // other state.
            TextStyle.getNormalNameStyle(holder.profileName);
            TextStyle.getNormalStatusStyle(holder.profileStatus);

        } else {

            // Единица, которая выделена в арене
            view.setBackgroundResource(R.drawable.item_bg_selected);

            TextStyle.getSelectedNameStyle(holder.profileName);
            TextStyle.getSelectedStatusStyle(holder.profileStatus);
        }

        // Клик для перехода в детали профиля
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile is stored in GlobalVars before the details screen starts, and the
                // host menu is then reset to 0.
                GlobalVars.setCurrentProfile(p);
                ctx.startActivity(new Intent(ctx, ProfileDetailsView.class));
                ((GeneralView) ctx).showMenu(0);
            }
        });

        // Лонг клик для выбора
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Toggles the selection on the profile itself and restyles this row at once, so
                // later getView calls draw the same state from isArenaSelected.
                if (!p.isArenaSelected()) {

                    v.setSelected(true);
                    p.setArenaSelected(true);
                    v.setBackgroundResource(R.drawable.item_bg_selected);

                    TextStyle.getSelectedNameStyle(holder.profileName);
                    TextStyle.getSelectedStatusStyle(holder.profileStatus);

                    // Свободное условие для активации нужных меню итемов через статические счетчики
                    GlobalVars.SelectCountPlus(1);
                    // The counter is incremented and then read back, so the menu follows the new
                    // count, for example a second selection gives 2 and menu 13.
                    menuManager(GlobalVars.getSelectCounter(1));

                } else {

                    v.setSelected(false);
                    p.setArenaSelected(false);
                    v.setBackgroundResource(R.drawable.item_bg_normal);

                    TextStyle.getNormalNameStyle(holder.profileName);
                    TextStyle.getNormalStatusStyle(holder.profileStatus);

                    // Свободное условие для активации нужных меню итемов через статические счетчики
                    GlobalVars.SelectCountMinus(1);
                    // Decrements and re-reads the counter, for example removing the only selection
                    // gives 0 and menu 0.
                    menuManager(GlobalVars.getSelectCounter(1));

                }

                // Returning true consumes the long press, so the click listener does not also open
                // the profile.
                return true;
            }
        });

        return view;
    }

    private class ViewHolder {
        /**
         * Views of one component_arenaitem row, looked up once per inflated row.
         */
        TextView medalNum;
        ImageView medalIcon;
        TextView profileName;
        TextView profileStatus;

    }

}
