/*
 * Plays the single-player game under Robolectric: each test starts MainActivity, clicks card
 * buttons and Go, then moves the main looper's clock forward so the game's timed steps run. It
 * then checks the static game state (MainActivity.player1 and player2, deckC.middleCard, the
 * removed cards) and the values the game writes to the "MyApp_Settings" preferences. Those static
 * fields are read straight after the looper runs, so the order of clicks and idle periods in each
 * test decides what they hold. Helpers find the shown page's cards by whether they are dimmed and
 * play one whole round at a time.
 */
package com.ixvoro.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /**
     * The twelve card button ids of one board page; cards() and the board test look each one up on
     * a page and cast it to Button, so every page must hold all twelve.
     */
    private static final int[] CARD_IDS = {R.id.button01, R.id.button02, R.id.button03, R.id.button04,
            R.id.button05, R.id.button06, R.id.button07, R.id.button08, R.id.button09, R.id.button10,
            R.id.button11, R.id.button12};

    private SharedPreferences settings;

    @Before
    public void setUp() {
        // The same preferences file the game reads and writes; tests seed it before starting an
        // activity and read it afterwards (mode 0 is MODE_PRIVATE).
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("MyApp_Settings", 0);
        // The counter is static, so it is zeroed before each test rather than left to whatever an
        // earlier activity set.
        MultiplayerActivity.GameOverCounter = 0;
    }

    private static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the 3
        // s idle then runs what the start posted with a delay, such as the deal, before the test
        // looks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    /** The card buttons of the page shown, played (dimmed) or not. */
    private static List<Button> cards(MainActivity activity, boolean played) {
        List<Button> result = new ArrayList<Button>();
        // Only child 0 of the pager is searched, so cards of any other board page are ignored.
        View page = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        for (int id : CARD_IDS) {
            Button b = (Button) page.findViewById(id);
            // Alpha 60 marks a played card; comparing the two booleans keeps played cards when
            // played is true and the others when false, e.g. alpha 255 with played false gives
            // (false == false), so the card is kept.
            if ((b.getBackground().getAlpha() == 60) == played) {
                result.add(b);
            }
        }
        return result;
    }

    private static void playRound(MainActivity activity) {
        // Takes the first unplayed card, which throws IndexOutOfBoundsException once none are
        // left, so a game allows at most 12 calls.
        cards(activity, false).get(0).performClick();
        activity.findViewById(R.id.goBtn).performClick();
        // Four seconds covers the whole round: the result shows within 2 s and the next middle
        // card arrives 2 s later, as aRoundGivesTheMiddleCardToTheHigherCard checks.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void levelButtonStartsTheGameAtThatLevelWhateverTheSignIn() {
        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        // The search matches any view whose text contains "3", ignoring case, so this relies on
        // the level-3 button being the first match.
        levels.getWindow().getDecorView().findViewsWithText(found, "3", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The click only records the intent, nothing is launched, so the game is started from it
        // by hand below.
        Intent started = shadowOf(levels).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("LEVEL_NUM"));

        // The signed-in flag is set to true here and to false below, to show that neither the
        // level nor the game screen depends on it.
        SharedPreferences signIn = RuntimeEnvironment.getApplication().getSharedPreferences("GameServicesStandIn", 0);
        signIn.edit().putBoolean("signedIn", true).commit();
        MainActivity game = start(started);
        assertEquals(3, game.level);
        assertEquals(View.VISIBLE, game.findViewById(R.id.screen_game).getVisibility());
        // the level's key demands are stored after the deal: one key for each of the 2 highest cards
        int keys = 0;
        // The demands are stored per color, so they are summed: two keys in all, whichever colors
        // the two highest cards have.
        for (CardC.CardColor color : CardC.CardColor.values()) {
            keys += settings.getInt(color + "_KEYS_DEMAND", 0);
        }
        assertEquals(2, keys);

        signIn.edit().putBoolean("signedIn", false).commit();
        // An intent without LEVEL_NUM starts level 0.
        MainActivity plain = start(new Intent());
        assertEquals(0, plain.level);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.screen_game).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.screen_sign_in).getVisibility());
    }

    @Test
    public void eachBoardIsAPageOfThePlayersCards() {
        // Difficulty 2 gives two boards, so two pages in the pager.
        settings.edit().putInt("UserDifficultySetting", 2).commit();
        MainActivity activity = start(new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((DemoCollectionPagerAdapterMultiplayer) pager.getAdapter()).getItem(1) instanceof keyboardFragment);
        // each page shows the 12 cards of its own board
        List<List<String>> suits = new ArrayList<List<String>>();
        for (SuitC suit : MainActivity.player1.suit_l) {
            List<String> shown = new ArrayList<String>();
            for (CardC card : suit.cards) {
                shown.add(card.color + " " + card.value);
            }
            Collections.sort(shown);
            suits.add(shown);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<String> shown = new ArrayList<String>();
            for (int id : CARD_IDS) {
                Button b = (Button) pager.getChildAt(i).findViewById(id);
                // The button's tag holds the card's color and its text the value, matching the
                // "color value" strings built from the suits.
                shown.add(b.getTag() + " " + b.getText());
            }
            Collections.sort(shown);
            assertTrue(suits.remove(shown));
        }
        assertTrue(suits.isEmpty());
        // Go stays disabled until a card is chosen.
        assertFalse(activity.findViewById(R.id.goBtn).isEnabled());
        cards(activity, false).get(0).performClick();
        assertTrue(activity.findViewById(R.id.goBtn).isEnabled());
    }

    @Test
    public void aRoundGivesTheMiddleCardToTheHigherCard() {
        MainActivity activity = start(new Intent());
        // The middle card is kept before the round, since its value and color decide the expected
        // points.
        CardC middle = deckC.middleCard;
        Button card = cards(activity, false).get(0);
        String value = card.getText().toString();
        card.performClick();
        assertEquals(value, text(activity, R.id.player1CardBtn));
        activity.findViewById(R.id.goBtn).performClick();
        // Two seconds shows the round's result but ends before the middle card is replaced.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        CardC mine = MainActivity.player1.currentRoundCard;
        CardC device = MainActivity.player2.currentRoundCard;
        assertEquals(value, mine.value.toString());
        assertEquals(device.value.toString(), text(activity, R.id.player2CardBtn));
        // The higher value wins; on equal values the player whose card matches the middle card's
        // color wins, and 0 means nobody; e.g. 7 against 7 with a red middle card and a red card
        // of mine gives 1.
        int winner = mine.value > device.value ? 1 : mine.value < device.value ? 2
                : middle.color == mine.color ? 1 : middle.color == device.color ? 2 : 0;
        // Only the winner scores, by the middle card's value; with winner 0 neither player scores.
        assertEquals(winner == 1 ? middle.value : 0, MainActivity.player1.points.intValue());
        assertEquals(winner == 2 ? middle.value : 0, MainActivity.player2.points.intValue());
        assertEquals(MainActivity.player1.getPoints(), text(activity, R.id.score1TV));
        assertTrue(text(activity, R.id.bottomInfoTV).length() > 0);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotSame(middle, deckC.middleCard);
        // Two more seconds complete the round: the new middle card is dealt and exactly one card
        // is dimmed.
        assertEquals(1, cards(activity, true).size());
        // a card not played within 4 s is played by itself
        cards(activity, false).get(0).performClick();
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(2, MainActivity.player1.removed_cards.size());
    }

    @Test
    public void reloadReplacesTheMiddleCardWhileChoosing() {
        MainActivity activity = start(new Intent());
        CardC middle = deckC.middleCard;
        cards(activity, false).get(0).performClick();
        // Reload works while a card is chosen and before Go.
        activity.findViewById(R.id.reloadMiddleBtn).performClick();
        assertNotSame(middle, deckC.middleCard);
        // A hidden middle card shows "?" instead of its value.
        assertEquals(deckC.middleCard.hiddenValue ? "?" : deckC.middleCard.value.toString(),
                text(activity, R.id.middleDeckBtn));
        // The replaced middle card goes back to the end of the deck.
        assertSame(middle, deckC.deck.get(deckC.deck.size() - 1));
    }

    @Test
    public void aWholeGameEndsInTheDialogAndIsRecorded() {
        // one game won before on one board
        settings.edit().putInt("GameOverCounter", 2).putInt("Back2BackWiningCounter_B1", 1)
                .putInt("GameBack2BackWiningCounterMaxRecord_B1", 1).commit();
        MainActivity activity = start(new Intent());
        assertEquals(2, MainActivity.GameOverCounter.intValue());
        // Eleven rounds first; the twelfth, played after the points are forced, uses the last card
        // and ends the game.
        for (int round = 0; round < 11; round++) {
            playRound(activity);
        }
        // Set before the last round so the end-of-game check sees player 1 ahead.
        MainActivity.player1.points = 1000; // this game is won
        playRound(activity);
        int mine = MainActivity.player1.points, device = MainActivity.player2.points;
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith("(" + mine + ":" + device + ")"));
        // The stored counter goes from the seeded 2 to 3.
        assertEquals(3, settings.getInt("GameOverCounter", 0));
        assertEquals(1, settings.getInt("devicePlayerWinningCounter", 0));
        assertEquals(mine, settings.getInt("mTotalScore_B0", 0));
        // The run of wins on B1 grows from 1 to 2.
        assertEquals(2, settings.getInt("Back2BackWiningCounter_B1", 0));

        // The positive button starts a new MainActivity and finishes this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the next game is lost: the run of wins ends, its record stays
        activity = start(next);
        for (int round = 0; round < 11; round++) {
            playRound(activity);
        }
        MainActivity.player2.points = 1000;
        playRound(activity);
        // The default of -1 tells a missing key from a run reset to 0.
        assertEquals(0, settings.getInt("Back2BackWiningCounter_B1", -1));
        // The running total over both games, compared with the statistics below.
        mine += MainActivity.player1.points;

        // the main menu's statistics show the game
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idles the looper until WelcomeActivity has set mOutbox; the loop never ends if it stays
        // null.
        while (welcome.mOutbox == null) {
            ShadowLooper.idleMainLooper();
        }
        welcome.onStatisticsDailog();
        View stats = ShadowDialog.getLatestDialog().findViewById(R.id.statisticsRowDataTV3);
        assertEquals(Integer.toString(mine), ((TextView) stats).getText().toString());
        TextView winLoss = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.statisticsRowDataTV9);
        assertEquals("1/3", winLoss.getText().toString());
        TextView streak = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.statisticsRowDataTV10);
        // The record of 2 from the first game stays after the loss.
        assertEquals("2", streak.getText().toString());
    }

    @Test
    public void menuAndBackLeaveTheGame() {
        // Back with a card picked, or played with Go, leaves no timer of the game running
        MainActivity activity;
        // Two passes: Back with a card only chosen, and Back after Go.
        for (boolean go : new boolean[] {false, true}) {
            activity = start(new Intent());
            cards(activity, false).get(0).performClick();
            if (go) {
                activity.findViewById(R.id.goBtn).performClick();
            }
            CardC middle = deckC.middleCard;
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Six seconds would cover a round and the 4 s timeout, yet only a card already played
            // with Go is removed and the middle card stays the same, so the timers stopped with
            // the activity.
            assertEquals(go ? 1 : 0, MainActivity.player1.removed_cards.size());
            assertSame(middle, deckC.middleCard);
        }

        activity = start(new Intent());
        // Back asks for confirmation first; only the dialog's positive button finishes the
        // activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        activity = start(new Intent());
        // Twelve rounds end the game; the end dialog's negative button finishes without starting
        // another game.
        for (int round = 0; round < 12; round++) {
            playRound(activity);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
