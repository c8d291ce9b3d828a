/*
 * Builds and deals a deck held in static fields, so each new deckC replaces the deck and middle
 * card seen through the class. The constructor adds every CardColor with values 1 to
 * NOF_CARDS_N_SUIT*NOF_BOARDS, grouped by colour. getSuit deals a hand of that size, either by
 * random draws or as one whole colour block. The middle-card methods draw a random card and
 * sometimes hide its value.
 */
package com.ixvoro.number;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class deckC {

    static List<CardC> deck;
    static CardC middleCard;
    public static int NOF_CARDS_N_SUIT = 12;
    Integer NOF_BOARDS= 1;

    deckC(Integer NOF_BOARDS)
    {
        this.NOF_BOARDS = NOF_BOARDS;
        //----------------  Create a deck -------------
        deck = new ArrayList<>();
        for(CardC.CardColor color:CardC.CardColor.values())
        {
            // With NOF_BOARDS 2, each colour gets values 1 to 24, laid out as one contiguous
            // block.
            for(int j=1;j<=NOF_CARDS_N_SUIT*NOF_BOARDS;j++)
            {
                CardC card = new CardC(color,j);
                card.isDeckCard = true;
                deck.add(card);
            }
        }
    }


    List<CardC> getSuit(boolean randomSuitCardsEn)
    {
        int num = NOF_CARDS_N_SUIT*NOF_BOARDS;
        List<CardC> result = new ArrayList<>();


        // Random draws skip nulls, so the hand comes out shorter when the deck runs out.
        if(randomSuitCardsEn) {
            for (int i = 0; i < num; i++) {
                CardC card = getRanomCard();
                if (card != null) {
                    card.isDeckCard = false;
                    result.add(card);
                }
            }
        }
        else
        {


            // take a whole block of cards starting at a random colour
            int nof_colors_in_deck = deck.size()/num;
            Random random  = new Random();
            int start_index = random.nextInt(nof_colors_in_deck + 0) + 0;

            for (int i = 0; i < num; i++)
            {
                    CardC card = deck.remove(start_index*NOF_CARDS_N_SUIT*NOF_BOARDS);
                    card.printCard("My deck card "+i+":");
                    card.isDeckCard = false;
                    if(card != null)
                        result.add(card);
            }
        }



        return result;
    }

    CardC getRanomCard() {

        CardC card ;
        // Returns null when the deck is empty, so callers must handle a null card.
        if (!deck.isEmpty())
        {
            Random rand = new Random();
            int loc_in_deck = rand.nextInt(0 + deck.size()) + 0;
            card =  deck.remove(loc_in_deck);
        } else {
            card =  null;
        }

        return card;
    }



    CardC getMiddleCard(){

        if(!deck.isEmpty()) {
            Random rand = new Random();
            int loc_in_deck = rand.nextInt(0 + deck.size()) + 0;
            middleCard = deck.remove(loc_in_deck);

            // sometimes hide the value of the middle card
            int num = new Random().nextInt(9) + 0;
            if (num % 7 == 0 && deck.size() > 3 && MainActivity.GameOverCounter != 0)
            {
                middleCard.hiddenValue = true;
            }


            return middleCard;
        }
        else
            return null;
    }

    Integer getNOFCards(CardC.CardColor color)
    {
        int result = 0;
        for(CardC card:deck)
            if(card.color==color)
                result++;
        return result;
    }



    /**
     * The old middle card goes to the end of the deck only after a new one is drawn, so it cannot
     * be drawn straight back. On an empty deck, middleCard is unchanged and stays out of the deck.
     */
    CardC replaceCurrentMiddleCard()
    {
        CardC OldCard = middleCard;
        if (getMiddleCard() != null)
            deck.add(OldCard);
        return middleCard;
    }


    /**
     * Sums every value left in the deck, e.g. a deck holding one colour of 1 to 12 gives 78.
     */
    int getMaxPointsSum()
    {
        int  result = 0;

        List<Integer> myCardsValue = new ArrayList<>();
        for(CardC card:deck)
            myCardsValue.add(card.value);
        buble_srt(myCardsValue);


        for(int i=myCardsValue.size()-1;i>=0;i--)
            result += myCardsValue.get(i);

        return result;


    }

    /**
     * Sorts in ascending order in place. n comes from deck.size(), which equals the list length
     * because getMaxPointsSum builds the list from the deck.
     */
    private void buble_srt(List<Integer> myCardsValue) {
        int n = deck.size();int temp = 0;
        for(int i=0; i < n; i++){
            for(int j=1; j < (n-i); j++){
                if(myCardsValue.get(j-1) > myCardsValue.get(j)){
                    //swap elements
                    temp = myCardsValue.get(j-1);
                    myCardsValue.set( (j-1), myCardsValue.get(j));
                    myCardsValue.set(j,temp);
                }

            }
        }
    }


}
