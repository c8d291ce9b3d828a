/*
 * Shows the game-service menu (multiplayer game, achievements, leaderboards, sign in or out) and
 * forwards taps to the host through the Listener interface. onCreateView inflates the layout,
 * makes this fragment the click handler of each listed view, caches the option layouts and
 * preloads the animations. updateUi runs from onResume and setGreeting; it hides the options and
 * then schedules their staggered reveals through doStartAnim. doStartAnim records each runnable
 * with its Handler so that onPause can cancel reveals that have not run yet. setListener has to be
 * called before the first click, since onClick calls mListener directly.
 */
package com.ixvoro.number;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bit.tech.tools.AdsManagerC;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.List;

public class GameServiceFragment extends Fragment implements View.OnClickListener {

    String mGreeting = "Hello, anonymous user (not signed in)";

    private static final String PREFS_NAME = "MyApp_Settings";
    private SharedPreferences settings;
    private boolean amazonEn = false;

    Listener mListener = null;
    /**
     * Chooses which of the sign-in and sign-out buttons updateUi shows when the game service is
     * enabled; true, the default, shows sign-in.
     */
    boolean mShowSignIn = true;
    
    Integer NOF_BOARDS = 1;

    // RelativeLayout display the option for the user to select together with the animation.
    RelativeLayout newGameLayout = null;
    RelativeLayout achievementsLayout = null;
    RelativeLayout leaderboardsLayout = null;
    RelativeLayout signLayout = null;
    SignInButton sign_in_button = null;
    Button sign_out_button = null;
    /**
     * Parallel lists: the runnable at index i was posted on the Handler at index i, and onPause
     * depends on that pairing to cancel it.
     */
    List<Handler> handler_l = null;
    List<Runnable> runnable_l = null;

    /**
     * Each option view gets its own Animation instance from this list; updateUi uses indexes 0, 2,
     * 3 and 4.
     */
    List<Animation> optionBtnsAnim_l = null;
    private Integer NUMBER_OF_ANIM = 9;
    
    ImageView gameServiceBtn1 = null;
    ImageView leaderboardsIV = null;
    ImageView achievementsIV = null;
    ImageView matchesIV = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_welcome2, container, false);

        // get settings
        this.settings = root.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.amazonEn = this.settings.getBoolean("amazonEn", false);

        // set up click listeners
        int[] CLICKABLES = {
        		R.id.newMultiplayerGameLayout,R.id.newMultiplayerGameIV,R.id.newMultiplayerGameBtn,
                R.id.show_achievements_button,R.id.achievementsIV,
                R.id.show_leaderboards_button,R.id.leaderboardsIV,
                R.id.sign_in_button,R.id.sign_out_button
        };

        // Each id must exist in fragment_welcome2, since findViewById returns null for a missing
        // id and setOnClickListener would then throw a NullPointerException.
        for (int id : CLICKABLES) {
            root.findViewById(id).setOnClickListener(this);
        }
        
        // Assign the buttons & ImageView.
        this.newGameLayout = (RelativeLayout) root.findViewById(R.id.newMultiplayerGameLayout);

        this.achievementsLayout = (RelativeLayout) root.findViewById(R.id.achievementsLayout);
        this.leaderboardsLayout = (RelativeLayout) root.findViewById(R.id.leaderboardsLayout);
		this.leaderboardsIV = (ImageView) root.findViewById(R.id.leaderboardsIV);
        this.achievementsIV = (ImageView) root.findViewById(R.id.achievementsIV);
        this.signLayout = (RelativeLayout) root.findViewById(R.id.signLayout);

		this.sign_in_button = (SignInButton) root.findViewById(R.id.sign_in_button);
		this.sign_out_button = (Button) root.findViewById(R.id.sign_out_button);
		
		this.handler_l = new ArrayList<Handler>();
        this.runnable_l = new ArrayList<Runnable>();
        this.optionBtnsAnim_l = new ArrayList<Animation>();
        for (int i=0; i < NUMBER_OF_ANIM; i++){
        	this.optionBtnsAnim_l.add(AnimationUtils.loadAnimation(root.getContext(), R.animator.hyperspace_jump2));
        }

        return root;

    }

    public interface Listener {
    	/** onSignInButtonClicked() 	Called when the sign in button is clicked.
         * 	onSignOutButtonClicked() 	Called when the sign out button is clicked.
    	 * */
        void onSignInButtonClicked();
        void onSignOutButtonClicked();
        void onShowAchievementsRequested();
        void onShowLeaderboardsRequested();
        void onStartMultiplayerGameRequested();
        void onShowGameServiceRequested();
        void onShowHow2PlayRequested();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    public void setGreeting(String greeting) {
        mGreeting = greeting;
        updateUi();
    }

    void updateUi() {
        // getView() is null before onCreateView and after the view is destroyed, and setGreeting
        // can be called at either time, so nothing is touched then.
        if (getView() != null) {        	
        	//set visible off.
        	this.newGameLayout.setVisibility(View.INVISIBLE);
        	this.achievementsLayout.setVisibility(View.INVISIBLE);
        	this.leaderboardsLayout.setVisibility(View.INVISIBLE);
        	this.signLayout.setVisibility(View.INVISIBLE);
        	
        	if (AdsManagerC.gameServiceEn){
				sign_in_button.setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
		        sign_out_button.setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);
                // Reveals are staggered 300 ms apart: multiplayer at 600 ms, achievements at 900,
                // leaderboards at 1200 and the sign area at 1500.
                this.doStartAnim(this.newGameLayout,600, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(0));
                this.doStartAnim(this.achievementsLayout,900, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(2));
                this.doStartAnim(this.leaderboardsLayout,1200, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(3));
                this.doStartAnim(this.signLayout,1500, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(4));
	        }
        	else{
				// Without the game service, multiplayer is set to GONE so it gives up its space,
				// and the sign area stays invisible. Only achievements and leaderboards are
				// revealed, moved up to 600 and 900 ms.
				achievementsIV.setImageResource(R.drawable.ic_action_achievement);
				leaderboardsIV.setImageResource(R.drawable.ic_action_bars);
	        	sign_in_button.setVisibility(View.GONE);
		        sign_out_button.setVisibility(View.GONE);
		        this.newGameLayout.setVisibility(View.GONE);
		        this.doStartAnim(this.achievementsLayout,600, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(2));
		        this.doStartAnim(this.leaderboardsLayout,900, R.animator.hyperspace_jump2, this.optionBtnsAnim_l.get(3));
			}
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.newMultiplayerGameLayout:
	            // The three multiplayer views start a game only when the game service is enabled;
	            // the other taps are always forwarded.
	            if (AdsManagerC.gameServiceEn)
	                mListener.onStartMultiplayerGameRequested();
        		break;
        	case R.id.newMultiplayerGameIV:
                if (AdsManagerC.gameServiceEn)
                    mListener.onStartMultiplayerGameRequested();
        		break;
        	case R.id.newMultiplayerGameBtn:
                if (AdsManagerC.gameServiceEn)
                    mListener.onStartMultiplayerGameRequested();
        		break;
        	case R.id.sign_out_button:
        		mListener.onSignOutButtonClicked();
        		break;
        	case R.id.sign_in_button:
        		mListener.onSignInButtonClicked();
        		break;	
        	case R.id.leaderboardsIV: 
        		mListener.onShowLeaderboardsRequested();
        		break;
        	case R.id.achievementsIV:
        		mListener.onShowAchievementsRequested();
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
     * Posts a runnable that makes the view visible and starts anim after delay milliseconds. new
     * Handler() binds to the calling thread's Looper, so call this on the main thread, as onResume
     * does.
     */
    void doStartAnim(final View view, int delay, int anim_id, final Animation anim){
    	
    	Handler 	anim_handler = new Handler();
		Runnable 	runnable = new Runnable(){
			        	 @Override
			    	     public void run() {
			    	 		// Visibility is restored first because updateUi left the view
			    	 		// INVISIBLE, and an animation on a hidden view would not be seen.
			    	 		view.setVisibility(View.VISIBLE);
					     	view.startAnimation(anim);
			    	     }
					};
		anim_handler.postDelayed(runnable, delay);
		
		handler_l.add(anim_handler);
		runnable_l.add(runnable);
    }
    
	/**
	 * Only stores the flag; the buttons change at the next updateUi, for example at the next
	 * onResume.
	 */
	public void setShowSignInButton(boolean b) {
		mShowSignIn = b;
	}
	@Override
	public void onPause() {
		 super.onPause();

        // The lists are null until onCreateView has run.
        if(handler_l != null){
        	for(int i=0;i<handler_l.size();i++){
        		// Cancelling pending reveals keeps them from showing views after the fragment has
        		// paused. Clearing the lists stops them from growing across resume and pause
        		// cycles.
        		handler_l.get(i).removeCallbacks(runnable_l.get(i));
        	}
        	handler_l.clear();
        	runnable_l.clear();
        }
	
	}


}
