/*
 * Shows one suit of MainActivity.player1's cards as a page of twelve buttons, with the suit picked
 * by the index given to newInstance. Creating the view fills the buttons in list order, dims
 * removed cards and makes them shake on touch, and takes enabled states from static MainActivity
 * fields. While MainActivity.FragKeyboardAnimEn is set, the buttons start hidden and flip in one
 * by one through delayed posts. The first page to schedule all twelve clears that flag, and
 * pausing removes the last posted flip and shows every button.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class keyboardFragment  extends Fragment
{
    /**
     * Bundle key for the suit index. newInstance writes it and onCreateView reads it back into
     * mNum.
     */
    public static final String ARG_OBJECT = "object";

    //-----------------------------------------------------------------------------
    int mNum;
    //list of all cards of this player
    public List<CardC> cards;
    /**
     * Position i in this list shows card i of the suit. onPause walks the whole list to unhide the
     * buttons.
     */
    public ArrayList<Button> keyboardBtns_l = null; // list of keyboard buttons
    // animation timing
    Handler anim_handler =null;
    /**
     * Each doViewAnim call replaces both fields, so they always hold the Handler and Runnable for
     * the last button scheduled.
     */
    Runnable runnable = null;
    int nofAnimatedBtns = 0;

    //-----------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_keyboard_with_color2, container, false);
        
        // getArguments() is null unless the fragment came from newInstance or was given a bundle,
        // and then this line throws NullPointerException.
        mNum = getArguments().getInt(ARG_OBJECT);
        
        //init all keyboard buttons
        initBtns(rootView);
    	
        return rootView;
    }
    //-----------------------------------------------------------------------------
    static keyboardFragment newInstance(int num) 
    {
    	// Putting the index in the arguments bundle rather than in a constructor lets the
    	// framework restore it when it recreates the fragment.
    	keyboardFragment f = new keyboardFragment();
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
    	// anim_handler is set only after doViewAnim has run, so pages built while the animation
    	// flag was off skip this block.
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
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void initBtns(View rootView)
    {
        keyboardBtns_l = new ArrayList<Button>();
        // Buttons 01 to 04 come first, then 12 down to 05, which fixes which layout slot shows
        // each card index; the list ends with twelve entries.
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
        // suit.cards must hold at least twelve cards, otherwise get(i) throws
        // IndexOutOfBoundsException.
        for(Button keyBtn : keyboardBtns_l)
        {
            //set Text
        	SuitC suit = MainActivity.player1.suit_l.get(mNum);
    		CardC cur_card = suit.cards.get(i);
    		setCardBtn(keyBtn,cur_card,rootView); 
    		//set button enabled
    		keyBtn.setEnabled(MainActivity.allKeyBtnEn);
    		i++;
        }
        

        // set removed button
        for(CardC card : MainActivity.player1.suit_l.get(mNum).removed_cards)
        {
        	for(Button keyBtn : keyboardBtns_l)
        	{
        		// Both the text (the value) and the tag (the colour set by setCardBtn) must match,
        		// because one value can appear in several colours. String.matches tests the whole
        		// string, so a value of 1 does not match a button showing 12.
        		if( (keyBtn.getText().toString().matches(card.value.toString())) && (keyBtn.getTag().toString().matches(card.color.toString())))
                {
                    // a removed card only shakes when touched
                    keyBtn.setOnTouchListener(new View.OnTouchListener() 
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                       	 Log.i("FRAG","onTouch");
                            v.startAnimation(AnimationUtils.loadAnimation(v.getContext(),R.animator.no_no));
                            // Returning true consumes every touch, so the button's own press and
                            // click handling never receives it.
                            return true;
                        }
                    });
            	  	// mutate() gives this button its own drawable state, so the alpha of 60 out of
            	  	// 255, about 24% opacity, does not spread to other views that share the same
            	  	// background resource.
            	  	Drawable myBtn = keyBtn.getBackground().mutate();
            	  	myBtn.setAlpha(60);
                    // setBackground exists only from API 16. Older versions need
                    // setBackgroundDrawable, which is why @TargetApi(JELLY_BEAN) is on this method.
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
		goBtn.setEnabled(MainActivity.goBtnEn);
    }
    //-----------------------------------------------------------------------------
	void setCardBtn(Button btn,CardC card,View rootView)
	{
		// The tag must be set here, before the removed-cards loop in initBtns reads it back with
		// getTag().
		btn.setTag(card.color);
		btn.setText(card.value.toString());
		
            btn.setTypeface(null, Typeface.BOLD);
            btn.setTextColor(Color.WHITE);

        int res = card.getIntDrawableColor();
        // This is the background that initBtns later mutates and dims when the card has been
        // removed.
        btn.setBackgroundResource(res);

        // The flag is static and shared by every page. Once one page has scheduled all of its
        // buttons, pages created after it show their buttons at once.
        if(MainActivity.FragKeyboardAnimEn)
        {
            btn.setVisibility(View.INVISIBLE);
            nofAnimatedBtns++;
            int delay = 150; // before anim
            // Button n flips after n×150+300 ms, so the first flips at 450 ms and the twelfth at
            // 2100 ms, one after another.
            doViewAnim(btn,nofAnimatedBtns*delay+300,R.animator.card_flip_left_in);
            if(nofAnimatedBtns == keyboardBtns_l.size())
               MainActivity.FragKeyboardAnimEn = false;
         }
	}
    //-----------------------------------------------------------------------------
    public void updateBtnsWithRemovedCards()
    {
    	
    }
    //-----------------------------------------------------------------------------
    void doViewAnim(final View view, final int delay, final int anim_id)
    {
        // new Handler() binds to the calling thread's Looper, here the main thread running
        // onCreateView, so the runnable is allowed to touch views.
        anim_handler = new Handler();
        runnable = new Runnable(){
              public void run()
              {
        		// getView() returns null once the view is destroyed; the post then does nothing
        		// and the button stays hidden.
        		View rootView = getView();
        		if(rootView != null)
        		{

                    // Shown again right before the animator starts, because setCardBtn hid it.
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
