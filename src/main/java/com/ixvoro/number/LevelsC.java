/*
 * Turns a player's hand and a level number into key demands kept in SharedPreferences. getMission
 * copies card values and colors into parallel lists and sorts them by value. For each of the
 * highest level-minus-one cards it calls setDemand4Keys, which adds keys to a counter stored per
 * color.
 */
package com.ixvoro.number;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LevelsC {

	
	public LevelsC(){
		
	}

	/** getMission: Sort the player's cards by value and add a key demand for the colors of the highest cards, according to the level */
	void getMission(int level, PlayerC player, SharedPreferences settings){
		
		// values and colors stay index-aligned: colors.get(i) is the color of the card whose value
		// is values.get(i).
		List<Integer> 					values = new ArrayList<Integer>();
		List<CardC.CardColor>			colors = new ArrayList<CardC.CardColor>();

		int i=0;
		for (CardC card:player.cards){
			values.add(card.value);colors.add(card.color);i++;
		}
		int min_index = -1;
		
		// selection sort by value, keeping the colors aligned
		for (int m=0; m < player.cards.size()-1; m++){
			min_index = m;
			for (int j=m+1; j < player.cards.size(); j++) {
				if (values.get(j) < values.get(min_index)) {
					min_index = j;
				}
			}
			if (min_index != m) {
				int t = values.get(m);
				values.set(m, values.get(min_index));
				values.set(min_index, t);
				
				CardC.CardColor tc = colors.get(m);
				colors.set(m, colors.get(min_index)); 
				colors.set(min_index, tc);
			}
		}
		
		for (i =0;i<values.size();i++){
			Log.i("MyActivity", "values["+i+"]="+values.get(i).toString()+" colors[i]="+colors.get(i).toString());
		}

		// demand one key for each of the highest level-1 cards
		if (level < colors.size()){
			for (i=1;i<level;i++){
				CardC.CardColor keyCardColor 	=	CardC.CardColor.valueOf(colors.get(colors.size()-i).toString());
				setDemand4Keys( keyCardColor, 1, "KEYS_DEMAND", settings);
			}
		}
	}

    /**
     * Reads <COLOR>_<levelType> (0 when unset), adds nof_keys and writes the sum back. For
     * example, RED with RED_KEYS_DEMAND at 2 and nof_keys 1 stores 3. A color outside the six
     * cases leaves every counter unchanged.
     */
    void setDemand4Keys(CardC.CardColor tableColor, int nof_keys, String levelType, SharedPreferences settings){
    	
		SharedPreferences.Editor 	editor 		= settings.edit();
		Integer 					tableLevel 	= 0;
	    	switch (tableColor){

	    	case RED:		tableLevel = settings.getInt("RED_"+levelType, 0)+nof_keys;			editor.putInt("RED_"+levelType, tableLevel);			break;
	    	case GREEN:		tableLevel = settings.getInt("GREEN_"+levelType, 0)+nof_keys;		editor.putInt("GREEN_"+levelType, tableLevel);			break;
	    	case BLUE:		tableLevel = settings.getInt("BLUE_"+levelType, 0)+nof_keys;		editor.putInt("BLUE_"+levelType, tableLevel);			break;
	    	case PURPLE:	tableLevel = settings.getInt("PURPLE_"+levelType, 0)+nof_keys;		editor.putInt("PURPLE_"+levelType, tableLevel);			break;
	    	case YELLOW:	tableLevel = settings.getInt("YELLOW_"+levelType, 0)+nof_keys;		editor.putInt("YELLOW_"+levelType, tableLevel);			break;
	    	case ORANGE:	tableLevel = settings.getInt("ORANGE_"+levelType, 0)+nof_keys;		editor.putInt("ORANGE_"+levelType, tableLevel);			break;

			default:																			break;
	    	}
	    	
    		// commit writes synchronously on the calling thread.
    		editor.commit();
    	}

	
}
