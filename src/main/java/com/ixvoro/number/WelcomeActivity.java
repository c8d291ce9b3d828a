/*
 * Main menu activity. It swaps menu, game-select, game-service, multiplayer and daily-bonus
 * fragments in one container, runs the navigation drawer and its dialogs, and launches game
 * screens with the chosen number of boards. The AdsManagerC flags choose the Amazon games client
 * or the Google games client for sign-in, leaderboards and achievements. The settings preferences
 * hold difficulty, license agreement, per-board scores, completed-achievement marks and the last
 * daily bonus date. mOutbox holds accomplishments: it is built by a background task started in
 * onCreate, reloaded and pushed in onResume, and rebuilt after sign-in. The in* flags record which
 * screen has replaced the main menu; back navigation and sign-in button updates read them.
 */
package com.ixvoro.number;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.bit.tech.tools.AdsManagerC;
import com.bit.tech.tools.DailyBonusC;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Receives callbacks from every fragment it hosts, so navigation and service calls from those
 * screens all come back through this one activity.
 */
public class WelcomeActivity extends BaseGameActivity implements 
		MainMenuFragment.Listener,
		GameServiceFragment.Listener, MultiplayerFragment.Listener,
		FragmentSelectGame.Listener,
		DialogFragmentUserData.Listener,
		FragmentDailyBonus.Listener
		
{
 
	private static final int MENU_SHARE = Menu.FIRST;
    /**
     * Id of the shop entry that onCreateOptionsMenu adds, and only when
     * AdsManagerC.AmazonAssociatesAPI_En is set; it is offset from Menu.FIRST so it cannot collide
     * with MENU_SHARE.
     */
    private static final int MENU_CART = Menu.FIRST + 1;
	
	/**
	 * These fragment instances are created once in onCreate, and switchToFragment reuses them on
	 * every visit instead of building new ones.
	 */
	public MainMenuFragment mMainMenuFragment;
	public GameServiceFragment mGameServiceFragment;
	public MultiplayerFragment mMultiplayerFragment;
	public FragmentSelectGame mFragmentSelectGame;
	public FragmentDailyBonus mFragmentDailyBonus;
	public DialogFragmentUserData mDialogFragmentUserData;
	
    
	/**
	 * Name of the preferences file. Every key read or written in this activity (scores, counters,
	 * flags, dates) lives in it.
	 */
	public static final String PREFS_NAME = "MyApp_Settings";
	private SharedPreferences settings ;
	
	/**
	 * Points at this activity for anonymous classes and the background task, which need a Context.
	 * It is assigned in onCreate before the task starts.
	 */
	WelcomeActivity me; 
	/**
	 * Always reports 4, whatever the player's progress.
	 */
	@Override
	public Integer getMaxUnlockedLevel() {return 4;}
	
//flurry
	static String flurry_key1 = "FLURRY_KEY_PART1";
	
	static Integer intSeven=7;
	static Integer intBigValue=18163;
	static Integer intFive=5;
	
	/**
	 * Builds the full-screen layout and the fragments, loads the drawer contents for the active
	 * game service, wires the drawer toggle, starts the background load of the outbox, and only
	 * then opens the preferences and ads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	
	    setContentView(R.layout.activity_welcome);
	    // hide status bar
	  	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		      WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  	// Keeps the display on while the menu is shown, so the screen does not dim during the
	  	// daily bonus countdown.
	  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    mMainMenuFragment = new MainMenuFragment();
	    mGameServiceFragment = new GameServiceFragment();
	    mMultiplayerFragment = new MultiplayerFragment();
	    mFragmentSelectGame = new FragmentSelectGame();
	    mFragmentDailyBonus = new FragmentDailyBonus();
	    mDialogFragmentUserData = new DialogFragmentUserData();
	    
	    // Listeners are attached before the main menu is added, so the first callbacks from its
	    // buttons already reach this activity.
	    mMainMenuFragment.setListener(this);
	    mGameServiceFragment.setListener(this);
	    mMultiplayerFragment.setListener(this);
	    mFragmentSelectGame.setListener(this);
	    mFragmentDailyBonus.setListener(this);
	    mDialogFragmentUserData.setListener(this);
	    // Only the main menu is added here; every later screen change replaces it through
	    // switchToFragment.
	    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, 
	    		mMainMenuFragment, "MainMenuFragment").commit();
	    
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    mDrawerList = (ListView) findViewById(R.id.left_drawer);

    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    
    
    // Row titles of the drawer. Their positions must match the cases in selectItem: 1 random, 2
    // classic, 4 achievements, 5 leaderboards, 6 multiplayer, 8 feedback, 9 rate.
    mTitles = getResources().getStringArray(R.array.titles_array);
    
    
    //subtitles 
	  if (adsManager.get_gameServiceEn())
	  { 
		  // Subtitles and icons follow the same positions as mTitles, and 0 means the row has no
		  // icon. The Amazon block runs second, so when both flags are set its arrays are the ones
		  // used.
		  mSubTitles = getResources().getStringArray(R.array.subtitles_array);
		  
		  //for custom icons
		  icon = new int[]{
				  0,
				  R.drawable.ic_action_dice,
				  R.drawable.ic_action_knight,
				  0,
				  R.drawable.ic_games_achievements,
				  R.drawable.ic_games_leaderboards,
				  R.drawable.ic_games_matches,
				  0,
				  R.drawable.ic_action_email,
			  	  R.drawable.ic_action_important,
				};
	  }
	  if (adsManager.get_amazonEn())
	  { 
		  // The Amazon icon list has 0 at position 6, so the multiplayer row shows no icon there.
		  mSubTitles = getResources().getStringArray(R.array.subtitles_array_amazon);
		  
		  //for custom icons
		  icon = new int[]{
				  0,
				  R.drawable.ic_action_dice,
				  R.drawable.ic_action_knight,
				  0,
				  R.drawable.ic_action_achievement,
				  R.drawable.ic_action_bars,
				  0,
				  0,
				  R.drawable.ic_action_email,
			  	  R.drawable.ic_action_important,
				};
	  }
    
    
    // The adapter takes the three parallel arrays, so they must stay equal in length and order.
    MenuListAdapter mMenuAdapter = new MenuListAdapter(this, mTitles, mSubTitles, icon);
    
    mDrawerList.setAdapter(mMenuAdapter);
    
    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    
    // Both titles start as the activity title. Later, setTitle changes mTitle, and the drawer
    // callbacks switch between the two.
    mTitle = mDrawerTitle = getTitle();
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    // The toggle ties the app icon to the drawer. Its callbacks restore mTitle on close, show
    // mDrawerTitle on open, and rebuild the options menu each time.
    mDrawerToggle = new ActionBarDrawerToggle(this, 					mDrawerLayout, 
    R.drawable.ic_drawer, 				R.string.drawer_open, 
    R.string.drawer_close) 
    	{
			@Override
			public void onDrawerClosed(View view) 
			{
			    getActionBar().setTitle(mTitle);
			    invalidateOptionsMenu(); // creates call to	  onPrepareOptionsMenu()
			}
			@Override
			public void onDrawerOpened(View drawerView) 
			{
			    getActionBar().setTitle(mDrawerTitle);
			    invalidateOptionsMenu(); // creates call to	onPrepareOptionsMenu()
			}
		};
		
		
		// Registering the toggle as the drawer listener lets it see open and close events and keep
		// the app icon in step.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// Makes the app icon tappable, so the tap arrives in onOptionsItemSelected and is handed
		// to mDrawerToggle.
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);
		
	    me = this;
	    // The outbox is loaded and first pushed off the UI thread. Until the task finishes,
	    // mOutbox can still be null, which is why onResume and onStatisticsDailog check it.
	    new PushAccomplishmentsTask().execute();
	    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The field initializer normally creates adsManager already, so this only rebuilds it when
		// it is missing.
		adsManager = adsManager==null?new AdsManagerC():adsManager;
		adsManager.initAdsNetwork(me, R.id.welcome_relative_layout);
		
		if (adsManager.get_amazonEn()) {
		} else if (adsManager.get_gameServiceEn()){
		}
		
		
		//test mode
		if (adsManager.get_testMode())
		{
			// In test mode the whole menu background turns yellow (TEST_MODE_COLOR), so a test
			// build is easy to spot on screen.
			RelativeLayout welcome_relative_layout = (RelativeLayout) findViewById(R.id.welcome_relative_layout);
			welcome_relative_layout.setBackgroundColor(TEST_MODE_COLOR); 
		}
	}
	 // The click listener for ListView in the navigation drawer
	  private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    /**
	     * Passes the tapped row position to selectItem, which maps it to an action.
	     */
	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id) {
	      selectItem(position);
	    }
	  }

	  @Override
	  protected void onPostCreate(Bundle savedInstanceState) {
	    // Syncing after the restore step lets the toggle icon match a drawer that was left open
	    // before a recreation.
	    super.onPostCreate(savedInstanceState);
	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    mDrawerToggle.syncState();
	  }
	  
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
		    // The toggle must hear about configuration changes so its icon and sizes match the new
		    // configuration.
		    super.onConfigurationChanged(newConfig);
		    // Pass any configuration change to the drawer toggls
		    mDrawerToggle.onConfigurationChanged(newConfig);
		  }

	  @Override
	  public void setTitle(CharSequence title) {
	    // Storing the title lets onDrawerClosed put back the last selected item's title after the
	    // drawer shows mDrawerTitle.
	    mTitle = title;
	    getActionBar().setTitle(mTitle);
	  }
	

	
	/**
	 * Replace removes whatever the container holds, including the main menu. The commit runs later
	 * on the main thread, not at once.
	 */
	void switchToFragment(Fragment newFrag, String tag){
		getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, newFrag,tag).commit();
	}

	/**
	 * Adds the fragment on top of the current content instead of removing it, so both stay
	 * attached to the container.
	 */
	void AddFragment(Fragment newFrag, String tag){
		getSupportFragmentManager().beginTransaction()
      .add(R.id.fragment_container, newFrag,tag).commit();
	}
	
    /**
     * Stores the chosen number of boards in NOF_BOARDS and in UserDifficultySetting. Later game
     * launches and per-board counter keys read NOF_BOARDS.
     */
    @Override
    public void onSetOption3(Integer nofBoards) {
    	NOF_BOARDS = nofBoards;
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("UserDifficultySetting",NOF_BOARDS);

		// Commit the edits
		editor.commit();
		
        if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Difficulty Btn"); }

    }

    /**
     * The difficulty comes from the button's label: a button reading "3" selects 3 boards. A label
     * that is not a plain integer throws NumberFormatException.
     */
    @Override
    public void onSetDifficultyRequested(View view) {
    	String difficultyTxt = ((Button)view).getText().toString();
    	NOF_BOARDS = Integer.parseInt(difficultyTxt);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("UserDifficultySetting",NOF_BOARDS);

		// Commit the edits
		editor.commit();
		
        if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Difficulty Btn"); }

    }

    
    /**
     * Dialog fields are kept so onPause can dismiss any that are still showing; each one is
     * rebuilt the next time it is requested.
     */
    private AlertDialog how2PlayDailog = null;
    
	private AlertDialog rateMeDailog  = null;
	private AlertDialog.Builder how2PlayDailogBuilder = null;
    
    
	/**
	 * Shows the how-to-play layout in a dialog. The timed analytics event started here is ended
	 * only when OK is pressed.
	 */
	@Override 
	public void onShowHow2PlayRequested() {

		if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("How2play Btn", true); }

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
		View dailogView = getLayoutInflater().inflate(R.layout.status_dialog, null);

        builder.setView(dailogView)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                	   if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.endTimedEvent("How2play Btn"); }
                       
                   }
               });      
             
        how2PlayDailog = builder.create();        
        how2PlayDailog.show();
        
    
	}

	
	private AlertDialog statisticsDailog  = null;
	private AlertDialog eulaDailog = null;
	/**
	 * Fills the statistics dialog with data from both the outbox and the preferences: rank title,
	 * per-board totals, win/loss and best streak.
	 */
	@Override
	public void onStatisticsDailog() {


		if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("ShowStatistics Btn", true); }

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
 		LayoutInflater inflater = getLayoutInflater();
 		View dailogView = inflater.inflate(R.layout.dialog_statistics, null);
        
 		
 		
 		// The rank text uses the outbox's combined total score, not the per-board totals shown
 		// below it.
 		TextView statisticsRowDataTV2 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV2);
 		
        // The checks run in ascending order and each one overwrites the last, so the highest
        // threshold reached wins. For example, 25000 shows "Proficiency". A negative total leaves
        // the layout's text. The background task may not have built the outbox yet.
        if (mOutbox == null) mOutbox = new AccomplishmentsOutbox(this);
        int totalGameScore = mOutbox.getTotalGameScore();
    	if (totalGameScore>=      0){statisticsRowDataTV2.setText("Entry Level");}
    	if (totalGameScore>=    100){statisticsRowDataTV2.setText("Novice");}
    	if (totalGameScore>=   1000){statisticsRowDataTV2.setText("Competence");}
    	if (totalGameScore>=  10000){statisticsRowDataTV2.setText("Proficiency");}
    	if (totalGameScore>= 100000){statisticsRowDataTV2.setText("Expertise");}
    	if (totalGameScore>=1000000){statisticsRowDataTV2.setText("Mastery");}

            
        // The rows for boards 4 to 6 start hidden in the layout and appear only when their
        // boards*_en flag is true, which it is by default.
        if (boards4_en){
    		RelativeLayout relativeLayout6 = (RelativeLayout) dailogView.findViewById(R.id.RelativeLayout6);
    		relativeLayout6.setVisibility(View.VISIBLE);
    	}
        
        if (boards5_en){
    		RelativeLayout relativeLayout7 = (RelativeLayout) dailogView.findViewById(R.id.RelativeLayout7);
    		relativeLayout7.setVisibility(View.VISIBLE);
    	}
        
        if (boards6_en){
    		RelativeLayout relativeLayout8 = (RelativeLayout) dailogView.findViewById(R.id.RelativeLayout8);
    		relativeLayout8.setVisibility(View.VISIBLE);
    	}
        
        
        TextView statisticsRowDataTV3 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV3);
    	// Per-board totals are read from keys mTotalScore_B0 to mTotalScore_B5, so the first
    	// board's key ends in 0. A missing key shows 0.
    	statisticsRowDataTV3.setText(Integer.toString(settings.getInt("mTotalScore_B"+"0", 0)));
    	
    	TextView statisticsRowDataTV4 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV4);
    	statisticsRowDataTV4.setText(Integer.toString(settings.getInt("mTotalScore_B"+"1", 0)));

    	TextView statisticsRowDataTV5 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV5);
    	statisticsRowDataTV5.setText(Integer.toString(settings.getInt("mTotalScore_B"+"2", 0)));
    	
    	TextView statisticsRowDataTV6 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV6);
    	statisticsRowDataTV6.setText(Integer.toString(settings.getInt("mTotalScore_B"+"3", 0)));
    	
    	TextView statisticsRowDataTV7 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV7);
    	statisticsRowDataTV7.setText(Integer.toString(settings.getInt("mTotalScore_B"+"4", 0)));
    	
    	TextView statisticsRowDataTV8 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV8);
    	statisticsRowDataTV8.setText(Integer.toString(settings.getInt("mTotalScore_B"+"5", 0)));
    	
    	TextView statisticsRowDataTV9 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV9);
    	int winCnt = settings.getInt("devicePlayerWinningCounter",0);
    	int gameOverCnt = settings.getInt("GameOverCounter",0);
    	// Losses are derived, not stored: 10 finished games with 4 wins gives 6 losses, shown as
    	// "4/6".
    	int lossCnt = gameOverCnt-winCnt;
    	statisticsRowDataTV9.setText(winCnt+"/"+lossCnt);
    	
    	// The best streak starts from the current difficulty's record, and the loop then keeps the
    	// largest record for boards 1 to 4. For example, records of 3, 5 and 2 show 5.
    	Integer streak_cnt = 0;
    	streak_cnt = settings.getInt("GameBack2BackWiningCounterMaxRecord"+"_B"+NOF_BOARDS, 0);    	
    	for (int i = 1; i < 5; ++i){
    		int curr_streak = settings.getInt("GameBack2BackWiningCounterMaxRecord"+"_B"+i, 0);
    		
			if (   streak_cnt 
     			< curr_streak 
     			) 
				streak_cnt = curr_streak;
		}
    	
    	
    	TextView statisticsRowDataTV10 = (TextView) dailogView.findViewById(R.id.statisticsRowDataTV10);
    	statisticsRowDataTV10.setText(streak_cnt.toString());

        builder.setView(dailogView)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
            	   
               }
        });
                     
        statisticsDailog = builder.create();
        
        statisticsDailog.show();
		
	}
	
	@Override
	public void onStartGame(FragmentSelectGame.GameType gameType) {
		
		
		switch (gameType) {
		case CLASSIC:
			startClassicGameType();
		  break;
		case RANDOM:
			startRandomGameType();
		  break;
		default:
		  break;
		}
	}

	
	private boolean randomDeckEn = false;
	
    /**
     * Opens game selection only if the license is accepted. A missing UserAgree2Eula key counts as
     * accepted. Before switching, it clears the win counters for the current board count.
     */
    @Override
	public void onStartGameRequested() {
    	MainActivity.FragKeyboardAnimEn = true;

		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context

		SharedPreferences.Editor editor = settings.edit();

		Boolean UserAgree2Eula = settings.getBoolean("UserAgree2Eula", true );
		if (UserAgree2Eula)
		{
			// Keys end in "_B" plus the board count, so with 2 boards only the counters ending
			// "_B2" are reset.
			editor.putInt("WiningCardSmallerFromMiddleCardCounter"+"_B"+NOF_BOARDS.toString(), 0);
			editor.putInt("WonByINC_1_Counter"+"_B"+NOF_BOARDS.toString(), 0);
	    	
	    	// Adds one counter per card color, named from the color's toString, all reset to 0 for
	    	// the current board count.
	    	for (CardC.CardColor colorItem : CardC.CardColor.values()){
	    		editor.putInt("WinBy"+colorItem.toString()+"ColorCounter"+"_B"+NOF_BOARDS.toString(), 0);
			}
			
			
			// Commit the edits!
			editor.commit();
	    	// Setting inSelectGame makes back return to the main menu, and it stops sign-in button
	    	// updates while the main menu is replaced.
	    	inSelectGame = true;
			switchToFragment(mFragmentSelectGame, "FragmentSelectGame");

			
		} else 
		{
			// The license was refused in onCreditBtn, so no game starts until it is accepted
			// again.
			Toast.makeText(this, getString(R.string.refused2license_agreement_toast), Toast.LENGTH_LONG).show();
		}
		
    }
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    // Adds the shop entry only when the associates flag is on; MENU_CART gives it its id.
	    if (	AdsManagerC.AmazonAssociatesAPI_En
	    	)
	    	menu.add(0, MENU_CART, 0, R.string.shop_menu).setIcon(
	    	   R.drawable.ic_action_cart);
	
    return true;
}

	
	
    /**
     * The drawer toggle sees every item first. When it handles the tap on the app icon, the item
     * goes no further.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		// Pass the event to ActionBarDrawerToggle, if it returns
	    // true, then it has handled the app icon touch event
	    if (mDrawerToggle.onOptionsItemSelected(item)) {
	      return true;
	    }
	    
	    
	    
	    // Handle action bar item clicks here. The action bar will
	    // automatically handle clicks on the Home/Up button, so long
	    // as you specify a parent activity in AndroidManifest.xml.
	    switch(item.getItemId())
	    {
		  	 // The about dialog shows the version as "Version <versionName>.<versionCode>", for
		  	 // example "Version 1.2.15". Its negative button opens the license dialog.
		  	 case R.id.action_about:
				if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("about Btn", true); }
				
				// Use the Builder class for convenient dialog construction
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Get the layout inflater
				LayoutInflater inflater = getLayoutInflater();
				PackageInfo pkgInfo = null;
				try {
					pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				View view = inflater.inflate(R.layout.about_dialog, null);
				TextView appVersionTV = (TextView) view.findViewById(R.id.appVersionTV);
				appVersionTV.setText(("Version "+pkgInfo.versionName+"."+pkgInfo.versionCode));
				
				builder
					   .setView(view)
				      .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				    	  @Override
				          public void onClick(DialogInterface dialog, int id) {
				          }
				      }
				      )
				       .setNegativeButton(getString(R.string.software_license_agreement), 
				    		   new DialogInterface.OnClickListener() {
				    	  @Override
				          public void onClick(DialogInterface dialog, int id) {
				        	  // In monkey mode the license dialog is not opened, so the agreement
				        	  // flag that onCreditBtn clears stays as it is.
				        	  if (!adsManager.isMonkeyMode())
				        	  {
				        			onCreditBtn();
				        	  }
				          }
				      }
				      );      
				      builder
				      .show();
				
		        break;
		    
			// The shared text gets one store address per enabled store flag, in the order Google,
			// Samsung, Amazon. Any exception while launching the chooser is dropped.
			case R.id.shareItem:
				if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("share Btn", true); }
				
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, 		getString(R.string.app_name));
					
					String sharedText = "\n"+getString(R.string.shareBtnText)+"\n\n";
					if (adsManager.get_googleEn())
						sharedText = sharedText+getString(R.string.google_app_addr);
					
					if (adsManager.get_samsungEn())
						sharedText = sharedText+getString(R.string.samsung_app_addr);
					
					if (adsManager.get_amazonEn())
						sharedText = sharedText+getString(R.string.amazon_app_addr);
					
					i.putExtra(Intent.EXTRA_TEXT,    sharedText  );
					startActivity(Intent.createChooser(i, "choose one"));

					
				} catch(Exception e) {
				}        
				
	    	    break;
	        
        default:
            break;
	    }
	    // Handled items still reach the superclass, so after a local action the base activity also
	    // processes the item.
	    return super.onOptionsItemSelected(item);
	}
	
	private String[] mTitles;
	private String[] mSubTitles;
	private int[] icon;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;

	private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private boolean isMainMenuFragment = false;
    private boolean isGameServiceFragment = false;
    private boolean isMultiplayerFragment = false;
    private boolean isFragmentSelectGame = false;
    private boolean isFragmentDailyBonus = false;
    private boolean isDialogFragmentUserData = false;
    private int TEST_MODE_COLOR = Color.YELLOW;
    /**
     * Starts at 1 every time the activity is created. Only the difficulty callbacks change it, and
     * they also save it to UserDifficultySetting.
     */
    Integer NOF_BOARDS = 1; 
    String mGreeting = "Hello, anonymous user (not signed in)";
    
    /**
     * RC_UNUSED is the request code for the achievements and leaderboard screens started in this
     * activity.
     */
    final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
    final String TAG="WelcomeA";

    
	/**
	 * Builds the outbox and pushes it off the UI thread. It is started once from onCreate.
	 */
	private class PushAccomplishmentsTask extends AsyncTask<Void, Void, Void> {
	     protected void onProgressUpdate(Integer... progress) {
	     }

	     protected void onPostExecute(Long result) {
	     }

		/**
		 * Assigns mOutbox from the background thread before pushing, so the push always sees the
		 * outbox it just built.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			//Initialize the Outbox
			mOutbox = new AccomplishmentsOutbox(me);
			pushAccomplishments();
			
			return null;
		}
	 }
	

	/**
	 * Shared by the background task, onResume, sign-in, the statistics dialog and the daily bonus.
	 * It is null until the first task or sign-in assigns it.
	 */
	AccomplishmentsOutbox mOutbox;

	
	 /** activity life cycle   **/
	Boolean boards4_en = true;
	/**
	 * Each flag shows the statistics row of one board count: 4, 5 or 6.
	 */
	Boolean boards5_en = true;
	Boolean boards6_en = true;
	
    /**
     * Written only by the Amazon callback. onResume reads it to decide whether to call
     * AmazonGamesClient.initialize.
     */
    Boolean amazonServiceReady = false; 
 
	@Override
	public void onResume() {
      // Recreates and re-initializes ads if adsManager was cleared, then refreshes the active game
      // service.
      super.onResume();
	  if (adsManager == null) 
	  {
		  adsManager = new AdsManagerC();
		  adsManager.initAdsNetwork(me, R.id.welcome_relative_layout);
	  }
		

	  if (adsManager.get_amazonEn() && amazonServiceReady){
		  AmazonGamesClient.initialize(this, callback, myGameFeatures);
	  } else 
	  if (adsManager.get_gameServiceEn()){
		  
		  updateUi();
	  }
	  
	  // The outbox is reloaded from local storage and checked against the current total score.
	  // Then it is pushed, which uploads it when possible and otherwise saves it locally again.
	  if (mOutbox != null) {
	  	mOutbox.loadLocal(this);
	  	mOutbox.checkForAchievements(this,mOutbox.getTotalGameScore());
	  	
	  	 pushAccomplishments();
	  }
	}
    
    //telling the user to go sign in!
	@Override
	public void onShowAchievementsRequested() {
		if(adsManager.get_amazonEn()){
			if(agsClient == null){
				Log.w(TAG, "agsClient is NULL!");
			}
			else{
				AchievementsClient acClient = 
				agsClient.getAchievementsClient();
				acClient.showAchievementsOverlay();
			}
		}
		else if(adsManager.get_gameServiceEn())
		{
			if (isSignedIn()) {
				if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Achievements"); }
				startActivityForResult(getGamesClient().getAchievementsIntent(), RC_UNUSED);
			} else {
				showAlert(getString(R.string.achievements_not_available));
				// The sign-in button is only blinked when neither the game-select nor the daily
				// bonus screen has replaced the main menu, so the lookup targets the menu's
				// button.
				if (adsManager.get_gameServiceEn() && !inSelectGame && !inDailyBonus){
					MainActivity.startBlinkBtnAnim(findViewById(R.id.sign_in_button), 1);
				}
				if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Not SignedIn Achievements"); }
			}
		}
	}

	@Override
	public void onShowLeaderboardsRequested() {
		
		if (adsManager.get_amazonEn()){
			if(agsClient == null){
				Log.w(TAG,"agsClient is NULL!");
			}
			else{
				LeaderboardsClient lbClient =
				agsClient.getLeaderboardsClient();
				lbClient.showLeaderboardsOverlay();
			}
		}
		else if (adsManager.get_gameServiceEn())
		{
		 if (isSignedIn()) {
		 if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Leaderboard"); }
		 startActivityForResult(getGamesClient().getAllLeaderboardsIntent(),RC_UNUSED);
		 } else {
		 showAlert(getString(R.string.leaderboards_not_available));
		 if (adsManager.get_gameServiceEn() && !inSelectGame && !inDailyBonus){
			 MainActivity.startBlinkBtnAnim(findViewById(R.id.sign_in_button), 1);
		 }
		 if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Not SignedIn Leaderboard"); }
		 }
		}
	}
	@Override
	public void onSignInFailed() {
		 if (adsManager.get_gameServiceEn() && !inSelectGame && !inDailyBonus){
		 // Sign-in failed, so show sign-in button on main menu
		 setGreeting(getString(R.string.signed_out_greeting));
		 setShowSignInButton(true);
		 findViewById(R.id.sign_in_button).setEnabled(true);
		 if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Sign In Failed"); }
		 mMainMenuFragment.setShowSignInButton(true);
		 mGameServiceFragment.setShowSignInButton(true);
		 mMultiplayerFragment.setShowSignInButton(true);
		 }
	}
	
	
	@Override
	public void onSignInSucceeded() {
		 if (adsManager.get_gameServiceEn()){
		 // hide sign-in button on main menu
		 setShowSignInButton(false);
		 findViewById(R.id.sign_in_button).setEnabled(true);
		 if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Sign In Succeeded"); }
		 mMainMenuFragment.setShowSignInButton(false);
		 mGameServiceFragment.setShowSignInButton(false);
		 mMultiplayerFragment.setShowSignInButton(false);
		 Player player = getGamesClient().getCurrentPlayer();
		 String displayName;
		 if (player == null) {
		 Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
		 displayName = "???";
		 } else {
		 displayName = player.getDisplayName();
		 }
		 setGreeting("Hello, " + displayName);
		 // A fresh outbox is built after sign-in so that achievements earned while signed out can
		 // be checked and sent now.
		 mOutbox = new AccomplishmentsOutbox(this);
		 mOutbox.checkForAchievements(this, mOutbox.getTotalGameScore());
		 if(!mOutbox.isEmpty()){
		 pushAccomplishments();
		 }
		}
		 }

		
	@Override
	public void onSignInButtonClicked() {
		 if (adsManager.get_gameServiceEn()){
		 // start the sign-in flow
		 findViewById(R.id.sign_in_button).setEnabled(false);
		 beginUserInitiatedSignIn();
		}
	}
	@Override
	public void onSignOutButtonClicked() {
		if (adsManager.get_gameServiceEn()){
		 // sign out.
		if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Sign Out Button"); }
		 signOut();
		 setGreeting(getString(R.string.signed_out_greeting));
		 setShowSignInButton(true);
		 mMainMenuFragment.setShowSignInButton(true);
		 mGameServiceFragment.setShowSignInButton(true);
		 mMultiplayerFragment.setShowSignInButton(true);
		}
	}
	@Override
	public void onStart() {
	    super.onStart();
	    if (adsManager.get_gameServiceEn()){ updateUi(); }
		// The session opened here is closed in onStop when the same flag is on.
		if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.onStartSession(this,flurry_key1+"FLURRY_KEY_PART2" ); }  
	}
	
	/**
	 * Stores the greeting string and refreshes the sign-in buttons.
	 */
	public void setGreeting(String greeting) {
	    if (adsManager.get_gameServiceEn()){
		 mGreeting = greeting;
		 updateUi();
		}
	}

	/**
	 * Shows exactly one of the sign-in and sign-out buttons, following mShowSignIn. It is skipped
	 * while another screen replaces the main menu, whose layout holds these buttons.
	 */
	void updateUi() {
		 if (adsManager.get_gameServiceEn() && !inSelectGame && !inDailyBonus){
		 findViewById(R.id.sign_in_button).setVisibility(mShowSignIn? View.VISIBLE : View.GONE);
		 findViewById(R.id.sign_out_button).setVisibility(mShowSignIn? View.GONE : View.VISIBLE);
		 }
	}

	@Override
	public void onShowGameServiceRequested() {
		 // Setting inGameService makes back return to the main menu instead of leaving the
		 // activity.
		 inGameService = true;  
		 switchToFragment(mGameServiceFragment, "GameServiceFragment");
	}

	/**
	 * The achievement and leaderboard buttons push the outbox before opening the service screen,
	 * so the screen shows the latest results.
	 */
	public void onClick(View view) {
		 switch (view.getId()) {
		 case R.id.sign_out_button:
		 // sign out
		 onSignOutButtonClicked();
		 break;
		 case R.id.show_achievements_button:
		 // show achievements UI
		 pushAccomplishments();
		 onShowAchievementsRequested();
		 break;
		 case R.id.show_leaderboards_button:
		 // show leaderboards UI
		 pushAccomplishments();
		 onShowLeaderboardsRequested();
		 break;
		 default:
		 break;
		}
	}

	 /**
	  * Stores the desired button state, then refreshes the visible buttons through updateUi. It
	  * does nothing when the game service is off.
	  */
	 public void setShowSignInButton(boolean showSignIn) {
		 if (adsManager.get_gameServiceEn()){
		 mShowSignIn = showSignIn;
		 updateUi();
		}
	}
    
	 /** activity life cycle END **/

	

    boolean mShowSignIn = true;
	
    
	/** task Utils   **/
	void pushAccomplishments() {  
					 // A Google user who is not signed in cannot upload, so the outbox is saved
					 // locally. In every other case scores and achievements are sent.
					 if (adsManager.get_gameServiceEn()&& !isSignedIn()){
					 // can't push to the cloud, so save locally
						mOutbox.saveLocal(this);
					 } else {
					 updateLeaderboard();
					//let's push our changes
					 updateAchievement();

					 // deliberately crashes when the score table has an unexpected size
					 if (mOutbox.mTotalScore.length != 8) 
					 {
						 int x = 1/0;  
					 }
				
					}

		}
	/**
	 * Submit score for the users performance to the leaderboard.
	 */
	void updateLeaderboard(){
		// Reopens the preferences because this may run on the background task's thread before
		// onCreate has assigned settings.
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Boards run from 1 to the length of mTotalScore, and board i reads index i-1. A board is
		// submitted only when its mNewScore4LeadBoard_B<i> flag is set.
		for (Integer i = 1; i <= mOutbox.mTotalScore.length; i = i+1) {
			Boolean updateLeaderboard_en = settings.getBoolean(
					"mNewScore4LeadBoard"+"_B"+i.toString(), false
					);
			if (updateLeaderboard_en){
				if (adsManager.get_amazonEn())
				{
					updateLeaderboard4Amazon(i);
					
				}else
				if (adsManager.get_gameServiceEn())
				{
					updateLeaderboard4Google(i);
				}

			    // The flag is cleared after submission, so each new score is sent once. It is also
			    // cleared when neither service flag is on.
			    editor.putBoolean("mNewScore4LeadBoard"+"_B"+i.toString(),false);

			    editor.commit();
			}
		}
	}
	
	
	/**
	 * Maps board numbers 1 to 8 to the Amazon leaderboard ids and submits that board's total. Any
	 * other number submits nothing.
	 */
	void updateLeaderboard4Amazon(Integer board_number){
		if (!adsManager.get_amazonEn()|| agsClient!=null)
		{

			LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
			switch (board_number) {
			   case 1:
				lbClient.submitScore("EASY_1_BOARD", mOutbox.mTotalScore[board_number-1]);   
			     break;
			   case 2:
				lbClient.submitScore("MEDIUM_2_BOARDS", mOutbox.mTotalScore[board_number-1]);   
				     break;
			   case 3:
					lbClient.submitScore("HARD_3_BOARDS", mOutbox.mTotalScore[board_number-1]);   
				break;
			   case 4:
				lbClient.submitScore("HARD_4_BOARDS", mOutbox.mTotalScore[board_number-1]);    
				     break;
			   case 5:
					lbClient.submitScore("HARD_5_BOARDS", mOutbox.mTotalScore[board_number-1]);  
					     break;
				     
				   case 6:
						lbClient.submitScore("HARD_6_BOARDS", mOutbox.mTotalScore[board_number-1]);  
						     break;
				     
				   case 7:
						lbClient.submitScore("HARD_7_BOARDS", mOutbox.mTotalScore[board_number-1]);  
						     break;
				     
				   case 8:
						lbClient.submitScore("HARD_8_BOARDS", mOutbox.mTotalScore[board_number-1]);  
						     break;
				   default:
						     break;
				}
		}
	}

	
	/**
	 * Maps board numbers 1 to 8 to the Google leaderboard ids in string resources and submits that
	 * board's total. Any other number submits nothing.
	 */
	void updateLeaderboard4Google(Integer board_number){
		
		switch (board_number) {
			   case 1:
				getGamesClient().submitScore(getString(R.string.leaderboard_easy), mOutbox.mTotalScore[board_number-1]);   
			     break;
			   case 2:
				getGamesClient().submitScore(getString(R.string.leaderboard_medium), mOutbox.mTotalScore[board_number-1]);   
				     break;
			   case 3:
					getGamesClient().submitScore(getString(R.string.leaderboard_hard), mOutbox.mTotalScore[board_number-1]);   
				break;
			   case 4:
				getGamesClient().submitScore(getString(R.string.leaderboard_extreme), mOutbox.mTotalScore[board_number-1]);    
				     break;
			   case 5:
					getGamesClient().submitScore(getString(R.string.leaderboard_super_extreme), mOutbox.mTotalScore[board_number-1]);  
					     break;
				     
				   case 6:
						getGamesClient().submitScore(getString(R.string.leaderboard_elite_I), mOutbox.mTotalScore[board_number-1]);  
						     break;
				     
				   case 7:
						getGamesClient().submitScore(getString(R.string.leaderboard_elite_II), mOutbox.mTotalScore[board_number-1]);  
						     break;
				     
				   case 8:
						getGamesClient().submitScore(getString(R.string.leaderboard_elite_III), mOutbox.mTotalScore[board_number-1]);  
						     break;
				   default:
						     break;
				}
		}
	
// for Daily Bonus
	private Integer DAILY_BONUS_MAX_TIME = 5000;
	
	/**
	 * Update all of our achievements.
	 * 
	 */
	void updateAchievement() {
		// acClient stays null unless Amazon is on. With Amazon on but no client yet, the method
		// returns before marking anything complete, so the next push tries again.
		AchievementsClient acClient = null;
		if (adsManager.get_amazonEn()){
			if(agsClient == null){
				return;
			}
			else{
				 acClient = agsClient.getAchievementsClient();
			}
		}
	    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	 	SharedPreferences.Editor editor = settings.edit();
	 	
	 	
	    // These *Completed marks record which achievements were already sent. An achievement goes
	    // out only when the outbox says it is earned and its mark is still false.
	    Boolean mEntryLevelCompleted    = settings.getBoolean("mEntryLevelCompleted",false);
	    Boolean mNoviceCompleted        = settings.getBoolean("mNoviceCompleted",false);
	    Boolean mCompetenceCompleted    = settings.getBoolean("mCompetenceCompleted",false);
	    Boolean mProficiencyCompleted   = settings.getBoolean("mProficiencyCompleted",false);
	    Boolean mExpertiseCompleted     = settings.getBoolean("mExpertiseCompleted",false);
	    Boolean mMasteryCompleted       = settings.getBoolean("mMasteryCompleted",false);
	    
	 	
	    // On Amazon, progress 100 means fully earned. The mark is committed right after each send,
	    // so an achievement is sent once across later pushes.
	    if (mOutbox.mEntryLevel && !mEntryLevelCompleted){
	        if (adsManager.get_amazonEn()){
				acClient.updateProgress("ENTRY_LEVEL", 100);
			} else
	    	if (adsManager.get_gameServiceEn()){
		 		getGamesClient().unlockAchievement(getString(R.string.achievement_EntryLevel));
	    	}
	    	
	 		editor.putBoolean("mEntryLevelCompleted", true);
	 		editor.commit();
	 	}
	 	
 	if (mOutbox.mNovice&& !mNoviceCompleted)
 	{
         if (adsManager.get_amazonEn()){
 	    	//amazon
			acClient.updateProgress("NOVICE", 100);
         } else
         if (adsManager.get_gameServiceEn()){
 	    	//google
 			getGamesClient().unlockAchievement(getString(R.string.achievement_Novice));
         }
 		editor.putBoolean("mNoviceCompleted", true);
 		editor.commit();
	 	}
	 	if (mOutbox.mCompetence&& !mCompetenceCompleted)
	 	{
	        if (adsManager.get_amazonEn()){
				//amazon
		    	acClient.updateProgress("COMPETENCE", 100);
			} else
	        if (adsManager.get_gameServiceEn()){
		    	//google
		    	getGamesClient().unlockAchievement(getString(R.string.achievement_Competence));
	        }
	 		editor.putBoolean("mCompetenceCompleted", true);
	 		editor.commit();
	 	}
	 	if (mOutbox.mProficiency&& !mProficiencyCompleted)
	 	{
	        if (adsManager.get_amazonEn()){
				//amazon
		    	acClient.updateProgress("PROFICIENCY", 100);
			} else
	        //google
		    getGamesClient().unlockAchievement(getString(R.string.achievement_Proficiency));
	 		editor.putBoolean("mProficiencyCompleted", true);
	 		editor.commit();
		 }
	 	if (mOutbox.mExpertise&& !mExpertiseCompleted)
	 	{
	        if (adsManager.get_amazonEn()){
				//amazon
		    	acClient.updateProgress("EXPERTISE", 100);
			} else
	        if (adsManager.get_gameServiceEn()){
				//google
		    	getGamesClient().unlockAchievement(getString(R.string.achievement_Expertise));
	        }
	 		editor.putBoolean("mExpertiseCompleted", true);
	 		editor.commit();
	 	}
	 	if (mOutbox.mMastery&& !mMasteryCompleted)
	 	{	        
	        if (adsManager.get_amazonEn()){
				//amazon
		    	acClient.updateProgress("MASTERY", 100);
			} else 
	        if (adsManager.get_gameServiceEn()){
				//google
		    	getGamesClient().unlockAchievement(getString(R.string.achievement_Mastery));
	        }
	 		editor.putBoolean("mMasteryCompleted", true);
	 		editor.commit();
	 	}
	

	}

	
	/**
	 * Same share text as the menu's share item, but with one newline before the store addresses
	 * and no exception handling around the chooser.
	 */
	public void onShareBtn(View view) {
	 	
		Intent sharei = new Intent(Intent.ACTION_SEND);
		sharei.setType("text/plain");
		sharei.putExtra(Intent.EXTRA_SUBJECT, 		getString(R.string.app_name));
		String sharedText = "\n"+getString(R.string.shareBtnText)+"\n";
		if (adsManager.get_googleEn())
			sharedText = sharedText+getString(R.string.google_app_addr);
		
		if (adsManager.get_samsungEn())
			sharedText = sharedText+getString(R.string.samsung_app_addr);
		
		if (adsManager.get_amazonEn())
			sharedText = sharedText+getString(R.string.amazon_app_addr);
		
		sharei.putExtra(Intent.EXTRA_TEXT,    sharedText  );
		startActivity(Intent.createChooser(sharei, "choose one"));

		}
	 	         
	 	     
	 	    /**
	 	     * Returns null when the package cannot be found; the stack trace is printed.
	 	     */
	 	    private PackageInfo getPackageInfo() {
	 	        PackageInfo pi = null;
	 	        try {
	 	            pi = getPackageManager().getPackageInfo(getPackageName(),
	 	                    PackageManager.GET_ACTIVITIES);
	 	        } catch (PackageManager.NameNotFoundException e) {
	 	            e.printStackTrace();
	 	        }
	 	        return pi;
	 	    }

	 	    /**
	 	     * The agreement is set to false before the dialog opens, so leaving it without
	 	     * choosing counts as refusal. Only Accept sets UserAgree2Eula back to true, which lets
	 	     * games start again.
	 	     */
	 	    public void onCreditBtn(){

	 			// We need an Editor object to make preference changes.
	 			// All objects are from android.context.Context
	 			SharedPreferences.Editor editor = settings.edit();

	 			
	 			editor.putBoolean("UserAgree2Eula", false);
	 			// Commit the edits!
	 	    	editor.commit();

	 				getPackageInfo();
	 		        String title = getString(R.string.app_name);
	 		        String message = getString(R.string.updates)+"\n\n"+getString(R.string.eula);
	 		        
	 		        AlertDialog.Builder builder = new AlertDialog.Builder(this)
	 		                .setTitle(title)
	 		                .setMessage(message)
	 		                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
	 		                    @Override
	 		                    public void onClick(DialogInterface dialogInterface, int i) {
	 		                		SharedPreferences.Editor editor = settings.edit();
	 		                		editor.putBoolean("UserAgree2Eula", true);
	 		                  	    editor.commit();
	 		                        dialogInterface.dismiss();
	 		                    }
	 		                })
	 		                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
	 		                    @Override
	 		                    public void onClick(DialogInterface dialogInterface, int i) {
	 		                		SharedPreferences.Editor editor = settings.edit();
	 		                		editor.putBoolean("UserAgree2Eula", false);
	 		                  	    editor.commit();
	 		                        dialogInterface.dismiss();
	 		                        
	 		                    }
	 		                });

	 		        eulaDailog = builder.create();
	 		        eulaDailog.show();	 	    
}

	 	/**
	 	 * Waits delay milliseconds on the main thread, then makes the layout visible and starts
	 	 * the anim_id animation on it.
	 	 */
	 	void doStartAnim(final RelativeLayout rlayout, int delay, final int anim_id)
	 	{
	 		new Handler().postDelayed(new Runnable() {
	 			
	 			@Override
	 			public void run() {
	 				rlayout.setVisibility(View.VISIBLE);
	 				Animation hyperspaceJump2 = AnimationUtils.loadAnimation(me, anim_id);
	 				rlayout.startAnimation(hyperspaceJump2);
	 		        
	 			}
	 		}, delay);
	 	}

		
	    @Override
		  protected void onStop() {
	        super.onStop();
	      	// Ends the analytics session opened in onStart.
	      	if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.onEndSession(this);}
	    }
		
		 @Override
		  public void onPause() {
		 // Releases the Amazon client, then dismisses and clears every dialog that is still open,
		 // so none outlives the paused activity.
		 super.onPause();
		 	
		  if (adsManager.get_amazonEn() && (agsClient != null)){
		       AmazonGamesClient.release();
		  }    
		 if (how2PlayDailog !=null) {how2PlayDailog.dismiss();how2PlayDailog=null;}
		 if (eulaDailog !=null) {eulaDailog.dismiss();eulaDailog=null;}
		 if (statisticsDailog !=null) {statisticsDailog.dismiss();statisticsDailog=null;}
		 if (rateMeDailog !=null) {rateMeDailog.dismiss();rateMeDailog=null;}
		 if (dailyBonusDailog != null) {dailyBonusDailog.dismiss();dailyBonusDailog=null;}
		 
		}

		 
		 
			@Override
			public void onDestroy() {
				super.onDestroy();				
				if (adsManager != null)
					adsManager.onAdsDestroy();
				// The countdown is bound to this activity's button; the next main menu starts its own.
				if (dailyBonusTimer != null) {dailyBonusTimer.cancel();dailyBonusTimer = null;}
								
			}
		 
		 
		 ////////////////////// *** AMAZON *** ///////////////////////////////
		 
		 AdsManagerC adsManager = new AdsManagerC();

			 /**
			  * The {@link AmazonGamesClient} provides access to the game circle service.
			  * It is assigned once the service reports that it is ready.
			  */
			 AmazonGamesClient agsClient = null;

			 /**
			  * The {@link AmazonGamesCallback} is used by the {@link com.amazon.ags.api.AmazonGamesClient} to
			  * report whether the game circle service is ready or not.
			  */
			 AmazonGamesCallback callback = new AmazonGamesCallback() {

			     // Marks the Amazon service as not ready. agsClient keeps whatever it last held.
			     @Override
			     public void onServiceNotReady(AmazonGamesStatus status) {
			    	 amazonServiceReady = false;
			     }

			     @Override
			     public void onServiceReady(AmazonGamesClient amazonGamesClient) {
			    	 // Stores the ready client, which the overlays, score submissions and
			    	 // achievement updates all use.
			    	 amazonServiceReady = true;
			        //assign the created AmazonGameClient to the class AmazonGameClient instance
			        agsClient = amazonGamesClient;
			     }
			 };

			 /**
			  * The {@link EnumSet} is used as a configuration parameter to inform the
			  * {@link AmazonGamesClient} of which game features should be activated.
			  */
			 EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
			     AmazonGamesFeature.Achievements,
			     AmazonGamesFeature.Leaderboards
			 );
		 ///////////////////// END OF AMAZON ////////////////////
		 
		    boolean resumeCounter=false;
			
		 	/**
		 	 * The in* flags record which screen has replaced the main menu. onBackPressed clears
		 	 * all of them together.
		 	 */
		 	private boolean inGameService=false;
		 	private boolean inSelectGame=false;
		 	private boolean inMultiplayerGameTypeSelect=false;
		 	
		 	private boolean inDailyBonus = false;
		 	
		    /**
		     * Only signed-in users can start multiplayer. The flag makes the game launchers open
		     * MultiplayerActivity instead of MainActivity.
		     */
		    @Override
		    public void onStartMultiplayerGameRequested() {
			    if (isSignedIn()) {
			    	inMultiplayerGameTypeSelect = true; 
			    	onStartGameRequested();
			    } else {
			    	showAlert(getString(R.string.multiplayer_not_available));
			        
			        if (adsManager.get_gameServiceEn() && !inSelectGame && !inDailyBonus){
			       	 	MainActivity.startBlinkBtnAnim(findViewById(R.id.sign_in_button),1);
			        }
			        if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Not SignedIn Multiplayer"); }
			    }
			}

			/**
			 * Changes the title image only outside multiplayer type selection; in multiplayer
			 * selection the layout's image stays.
			 */
			@Override
			public void onSetTitleImage(ImageView titleImageView) {
				if (!inMultiplayerGameTypeSelect)
				{
					titleImageView
				    .setImageResource(R.drawable.ic_action_user_holo_light);
				}
			}
			/**
			 * From any sub-screen, back clears every flag and returns to the main menu. From the
			 * main menu it runs the default behavior and finishes the activity.
			 */
			@Override
			public void onBackPressed() {
				if (  inGameService||inSelectGame||inMultiplayerGameTypeSelect||inDailyBonus)
				{
		        	 Log.w(TAG, "inGameService=>, true");
		    		  
					inGameService=false;
					inSelectGame=false;
					inMultiplayerGameTypeSelect=false;
					inDailyBonus = false;
					switchToFragment(mMainMenuFragment, "MainMenuFragment");
					
				} else {
		        	 Log.w(TAG, "inGameService=>, false");
					super.onBackPressed();
					finish();
	 			 }
			}
			/**
			 * A HOME key event that arrives here finishes the activity; all other keys go to the
			 * default handling.
			 */
			@Override
		    public boolean onKeyDown(int keyCode, KeyEvent e) {
				boolean handled=false;
		        if (keyCode == KeyEvent.KEYCODE_HOME) {
		           finish();
		           handled=true;
		        }else
				 handled=super.onKeyDown(keyCode, e);
				
				return handled;
		 }

			/**
			 * Static, so the countdown outlives this activity instance. onFinish and onDestroy
			 * clear it, and onDailyBonusRequested checks it before starting another timer.
			 */
			private static CountDownTimer dailyBonusTimer = null;
			long diffTime = DAILY_BONUS_MAX_TIME;
			private AlertDialog dailyBonusDailog = null;
			/**
			 * The button whose text the running countdown rewrites each tick. It is set on every
			 * onDailyBonusRequested call.
			 */
			Button dailyBonusTimerBtn = null;
			/**
			 * Returns the milliseconds since the stored bonus date. With no date stored it returns
			 * DAILY_BONUS_MAX_TIME, so the first bonus counts as due.
			 */
			long millisRemainingTimeBetweenCurrTime2PrevTime(){
				long millis = 0;

			 	String lastDailyBonusDate= settings.getString("LAST_DAILY_BONUS_DATE",null);
			 	Log.i("MyActivity", "LAST_DAILY_BONUS_DATE=>"+lastDailyBonusDate);
					if (lastDailyBonusDate!=null)
					{
					 	SimpleDateFormat dateFormat = new SimpleDateFormat(
								"EEE MMM d HH:mm:ss zzz yyyy", Locale.US);
						// If parsing fails this stays the epoch, so the bonus is treated as due.
						Date convertedPrevDate = new Date(0);
						try {
								convertedPrevDate=dateFormat.parse(lastDailyBonusDate);
							} catch (ParseException e) {
								e.printStackTrace();
							}

						Calendar prevCalendarDate = Calendar.getInstance();

						
						prevCalendarDate.setTime(convertedPrevDate);

						
						Calendar today = Calendar.getInstance();
						
						// For a date stored 3 seconds ago this gives 3000, which is below
						// DAILY_BONUS_MAX_TIME (5000), so the bonus is not yet due.
						millis = today.getTimeInMillis()-prevCalendarDate.getTimeInMillis();
																	    
					} else
					{
						Log.i("MyActivity", "millisRemainingTimeBetweenCurrTime2PrevTime is null");
						millis = DAILY_BONUS_MAX_TIME;
					}
				return millis;
			}
			 
			/**
			 * A bonus is granted only when all three hold: DAILY_BONUS_EN is true, the call came
			 * from a click, and at least DAILY_BONUS_MAX_TIME has passed. Otherwise the button's
			 * countdown is refreshed or started.
			 */
			public void onDailyBonusRequested(Button btn, boolean gotHereByClick) {
				
				dailyBonusTimerBtn = btn;
				
				Log.i("MyActivity", "gotHereByClick= "+(gotHereByClick?"Y":"N"));
				
				Boolean dailyBonusEn = settings.getBoolean("DAILY_BONUS_EN", true);
				
				diffTime = millisRemainingTimeBetweenCurrTime2PrevTime();

				if (
						dailyBonusEn
						&&gotHereByClick 
						&&diffTime>=DAILY_BONUS_MAX_TIME
						
						){
				 	
					Calendar today = Calendar.getInstance();

					Date myDate=( today.getTime());
					
					final String dateString = myDate.toString();
				  	Log.i("MyActivity", "dateString=>"
				  			+ "myDate.toString()=>"
				  			+dateString);
					SharedPreferences.Editor editor = settings.edit();
					// The bonus is disabled and the time recorded before the screen opens, so
					// another click cannot grant it again. The timer's onFinish re-enables it.
					editor.putBoolean("DAILY_BONUS_EN", false);
					editor.putString("LAST_DAILY_BONUS_DATE", dateString);
					editor.commit();
				  												
					create_timer(DAILY_BONUS_MAX_TIME);
					
					inDailyBonus = true;
					switchToFragment(mFragmentDailyBonus, "FragmentDailyBonus");
					
				}else
				{
					// With a timer already running, one tick is pushed at once so the button shows
					// the right time without waiting. For example, 2000 ms elapsed shows 3000 ms
					// left as "0:00:03".
					if (dailyBonusTimer != null)
					{
						long millisUntilCounterFinish =0;
						Log.i("MyActivity", "dailyBonusTimer!=null.......");
						if (diffTime>=DAILY_BONUS_MAX_TIME)
						{
							millisUntilCounterFinish = DAILY_BONUS_MAX_TIME;
						} else {
							millisUntilCounterFinish = (DAILY_BONUS_MAX_TIME-diffTime);
						}
						dailyBonusTimer.onTick(millisUntilCounterFinish);
					}else {
						Log.i("MyActivity", "dailyBonusTimer==null.......");
						// Without a timer, one is started after a click or a non-click call while
						// the bonus is disabled. A non-click call while the bonus is enabled
						// leaves the button unchanged.
						if ((gotHereByClick)||(!dailyBonusEn && !gotHereByClick)){
							long millisUntilCounterFinish =0;
							if (diffTime>=DAILY_BONUS_MAX_TIME)
							{
								millisUntilCounterFinish = DAILY_BONUS_MAX_TIME;
							}else
							{
								millisUntilCounterFinish =  DAILY_BONUS_MAX_TIME-diffTime;
							}
							create_timer(millisUntilCounterFinish);						
						}
					}
				}
			}
			
		    /**
		     * Ticks once per second and writes H:MM:SS to dailyBonusTimerBtn. onFinish makes the
		     * button clickable again, sets DAILY_BONUS_EN to true and clears the static timer.
		     */
		    void create_timer(long milisecUntilTimeout){

				dailyBonusTimer = new CountDownTimer(milisecUntilTimeout, 1000) {

					     @Override
					     public void onTick(long millisUntilFinished) {
					    	    // Splits the remaining time into hours, minutes and seconds. For
					    	    // example, 3723000 ms gives 1 hour, 2 minutes and 3 seconds, shown
					    	    // as "1:02:03".
					    	    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
					    	    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours);
					    	    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
					    	    
					    	    dailyBonusTimerBtn.setText(getString(R.string.dailyBonus)+"\n"+hours+":"+(minutes<10 ? "0" : "") + minutes+":"+(seconds<10 ? "0" : "") + seconds);		
					    	    
					    	    Log.i("MyActivity", "onTick millisUntilFinished="+millisUntilFinished+" seconds="+seconds);		
					    	    
					     }
					     
					     @Override
					     public void onFinish() {

					      Log.i("MyActivity", "onFinish.......");		
					    	dailyBonusTimerBtn.setText("Daily Bonus");		
					    	dailyBonusTimerBtn.setClickable(true);						
					    	
						 	SharedPreferences.Editor editor = settings.edit();
						 	editor.putBoolean("DAILY_BONUS_EN", true);
						 	editor.commit(); 
						    dailyBonusTimer = null;
					     }
					}; 
					dailyBonusTimer.start();
					
				
		    }
			
			/**
			 * Opens a chooser for a plain-text message to the feedback address, with the app name
			 * and the feedback label as subject.
			 */
			void sendFeedback()
			{
							String[] recipients=new String[]{getString(R.string.techxplay_email), ""};
				     	 	Intent sharei = new Intent(Intent.ACTION_SEND);
				     		sharei.setType("text/plain");
				     		sharei.putExtra(Intent.EXTRA_SUBJECT, 		getString(R.string.app_name)+"-"+getString(R.string.feedback) );
				     		sharei.putExtra(Intent.EXTRA_EMAIL, recipients);

							startActivity(Intent.createChooser(sharei, "choose one"));
			}
			
			/**
			 * Offers three choices by index: 0 opens the store page, 1 sends feedback, 2 closes
			 * the dialog.
			 */
			void rateMyApp(){
				
				if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("rateMyApp Btn", true); }
				
				
				final CharSequence[] items = {getString(R.string.yesRateMe), 						 getString(R.string.SendFeedback),						 getString(R.string.notNow)};
				

				// Creating and Building the Dialog 
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.enjoying)+" "+getString(R.string.app_name)+"?")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
					        // Store flags are checked in turn and each one overwrites the URL, so
					        // the last enabled store wins, Amazon over Samsung over Google. Any
					        // failure to open it is only logged as an event.
					        String myAppUrl = null;
					        if (adsManager.get_googleEn())
					        	myAppUrl = me.getString(R.string.appPlayStoreUrl);
					        if (adsManager.get_samsungEn())
					        	myAppUrl = me.getString(R.string.appSamsungeUrl);
					        if (adsManager.get_amazonEn())
					        	myAppUrl = me.getString(R.string.appAmazonUrl);
							try {
								startActivity(new Intent("android.intent.action.VIEW",
						  		                    Uri.parse(myAppUrl))); 
								
							}catch (Exception e) {
								if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Error no app url"); }
							}
							
						break;
						case 1:
									sendFeedback();
						break;
						case 2:
									rateMeDailog.cancel();
						break;
						default:
						break;
						}
					}
					});
				
			
				rateMeDailog  = builder.create();
				rateMeDailog.show();
			}
			  
			  /**
			   * Positions follow the order of mTitles. Positions 0, 3 and 7 have no action, yet
			   * they are still marked checked and set the title.
			   */
			  private void selectItem(int position) {
				  
				  switch (position) {
				  case 1:
					  startRandomGameType();
					  break;
				  case 2:
					  startClassicGameType();
					  break;
				  case 4:
					  onShowAchievementsRequested();
					  break;
				  case 5:
					  onShowLeaderboardsRequested();
					  break;
				  case 6:
					  onStartMultiplayerGameRequested();
					  break;
				  case 8:
					  sendFeedback();
					  break;
				  case 9:
					  rateMyApp();
					  break;
				  default:
					  break;
				  }
			    
			    // Highlight the selected item, update the title, and close the drawer
			    mDrawerList.setItemChecked(position, true);
			    // The action bar title changes to the tapped row's title, and setTitle keeps it so
			    // the title comes back after the drawer closes.
			    setTitle(mTitles[position]);
			    mDrawerLayout.closeDrawer(mDrawerList);
			  }


			  
	        /**
	         * Needs the same license check as onStartGameRequested. It saves randomDeckEn as true
	         * and passes NOF_BOARDS to the single-player or multiplayer activity.
	         */
	        void startRandomGameType(){

	        	// We need an Editor object to make preference changes.
				// All objects are from android.context.Context

				SharedPreferences.Editor editor = settings.edit();

				Boolean UserAgree2Eula = settings.getBoolean("UserAgree2Eula", true );
				if (UserAgree2Eula)
				{

	    	    	MainActivity.FragKeyboardAnimEn = true;
					    	
					    	// These parameters are only used for the analytics event; the game
					    	// itself gets its board count from the NOF_BOARDS intent extra.
					    	Map<String, String> newGameParams = new HashMap<String, String>();
					    	newGameParams.put("Nof_Boards", NOF_BOARDS.toString());
					    	
					    	Intent newGameIntent = new Intent(this, MainActivity.class);
					    	newGameIntent.putExtra("NOF_BOARDS",  NOF_BOARDS);
							
							if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Random Game", newGameParams); }
							editor.putBoolean("randomDeckEn",true);
							// Commit the edits!
					    	editor.commit();
					    	
					    	// The multiplayer flag set by onStartMultiplayerGameRequested chooses
					    	// the target. It stays set until back clears it.
					    	if (!inMultiplayerGameTypeSelect)
					    	{
					    		startActivity(newGameIntent);
					    	} else{
								if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Multiplayer"); }

					    		Intent multiplayerIntent = new Intent(this, MultiplayerActivity.class);
					    		multiplayerIntent.putExtra("NOF_BOARDS",  NOF_BOARDS);
					    		startActivity(multiplayerIntent);
					    	}
					    
					
				} else 
				{
					Toast.makeText(this, getString(R.string.refused2license_agreement_toast), Toast.LENGTH_LONG).show();
				}
	        	

	        	
	        }

	        /**
	         * Same flow as startRandomGameType, except it logs "Classic Game" and saves
	         * randomDeckEn as false.
	         */
	        void startClassicGameType(){
	        	

	        	// We need an Editor object to make preference changes.
				// All objects are from android.context.Context

				SharedPreferences.Editor editor = settings.edit();

				Boolean UserAgree2Eula = settings.getBoolean("UserAgree2Eula", true );
				if (UserAgree2Eula)
				{

	    	    	MainActivity.FragKeyboardAnimEn = true;
					
					Map<String, String>newGameParams = new HashMap<String, String>();
					newGameParams.put("Nof_Boards", NOF_BOARDS.toString());
					    	
					Intent newGameIntent = new Intent(this, MainActivity.class);
					newGameIntent.putExtra("NOF_BOARDS",  NOF_BOARDS);

					if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Classic Game", newGameParams); }
					editor.putBoolean("randomDeckEn",false);
					// Commit the edits!
					editor.commit();
					    	
					if (!inMultiplayerGameTypeSelect)
					{
					    		startActivity(newGameIntent);
					} else{
						if (adsManager.get_FlurryAnalyticEn()){ FlurryAgent.logEvent("Multiplayer"); }
					    		Intent multiplayerIntent = new Intent(this, MultiplayerActivity.class);
					    		multiplayerIntent.putExtra("NOF_BOARDS",  NOF_BOARDS);
					    		startActivity(multiplayerIntent);
					}
					
				} else 
				{
					Toast.makeText(this, getString(R.string.refused2license_agreement_toast), Toast.LENGTH_LONG).show();
				}
	        }

	        @Override
	        public void onGetDailyBonus(int cardNum) {
	        	// The chosen button shows this bonus's value, which goes to its board's total.
	        	DailyBonusC bonus = mFragmentDailyBonus.chosenBonus;
	        	// The bonus is added to its board's total, then saved locally at once so it
	        	// survives even if no push follows. This needs mOutbox to be assigned already.
	        	mOutbox.updateTotalScore(this, bonus.getValueBonus(), bonus.getBoardNum());
	        	mOutbox.saveLocal(this);
	        }

}
