/*
 * Shows the game-selection screen: two option buttons that start a random or classic game, and
 * eight level tiles whose selection is reported to a host through Listener. onCreateView binds the
 * views, makes the level stored under "UserDifficultySetting" pulse with a breathing animation,
 * and loads the shared animations. The host must call setListener before the view is created,
 * because onCreateView already calls the listener. Each onResume runs updateUi, which colours the
 * unlocked levels and schedules a staggered entrance by posting delayed runnables on Handlers.
 * Those handler and runnable pairs are kept in parallel lists so onPause can cancel any that have
 * not yet run and hide the option views again.
 */
package com.ixvoro.number;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import java.util.Locale;

public class FragmentSelectGame extends Fragment implements View.OnClickListener {

    String mGreeting = "Hello, anonymous user (not signed in)";
    /**
     * Copied from the static flag when the fragment is constructed; when true, setShowSignInButton
     * leaves both sign-in buttons untouched.
     */
    private boolean amazonEn = AdsManagerC.amazonEn;

    // callbacks to the hosting component
    public interface Listener {
        /**
         * Called on touch-up of either option button, with RANDOM from option1Btn and CLASSIC from
         * option2Btn, and from the levelsBtn click case.
         */
        public void onStartGame(GameType gt);
        /**
         * Receives the chosen level number, always from 1 to 8 in the shown calls.
         */
        public void onSetOption3(Integer nofBoards);
        /**
         * Called once per view creation with the title image still invisible; updateUi later
         * reveals and flips it.
         */
        public void onSetTitleImage(ImageView titleImage);
        /**
         * Read by updateUi as the count of levels to colour and by the level image clicks as the
         * unlock threshold; it must stay between 0 and 8 because it bounds loops over eight-entry
         * lists.
         */
        public Integer getMaxUnlockedLevel();
    }
    public enum GameType {
        CLASSIC,
        RANDOM
    };

    Listener mListener = null;
    boolean mShowSignIn = true;

    /**
     * The stored level selection, 1-based; it indexes levelLayout_l as NOF_BOARDS-1, so the stored
     * value must be 1 to 8.
     */
    Integer NOF_BOARDS = 1;

    RelativeLayout option1Layout=null;
    RelativeLayout option2Layout=null;
    RelativeLayout levelLayout=null;

    ImageView gameServiceBtn1 = null;
    ImageView titleImage = null;
    ImageView leaderboardsIV = null;
    ImageView achievementsIV = null;
    ImageView matchesIV = null;

    // this is Google Play Services' sign in button.
    SignInButton sign_in_button = null;
    Button sign_out_button = null;
    Button option1Btn = null;
    ImageView option1IV = null;
    Button option2Btn = null;
    ImageView option2IV = null;
    RelativeLayout option1BtnRLayout = null;
    Button levelsBtn = null;
    ImageView levelsIV = null;
    RelativeLayout option4Layout = null;
    RelativeLayout option5Layout = null;

    /**
     * These three lists are parallel: index i holds the image, button and layout for level i+1.
     */
    List<ImageView> levelImage_l = null;
    List<Button> levelBtn_l = null;
    List<RelativeLayout> levelLayout_l = null;

    /**
     * handler_l and runnable_l are parallel: entry i of handler_l posted entry i of runnable_l,
     * which is how onPause cancels them pairwise.
     */
    List<Handler> handler_l = null;
    List<Runnable> runnable_l = null;
    /**
     * Built in onCreateView and reused by every updateUi pass, so each view replays the same
     * Animation instance on each resume.
     */
    List<Animation> optionBtnsAnim_l = null;
    /**
     * One set is shared: doViewAnim retargets it at run time before starting it.
     */
    AnimatorSet titleImageSet = null;

    TextView option1Txt = null;
    TextView option2Txt = null;
    TextView option5Txt = null;

    private static final String PREFS_NAME = "MyApp_Settings";
    private SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome_new_game, container, false);
        // Preferences must be opened before the stored level is read on the next line and before
        // any onClick, which reads them again.
        settings = v.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        NOF_BOARDS = settings.getInt("UserDifficultySetting", 1);

        levelImage_l = new ArrayList<ImageView>();
            levelImage_l.add((ImageView) v.findViewById(R.id.level1Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level2Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level3Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level4Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level5Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level6Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level7Image));
            levelImage_l.add((ImageView) v.findViewById(R.id.level8Image));

        levelBtn_l = new ArrayList<Button>();
            levelBtn_l.add((Button) v.findViewById(R.id.level1Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level2Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level3Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level4Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level5Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level6Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level7Btn));
            levelBtn_l.add((Button) v.findViewById(R.id.level8Btn));

        levelLayout_l = new ArrayList<RelativeLayout>();
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level1Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level2Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level3Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level4Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level5Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level6Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level7Layout));
            levelLayout_l.add((RelativeLayout) v.findViewById(R.id.level8Layout));

        // Highlights the stored selection on entry; a stored value of 3 gives index 2, so
        // level3Layout breathes.
        levelLayout_l.get(NOF_BOARDS-1).startAnimation(AnimationUtils.loadAnimation(inflater.getContext(), R.animator.breath_x2));

        // set the listeners
        final int[] CLICKABLES = new int [] {
                R.id.option1Btn, R.id.option1IV, R.id.option2Btn, R.id.option2IV,
                R.id.level1Layout, R.id.level2Layout, R.id.level3Layout, R.id.level4Layout,
                R.id.level5Layout, R.id.level6Layout, R.id.level7Layout, R.id.level8Layout, 
                R.id.level1Btn, R.id.level2Btn, R.id.level3Btn, R.id.level4Btn,
                R.id.level5Btn, R.id.level6Btn, R.id.level7Btn, R.id.level8Btn,
                R.id.level1Image, R.id.level2Image, R.id.level3Image, R.id.level4Image,
                R.id.level5Image, R.id.level6Image, R.id.level7Image, R.id.level8Image
        };

        // Every id in CLICKABLES must exist in the inflated layout, since the lookup result is
        // used without a null check.
        for (int clickable : CLICKABLES) {
            v.findViewById(clickable).setOnClickListener(this);
        }
        option1Btn = (Button) v.findViewById(R.id.option1Btn);
        // Returning true for down and up consumes them, so the view's own click handling does not
        // run for this button; down only stops the layout's entrance animation, and a game starts
        // only on up.
        option1Btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                boolean ret = true;
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mListener.onStartGame(GameType.RANDOM);
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    option1Layout.clearAnimation();
                } else {
                    ret = false;
                }
                return ret;
            }
        });

        titleImage = (ImageView) v.findViewById(R.id.titleImage);
        titleImage.setVisibility(View.INVISIBLE);
        // setListener must already have been called, since mListener is used here without a null
        // check.
        mListener.onSetTitleImage(titleImage);

        option1IV = (ImageView) v.findViewById(R.id.option1IV);
        option1Layout = (RelativeLayout) v.findViewById(R.id.option1Layout);

        option2IV = (ImageView) v.findViewById(R.id.option2IV);
        option2Layout = (RelativeLayout) v.findViewById(R.id.option2Layout);

        option2Btn = (Button) v.findViewById(R.id.option2Btn);
        // Mirrors option1Btn's handler but starts a CLASSIC game and stops option2Layout's
        // animation.
        option2Btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                boolean ret = true;
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mListener.onStartGame(GameType.CLASSIC);
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    option2Layout.clearAnimation();
                } else {
                    ret = false;
                }
                return ret;
            }
        });

        option1Txt = (TextView) v.findViewById(R.id.option1Txt);
        // Selected state is what lets a TextView with marquee ellipsizing scroll, so each option
        // text is marked selected.
        option1Txt.setSelected(true);
        option2Txt = (TextView) v.findViewById(R.id.option2Txt);
        option2Txt.setSelected(true);
        option5Txt = (TextView) v.findViewById(R.id.option5Txt);
        option5Txt.setSelected(true);

        option4Layout = (RelativeLayout) v.findViewById(R.id.option4Layout);
        option5Layout = (RelativeLayout) v.findViewById(R.id.option5Layout);

        handler_l = new ArrayList<Handler>();
        runnable_l = new ArrayList<Runnable>();
        optionBtnsAnim_l = new ArrayList<Animation>();
        // NUMBER_OF_ANIM is a field initializer, so it is already 9 here even though it is
        // declared further down. Indices 0, 2 and 8 get the breathing variant and the rest do not.
        // updateUi reads indices 0 to 6 in a fixed order, so changing this rule or the count
        // changes which view breathes.
        for (int i=0 ; i<NUMBER_OF_ANIM ; i++) {
            if ( (i%2 == 0) && (i!=4) && (i!=6) ) {
                optionBtnsAnim_l.add(AnimationUtils.loadAnimation(v.getContext(), R.animator.hyperspace_jump2));
            } else {
                optionBtnsAnim_l.add(AnimationUtils.loadAnimation(v.getContext(), R.animator.hyperspace_jump2_no_breath));
            }
        }
        // loadAnimator returns a plain Animator; the cast needs the resource's root to be a set.
        titleImageSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(),
                R.animator.card_flip_left_in);

        // The language comes from the JVM system property, not from the context's resource
        // configuration.
        Locale locale = new Locale(System.getProperty("user.language"));
        String lang = locale.getLanguage();
        // Locale may report Hebrew as iw rather than he, so both codes are tested.
        if ("he".equals(lang) || "iw".equals(lang) ||         // Hebrew codes
                "ar".equals(lang) || "fa".equals(lang) || "ur".equals(lang)) {   // RTL language codes
            // Right to Left
            RelativeLayout ButtonsLayout = (RelativeLayout) v.findViewById(R.id.ButtonsLayout);
            ButtonsLayout.setGravity(Gravity.RIGHT);
            option1Txt.setGravity(Gravity.RIGHT);
            // The view was just inflated, so the mark is prepended once per created view.
            option1Txt.setText("\u200F" + option1Txt.getText());        // prepend right-to-left mark
            option2Txt.setGravity(Gravity.RIGHT);
            option2Txt.setText("\u200F" + option2Txt.getText());        // prepend right-to-left mark
            option5Txt.setGravity(Gravity.RIGHT);
            option5Txt.setText("\u200F" + option5Txt.getText());        // prepend right-to-left mark
        }

        return v;
    }

    public void setListener(Listener l) {
        // Must be called before the view is created and before onResume, since both paths call the
        // listener directly.
        mListener = l;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the staggered entrance replays each time the fragment returns
        // to the foreground.
        updateUi();
    }

    public void setGreeting(final String greeting) {
        mGreeting = greeting;
    }

    /**
     * Sizes optionBtnsAnim_l; it must stay at least 7 because updateUi reads indices 0 to 6.
     */
    private Integer NUMBER_OF_ANIM = 9;
    
    void updateUi() {
        // No view exists before onCreateView or after it is destroyed, and all the fields used
        // below belong to that view.
        if (getView() == null) return;
        Integer maxUnlockedLevel = mListener.getMaxUnlockedLevel();
        // With three unlocked levels, i runs 0, 1, 2, so the first three tiles turn blue and are
        // labelled "1", "2" and "3"; the rest keep their layout defaults.
        for (Integer i=0 ; i < maxUnlockedLevel ; i++) {
            levelLayout_l.get(i).setBackgroundResource(android.R.color.holo_blue_dark);
            levelBtn_l.get(i).setBackgroundResource(android.R.color.holo_blue_dark);
            levelBtn_l.get(i).setText((i+1) +"");
            levelImage_l.get(i).setImageResource(R.drawable.ic_action_tiles_small);
            // The tile icon is dimmed to 20% so the number label reads over it.
            levelImage_l.get(i).setAlpha(0.2f);
        }

        // Views are hidden first so the delayed runnables can reveal each one as its animation
        // starts. This builds the staggered entrance: title at 300 ms, the option layouts at 600,
        // 900 and 1200 ms, then the texts at 1500, 1700 and 1900 ms, the fifth option's layout
        // with its text.
        option1Layout.setVisibility(View.INVISIBLE);
        option2Layout.setVisibility(View.INVISIBLE);
        option4Layout.setVisibility(View.INVISIBLE);
        option5Layout.setVisibility(View.INVISIBLE);

        option1Txt.setVisibility(View.INVISIBLE);
        option2Txt.setVisibility(View.INVISIBLE);
        option5Txt.setVisibility(View.INVISIBLE);

        titleImage.setVisibility(View.INVISIBLE);

        // Eight runnables are posted per pass, one here and seven below, all tracked for onPause
        // to cancel.
        doViewAnim(titleImage, 300);
        doStartAnim(option1Layout, 600, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(0));
            doStartAnim(option1Txt, 1500, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(1));
        doStartAnim(option2Layout, 900, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(2));
            doStartAnim(option2Txt, 1700, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(3));
        doStartAnim(option4Layout, 1200, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(4));
            doStartAnim(option5Txt, 1900, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(5));
        doStartAnim(option5Layout, 1900, R.animator.hyperspace_jump2, optionBtnsAnim_l.get(6));
    }

    @Override
    public void onClick(View view) {
        // Re-read on each click so the layout whose animation is cleared below is the one for the
        // stored value, not a value cached at creation.
        NOF_BOARDS = settings.getInt("UserDifficultySetting", 1);
        Integer nofQs = 1;
        // Each level's Btn and Layout cases report the level with no unlock check; only the Image
        // cases check the unlock count and move the breathing highlight.
        switch (view.getId()) {
            // Level clicked events
            case R.id.level1Btn:
            case R.id.level1Layout:
                mListener.onSetOption3(1);
                break;
            // Level 1 has no rejection branch: when no level is unlocked, the click does nothing.
            case R.id.level1Image:
                if ( mListener.getMaxUnlockedLevel() >= 1 ) {
                    // Stops the old highlight before starting the new one, so only the selected
                    // tile breathes when the stored value matches the previous selection.
                    levelLayout_l.get(NOF_BOARDS - 1).clearAnimation();
                    levelLayout_l.get(0).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(1);
                }
                break;
            case R.id.level2Btn:
            case R.id.level2Layout:
                mListener.onSetOption3(2);
                break;
            case R.id.level2Image:
                if ( mListener.getMaxUnlockedLevel() >= 2 ) {
                    levelLayout_l.get(NOF_BOARDS - 1).clearAnimation();
                    levelLayout_l.get(1).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(2);
                } else {
                    // The clicked view carries this id, and findViewById returns a view itself
                    // when the id matches, so the no_no shake plays on the tapped image.
                    ImageView level2Image = (ImageView) view.findViewById(R.id.level2Image);
                    level2Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;
            case R.id.level3Btn:
            case R.id.level3Layout:
                mListener.onSetOption3(3);
                break;
            case R.id.level3Image:
                if ( mListener.getMaxUnlockedLevel() >= 3 ) {
                    levelLayout_l.get(NOF_BOARDS - 1).clearAnimation();
                    levelLayout_l.get(2).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(3);
                } else {
                    ImageView level3Image = (ImageView) view.findViewById(R.id.level3Image);
                    level3Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;
            case R.id.level4Btn:
            case R.id.level4Layout:
                mListener.onSetOption3(4);
                break;
            case R.id.level4Image:
                if ( mListener.getMaxUnlockedLevel() >= 4 ) {
                    levelLayout_l.get(NOF_BOARDS-1).clearAnimation();
                    levelLayout_l.get(3).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(4);
                } else {
                    ImageView level4Image = (ImageView) view.findViewById(R.id.level4Image);
                    level4Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;
            case R.id.level5Btn:
            case R.id.level5Layout:
                mListener.onSetOption3(5);
                break;
            case R.id.level5Image:
                if ( mListener.getMaxUnlockedLevel() >= 5 ) {
                    levelLayout_l.get(NOF_BOARDS-1).clearAnimation();
                    levelLayout_l.get(4).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(5);
                } else {
                    ImageView level5Image = (ImageView) view.findViewById(R.id.level5Image);
                    level5Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;
            case R.id.level6Btn:
            case R.id.level6Layout:
                mListener.onSetOption3(6);
                break;
            case R.id.level6Image:
                if ( mListener.getMaxUnlockedLevel() >= 6 ) {
                    levelLayout_l.get(NOF_BOARDS-1).clearAnimation();
                    levelLayout_l.get(5).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(6);
                } else {
                    ImageView level6Image = (ImageView) view.findViewById(R.id.level6Image);
                    level6Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;
            case R.id.level7Btn:
            case R.id.level7Layout:
                mListener.onSetOption3(7);
                break;            
            case R.id.level7Image:
                if ( mListener.getMaxUnlockedLevel() >= 7 ) {
                    levelLayout_l.get(NOF_BOARDS-1).clearAnimation();
                    levelLayout_l.get(6).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(7);
                } else {
                    ImageView level7Image = (ImageView) view.findViewById(R.id.level7Image);
                    level7Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;           
            case R.id.level8Btn:
            case R.id.level8Layout:
                mListener.onSetOption3(8);
                break;            
            case R.id.level8Image:
                if ( mListener.getMaxUnlockedLevel() >= 8 ) {
                    levelLayout_l.get(NOF_BOARDS-1).clearAnimation();
                    levelLayout_l.get(7).startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.breath_x2));
                    mListener.onSetOption3(8);
                } else {
                    ImageView level8Image = (ImageView) view.findViewById(R.id.level8Image);
                    level8Image.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.animator.no_no));
                }
                break;

            // On Click events for the rest UI and events
            case R.id.levelsBtn:
                mListener.onStartGame(GameType.CLASSIC);
                break;

            default:break;
        }
    }

    public void setShowSignInButton(boolean showSignIn) {
        // The flag is stored first so the requested state is kept even when the early return skips
        // the visibility change.
        mShowSignIn = showSignIn;
        if (amazonEn || getView() == null) return;

        // Exactly one of the two buttons is shown: true shows sign-in and hides sign-out, false
        // the reverse.
        getView().findViewById(R.id.sign_in_button).setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.sign_out_button).setVisibility(!mShowSignIn ? View.VISIBLE : View.GONE);
    }

    /**
     * Reveals the view only when the delay ends, in the same runnable that starts its animation,
     * so it stays hidden until then.
     */
    void doStartAnim(final View view, int delay, int anim_id, final Animation anim) {
        // A no-argument Handler binds to the calling thread's Looper; updateUi calls this from the
        // lifecycle callback, so the runnable runs on the UI thread.
        Handler anim_handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.startAnimation(anim);
                view.setVisibility(View.VISIBLE);
            }
        };
        anim_handler.postDelayed(runnable, delay);
        // Recorded so onPause can remove the runnable if the fragment pauses before the delay
        // ends.
        handler_l.add(anim_handler);
        runnable_l.add(runnable);
    }

    void doViewAnim(final View view, int delay) {
        Handler anim_handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                // Because titleImageSet is shared, the target must be set on each run before
                // start.
                titleImageSet.setTarget(view);
                titleImageSet.start();
            }
        };
        anim_handler.postDelayed(runnable, delay);
        handler_l.add(anim_handler);
        runnable_l.add(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Views are set GONE here; updateUi sets them INVISIBLE again on resume before the delayed
        // runnables reveal them.
        option1Layout.clearAnimation();
        option1Layout.setVisibility(View.GONE);

        option1Btn.clearAnimation();
        option1IV.clearAnimation();
        option1Txt.clearAnimation();
        option1Txt.setVisibility(View.GONE);

        option2Layout.clearAnimation();
        option2Layout.setVisibility(View.GONE);

        option2Txt.clearAnimation();
        option2Txt.setVisibility(View.GONE);

        option4Layout.clearAnimation();
        option4Layout.setVisibility(View.GONE);

        option5Layout.clearAnimation();
        option5Layout.setVisibility(View.GONE);

        option5Txt.clearAnimation();
        option5Txt.setVisibility(View.GONE);

        // cancel pending delayed animations
        if ( handler_l != null ) {
            // Pairs are matched by index, which holds because both add paths append to the two
            // lists together.
            for (int i=0 ; i < handler_l.size() ; i++) {
                // Removing a runnable that already ran has no effect, so entries that fired are
                // safe to pass here.
                handler_l.get(i).removeCallbacks(runnable_l.get(i));
            }
            // Clearing stops the lists from growing by eight pairs on every resume.
            handler_l.clear();
            runnable_l.clear();
        } 
    }
}
