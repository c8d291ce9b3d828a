/*
 * Main menu screen: reveals the new-game, difficulty and level options, then the game-service
 * icons and the sign area, each after its own delay, and forwards taps to the host through the
 * Listener interface. onCreateView inflates the layout, registers this fragment as click handler
 * for each listed view, caches the views and preloads one animation per animated view. updateUi
 * hides the options and schedules reveals through doStartAnim, which records each runnable with
 * its Handler. onResume first asks the listener to refresh the daily bonus button, so setListener
 * must run before the fragment resumes. onPause hides the options, stops their animations and
 * cancels reveals not yet run.
 */
package com.ixvoro.number;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.tech.tools.AdsManagerC;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

    String mGreeting = "Hello, anonymous user (not signed in)";

    private static final String PREFS_NAME = "MyApp_Settings";
    private SharedPreferences settings;
    /**
     * Copied from AdsManagerC.amazonEn when the fragment object is created. Later changes of the
     * static flag don't reach this field, though code that reads AdsManagerC.amazonEn directly
     * sees them.
     */
    private boolean amazonEn = AdsManagerC.amazonEn;

    Listener mListener = null;
    boolean mShowSignIn = true;
    
    Integer NOF_BOARDS = 1;

    // RelativeLayout display the option for the user to select together with the animation.
    RelativeLayout newGameLayout = null;
    RelativeLayout difficultyLayout = null;
    RelativeLayout levelLayout = null;
	
    ImageView gameServiceBtn1 = null;
    ImageView leaderboardsIV = null;
    ImageView achievementsIV = null;
    ImageView matchesIV = null;
    
    RelativeLayout signLayout = null;
	SignInButton sign_in_button = null;
	Button sign_out_button = null;
	
    Button newGameBtn = null;
    ImageView newGameIV = null;
    Button difficultyBtn = null;
    ImageView difficultyIV = null;
    RelativeLayout newGamebtnRLayout = null;
    Button levelsBtn = null;
    ImageView levelsIV = null;
    Button dailyBonusBtn = null;
    RelativeLayout dailyBonusLayout = null;
    TextView dailyBonusTV = null;
    
   /**
    * Parallel lists: the runnable at index i was posted on the Handler at index i, which onPause
    * relies on to cancel it.
    */
   List<Handler> handler_l = null;
   List<Runnable> runnable_l = null;
   List<Animation> optionBtnsAnim_l = null;
   /**
    * Ten animations are preloaded so each animated view gets its own instance; updateUi uses
    * indexes 0 to 2 and 4 to 8.
    */
   private Integer NUMBER_OF_ANIM = 10;
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View root = inflater.inflate(R.layout.fragment_welcome, container, false);

        // get settings
        this.settings = root.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Assign the number of boards with the saved value or the default value.                
        Integer UserDifficultySetting  = settings.getInt("UserDifficultySetting", 1);
        this.NOF_BOARDS = UserDifficultySetting;

        // set up click listeners
        int[] CLICKABLES = {
        		R.id.newGameBtn,R.id.newGameLayout,R.id.newGameIV,R.id.dailyBonusBtn,
                R.id.difficultyBtn,R.id.difficultyIV,
                R.id.levelsBtn,
                R.id.sign_in_button,R.id.sign_out_button,
                R.id.gameServiceLayout,R.id.gameServiceBtn1,R.id.gameServiceBtn2,R.id.leaderboardsIV,R.id.achievementsIV,R.id.matchesIV
        };

        // Every id must exist in fragment_welcome, or findViewById returns null and
        // setOnClickListener throws a NullPointerException.
        for (int id : CLICKABLES) {
            root.findViewById(id).setOnClickListener(this);
        }
        
        // Assign the buttons & ImageView.
        this.newGameBtn				=	(Button) root.findViewById(R.id.newGameBtn);
        this.newGamebtnRLayout		=	(RelativeLayout) root.findViewById(R.id.newGamebtnRLayout);
        this.newGameIV				=	(ImageView) root.findViewById(R.id.newGameIV);
        this.newGameLayout			=	(RelativeLayout) root.findViewById(R.id.newGameLayout);

        this.difficultyIV			=	(ImageView) root.findViewById(R.id.difficultyIV);
        this.difficultyLayout		=	(RelativeLayout) root.findViewById(R.id.difficultyLayout);
        this.levelLayout			=	(RelativeLayout) root.findViewById(R.id.levelLayout);
        
        this.levelsBtn				=	(Button) root.findViewById(R.id.levelsBtn);
        this.levelsIV				=	(ImageView) root.findViewById(R.id.levelsIV);
        
        this.gameServiceBtn1 	= (ImageView) root.findViewById(R.id.gameServiceBtn1);
        this.leaderboardsIV 	= (ImageView) root.findViewById(R.id.leaderboardsIV);
        this.achievementsIV 	= (ImageView) root.findViewById(R.id.achievementsIV);
        this.matchesIV			= (ImageView) root.findViewById(R.id.matchesIV);
        
        this.signLayout			= (RelativeLayout) root.findViewById(R.id.signLayout);
		this.sign_in_button 	= (SignInButton) root.findViewById(R.id.sign_in_button);
		this.sign_out_button 	= (Button) root.findViewById(R.id.sign_out_button);

        this.dailyBonusBtn		= (Button) root.findViewById(R.id.dailyBonusBtn);
        this.dailyBonusLayout	= (RelativeLayout) root.findViewById(R.id.dailyBonusLayout);
        this.dailyBonusTV		= (TextView) root.findViewById(R.id.dailyBonusTV);
									
        this.handler_l = new ArrayList<Handler>();
	    this.runnable_l = new ArrayList<Runnable>();
	    this.optionBtnsAnim_l = new ArrayList<Animation>();
	    for (int i=0; i < NUMBER_OF_ANIM; i++){
	    	this.optionBtnsAnim_l.add(AnimationUtils.loadAnimation(root.getContext(), R.animator.hyperspace_jump2));
	    }
        
        return root;

    }

    public interface Listener {
        void onStartGameRequested();
        void onStartMultiplayerGameRequested();
        void onSetDifficultyRequested(View v);
        
        /** onSignInButtonClicked() 	Called when the sign in button is clicked.
         * 	onSignOutButtonClicked() 	Called when the sign out button is clicked.
    	 * */
        void onSignInButtonClicked();
        void onSignOutButtonClicked();
        
        void onShowGameServiceRequested();
        void onShowAchievementsRequested();
        void onShowLeaderboardsRequested();
        
        void onShowHow2PlayRequested();
        void onStatisticsDailog();
        
        void onDailyBonusRequested(Button btn, boolean gotHereByClick);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    	Log.i("MyActivity","onResume onDailyBonusRequested ==**==");
    	// false tells the listener this bonus request came from resuming, not from a tap; onClick
    	// passes true for the daily bonus button.
    	mListener.onDailyBonusRequested(dailyBonusBtn, false);
        updateUi();
    }
    
    public void setGreeting(String greeting) {
        // Only stores the text, without refreshing the screen.
        mGreeting = greeting;
    }

    void updateUi() {
        // getView() is null before onCreateView and after the view is destroyed.
        if (getView() != null) {        
			// show sign in or sign out only when the game service is enabled
			if (AdsManagerC.gameServiceEn){
				// Sign-in shows while mShowSignIn is true and sign-out otherwise, so one of the
				// two is visible with the game service on and neither without it.
				sign_in_button.setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
		        sign_out_button.setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);
	        }
	        else{
	        	sign_in_button.setVisibility(View.GONE);
		        sign_out_button.setVisibility(View.GONE);
	        }

        	//set visible off.
        	gameServiceBtn1.setVisibility(View.INVISIBLE);
        	matchesIV.setVisibility(View.INVISIBLE);
        	achievementsIV.setVisibility(View.INVISIBLE);
        	leaderboardsIV.setVisibility(View.INVISIBLE);

        	this.newGameLayout.setVisibility(View.INVISIBLE);
        	this.difficultyLayout.setVisibility(View.INVISIBLE);
        	this.levelLayout.setVisibility(View.INVISIBLE);
        	
        	this.signLayout.setVisibility(View.INVISIBLE);

	        // Menu options are staggered 300 ms apart: newGameLayout at 600 ms, difficultyLayout
	        // at 900 and levelLayout at 1200.
	        doStartAnim(this.newGameLayout,600, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(0));
	    	doStartAnim(this.difficultyLayout,900, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(1));
			doStartAnim(this.levelLayout,1200, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(2));	

	        // This check reads the copied field, while the next one reads the static flags.
	        if (amazonEn){
        		this.gameServiceBtn1.setImageResource(R.drawable.ic_action_game_circle);
				achievementsIV.setImageResource(R.drawable.ic_action_achievement);
				leaderboardsIV.setImageResource(R.drawable.ic_action_bars);
				matchesIV.setImageResource(R.drawable.ic_action_game_circle);
        	}
	        
			// When either service flag is set, the game-service icons follow 300 ms apart, from
			// 1500 to 2400 ms. The sign area comes last, at 3000 ms, and only when the game
			// service is enabled.
			if (AdsManagerC.gameServiceEn || AdsManagerC.amazonEn){
            	doStartAnim(this.gameServiceBtn1,1500, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(4));
    			doStartAnim(this.leaderboardsIV,1800, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(5));
    			doStartAnim(this.achievementsIV,2100, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(6));
    			doStartAnim(this.matchesIV,2400, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(7));
    			if (AdsManagerC.gameServiceEn)
    				doStartAnim(this.signLayout,3000, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(8));
    			
    		}
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.sign_out_button:
        		// Sign-in and sign-out taps are dropped unless the game service is enabled.
        		if (AdsManagerC.gameServiceEn)
        			mListener.onSignOutButtonClicked();
        		break;
        	case R.id.sign_in_button:
        		if (AdsManagerC.gameServiceEn)
        			mListener.onSignInButtonClicked();
        		break;
            case R.id.newGameLayout:
                mListener.onStartGameRequested();
                break;
            case R.id.newGameIV:
                mListener.onStartGameRequested();
                break;
            case R.id.newGameBtn:
                mListener.onStartGameRequested();
                break;
            case R.id.difficultyIV: //statistics 
                mListener.onStatisticsDailog();
                break;
            case R.id.difficultyBtn: //statistics
                mListener.onStatisticsDailog();
                break;
            // The levels button opens the how-to-play screen.
            case R.id.levelsBtn:
            	mListener.onShowHow2PlayRequested();
                break;
            case R.id.dailyBonusBtn:
            	// true marks this bonus request as coming from a tap.
            	mListener.onDailyBonusRequested(dailyBonusBtn, true);
                break;
        		
        	// A tap on the game-service layout itself starts a normal game.
        	case R.id.gameServiceLayout:
        		mListener.onStartGameRequested();
        		break;
        	case R.id.gameServiceBtn2: 
        		mListener.onShowGameServiceRequested();
                break;
            case R.id.gameServiceBtn1: 
        		mListener.onShowGameServiceRequested();
                break;
            case R.id.leaderboardsIV: 
        		mListener.onShowLeaderboardsRequested();
        		break;
            case R.id.achievementsIV: 
            	mListener.onShowAchievementsRequested();
                break;
            case R.id.matchesIV:
            	// matchesIV starts a multiplayer game when the game service is enabled; otherwise
            	// it opens the game-service screen.
            	if (AdsManagerC.gameServiceEn)
            		mListener.onStartMultiplayerGameRequested();
            	else
            		mListener.onShowGameServiceRequested();
            	break;
            case R.id.show_achievements_button: 
            	mListener.onShowAchievementsRequested();
                break;
            case R.id.show_leaderboards_button: 
            	mListener.onShowLeaderboardsRequested();
                break;

        }
    }

	/**
	 * Applies the choice at once when the view exists and amazonEn is false, looking the buttons
	 * up by id; otherwise the flag takes effect only at the next updateUi.
	 */
	public void setShowSignInButton(boolean b) {
		mShowSignIn = b;
		if (getView() != null){
			if (!amazonEn){
				getView().findViewById(R.id.sign_in_button).setVisibility(
		                mShowSignIn ? View.VISIBLE : View.GONE);
				getView().findViewById(R.id.sign_out_button).setVisibility(
		                mShowSignIn ? View.GONE : View.VISIBLE);
			}
		}
	}
	
    /**
     * Posts a runnable that makes the view visible and starts anim after delay milliseconds. new
     * Handler() uses the calling thread's Looper, so call this on the main thread, as onResume
     * does.
     */
    void doStartAnim(final View view, int delay, int anim_id, final Animation anim){
    	
    	Handler 	anim_handler = new Handler();
		Runnable 	runnable = new Runnable(){
			    	     @Override
			    	     public void run() {
			    	 		// The view is made visible first because updateUi left it INVISIBLE.
			    	 		view.setVisibility(View.VISIBLE);
					     	view.startAnimation(anim);
			    	     }
					};
		anim_handler.postDelayed(runnable, delay);
		
		handler_l.add(anim_handler);
		runnable_l.add(runnable);
    }

	@Override
	public void onPause() {
		 super.onPause();
		
    	// clearAnimation stops a running reveal and GONE hides the view, so paused views stay
    	// hidden until updateUi reveals them again.
    	newGameLayout.clearAnimation();
    	newGameLayout.setVisibility(View.GONE);
    	difficultyLayout.clearAnimation();
    	difficultyLayout.setVisibility(View.GONE);
    	levelLayout.clearAnimation();
    	levelLayout.setVisibility(View.GONE);
		// Whenever AdsManagerC.amazonEn still matches this field, the next check handles these
		// icons as well; hiding them twice changes nothing.
		if (amazonEn){
			gameServiceBtn1.clearAnimation();
			gameServiceBtn1.setVisibility(View.GONE);
			achievementsIV.clearAnimation();
			achievementsIV.setVisibility(View.GONE);
			leaderboardsIV.clearAnimation();
			leaderboardsIV.setVisibility(View.GONE);
			matchesIV.clearAnimation();
			matchesIV.setVisibility(View.GONE);
		}
		if (AdsManagerC.gameServiceEn || AdsManagerC.amazonEn){
			gameServiceBtn1.clearAnimation();
			gameServiceBtn1.setVisibility(View.GONE);
			leaderboardsIV.clearAnimation();
			leaderboardsIV.setVisibility(View.GONE);
			achievementsIV.clearAnimation();
			achievementsIV.setVisibility(View.GONE);
			matchesIV.clearAnimation();
			matchesIV.setVisibility(View.GONE);
			
		}
		
		if (AdsManagerC.gameServiceEn){
	    	signLayout.clearAnimation();
	    	signLayout.setVisibility(View.GONE);

		}
		
		// The lists are null only if onCreateView never ran. Cancelling keeps a pending reveal
		// from showing a view after pause, and clearing stops the lists from growing across resume
		// cycles.
		if(handler_l != null){
        	for(int i=0;i<handler_l.size();i++){
        		handler_l.get(i).removeCallbacks(runnable_l.get(i));
        	}
        	handler_l.clear();
        	runnable_l.clear();
        }
	}

}
