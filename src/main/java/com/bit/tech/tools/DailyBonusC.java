/*
 * Draws a random daily bonus: a board number from 1 to the given maximum, then a value whose range
 * grows with that board.
 */
package com.bit.tech.tools;

import com.ixvoro.number.CardC;
import com.ixvoro.number.deckC;

import java.util.Random;

public class DailyBonusC
{
    private Integer value = 0;
    private Integer boardNum = 1;

    public DailyBonusC(int max_boards)
    {
        Random r = new Random();
        //set boardNum minimum to 1
        boardNum = r.nextInt(max_boards)+1;
        value = calcBonusValue();
    }
    //-----------------------------------------------------------------------------
    // calculate the bonus value according to the boardNum
    Integer calcBonusValue()
    {
        Random r = new Random();
        int highestNumInBoard = deckC.NOF_CARDS_N_SUIT * boardNum;
        // The result lies between 1 and NOF_CARDS_N_SUIT × boardNum × the number of CardColor
        // values, so board 2 doubles board 1's range. It reads boardNum, which the constructor
        // sets first.
        return 1 + r.nextInt(highestNumInBoard*CardC.CardColor.values().length);
    }
    public Integer getValueBonus()
    {
        return value;
    }

    public Integer getBoardNum()
    {
        return boardNum;
    }
}
//-----------------------------------------------------------------------------
