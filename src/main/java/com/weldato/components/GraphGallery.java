/*
 * A Gallery whose horizontal scroll moves the DateStepper date instead of moving its items, while
 * fling and tap-up are reported as unhandled. The stepper is fetched from ProfileDetailsView once,
 * when the view is constructed.
 */
package com.weldato.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.weldato.screens.ProfileDetailsView;

public class GraphGallery extends Gallery {

	private DateStepper ds;

	public GraphGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}

	public GraphGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public GraphGallery(Context context) {
		super(context);
		initComponent();
	}
	
	public void initComponent() {
		ds = ProfileDetailsView.getDateStepper();
	}
	
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	// Days shifted is distanceX divided by BalanceGraph.getBSwidth(), truncated toward zero.
    	// For example, 95 px over a width of 40 gives 2 days, while a scroll shorter than one
    	// width gives 0 yet still runs the stepper's update. Returning true consumes the scroll.
    	ds.setSelectedDate(ds.getSelectedDate().plusDays((int) (distanceX/BalanceGraph.getBSwidth())));
        return true;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
