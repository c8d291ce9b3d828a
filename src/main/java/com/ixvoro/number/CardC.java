/*
 * Models a playing card with a colour, a numeric value and an optional suit shape. It maps the
 * colour to an ARGB int for painting or to a selector drawable resource. Cards are built from enum
 * values or from strings.
 */
package com.ixvoro.number;

import android.graphics.Color;
import android.util.Log;

public class CardC {
    Integer InternalIndex;
    boolean hiddenValue;
    boolean isDeckCard;
    CardColor color;
    Integer value;
    Integer suitNum;
    Shapes shape;

    public enum CardColor {
        YELLOW, BLUE, PURPLE, GREEN, ORANGE, RED
    }

    public enum Shapes {
        Spades, Hearts, Diamonds, Clubs;
    }

    /**
     * The shape is left null, so getShape returns null for such cards.
     */
    CardC(CardColor color, int value){
        InternalIndex = 0;
        suitNum = 0;
        isDeckCard = false;
        this.color = color;
        this.value = value;
        hiddenValue = false;
    }

    CardC(CardColor color, Shapes shape, int value){
        InternalIndex = 0;
        suitNum = 0;
        isDeckCard = false;
        this.color = color;
        this.shape = shape;
        this.value = value;
        hiddenValue = false;
    }

    CardC(String cardColor, String value){
        InternalIndex = 0;
        suitNum = 0;
        hiddenValue = false;
        isDeckCard = false;
        // matches tests the whole string as a regular expression, so only exact upper-case names
        // hit. Anything else leaves color null, and switching on it in getIntColor throws
        // NullPointerException.
        if(cardColor.matches("YELLOW")){
            this.color = CardColor.YELLOW;
        }else if(cardColor.matches("BLUE")){
            this.color = CardColor.BLUE;
        }else if(cardColor.matches("PURPLE")){
            this.color = CardColor.PURPLE;
        }else if(cardColor.matches("GREEN")){
            this.color = CardColor.GREEN;
        }else if(cardColor.matches("ORANGE")){
            this.color = CardColor.ORANGE;
        }else if(cardColor.matches("RED")){
            this.color = CardColor.RED;
        }
        // Throws NumberFormatException when value is not a decimal integer.
        this.value = Integer.parseInt(value);
        hiddenValue = false;
    }

    /**
     * Returns the suit's initial letter, e.g. Hearts gives "H".
     */
    String getShape(){
        String shape;
        if (this.shape == Shapes.Clubs) {
            shape = "C";
        }else if (this.shape == Shapes.Hearts) {
            shape = "H";
        }else if (this.shape == Shapes.Diamonds) {
            shape = "D";
        }else if (this.shape == Shapes.Spades) {
            shape = "S";
        }else {
            shape = null;
        }
        return shape;
    }

	void printCard(String msg) {
		Log.i("MyActivity", msg + " card color="+color+" val="+value+" shape="+shape);
	}
	
    /**
     * Yellow is written as a literal opaque ARGB value; the others are parsed from hex strings,
     * which yield full alpha.
     */
    Integer getIntColor() {
        Integer intColor = 0x0;
		switch (this.color) {
		case YELLOW: 
			intColor = 0xFFFFFF00;
			break;
		case BLUE: 
			intColor = Color.parseColor("#0099CC");
			break;
		case GREEN: 
			intColor = Color.parseColor("#669900");
			break;
		case RED: 
			intColor = Color.parseColor("#CC0000");
			break;
		case PURPLE: 
			intColor = Color.parseColor("#9933CC");
			break;
        case ORANGE:
            intColor = Color.parseColor("#FF8800");
            break;
		default:
			break;
		}
        return intColor;
    }
	
	int getIntDrawableColor() {
		return getIntDrawableColor(this.color);
	}

	/**
	 * Static so callers can map a colour without a card; returns 0 when no case matches.
	 */
	public static int getIntDrawableColor(CardColor color){
		int intDrawableColor = 0;
		
		switch (color) {
		case BLUE:
			intDrawableColor = R.drawable.selector_blue;
			break;
	
		case GREEN:
			intDrawableColor = R.drawable.selector_green;
			break;

		case PURPLE:
			intDrawableColor = R.drawable.selector_purple;
			break;

		case RED:
			intDrawableColor = R.drawable.selector_red;
			break;

		case YELLOW:
			intDrawableColor = R.drawable.selector_yellow;
			break;

		case ORANGE:
			intDrawableColor = R.drawable.selector_orange;
			break;
		}
		
		
		return intDrawableColor;
	}
}
