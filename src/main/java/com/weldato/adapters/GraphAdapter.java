/*
 * Draws a bar chart in which each row is a BalanceStick made of four views whose heights come from
 * the stick's params array and whose shared width comes from getBsw. getView reuses convertView,
 * keeps the four views in a holder tag and sets fresh layout params on each one every time. The
 * stick list is held in a static field, so the latest adapter's list is what all instances read.
 */
package com.weldato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.weldato.R;
import com.weldato.components.BalanceStick;

import java.util.ArrayList;

public class GraphAdapter extends BaseAdapter {


	private Context ctx;
	private LayoutInflater lInflater;
	
	/**
	 * Static, so each new adapter replaces the sticks that every instance shows.
	 */
	private static ArrayList<BalanceStick> bsUnits;
	
	public GraphAdapter(Context context, ArrayList<BalanceStick> bUnits) {
		ctx = context;
				
		bsUnits = bUnits;
		
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// кол-во элементов
	@Override
	public int getCount() {
		return bsUnits.size();
	}

	// элемент по позиции
	@Override
	public BalanceStick getItem(int position) {
		return bsUnits.get(position);
	}

	// id по позиции
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// столбик графика по позиции
	public BalanceStick getBalanceStick(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		
		if (view == null) {
			view = lInflater.inflate(R.layout.component_balancestick, parent, false);
			holder = new ViewHolder();

			holder.dvigStick =  view.findViewById(R.id.dvig_stick);
			holder.physStick =  view.findViewById(R.id.phys_stick);
			holder.sensStick =  view.findViewById(R.id.sens_stick);
			holder.anltStick =  view.findViewById(R.id.anlt_stick);
			
			// The holder is kept as the tag so reused rows skip findViewById.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		BalanceStick bs = getItem(position);
		// params needs at least four entries: index 0 sets the dvig height, 1 phys, 2 sens and 3
		// anlt.
		int[] params = bs.getParams();
		int bsw = bs.getBsw();
		
		// Sizes are in pixels and these params suit a LinearLayout parent; for example bsw 12 with
		// params 30, 20, 10, 40 gives dvig 12x30, phys 12x20, sens 12x10 and anlt 12x40.
		holder.anltStick.setLayoutParams(new LinearLayout.LayoutParams(bsw, params[3]));	
		holder.sensStick.setLayoutParams(new LinearLayout.LayoutParams(bsw, params[2])); 
		holder.physStick.setLayoutParams(new LinearLayout.LayoutParams(bsw, params[1])); 
		holder.dvigStick.setLayoutParams(new LinearLayout.LayoutParams(bsw, params[0])); 
		return view;
	}
	
	// наш "ViewHolder", чтобы не вызывать по 100 раз findViewById
	private class ViewHolder {
		
		/**
		 * Four segment views of one component_balancestick row.
		 */
		View anltStick;
		View dvigStick;
		View physStick;
		View sensStick;
	
	}

}
