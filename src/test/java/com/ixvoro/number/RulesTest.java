/*
 * Robolectric tests of the game rules, each driving one piece of game code and checking its
 * result. The pieces are the device's card picks in PlayerC, the round winner in MainActivity,
 * dealing in deckC, key demands in LevelsC and score ranks in AccomplishmentsOutbox. The tests
 * share static state, namely MainActivity.player1 and player2, deckC.deck, deckC.middleCard and
 * MultiplayerActivity.NUM_ITEMS, so each test sets what it reads first. Counters and flags go
 * through the "MyApp_Settings" preferences, which the tests both seed and read back.
 */
package com.ixvoro.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the game rests on: the device's picks, the round winner, the deck, levels and ranks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this file holds the counters the game writes and the tests assert
     * on.
     */
    private final SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", 0);

    /** A one-board hand of blue cards 1 to 12. */
    private static PlayerC hand() {
        // Values 1 to 12 make each asserted range map to known cards, e.g. "5 to 7" means exactly
        // three cards.
        List<CardC> cards = new ArrayList<CardC>();
        for (int v = 1; v <= 12; v++) {
            cards.add(new CardC(CardC.CardColor.BLUE, v));
        }
        return new PlayerC(cards, 1);
    }

    /**
     * A fresh hand per call keeps one pick from removing cards another pick relies on.
     */
    private static int pick(int level, int points) {
        PlayerC player = hand();
        CardC card = player.getRandomCardByLevel(level, points);
        assertSame(card, player.currentRoundCard);
        // A played card must leave cards and land in removed_cards, so each pick shrinks the hand
        // by one.
        assertFalse(player.cards.contains(card));
        assertTrue(player.removed_cards.contains(card));
        return card.value;
    }

    @Test
    public void deviceLevelsFilterItsCards() {
        // Static and shared with other code, so it is fixed before any pick runs.
        MultiplayerActivity.NUM_ITEMS = 1;
        assertTrue(pick(1, 3) <= 3);
        assertTrue(pick(2, 10) >= 11);
        assertEquals(12, pick(3, 10));
        // At level 4 with 5 points, only cards 5, 6 or 7 of the 1 to 12 hand are accepted.
        int level4 = pick(4, 5);
        assertTrue(level4 >= 5 && level4 <= 7);
        assertEquals(12, pick(5, 4));
        // nothing matches: any card is played
        assertTrue(pick(3, 20) >= 1);
    }

    @Test
    public void smartPickPrefersCardsJustAboveTheMiddle() {
        PlayerC player = hand();
        CardC middle = new CardC(CardC.CardColor.RED, 7);
        int value = player.getRandomSmartCard(middle).value;
        // Against a middle card of 7 the pick lands between 7 and 11, and the hand drops from 12
        // to 11.
        assertTrue(value >= 7 && value <= 11);
        assertEquals(11, player.cards.size());
        // With the middle value hidden, a card is still played and the hand drops again, to 10.
        middle.hiddenValue = true;
        CardC any = player.getRandomSmartCard(middle);
        assertSame(any, player.currentRoundCard);
        assertEquals(10, player.cards.size());
    }

    /**
     * getCurrentRoundWinner reads the two static round cards and the static middle card, so all
     * three are set before the call. It returns 1 for the player, 2 for the device and 0 for no
     * winner.
     */
    private static int winner(MainActivity game, CardC mine, CardC device, CardC middle) {
        MainActivity.player1.currentRoundCard = mine;
        MainActivity.player2.currentRoundCard = device;
        deckC.middleCard = middle;
        return game.getCurrentRoundWinner();
    }

    @Test
    public void higherCardWinsAndEqualCardsGoByTheMiddleColour() {
        // setup() runs the activity lifecycle so the game is in a created state before rounds are
        // judged.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        CardC.CardColor red = CardC.CardColor.RED, blue = CardC.CardColor.BLUE, green = CardC.CardColor.GREEN;
        assertEquals(2, winner(game, new CardC(red, 3), new CardC(blue, 5), new CardC(green, 8)));
        // a win with a card below the middle card is counted under the key that is read back
        assertEquals(1, winner(game, new CardC(red, 5), new CardC(blue, 3), new CardC(green, 8)));
        // Both wins here, 5 and 6, are below the middle card 8, so the counter read next reaches
        // 2.
        assertEquals(1, winner(game, new CardC(red, 6), new CardC(blue, 3), new CardC(green, 8)));
        assertEquals(2, settings.getInt("WiningCardSmallerFromMiddleCardCounter_B1", 0));
        assertEquals(0, settings.getInt("WonByINC_1_Counter_B1", 0));
        // A 6 against a middle card of 5 raises this counter to 1, whereas the same 6 against a
        // middle card of 8 left it at 0.
        assertEquals(1, winner(game, new CardC(red, 6), new CardC(blue, 4), new CardC(green, 5)));
        assertEquals(1, settings.getInt("WonByINC_1_Counter_B1", 0));
        assertFalse(game.tieWithColorWin);

        // Equal values are broken by which card matches the middle card's colour: red middle gives
        // the red card's owner, and that sets tieWithColorWin.
        assertEquals(1, winner(game, new CardC(red, 4), new CardC(blue, 4), new CardC(red, 9)));
        assertTrue(game.tieWithColorWin);
        assertEquals(2, winner(game, new CardC(red, 4), new CardC(blue, 4), new CardC(blue, 9)));
        // When neither card matches, or both cards match, the round is 0, and a null player card
        // is 0 too.
        assertEquals(0, winner(game, new CardC(red, 4), new CardC(blue, 4), new CardC(green, 9)));
        assertEquals(0, winner(game, new CardC(red, 4), new CardC(red, 4), new CardC(red, 9)));
        assertEquals(0, winner(game, null, new CardC(red, 4), new CardC(red, 9)));
    }

    @Test
    public void deckDealsSuitsAndReplacesTheMiddleCard() {
        // Two boards give 6 × 24 = 144 cards in the static deck.
        deckC deck = new deckC(2);
        assertEquals(6 * 24, deckC.deck.size());
        List<CardC> classic = deck.getSuit(false);
        assertEquals(24, classic.size());
        for (int i = 0; i < 24; i++) {
            assertEquals(classic.get(0).color, classic.get(i).color);
            assertEquals(i + 1, classic.get(i).value.intValue());
        }
        List<CardC> random = deck.getSuit(true);
        assertEquals(24, random.size());
        // Each suit takes 24 cards, so after two suits 144 − 48 = 96 remain.
        assertEquals(4 * 24, deckC.deck.size());
        for (CardC card : random) {
            assertFalse(deckC.deck.contains(card) || classic.contains(card) || card.isDeckCard);
        }
        CardC middle = deck.getMiddleCard();
        assertFalse(deckC.deck.contains(middle));
        // The middle card went back to the end of the deck and a new one was taken, so the count
        // is 96 − 1 (first middle) + 1 − 1 = 95.
        CardC replaced = deck.replaceCurrentMiddleCard();
        assertNotSame(middle, replaced);
        assertSame(replaced, deckC.middleCard);
        assertSame(middle, deckC.deck.get(deckC.deck.size() - 1));
        assertEquals(4 * 24 - 1, deckC.deck.size());
    }

    @Test
    public void levelDemandsAKeyForEachOfItsHighestCards() {
        List<CardC> cards = new ArrayList<CardC>();
        for (int v = 1; v <= 12; v++) {
            // Only 12 is red and 11 is green, so any red or green demand comes from the top cards.
            cards.add(new CardC(v == 12 ? CardC.CardColor.RED : v == 11 ? CardC.CardColor.GREEN : CardC.CardColor.BLUE, v));
        }
        PlayerC player = new PlayerC(cards, 1);
        new LevelsC().getMission(1, player, settings);
        assertFalse(settings.contains("RED_KEYS_DEMAND"));
        // The last call, level 2, leaves red at 2 and green at 1, and no blue demand is ever
        // written.
        new LevelsC().getMission(3, player, settings);
        new LevelsC().getMission(2, player, settings);
        assertEquals(2, settings.getInt("RED_KEYS_DEMAND", 0));
        assertEquals(1, settings.getInt("GREEN_KEYS_DEMAND", 0));
        assertFalse(settings.contains("BLUE_KEYS_DEMAND"));
    }

    @Test
    public void ranksFollowTheTotalScoreAndAreKept() {
        AccomplishmentsOutbox outbox = new AccomplishmentsOutbox(context);
        // The second argument is one-based: 99 for argument 2 is stored under mTotalScore_B1, and
        // the 1 for argument 1 goes under B0.
        outbox.updateTotalScore(context, 99, 2);
        assertTrue(outbox.mEntryLevel);
        assertFalse(outbox.mNovice);
        // 99 + 1 = 100 reaches Novice but not Competence.
        outbox.updateTotalScore(context, 1, 1);
        assertTrue(outbox.mNovice);
        assertFalse(outbox.mCompetence);
        outbox.saveLocal(context);
        assertEquals(99, settings.getInt("mTotalScore_B1", 0));
        // A fresh outbox loads the saved boards and sums them: 99 + 1 = 100.
        assertEquals(100, new AccomplishmentsOutbox(context).getTotalGameScore().intValue());

        settings.edit().putInt("Back2BackWiningCounter_B1", 3).putInt("WonByINC_1_Counter_B1", 2).commit();
        // Board 1 maps to row 0; a stored count of 2 sets slot 1 but not slot 2, and the score
        // 1337 sets mLeetAchievement.
        outbox.checkForAchievements(context, 1, 1337);
        assertTrue(outbox.mBack2BackAchievement[3]);
        assertTrue(outbox.mWonByINC_1_Counter_B[0][1]);
        assertFalse(outbox.mWonByINC_1_Counter_B[0][2]);
        assertTrue(outbox.mLeetAchievement);
        // the last slots of a row are kept too
        settings.edit().putInt("WonByINC_1_Counter_B1", 10).commit();
        outbox.checkForAchievements(context, 1, 0);
        outbox.saveLocal(context);
        assertTrue(new AccomplishmentsOutbox(context).mWonByINC_1_Counter_B[0][9]);
    }
}
