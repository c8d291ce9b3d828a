/*
 * Shows the multiplayer menu. onCreateView inflates the layout, loads one entry animation per row
 * and sends clicks on the listed ids to onClick. updateUi hides the option rows and replays their
 * staggered entry, and onStart, setGreeting and setShowSignInButton each end in it, so any of them
 * restarts the sequence. Game, users and invitation clicks start MultiplayerActivity with a
 * MULTIPLAYER mode extra, while sign-in and sign-out clicks go to the Listener set through
 * setListener. handler_l and runnable_l are shared by updateUi and doStartAnim so that pending
 * entries can be cancelled.
 */
package com.ixvoro.number;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;

import com.bit.tech.tools.AdsManagerC;

import java.util.ArrayList;
import java.util.List;

public class MultiplayerFragment extends Fragment implements View.OnClickListener {

    String mGreeting = "Hello, anonymous user (not signed in)";

    // user interface listener
    public interface Listener {
        public void onStartMultiplayerGameRequested();
        /**
         * onClick calls onSignInButtonClicked and onSignOutButtonClicked when sign_in_button and
         * sign_out_button are clicked.
         */
        public void onSignInButtonClicked();
        public void onSignOutButtonClicked();


    }

    /**
     * Must be set through setListener before a sign button is clicked, because onClick calls it
     * without a null check.
     */
    Listener mListener = null;

    /**
     * When true, sign_in_button is shown and sign_out_button is GONE; when false, the reverse.
     * setShowSignInButton changes it.
     */
    boolean mShowSignIn = true;

    Integer  NOF_BOARDS = 1;

    RelativeLayout  newGameLayout = null;
    RelativeLayout  difficultyLayout = null;
    RelativeLayout  achievementsLayout = null;
    RelativeLayout  leaderboardsLayout = null;
    RelativeLayout  signLayout = null;


    /**
     * handler_l and runnable_l are parallel lists: entry i of each comes from the same doStartAnim
     * call, and updateUi cancels them in pairs by index. Both stay null until onCreateView runs.
     */
    List<Handler> handler_l = null;
    List<Runnable> runnable_l = null;
    List<Animation> optionBtnsAnim_l = null;

    /**
     * Number of Animation instances loaded in onCreateView; updateUi reads them by index.
     */
    private Integer   NUMBER_OF_ANIM = 9;


    private static final String PREFS_NAME = "MyApp_Settings";
    private SharedPreferences settings;


    public MultiplayerFragment() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_multiplayer, container, false);

        newGameLayout = (RelativeLayout)v.findViewById(R.id.newMultiplayerGameLayout);

        Log.i("MyActivity","onCreateView MultiplayerFragment");
        //----------- starter M E N U
        difficultyLayout = (RelativeLayout)v.findViewById(R.id.difficultyLayout);
        achievementsLayout = (RelativeLayout)v.findViewById(R.id.achievementsLayout);
        leaderboardsLayout = (RelativeLayout)v.findViewById(R.id.leaderboardsLayout);
        signLayout = (RelativeLayout)v.findViewById(R.id.signLayout);

        // ------ shared preferences of the app
        settings = v.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The lists are created here because updateUi uses them, and updateUi only runs once
        // getView() is non-null, which is after this method has returned.
        handler_l = new ArrayList<>();
        runnable_l = new ArrayList<>();

        // one animation per menu option
        optionBtnsAnim_l = new ArrayList<>();
        // Each row gets its own Animation instance loaded from the same resource, so the rows can
        // start at different times without sharing one animation object.
        for (int i=0;i<NUMBER_OF_ANIM;i++)
            optionBtnsAnim_l.add(AnimationUtils.loadAnimation(v.getContext(),R.animator.hyperspace_jump2));


        // set the clickable objects
        int[] CLICKABLES = {R.id.newMultiplayerGameLayout,R.id.newMultiplayerGameIV,R.id.newMultiplayerGameBtn,R.id.showIV,R.id.show_invitations_button,R.id.usersIV,R.id.inviteBtn,R.id.newMultiplayerGameBtn,R.id.newMultiplayerGameIV,R.id.sign_in_button, R.id.sign_out_button};

        // The result of findViewById is used directly, so every id in CLICKABLES must exist in
        // this layout. Ids listed twice just set the same listener again.
        for (int i : CLICKABLES) v.findViewById(i).setOnClickListener(this);  // implement the click listener (onClick method)

        return v;
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the fragment, so the rows replay their entry each time.
        updateUi();
    }


    public void setGreeting(String greeting) {
        mGreeting = greeting;
        // Refreshing here hides all rows and schedules their entry again.
        updateUi();
    }

    /**
     * Does nothing until the fragment has a view, because the row fields and lists are only set in
     * onCreateView.
     */
    void updateUi(){
        // called when something refreshes the interface
        if (getView() != null) {
            Log.i("MyActivity","updateUi MultiplayerFragment");

            // rows still waiting from an earlier call are cancelled, so each row enters once
            for (int i=0;i<handler_l.size();i++) handler_l.get(i).removeCallbacks(runnable_l.get(i));
            handler_l.clear();
            runnable_l.clear();

            // ------- start with the BUTTONS invisible
            newGameLayout.setVisibility(View.INVISIBLE);
            difficultyLayout.setVisibility(View.INVISIBLE);
            achievementsLayout.setVisibility(View.INVISIBLE);
            leaderboardsLayout.setVisibility(View.INVISIBLE);
            signLayout.setVisibility(View.INVISIBLE);
            // Exactly one of the two sign buttons is shown; GONE also frees the hidden button's
            // space.
            getView().findViewById(R.id.sign_in_button).setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.sign_out_button).setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);


        //=================================   A N I M A T I O N
        // show the options one after the other
             doStartAnim(newGameLayout,600, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(0));
             // Delays count from this call, so the rows appear at 600, 900, 1500, 1800 and 2100
             // ms; the gap before the third row is 600 ms, twice the other gaps.
             doStartAnim(difficultyLayout,900, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(1));
             doStartAnim(achievementsLayout,1500, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(2));
             doStartAnim(leaderboardsLayout,1800, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(3));


            // When AdsManagerC.amazonEn is true, the sign row is never scheduled and stays
            // INVISIBLE from the step above.
            if(!AdsManagerC.amazonEn)
                 doStartAnim(signLayout,2100, R.animator.hyperspace_jump2,optionBtnsAnim_l.get(4));
        }
    }

      //-------------- SET ON CLIK LISTENER - reactions to clicking --
      @Override
      public void onClick(View view) {
          // Each image and its button send the same MULTIPLAYER value: 4 for the new-game pair, 2
          // for usersIV and inviteBtn, 1 for showIV and show_invitations_button.
          // newMultiplayerGameLayout and any other id reach default and do nothing.
          switch(view.getId()){ //--------- switch all the active objects


              case R.id.newMultiplayerGameIV:

                  Intent newGameIntent = new Intent(this.getActivity(), MultiplayerActivity.class);
                  newGameIntent.putExtra("MULTIPLAYER",4);

                  startActivity(newGameIntent);
                  break;

              case R.id.newMultiplayerGameBtn:

                  Intent newGameIntent1 = new Intent(this.getActivity(), MultiplayerActivity.class);
                  newGameIntent1.putExtra("MULTIPLAYER",4);

                  startActivity(newGameIntent1);
                  break;
              case R.id.usersIV:

                  Intent newGameIntent3 = new Intent(this.getActivity(), MultiplayerActivity.class);
                  newGameIntent3.putExtra("MULTIPLAYER",2);

                  startActivity(newGameIntent3);
                  break;
              case R.id.inviteBtn:

                  Intent newGameIntent2 = new Intent(this.getActivity(), MultiplayerActivity.class);
                  newGameIntent2.putExtra("MULTIPLAYER",2);

                  startActivity(newGameIntent2);
                  break;
              case R.id.showIV:

                  Intent newGameIntent5 = new Intent(this.getActivity(), MultiplayerActivity.class);
                  newGameIntent5.putExtra("MULTIPLAYER",1);

                  startActivity(newGameIntent5);
                  break;
              case R.id.show_invitations_button:

                  Intent newGameIntent4 = new Intent(this.getActivity(), MultiplayerActivity.class);
                  newGameIntent4.putExtra("MULTIPLAYER",1);

                  startActivity(newGameIntent4);
                  break;
              case R.id.sign_out_button:  mListener.onSignOutButtonClicked();  break;
              case R.id.sign_in_button :  mListener.onSignInButtonClicked();   break;


              default:
                  break;

          }
      }


    /**
     * Shows the view and starts anim after delay milliseconds. The no-argument Handler binds to
     * the calling thread's Looper. Every call appends one entry to handler_l and runnable_l, so
     * each updateUi, which first empties them, leaves up to five.
     */
    void doStartAnim(final View view, int delay,int anim_id,final  Animation anim ){

        // shows the view and starts its animation after the delay
        Handler anim_handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(anim);
            }
        };
        // Until the runnable has run, updateUi can still remove it through the handler and
        // runnable pair stored below.
        anim_handler.postDelayed(runnable,delay);

        // keep the handlers and runnables so they can be managed later
        handler_l.add(anim_handler);
        runnable_l.add(runnable);
    }
    public void setShowSignInButton(boolean showSignIn) {
        // The flag is stored before updateUi reads it, so the button swap and the replayed entry
        // happen in the same refresh.
        mShowSignIn = showSignIn;

        updateUi();
    }



}
