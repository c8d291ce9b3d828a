/*
 * Holds one player's hand: the full list in cards, the same card objects grouped into SuitC boards
 * by suitNum, the cards already played in removed_cards, and the last played card in
 * currentRoundCard. Each draw method picks a position in cards, removes that card, appends it to
 * removed_cards, passes it to its suit's removeCard and sets currentRoundCard. The smart and level
 * draws filter the cards by value and fall back to getRanomCard when nothing passes. The
 * removePlayer1Card overloads take out a card whose value and colour strings match.
 */
package com.ixvoro.number;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerC {

    /**
     * Set by every draw and removal; becomes null after a removePlayer1Card that found no match.
     */
    CardC currentRoundCard;
    Integer points = 0;
    Integer combo = 0;
    /**
     * getRandomSmartCard accepts a card only when its value minus the middle value is below this
     * bound.
     */
    Integer MAX_DISTANCE = 5;
    Integer NOF_BOARDS= 1;



    List<SuitC> suit_l;
    // list of cards
    List<CardC> cards;
    /**
     * Cards drawn or removed, in the order they left the hand.
     */
    List<CardC> removed_cards;

    /**
     * cards_l must hold at least NOF_BOARDS*deckC.NOF_CARDS_N_SUIT cards, or get(j) throws. Block
     * i takes positions i*12 to i*12+11 and stamps suitNum = i on those card objects, e.g. two
     * boards give suit 0 to positions 0..11 and suit 1 to 12..23.
     */
    PlayerC(List<CardC> cards_l, Integer NOF_BOARDS){
        this.NOF_BOARDS = NOF_BOARDS;
        // create suits
        suit_l = new ArrayList<>();
        for(int i=0;i<NOF_BOARDS;i++) {
            List<CardC> suitCards_l = new ArrayList<>();

            int start_index = i*deckC.NOF_CARDS_N_SUIT;
            for(int j = start_index;j<start_index+deckC.NOF_CARDS_N_SUIT;j++) {
                suitCards_l.add(cards_l.get(j));
                suitCards_l.get(suitCards_l.size()-1).suitNum = i;
            }
            SuitC suit = new SuitC(suitCards_l);
            suit_l.add(suit);
        }

        cards  = new ArrayList<>();
        removed_cards  = new ArrayList<>();
        // cards holds the same CardC objects as the suits, so the draw methods read the suitNum
        // stamped above to find each card's suit.
        cards.addAll(cards_l);
    }



    /**
     * Needs a non-empty cards list, because nextInt(0) throws IllegalArgumentException. The suit's
     * removeCard returns the card it was given, and cards.remove(Object) then drops the first
     * element equal to that card.
     */
    CardC getRanomCard() {
        Log.i("MyActivity","getRanomCard() cards.size()== "+cards.size());
        Random rand = new Random();
        int randLocation = rand.nextInt(0 + cards.size()) + 0;

        CardC removedCard = suit_l.get(cards.get(randLocation).suitNum).removeCard(cards.get(randLocation));

        removed_cards.add(removedCard);

        cards.remove(removedCard);
        currentRoundCard = removedCard;
        Log.i("PlayerC","getRanomCard -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));

        return removedCard;
    }



    /**
     * When the middle value is visible, only cards from that value up to MAX_DISTANCE-1 above it
     * qualify, e.g. middle 7 with MAX_DISTANCE 5 allows 7 to 11. A hidden middle value, or no
     * qualifying card, goes to getRanomCard.
     */
    CardC getRandomSmartCard(CardC middleCard) {
        CardC chosenCard;


        if (!middleCard.hiddenValue) {   // prefer cards a little bigger than the middle card
            List<CardC> cardBiggerFromPoint_l = new ArrayList<>();
            List<Integer> index_l = new ArrayList<>();
            Integer i = 0;
            for (CardC card : cards) {
                if (middleCard.value <= card.value && card.value - middleCard.value < MAX_DISTANCE) {
                    cardBiggerFromPoint_l.add(card);
                    // index_l keeps each candidate's position in cards, parallel to
                    // cardBiggerFromPoint_l.
                    index_l.add(i);
                }
                i++;
            }

            //if we have biggers cards then return randomly select from those
            if (index_l.size() != 0) {

                Random random = new Random();
                int loc_in_suit = random.nextInt(cardBiggerFromPoint_l.size() + 0) + 0;
                int location2remove = index_l.get(loc_in_suit);
                // location2remove is an int, so this calls remove(int) and removes by position.
                // The position is still valid because cards has not changed since the scan.
                chosenCard = cards.remove(location2remove);
                removed_cards.add(chosenCard);
                suit_l.get(chosenCard.suitNum).removeCard(chosenCard);


                SuitC cardSuit = suit_l.get(chosenCard.suitNum);

                // Logs every card left in the hand after the removal.
                for(CardC mycard:cards)
                    mycard.printCard("cards =>");


               currentRoundCard =  chosenCard;
                Log.i("PlayerC","1 getRandomSmartCard -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));
                return chosenCard;

            } else {
                //if we dont have any card to return
                // then return a random one
                currentRoundCard =  getRanomCard();
                Log.i("PlayerC","2 getRandomSmartCard -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));
                return currentRoundCard;

            }
        }
        //---------------------------------------------------------------------------------//
        else {
            chosenCard = getRanomCard();
            return chosenCard;
        }

    }


    //---------------------------------------  CARD FILTERING  ---------------------------------------

    CardC getRandomCardByLevel(int Level,int points) {


        // The points parameter hides the field, so the filters compare against the value passed
        // in, not this player's total. With points 10, level 1 keeps values up to 10, level 2 from
        // 11, level 3 from 12 and level 4 from 10 to 12. Any other Level leaves the lists empty,
        // so a random card is drawn.
        List<CardC> cardBiggerFromPoint_l = new ArrayList<>();
        List<Integer> index_l = new ArrayList<>();
        Integer i;
        CardC chosenCard;
        int distance = 0;


        //-------------  FILTER OUT CARDS
        switch (Level) {

            case 1: // cards not bigger than the points

                i = 0;
                for (CardC card : cards) {
                    if (points >= card.value) {
                        cardBiggerFromPoint_l.add(card);
                        index_l.add(i);
                    }
                    i++;
                }
                break;

            //------------------------------------------------------------
            case 2: // cards at least 1 above the points
                distance = 1;
                i = 0;
                for (CardC card : cards) {
                    if (( points + distance) <= card.value) {
                        cardBiggerFromPoint_l.add(card);
                        index_l.add(i);
                    }
                    i++;
                }
                break;

            //-------------------------------------------------------------
            case 3: // cards at least 2 above the points

                distance = 2;
                i = 0;
                for (CardC card : cards) {
                    if ( (points + distance) <= card.value) {
                        cardBiggerFromPoint_l.add(card);
                        index_l.add(i);
                    }
                    i++;
                }
                break;

            //-------------------------------------------------------------
            case 4: // cards from the points up to 2 above them


                distance = 2;
                i = 0;
                for (CardC card : cards) {
                    if ( points <= card.value) {
                        if((card.value - points) <= distance) {
                            cardBiggerFromPoint_l.add(card);
                            index_l.add(i);
                        }

                    }
                    i++;
                }
                break;

            //---------------------------------------------------------------
            case 5: // the maximum card when the points are around the middle of the range

                // find max card value
                int max_val = MainActivity.NUM_ITEMS*8;


                // Level 5 only acts when points lies between mid_val - mid_val/2 and mid_val +
                // mid_val/2, using integer halves; e.g. if max_val were 48, mid_val is 24 and the
                // window is 12 to 36.
                int mid_val = max_val/2;
                if(points <= mid_val+(mid_val/2))
                    if(points >= mid_val-(mid_val/2)) {
                        CardC maxCard = getMaxCardValue();
                        cardBiggerFromPoint_l.add(maxCard);
                        // getMaxCardValue sets InternalIndex to the max card's position in cards,
                        // and the removal below uses that position.
                        index_l.add(maxCard.InternalIndex);
                    }
                break;

            default:
                break;

        }



        // Both paths need a non-empty cards list: level 5 reads cards.get(0), and the fallback
        // calls nextInt with the list size.
        if (index_l.size() != 0) {


            //-- chose a mathced card
            Random random = new Random();
            int loc_in_suit = random.nextInt(cardBiggerFromPoint_l.size() + 0) + 0;
            int location2remove = index_l.get(loc_in_suit);
            // Removes by position through remove(int), the same as in getRandomSmartCard.
            chosenCard = cards.remove(location2remove);

            removed_cards.add(chosenCard);
            suit_l.get(chosenCard.suitNum).removeCard(chosenCard);
            currentRoundCard =  chosenCard;

            Log.i("PlayerC","1 getRandomCardByLevel -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));


        } else {
            //if we dont have any card to return
            // return a random one
            currentRoundCard =  getRanomCard();
            Log.i("PlayerC","2 getRandomCardByLevel -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));
            chosenCard =  currentRoundCard;
        }

       return chosenCard;
    }


    String getPoints() {
        return points.toString();
    }

    void updatePoints(int newPoints) {
        // Adds newPoints to the total, so a negative value lowers it.
        this.points += newPoints;
    }

    /**
     * val and cardColor act as regular expressions that must match the whole value or colour
     * string, so val 1 does not match 12. For shape, only the first character is compared. If
     * nothing matches, no list changes and currentRoundCard becomes null.
     */
    void removePlayer1Card(String cardColor, String val, String shape)
    {    int i=0;
        CardC removedCard = null;
        for(CardC card:cards) {
            if(card.value.toString().matches(val)) {
                if(card.color.toString().matches(cardColor)) {
                    if(card.shape.toString().regionMatches(0, shape,0,1)){
                        // break follows the remove straight away, so the for-each iterator never
                        // moves on over the changed list, which would throw
                        // ConcurrentModificationException.
                        removedCard = cards.remove(i);
                        removedCard.printCard("REMOVED");
                        removed_cards.add(removedCard);
                        suit_l.get(removedCard.suitNum).removeCard(removedCard);
                        break;
                    }
                }
            }
            i++;
        }
        currentRoundCard =  removedCard;
        Log.i("PlayerC","removePlayer1Card(String cardColor,String val,String shape) -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));

    }

    /**
     * Works like the three-argument overload but ignores shape, so the first card matching both
     * value and colour is removed.
     */
    void removePlayer1Card(String cardColor, String val){

        int i=0;
        CardC removedCard = null;
        Log.i("MyActivity","cardColor== "+cardColor+" val="+val);
        for(CardC card:cards) {
            if(card.value.toString().matches(val)) {
                if(card.color.toString().matches(cardColor)) {
                    removedCard = cards.remove(i);
                    removedCard.printCard("REMOVED");

                    removed_cards.add(removedCard);
                    suit_l.get(removedCard.suitNum).removeCard(removedCard);
                    break;
                }
            }
            i++;
        }
        currentRoundCard =  removedCard;
        Log.i("PlayerC","removePlayer1Card(String cardColor,String val)**  -> ** is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));

    }



    /**
     * Only currentRoundCard changes, to newCard; cards, the suits and removed_cards stay as they
     * were.
     */
    void replacePlayerCard(String cardColor, String val,CardC newCard){

        for(CardC card:cards) {
            if(card.value.toString().matches(val))
                if(card.color.toString().matches(cardColor))
                    break;
        }
        currentRoundCard = newCard;
        Log.i("PlayerC","replacePlayerCard -> is currentRoundCard null? "+((currentRoundCard!=null)?"NO":"YES"));
   }


    // ----- player1.getCardLocation
    int getCardLocation(String cardColor,String val){
        // Returns the position in cards of the first match; callers must check for 888888 before
        // using the result as an index.
        int i=0;
        int location = 888888 ; // returned when the card is not found
        for(CardC card:cards){
            if(card.value.toString().matches(val))
                if(card.color.toString().matches(cardColor)) {
                    return i;
                }
            i++;
        }
        return location;
    }



     /**
      * SuitC.removeCard only appends to removed_cards, so suit.cards keeps every card the suit was
      * built with and this sum does not drop as cards are played; e.g. a suit of values 1 to 12
      * adds up to 78.
      */
     Integer getAllSuitCardsSum()
    {

        Integer result = 0;


        for(SuitC suit:suit_l)
            for(CardC myCard:suit.cards)
                result += myCard.value;


        return result;
    }

     /**
      * Needs a non-empty cards list. The <= test lets a later equal value win, so values 5, 9, 9
      * return the card at position 2 with InternalIndex 2.
      */
     CardC getMaxCardValue(){
        CardC maxCard = cards.get(0);
        int i = 0 ;
        for(CardC card:cards)
        {
            if(maxCard.value <= card.value)
            {
                maxCard = card;
                maxCard.InternalIndex = i;
            }
            i++;
        }
        return maxCard;
    }

     /**
      * Same scan for the minimum: the >= test lets a later equal value win, so values 3, 1, 1
      * return the card at position 2.
      */
     CardC getMinCardValue(){

        CardC minCard = cards.get(0);
        int i = 0 ;
        for(CardC card:cards)
        {
            if(minCard.value >= card.value)
            {
                minCard = card;
                minCard.InternalIndex = i;

            }

            i++;
        }
        return minCard;
    }


}
