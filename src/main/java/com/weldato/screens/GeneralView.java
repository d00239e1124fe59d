/*
 * Main screen activity that places two list fragments, tagged "profiles" and "arena", in one
 * container inside a navigation drawer layout, and runs a contextual action mode for the current
 * selection. Drawer taps go through selectItem, which either hides one list and shows the other
 * via switchFragment, or opens another screen, shares, or logs out. showMenu takes a pattern code,
 * opens the action mode if needed and picks which of its five items are visible. Item clicks act
 * on the selection held by ProfilesManager, and ending the mode clears both selections. Back
 * either shows a rate reminder or leaves through exitWeldato.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.Configs;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.DrawerListAdapter;
import com.weldato.core.Days;
import com.weldato.dialogs.BirthDateFillDialog;
import com.weldato.dialogs.CompatibilityDialog;
import com.weldato.dialogs.ConfirmDialog;
import com.weldato.dialogs.ReminderDialog;
import com.weldato.services.CallDetectService;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import org.joda.time.DateTime;

@SuppressWarnings("static-access")
public class GeneralView extends Activity {
	
	/**
	 * Action mode callback built once in onCreate and passed to every startActionMode call in
	 * showMenu.
	 */
	private ActionMode.Callback mCallback;
	/**
	 * Items of the action mode's context menu, cached in onCreateActionMode so menuView can toggle
	 * their visibility; they only refer to a live menu while mMode is non-null.
	 */
	private MenuItem compatibilityMenu, editMenu,
		deleteMenu, toArenaMenu, fromArenaMenu;
	private DrawerLayout mDrawerLayout;
	/**
	 * Static so getDrawerList can return it without an instance; each onCreate replaces it with
	 * the list of the newest GeneralView.
	 */
	private static ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Static for getDlAdapter; also supplies the drawer titles passed to setTitle.
	 */
	private static DrawerListAdapter dlAdapter;
	private CharSequence mTitle;
	/**
	 * Set by Fragment.instantiate in onCreate, then replaced by the fragment manager's restored
	 * instances when the activity is recreated.
	 */
	private Fragment profilesFragment, arenaFragment;
	/**
	 * Rank selector that sits in the action bar only while drawer position 1 is shown; selectItem
	 * adds and removes it.
	 */
	private Spinner spinner;
	/**
	 * Open action mode or null; showMenu sets it and onDestroyActionMode resets it, so menuView
	 * and showMenu use it to tell whether a mode is open.
	 */
	private ActionMode mMode;
	/**
	 * Application context, set first in onCreate and then used by onStart, onStop and the click
	 * handlers.
	 */
	private Context ctx;
	private Resources res;
	/**
	 * Last position passed to selectItem; its default 0 matches the profiles list that onCreate
	 * shows first.
	 */
	private int curFragment;
	private ActionBar bar;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop; ctx is already set because onCreate runs before
	    // onStart.
	    EasyTracker.getInstance(ctx).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(ctx).activityStop(this);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = getApplicationContext();
        res = ctx.getResources();

		setContentView(R.layout.activity_mainview);
		bar = getActionBar();
		// Home-as-up shows the drawer icon; its clicks reach onOptionsItemSelected, where the
		// drawer toggle handles them.
		bar.setDisplayHomeAsUpEnabled(true);
		
		// Created by class name; on a recreated activity these fresh instances are dropped in
		// favour of the restored ones found by tag below.
		profilesFragment = Fragment.instantiate(this, "com.weldato.screens.ProfilesListView");
		arenaFragment = Fragment.instantiate(this, "com.weldato.screens.ArenaListView");
		
		// Spinner labels; an entry's index is the value passed to GlobalVars.setBalanceType, so
		// picking the third label passes 2.
		String actions[] = new String[]{
			res.getString(R.string.total_rank),
			res.getString(R.string.basic_rank),
			res.getString(R.string.reactive_rank)};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item, actions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Inflated with no parent because it only becomes the action bar's custom view later, in
		// selectItem.
		spinner = (Spinner)getLayoutInflater().inflate(R.layout.component_spinner, null);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent,
                		View view, int position, long id) {
                	// Stores the chosen index, then refreshes the arena list so it redraws with
                	// that rank type.
                	GlobalVars.setBalanceType(position);
                	GlobalVars.notifyArenaAdapter();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
		});
		// Without this flag the spinner set through setCustomView in selectItem would not be
		// drawn.
		bar.setDisplayShowCustomEnabled(true);

        mTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        dlAdapter = new DrawerListAdapter(ctx);
        
        mDrawerList.setAdapter(dlAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle ties the action bar home icon to the drawer; opening and closing both rebuild
        // the options menu through invalidateOptionsMenu.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.drawable.ic_navigation_drawer,
                R.string.nullstring, R.string.nullstring) {

            @Override
            public void onDrawerClosed(View view) {
            	super.onDrawerClosed(view);
            	GeneralView.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            	super.onDrawerOpened(drawerView);
                GeneralView.this.invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        mCallback = new ActionMode.Callback(){
        	// Runs however the mode ends, by mode.finish or by the user; clearing both selections
        	// and nulling mMode lets the next showMenu start a fresh mode.
        	public void onDestroyActionMode(ActionMode mode) {
        		ProfilesManager.getInstance().clearSelection();
        		GlobalVars.notifyAdapter();
        		ProfilesManager.getInstance().clearArenaSelection();
        		GlobalVars.notifyArenaAdapter();
                mMode = null;
        	}

			// Called when startActionMode runs; inflates the context menu and caches its items for
			// menuView, and returning true lets the mode start.
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
						
			compatibilityMenu = menu.findItem(R.id.compatibility);
			editMenu = menu.findItem(R.id.edit);
			deleteMenu = menu.findItem(R.id.delete);
			toArenaMenu = menu.findItem(R.id.to_arena);
			fromArenaMenu = menu.findItem(R.id.from_arena);

			return true;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				
		        switch (item.getItemId()) {
		        	case R.id.compatibility:
		        		FragmentTransaction ft = getFragmentManager().beginTransaction();
		        		CompatibilityDialog compatibilityDialog = CompatibilityDialog.newInstance();
		        		// The couple is taken from the selection before mode.finish, because the
		        		// resulting onDestroyActionMode clears that selection.
		        		GlobalVars.setCompatCouple(ProfilesManager.getInstance().extractSelectedCouple());
		        		compatibilityDialog.show(ft, "CompatibilityDialogFragment");
		        		mode.finish();
		        		break;
		        	case R.id.delete:
		        		FragmentTransaction fts = getFragmentManager().beginTransaction();
		        		// The mode is handed to the dialog and not finished here, so the selection
		        		// stays while the confirmation is open.
		        		ConfirmDialog confirmDialog = ConfirmDialog.newInstance(mode);
		        		confirmDialog.show(fts, "ConfirmDialogFragment");
		        		break;
		        	case R.id.edit:
		        		// A selected profile takes precedence over a selected team; the chosen one
		        		// is stored in GlobalVars before the edit screen starts.
		        		if(ProfilesManager.getInstance().getSelectedProfile()!=null){
		        		GlobalVars.setCurrentProfile(ProfilesManager.getInstance().getSelectedProfile());
		        		startActivity(new Intent(ctx, EditProfileView.class));
		        		}else if(ProfilesManager.getInstance().getSelectedTeam()!=null){
		        		GlobalVars.setCurrentTeam(ProfilesManager.getInstance().getSelectedTeam());
		        		startActivity(new Intent(ctx, EditTeamView.class));
		        		}
		        		mode.finish();
		        		break;
		        	case R.id.from_arena:
		        		ProfilesManager.getInstance().removeFromArena();
		        		ConnectWorker.updateChanges(ctx);
		        		mode.finish();
		        		break;
		        	case R.id.to_arena:
		        		// As with edit, a profile is checked before a team; updateChanges and
		        		// finish run after either branch, and also when neither matched.
		        		if(ProfilesManager.getInstance().getSelectedProfile()!=null){
		        		ProfilesManager.getInstance().sendToArena();
		        		}else if(ProfilesManager.getInstance().getSelectedTeam()!=null){
		        		ProfilesManager.getInstance().sendTeamToArena();
		        		}
		        		ConnectWorker.updateChanges(ctx);
		        		mode.finish();
		        		break;
		        	default:
		        		break;
		        }
		        
				return false;
			}

			// Returning false reports that the menu was not changed here; item visibility is set
			// by menuView instead.
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
        };
        
        // Both lists live in the same container for the life of the activity. Switching only hides
        // and shows them, so each keeps its state. A recreated activity keeps the restored pair.
        FragmentTransaction ft = getFragmentManager().beginTransaction();        
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, profilesFragment, "profiles");
            ft.add(R.id.content_frame, arenaFragment, "arena");
        } else {
            profilesFragment = getFragmentManager().findFragmentByTag("profiles");
            arenaFragment = getFragmentManager().findFragmentByTag("arena");
        }
        ft.hide(arenaFragment);
        ft.show(profilesFragment).commit();
        
        // Starts on the title of drawer position 0, matching curFragment's initial value and the
        // profiles list shown above; bar is already set, as the setTitle override needs.
        setTitle(dlAdapter.getTitle(0));
        
		// Birth date dialog, shown over the profiles list while the initial data flag is set; a
		// recreated activity has it restored.
		if(savedInstanceState == null && PrefsWorker.getInitialDataFlag(ctx)){
			FragmentTransaction ftr = getFragmentManager().beginTransaction();
			BirthDateFillDialog initialFillDialog = BirthDateFillDialog.newInstance();
			initialFillDialog.show(ftr, "BirthDateFillDialogFragment");
		}
		
		// Starts or stops the call detection service to match the current preference each time the
		// activity is created.
		setCallDetect(ctx);
		
		// Entry animation; onPause applies the reverse pair.
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    
    	// The toggle consumes the home icon click and opens or closes the drawer; every other item
    	// goes to the default handling.
    	if (mDrawerToggle.onOptionsItemSelected(item)) {
    		return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
    
  	/**
  	 * Shows or hides each item of the action mode's menu. Does nothing while no action mode is
  	 * active.
  	 */
  	private void menuView( boolean compatibility, boolean edit, boolean delete, boolean toArena, boolean fromArena){
        if(mMode!=null){
        compatibilityMenu.setVisible(compatibility);
        editMenu.setVisible(edit);
        deleteMenu.setVisible(delete);
        toArenaMenu.setVisible(toArena);
        fromArenaMenu.setVisible(fromArena);
      }
  	}
    
    /**
     * Pattern codes map to visible items: 0 ends any open mode; 1 shows edit, delete and to-arena;
     * 2 and 6 show delete and to-arena; 11 shows compatibility, delete and to-arena; 3, 4 and 13
     * show only from-arena; any other code does nothing. Only startActionMode sits under the null
     * check, so an open mode is reused and simply has its items set again.
     */
    public void showMenu(int pattern){
    	switch(pattern){
    		case 0:if(mMode!=null) mMode.finish();
    			break;
    		case 1:if(mMode==null)
    		    		mMode = startActionMode(mCallback);
    		    		menuView( false, true, true, true, false);
    			break;
    		case 2:if(mMode==null)
            		mMode = startActionMode(mCallback);
				menuView( false, false, true, true, false);
				break;
    		case 3:if(mMode==null)
	    			mMode = startActionMode(mCallback);
				menuView( false, false, false, false, true);
				break;
    		case 4:if(mMode==null)
	    			mMode = startActionMode(mCallback);
				menuView( false, false, false, false, true);
				break;
    		case 6:if(mMode==null)
    			mMode = startActionMode(mCallback);
				menuView( false, false, true, true, false);
				break;
    		case 11:if(mMode==null)
    			mMode = startActionMode(mCallback);
				menuView( true, false, true, true, false);
				break;
    		case 13:if(mMode==null)
    			mMode = startActionMode(mCallback);
				menuView( false, false, false, false, true);
				break;
    	}
    }
    
    /**
     * No options items are added; returning true still lets the menu exist, and the drawer toggle
     * invalidates it on open and close.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestart(){
    	super.onRestart();     
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Reverse of the onCreate animation pair, applied as the activity is left.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
    
    @Override
    public void onBackPressed(){
		// The reminder dialog appears only while the stored reminder flag is false and
		// isReminderAllowed passes; otherwise back leaves through exitWeldato instead of the
		// default finish.
		if(!PrefsWorker.getRateReminderFlag(ctx) && isReminderAllowed(new DateTime()) ){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ReminderDialog reminderDialog = ReminderDialog.newInstance();
			reminderDialog.show(ft, "ReminderDialogFragment");
		}
		else {
        	exitWeldato(ctx);
        }
    }
    
    private boolean isReminderAllowed(DateTime currentDate){
    	// True once Days.count from the stored last reminder to currentDate reaches 2; a count of
    	// 1 gives false, while 2 or 3 give true.
    	if(Days.count( PrefsWorker.getLastReminder(ctx), currentDate) >= 2){
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * Adds one to the stored launch counter, opens the home screen, then ends the process with
     * System.exit(0); the new-task flag lets this static method start it from any Context, an
     * application context included.
     */
    public static void exitWeldato(Context ctx){
        int counter = PrefsWorker.getLaunchCounter(ctx);
        PrefsWorker.setLaunchCounter(ctx, counter+1);
        
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addCategory(Intent.CATEGORY_HOME);
        ctx.startActivity(startMain);
        System.exit(0);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Hides one fragment and shows the other in one animated transaction; for positions other than
     * 0 and 1 the transaction is never committed, so nothing changes.
     */
    private void switchFragment(int pos){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(
        		R.anim.fragment_open_translate,
        		R.anim.fragment_close_translate);
        switch(pos){
        	case 0:
        		ft.hide(arenaFragment);
        		ft.show(profilesFragment).commit();
        		break;
        	case 1:
        		ft.hide(profilesFragment);
        		ft.show(arenaFragment).commit();
        		break;
        }
    }
    
    /**
     * Positions 0 and 1 swap lists only when not already current, adding the rank spinner for 1
     * and removing it for 0; 2 to 8 open other screens, share or log out; other positions show the
     * profiles list. curFragment takes the position in every case, so after position 5 a later tap
     * on 0 or 1 always passes its check.
     */
    public void selectItem(int position) {
    	switch(position){
    	case 0:
    		if(curFragment != position){
    			bar.setCustomView(null);
    			switchFragment(position);
    			setTitle(dlAdapter.getTitle(position));
    		}
    		break;
    	case 1:
    		if(curFragment != position){
    			bar.setCustomView(spinner,
        			      new ActionBar.LayoutParams(Gravity.END));
    			switchFragment(position);
    			setTitle(dlAdapter.getTitle(position));
    		}
    		break;
    	case 2:startActivity(new Intent(ctx, AddProfileView.class));
    		break;
    	case 3:startActivity(new Intent(ctx, AddTeamView.class));
    		break;
    	case 4:shareBiorhythm();
    		break;
    	case 5:startActivity(new Intent(ctx, PreferencesView.class));
    		break;
    	case 6:startActivity(new Intent(ctx, HelpListView.class));
		 	break;
    	case 7:startActivity(new Intent(ctx, AboutView.class));
		 	break;
    	// Logout overwrites the stored login, password, profiles XML and auth with empty strings,
    	// then opens the entrance screen.
    	case 8:GlobalVars.setLogin("");
			GlobalVars.setPassword("");
			PrefsWorker.storeXMLProfiles(ctx, "");
			PrefsWorker.storeAuth(ctx, "", "");
			startActivity(new Intent(ctx, EntranceView.class));
	        break;
		default: 
    		switchFragment(0);
    		setTitle(dlAdapter.getTitle(0));
    		break;
    	}
    	curFragment = position;
        // Every position, including those that open another screen, marks its row checked and
        // closes the drawer.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
	/**
	 * Forwards each drawer row tap to selectItem with the row position.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }
    
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        bar.setTitle(mTitle);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    /**
     * Static access to the drawer list of the newest instance; null until some onCreate has run.
     */
    public static ListView getDrawerList(){
        return mDrawerList;
    }

    public static DrawerListAdapter getDlAdapter(){
        return dlAdapter;
    }

    /**
     * Joins the status text of the profile found under id "0" and the market URL with an HTML line
     * break; Html.fromHtml turns that break into a newline, and the result is sent as plain text
     * through a chooser titled with the app name.
     */
    private void shareBiorhythm(){
	    String share = res.getString(R.string.my_rhythm_today) +" "+ProfilesManager.getInstance()
                .findProfileById("0").getpStatus(res, 0)+"<br />"+
	    		res.getString(R.string.know_your_rhythm) +" "+Configs.getMARKETURL();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(share).toString());
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }
    
    /**
     * Static and taking any Context; starts CallDetectService while the call detect preference is
     * on and stops it when the preference is off.
     */
    public static void setCallDetect(Context context){
	    if(PrefsWorker.getCallDetect(context)){
	      Intent intent = new Intent(context, CallDetectService.class);
	      if(context.startService(intent) == null){
	    	  context.startService(intent);
	      }
	    }else{
  	      context.stopService(new Intent(context, CallDetectService.class));
	    }
    }
    
}
