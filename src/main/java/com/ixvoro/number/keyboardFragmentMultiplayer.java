/*
 * Shows one suit of MultiplayerActivity.player1's cards as a page of twelve buttons, with the suit
 * picked by the index passed to newInstance. onCreateView fills the buttons in list order and
 * disables and dims those whose card is in the suit's removed list. It takes the enabled states of
 * the card buttons and the go button from static MultiplayerActivity fields. While
 * MultiplayerActivity.FragKeyboardAnimEn is set, buttons start hidden and flip in through delayed
 * posts, and onPause removes the last posted flip and unhides every button.
 */
package com.ixvoro.number;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns off the new-API lint check for the whole class. In initBtns, setBackground is still
 * guarded by an SDK_INT check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class keyboardFragmentMultiplayer  extends Fragment
{
    /**
     * Key for the suit index, written by newInstance and read in onCreateView.
     */
    public static final String ARG_OBJECT = "object";

    //-----------------------------------------------------------------------------
    int mNum;
    //list of all cards of this player
    public List<CardC> cards;
    public ArrayList<Button> keyboardBtns_l = null; // list of keyboard buttons
    // animation timing
    Handler anim_handler =null;
    /**
     * Overwritten on each doViewAnim call, so it refers only to the runnable for the last button
     * scheduled.
     */
    Runnable runnable = null;
    int nofAnimatedBtns = 0;

    //-----------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_keyboard_with_color2, container, false);
        
        // Throws NullPointerException if the fragment was created without an arguments bundle, as
        // newInstance provides.
        mNum = getArguments().getInt(ARG_OBJECT);
        
        //init all keyboard buttons
        initBtns(rootView);
    	
        return rootView;
    }
    //-----------------------------------------------------------------------------
    static keyboardFragmentMultiplayer newInstance(int num)
    {
    	// The index travels in the arguments bundle, so the framework can restore it when it
    	// recreates the fragment.
    	keyboardFragmentMultiplayer f = new keyboardFragmentMultiplayer();
        Bundle args = new Bundle();
        args.putInt(ARG_OBJECT, num);
        f.setArguments(args);
        return f;
    }
    //-----------------------------------------------------------------------------
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
	   super.onActivityCreated(savedInstanceState);
    }
    //-----------------------------------------------------------------------------
    @Override
    public void onStart()
    {
       super.onStart();
    }
    //-----------------------------------------------------------------------------
    @Override
    public void onResume()
    {
       super.onResume();
    }
    //-----------------------------------------------------------------------------    
    @Override
    public void onPause()
    {
        super.onPause();
    	// Stays null on pages built while the animation flag was off, since doViewAnim never ran
    	// for them.
    	if(anim_handler != null)
    	{
    	       anim_handler.removeCallbacks(runnable); // stop anim
    	       // the card whose flip was cancelled is shown all the same
    	       for(Button keyBtn : keyboardBtns_l) keyBtn.setVisibility(View.VISIBLE);
    	}
    }
    //-----------------------------------------------------------------------------    
    @Override
    public void onStop()
    {
       super.onStop();
    }
    //-----------------------------------------------------------------------------    
    @Override
    public void onDestroyView()
    {
       super.onDestroyView();
    }
    //-----------------------------------------------------------------------------    
    @Override
	public void onDestroy()
    {
		super.onDestroy();
	}
    //-----------------------------------------------------------------------------
    void initBtns(View rootView)
    {
        keyboardBtns_l = new ArrayList<Button>();
        // Order is 01 to 04, then 12 down to 05. Card i of the suit goes to the i-th button in
        // this list.
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button01));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button02));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button03));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button04));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button12));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button11));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button10));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button09));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button08));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button07));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button06));
        keyboardBtns_l.add((Button)rootView.findViewById(R.id.button05));
        
        //set text for all keyboard buttons
        int i=0;
        // Requires at least twelve cards in the suit, or get(i) throws IndexOutOfBoundsException.
        for(Button keyBtn : keyboardBtns_l)
        {
            //set Text
        	SuitC suit = MultiplayerActivity.player1.suit_l.get(mNum);
    		CardC cur_card = suit.cards.get(i);
    		setCardBtn(keyBtn,cur_card,rootView); 
    		//set button enabled
    		keyBtn.setEnabled(MultiplayerActivity.allKeyBtnEn);
    		i++;
        }
        
		
        // set removed button
        for(CardC card : MultiplayerActivity.player1.suit_l.get(mNum).removed_cards)
        {
        	for(Button keyBtn : keyboardBtns_l)
        	{
        		// Matches on both the value text and the colour tag, since one value can appear in
        		// several colours; String.matches compares the whole string.
        		if( (keyBtn.getText().toString().matches(card.value.toString())) && (keyBtn.getTag().toString().matches(card.color.toString())))
                {
                    //set button disabled
            	   	keyBtn.setEnabled(false);
            	   	// Unlike a live card, a removed card is both disabled and non-clickable, so it
            	   	// takes no taps at all.
            	   	keyBtn.setClickable(false);
            	  	// mutate() keeps the dimming, alpha 60 of 255, from affecting other views that
            	  	// share this background resource.
            	  	Drawable myBtn = keyBtn.getBackground().mutate();
            	  	myBtn.setAlpha(60);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                    	keyBtn.setBackgroundDrawable(myBtn);
                    }
                    else
                    {
                    	 keyBtn.setBackground(myBtn);
                    }
                }
        	}
        }
    	Button goBtn = (Button)rootView.findViewById(R.id.goBtn);
		goBtn.setEnabled(MultiplayerActivity.goBtnEn);
    }
    //-----------------------------------------------------------------------------
	void setCardBtn(Button btn,CardC card,View rootView)
	{
		// The colour tag is read back by the removed-cards loop in initBtns, which runs after
		// every button has passed through here.
		btn.setTag(card.color);
		btn.setText(card.value.toString());

        btn.setTypeface(null, Typeface.BOLD);
        btn.setTextColor(Color.WHITE);

        int res = card.getIntDrawableColor();
        // This resource's drawable is the one initBtns later mutates and dims for removed cards.
        btn.setBackgroundResource(res);

        if(MultiplayerActivity.FragKeyboardAnimEn)
        {
            btn.setVisibility(View.INVISIBLE);
            nofAnimatedBtns++;
            int delay = 150; // before anim
            // The delay grows by 150 ms per button after a 300 ms lead: 450 ms for the first, 2100
            // ms for the twelfth.
            doViewAnim(btn,nofAnimatedBtns*delay+300,R.animator.card_flip_left_in);
            // nofAnimatedBtns counts the buttons animated by this instance. Reaching twelve clears the
            // shared flag.
            if(nofAnimatedBtns == keyboardBtns_l.size())
               MultiplayerActivity.FragKeyboardAnimEn = false;
         }
	}
    //-----------------------------------------------------------------------------
    public void updateBtnsWithRemovedCards()
    {
    	
    }
    //-----------------------------------------------------------------------------
    void doViewAnim(final View view, final int delay, final int anim_id)
    {
        // Created on the thread running onCreateView, the main thread, so the posted runnable may
        // change views.
        anim_handler = new Handler();
        runnable = new Runnable(){
              public void run()
              {
        		// If the view is gone when the delay runs out, nothing happens and the button
        		// stays invisible.
        		View rootView = getView();
        		if(rootView != null)
        		{

                    // Undoes the INVISIBLE set in setCardBtn just before the flip animator starts.
                    view.setVisibility(View.VISIBLE);
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(rootView.getContext(),
                            anim_id);
                    set.setTarget(view);
                    set.start();
        		}
              }
            };
        anim_handler.postDelayed(runnable, delay);
    }
}
