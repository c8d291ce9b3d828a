/*
 * Shows a daily bonus screen with a message and three buttons that appear one after another, and
 * lets the user pick one bonus per view. onCreateView caches the views and builds the animations,
 * and onResume runs updateUi to schedule the staggered reveal. A click creates a DailyBonusC,
 * reveals every button's value and reports the button's index through Listener. All delayed work
 * is posted through Handlers recorded in two parallel lists, which onPause walks to cancel
 * whatever has not run yet.
 */
package com.ixvoro.number;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.tech.tools.AdsManagerC;
import com.bit.tech.tools.DailyBonusC;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentDailyBonus extends Fragment implements
        View.OnClickListener {
    private static final String PREFS_NAME = "MyApp_Settings";
    private SharedPreferences settings;

    String mGreeting = "Hello, anonymous user (not signed in)";

    /**
     * Read once at construction; when true, setShowSignInButton never touches the sign-in views.
     */
    private boolean amazonEn = AdsManagerC.amazonEn;

    Listener mListener = null;
    boolean mShowSignIn = true;

    /**
     * Passed to every DailyBonusC built here.
     */
    Integer NOF_BOARDS = 1;
    
    public enum GameType {
        CLASSIC,
        RANDOM
    }

    private Button dailyBonusBtn1 = null;
    private Button dailyBonusBtn2 = null;
    private Button dailyBonusBtn3 = null;
    private LinearLayout ButtonsLayout = null;
    /**
     * handler_l and runnable_l grow in step, so index i of one pairs with index i of the other
     * when onPause removes callbacks.
     */
    List<Handler> handler_l = null;
    List<Runnable> runnable_l = null;
    List<Animation> optionBtnsAnim_l = null;

    AnimatorSet titleImageSet = null;
    TextView dailyBonusTV = null;
    /**
     * The bonus of the chosen button, made on the first click of a visit; later clicks are
     * ignored so that it is credited once.
     */
    DailyBonusC chosenBonus = null;
    /**
     * Seven copies are loaded but updateUi uses only the first four; each view gets its own
     * Animation instance.
     */
    private Integer NUMBER_OF_ANIM = 7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_bonus, container, false);
        // Cleared on each view creation, so a new view allows one more pick.
        chosenBonus = null;
        // Setup event listeners for the bonus buttons
        settings = view.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final int[] CLICKABLES = {
                R.id.dailyBonusBtn1, R.id.dailyBonusBtn2, R.id.dailyBonusBtn3
        };
        for (int clickable : CLICKABLES) {
            view.findViewById(clickable).setOnClickListener(this);
        }
        dailyBonusBtn1 = (Button) view.findViewById(R.id.dailyBonusBtn1);
        dailyBonusBtn2 = (Button) view.findViewById(R.id.dailyBonusBtn2);
        dailyBonusBtn3 = (Button) view.findViewById(R.id.dailyBonusBtn3);
        ButtonsLayout = (LinearLayout) view.findViewById(R.id.ButtonsLayout);
        dailyBonusTV = (TextView) view.findViewById(R.id.dailyBonusTV);
        handler_l = new ArrayList<Handler>();
        runnable_l = new ArrayList<Runnable>();
        optionBtnsAnim_l = new ArrayList<Animation>();
        for (int i = 0 ; i < NUMBER_OF_ANIM ; i++)
        	optionBtnsAnim_l.add(AnimationUtils.loadAnimation(view.getContext(), R.animator.hyperspace_jump2));
        
        titleImageSet = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), R.animator.card_flip_left_in);

        //=====FIXING DEVICES WITH RTL LANGUAGES=============
        Locale locale = new Locale(System.getProperty("user.language"));
        String lang = locale.getLanguage();
        // Both "he" and "iw" are checked because Java reports Hebrew under either code; the
        // prepended U+200F right-to-left mark makes the text lay out right to left.
        if ("he".equals(lang) || "iw".equals(lang) || "ar".equals(lang) || "fa".equals(lang) || "ur".equals(lang)){
            LinearLayout ButtonsLayout = (LinearLayout) view.findViewById(R.id.ButtonsLayout);
            ButtonsLayout.setGravity(Gravity.RIGHT);
            dailyBonusTV.setGravity(Gravity.RIGHT);
            dailyBonusTV.setText("\u200F"+dailyBonusTV.getText());
        }

        return view;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    public void setGreeting(String greeting) {
        mGreeting = greeting;
    }

    void updateUi() {
        // Skipped when there is no view; otherwise the four views start hidden and appear at 300,
        // 600, 900 and 1500 ms.
        if(getView() != null) {
            dailyBonusTV.setVisibility(View.INVISIBLE);
            dailyBonusBtn1.setVisibility(View.INVISIBLE);
            dailyBonusBtn2.setVisibility(View.INVISIBLE);
            dailyBonusBtn3.setVisibility(View.INVISIBLE);


            doStartAnim(dailyBonusTV, 300, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(0));
            doStartAnim(dailyBonusBtn1, 600, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(1));
            doStartAnim(dailyBonusBtn2, 900, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(2));
            doStartAnim(dailyBonusBtn3, 1500, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(3));



        }
    }


    @Override
    public void onClick(View view) {
        // This guard makes later clicks no-ops until onCreateView runs again.
        if (chosenBonus != null) return;
        chosenBonus = new DailyBonusC(NOF_BOARDS);
        switch (view.getId()) {
            case R.id.dailyBonusBtn1: {
                
                // In every case the three buttons appear left to right at 300, 600 and 900 ms;
                // only the highlighted one differs.
                doViewAnim(dailyBonusBtn1, 300, true);
                doViewAnim(dailyBonusBtn2, 600, false);
                doViewAnim(dailyBonusBtn3, 900, false);
                // mListener must have been set through setListener before a click, or this call
                // throws NullPointerException.
                mListener.onGetDailyBonus(1);
                break;
            }
            case R.id.dailyBonusBtn2: {
                
                doViewAnim(dailyBonusBtn1, 300, false);
                doViewAnim(dailyBonusBtn2, 600, true);
                doViewAnim(dailyBonusBtn3, 900, false);
                mListener.onGetDailyBonus(2);
                break;
            }
            case R.id.dailyBonusBtn3: {
                
            	doViewAnim(dailyBonusBtn1, 300, false);
                doViewAnim(dailyBonusBtn2, 600, false);
                doViewAnim(dailyBonusBtn3, 900, true);
                mListener.onGetDailyBonus(3);
                break;
            }
        }
    }

    public void setShowSignInButton(boolean showSignIn) {
        mShowSignIn = showSignIn;
        // mShowSignIn is kept even without a view, and the two buttons are always set to opposite
        // visibilities.
        if (!amazonEn && getView() != null) {
            getView().findViewById(R.id.sign_in_button).setVisibility(
                    mShowSignIn ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.sign_out_button).setVisibility(
                        !mShowSignIn ? View.VISIBLE : View.GONE);

        }
    }

    
    void doStartAnim(final View view, final int delay, final int anim_id, final Animation anim) {
    	// new Handler() binds to the calling thread's Looper, so this must be called on the main
    	// thread for the runnable to touch views.
    	final Handler anim_handler = new Handler();
    	final Runnable runnable = new Runnable() 
        {
            public void run() 
            {
            	view.setVisibility(View.VISIBLE);
            	view.startAnimation(anim);
            }
        };
        // Recording the pair lets onPause cancel the reveal if the fragment pauses within the
        // delay.
        anim_handler.postDelayed(runnable, delay);
        handler_l.add(anim_handler);
        runnable_l.add(runnable);
    }
    
    void doViewAnim(final Button btn, final int delay, final boolean GreenBtnEn) {
    	final Handler anim_handler = new Handler();
    	final Runnable runnable = new Runnable() 
        {
            public void run() 
            {
            	btn.setVisibility(View.VISIBLE);
            	// The chosen button shows chosenBonus, prefixed with "+"; each other button builds
            	// its own DailyBonusC, so each shows its own value.
            	DailyBonusC mDailyBonusC = GreenBtnEn ? chosenBonus : new DailyBonusC(NOF_BOARDS);
                Integer bonus = mDailyBonusC.getValueBonus();
            	mDailyBonusC.getBoardNum();
            	if (GreenBtnEn) {
            		btn.setTextColor(Color.parseColor("#ff0099cc")); // = holo_blue_dark
            		// Choosing button 2, for example, shows "+N" in blue on a light frame there,
            		// and plain white numbers on dark frames on buttons 1 and 3.
            		btn.setText("+" + bonus.toString());
            		btn.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            	} else {
            		btn.setText(bonus.toString());
            		btn.setTextColor(Color.WHITE);
            		btn.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
            	}
            	// One shared AnimatorSet is retargeted and restarted by each runnable in turn, so
            	// the flip plays on the button revealed last.
            	titleImageSet.setTarget(btn);
            	titleImageSet.start();
            }
        };
        anim_handler.postDelayed(runnable, delay);
        handler_l.add(anim_handler);
        runnable_l.add(runnable);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	// The lists are null before onCreateView has run; after they are cleared, the next
    	// onResume schedules fresh reveals through updateUi.
    	if (handler_l != null) {
	    	for (int i=0; i<handler_l.size(); i++) {
	    			handler_l.get(i).removeCallbacks(runnable_l.get(i));
	    	}
	    	handler_l.clear();
	    	runnable_l.clear();
    	}
    }
    
    /**
     * Receives the 1-based index of the clicked button.
     */
    public interface Listener {
        public void onGetDailyBonus(int bonusIndex);
    }
}
