/*
 * Groups one board's cards; both removeCard overloads only record the card in removed_cards and
 * return it, leaving cards as it was built.
 */
package com.ixvoro.number;

import java.util.ArrayList;
import java.util.List;

public class SuitC {

    List<CardC> cards = new ArrayList<>();
    List<CardC> removed_cards = new ArrayList<>();

    SuitC(List<CardC> cards_l){

        cards.addAll(cards_l);
    }

    public CardC removeCard(int location) {

        CardC removedCard = cards.get(location);

        removed_cards.add(removedCard);
        return removedCard;


    }

    public CardC removeCard(CardC removedCard) {

        removed_cards.add(removedCard);
        return removedCard;


    }




}
