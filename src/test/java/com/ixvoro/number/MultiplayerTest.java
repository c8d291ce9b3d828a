package com.ixvoro.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The test plays the other device: it answers the service's screens and sends the opponent's
 * messages; what this device sent is read from the stand-in's sentMessages.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    static final String AUTO = "p_automatch_1", ZED = "p_zed";
    static final String WAITING = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";
    static final String SELECT = "com.google.android.gms.games.SHOW_SELECT_PLAYERS";
    static final int[] CARD_IDS = {R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05, R.id.button06,
            R.id.button07, R.id.button08, R.id.button09, R.id.button10, R.id.button11, R.id.button12};
    MultiplayerActivity a;

    @Before
    public void resetStatics() {
        MultiplayerActivity.player1 = null;
        MultiplayerActivity.player2 = null;
        MultiplayerActivity.NUM_ITEMS = 1;
        MultiplayerActivity.GameOverCounter = 0;
        MultiplayerActivity.goBtnEn = false;
        MultiplayerActivity.allKeyBtnEn = true;
        MultiplayerActivity.FragKeyboardAnimEn = true;
        deckC.middleCard = null;
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MultiplayerActivity.PREFS_NAME, 0).edit();
    }

    void start(boolean signedIn) {
        RuntimeEnvironment.getApplication().getSharedPreferences("GameServicesStandIn", 0).edit()
                .putBoolean("signedIn", signedIn).commit();
        a = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
        idle(3);
    }

    void receive(String from, int... bytes) {
        byte[] buf = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) buf[i] = (byte) bytes[i];
        a.onRealTimeMessageReceived(new RealTimeMessage(from, buf));
    }

    List<byte[]> sent(String to) {
        List<byte[]> l = a.getGamesClient().sentMessages.get(to);
        return l == null ? new ArrayList<byte[]>() : l;
    }

    /** The message types sent to the opponent, in order, e.g. "SUHH...C". */
    String types(String to) {
        StringBuilder s = new StringBuilder();
        for (byte[] b : sent(to)) s.append((char) b[0]);
        return s.toString();
    }

    byte[] last(String to) {
        List<byte[]> l = sent(to);
        return l.get(l.size() - 1);
    }

    static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the screen the activity started last, checking it is the expected one. */
    void answer(String action, int result, Intent data) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadowOf(a).receiveResult(started, result, data);
    }

    List<String> participantIds() {
        List<String> ids = new ArrayList<String>();
        for (Participant p : a.mParticipants) ids.add(p.getParticipantId());
        return ids;
    }

    static Intent pickZed() {
        return new Intent().putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("zed")));
    }

    /** Quick game: this device is the master and deals when the waiting room returns OK. */
    void masterGame() {
        start(true);
        a.findViewById(R.id.newMultiplayerGameBtn).performClick();
        answer(WAITING, Activity.RESULT_OK, null);
        idle(3);
    }

    /** Invites zed, so this device is not the master; the master's S starts the game. */
    void slaveGame() {
        start(true);
        a.findViewById(R.id.inviteBtn).performClick();
        answer(SELECT, Activity.RESULT_OK, pickZed());
        assertEquals(WAITING, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        receive(ZED, 'S', 0, 0);
    }

    /** The master's deal as the slave receives it: values 1..12, colours in turn, then C. */
    void masterDeals(int middleValue, int middleColor) {
        for (int i = 0; i < 12; i++) receive(ZED, 'H', i + 1, i % 6);
        receive(ZED, 'C', middleValue, middleColor);
    }

    /** Taps the first card still in the hand, then Go; returns the card played. */
    CardC play() {
        View pager = a.findViewById(R.id.pager);
        for (int id : CARD_IDS) {
            Button b = (Button) pager.findViewById(id);
            if (b.isEnabled()) {
                b.performClick();
                ShadowLooper.idleMainLooper(); // the pages are laid out again
                a.findViewById(R.id.goBtn).performClick();
                return MultiplayerActivity.player1.currentRoundCard;
            }
        }
        fail("no card left to play");
        return null;
    }

    /** Dialog buttons call their listener through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Plays out a one-board game, the opponent betting 0; the slave's rounds go on with the master's C. */
    void playToGameOver(String opponent) {
        for (int round = 0; round < 12; round++) {
            play();
            receive(opponent, 'B', 0, 0);
            idle(4);
            if (opponent.equals(ZED)) receive(ZED, 'C', 1, 2);
        }
        assertTrue(shadowOf(latestAlert()).getTitle().toString().startsWith(a.getString(R.string.game_over_title)));
    }

    /** Job 1. */
    @Test
    public void signInScreenSignsInAndSignOutLeaves() {
        start(false);
        assertEquals(View.VISIBLE, visibility(R.id.screen_sign_in));
        a.findViewById(R.id.button_sign_in).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.screen_main));
        assertEquals(View.GONE, visibility(R.id.screen_sign_in));
        a.findViewById(R.id.button_sign_out).performClick();
        assertFalse(a.isSignedIn());
        assertTrue(a.isFinishing());
    }

    /** Jobs 2 and 4, master side: the room, the waiting room, S, then the deal. */
    @Test
    public void quickGameStartsAndTheMasterDeals() {
        settings().putInt("UserDifficultySetting", 2).commit();
        start(true);
        a.findViewById(R.id.newMultiplayerGameBtn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.screen_wait));
        assertEquals(Arrays.asList("p_local_player", "p_automatch_2"), participantIds());
        answer(WAITING, Activity.RESULT_OK, null);
        idle(3);

        String opp = "p_automatch_2";
        assertEquals(View.VISIBLE, visibility(R.id.screen_game));
        assertEquals("SU" + repeat("H", 24) + "C", types(opp));
        List<byte[]> msgs = sent(opp);
        for (int i = 0; i < 24; i++) {
            CardC c = MultiplayerActivity.player2.cards.get(i);
            assertEquals(c.value.intValue(), msgs.get(2 + i)[1]);
            assertEquals(c.color.ordinal(), msgs.get(2 + i)[2]);
        }
        CardC middle = deckC.middleCard;
        assertEquals(middle.value.intValue(), msgs.get(26)[1]);
        assertEquals(middle.color.ordinal(), msgs.get(26)[2]);
        assertEquals(middle.value.toString(), text(R.id.middleDeckBtn));
        int pages = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof keyboardFragmentMultiplayer) pages++;
        }
        assertEquals(2, pages);
        Button first = (Button) a.findViewById(R.id.pager).findViewById(R.id.button01);
        assertEquals(MultiplayerActivity.player1.suit_l.get(0).cards.get(0).value.toString(), first.getText().toString());
    }

    /** Leaving the waiting room leaves the room and shows the menu again. */
    @Test
    public void leavingTheWaitingRoomLeavesTheRoom() {
        start(true);
        for (int code : new int[]{Activity.RESULT_CANCELED, GamesActivityResultCodes.RESULT_LEFT_ROOM}) {
            a.findViewById(R.id.newMultiplayerGameBtn).performClick();
            answer(WAITING, code, null);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, visibility(R.id.screen_main));
            assertNull(a.mRoomId);
        }
        assertTrue(a.getGamesClient().sentMessages.isEmpty());
    }

    /** Job 3: the popup, select players and the inbox each end in a room with that player. */
    @Test
    public void popupInviteAndInboxJoinRooms() {
        start(true);
        // the popup, through the listener that sign-in registered
        a.getGamesClient().invitationListener.onInvitationReceived(new Invitation("inv1", new Participant("zed", "Zed"), 2));
        assertEquals(View.VISIBLE, visibility(R.id.invitation_popup));
        assertEquals("Zed " + a.getString(R.string.is_inviting_you), text(R.id.incoming_invitation_text));
        a.findViewById(R.id.button_accept_popup_invitation).performClick();
        assertEquals(Arrays.asList("p_local_player", ZED), participantIds());
        assertEquals(2, MultiplayerActivity.NUM_ITEMS.intValue()); // the inviter's boards, not this device's one
        assertEquals(WAITING, shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        // select players: cancelled goes back to the menu (the accepted popup stays away)
        a.findViewById(R.id.inviteBtn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.screen_wait));
        answer(SELECT, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, visibility(R.id.screen_main));
        assertEquals(View.GONE, visibility(R.id.invitation_popup));
        a.findViewById(R.id.inviteBtn).performClick();
        answer(SELECT, Activity.RESULT_OK, pickZed());
        assertEquals(Arrays.asList("p_local_player", ZED), participantIds());
        assertEquals(WAITING, shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        // the inbox
        a.findViewById(R.id.show_invitations_button).performClick();
        answer("com.google.android.gms.games.SHOW_INVITATIONS", Activity.RESULT_OK,
                new Intent().putExtra("invitation", new Invitation("inv0", new Participant("ann", "Ann"), 2)));
        assertEquals(Arrays.asList("p_local_player", "p_ann"), participantIds());
        answer(WAITING, Activity.RESULT_OK, null); // this device is the master and deals the inviter's two boards
        idle(3);
        assertEquals("SU" + repeat("H", 24) + "C", types("p_ann"));
    }

    /** Jobs 4 and 5 on the other side, with the malformed messages it must drop (job 8). */
    @Test
    public void slaveBuildsTheDealtHandPlaysARoundAndDropsBadMessages() {
        slaveGame();
        assertEquals(View.VISIBLE, visibility(R.id.screen_game));
        receive(ZED, 'H', 5, 6);
        receive(ZED, 'H', 5, -1);
        receive(ZED, 'H', 5);
        a.onRealTimeMessageReceived(new RealTimeMessage(ZED, null));
        assertEquals(0, a.cards.size());
        for (int i = 0; i < 12; i++) receive(ZED, 'H', i + 1, i % 6);
        receive(ZED, 'C', 7, 9);
        assertNull(MultiplayerActivity.player1);
        receive(ZED, 'C', 7, 3);
        idle(3);

        List<CardC> hand = MultiplayerActivity.player1.cards;
        assertEquals(12, hand.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(i + 1, hand.get(i).value.intValue());
            assertEquals(CardC.CardColor.values()[i % 6], hand.get(i).color);
        }
        assertEquals("7", text(R.id.middleDeckBtn));

        CardC mine = play();
        assertEquals(Arrays.asList((byte) 'B', mine.value.byteValue(), (byte) mine.color.ordinal()),
                Arrays.asList(last(ZED)[0], last(ZED)[1], last(ZED)[2]));
        receive(ZED, 'B', 1, 9);
        receive(ZED, 'E');
        idle(4);
        assertEquals(a.getString(R.string.waiting4player2), text(R.id.topInfoTV));
        assertEquals("", text(R.id.bottomInfoTV));
        assertNull(ShadowDialog.getLatestDialog());

        receive(ZED, 'B', 0, 0);
        idle(4);
        assertEquals("7", text(R.id.score1TV));
        assertTrue(text(R.id.bottomInfoTV).startsWith(a.getString(R.string.you_won) + "7"));
        assertEquals('B', (char) last(ZED)[0]); // only the master turns the next card
        receive(ZED, 'C', 9, 1);
        assertEquals("9", text(R.id.middleDeckBtn));
        assertEquals(a.getString(R.string.sel_num), text(R.id.topInfoTV));
        assertTrue(MultiplayerActivity.allKeyBtnEn);
    }

    /** Job 5 on the master: the opponent's B before the Go, then after it; same scoring as alone. */
    @Test
    public void masterResolvesRoundsWithTheBetInEitherOrder() {
        // whole single-colour suits, so no middle card has the colour of this player's cards
        settings().putBoolean("randomDeckEn", false).commit();
        masterGame();
        int m1 = deckC.middleCard.value;
        receive(AUTO, 'B', 13, 0);
        CardC mine = play();
        assertEquals('B', (char) last(AUTO)[0]);
        assertEquals(mine.value.intValue(), last(AUTO)[1]);
        idle(4);
        assertEquals(String.valueOf(m1), text(R.id.score2TV));
        assertEquals("0", text(R.id.score1TV));
        assertTrue(text(R.id.bottomInfoTV).endsWith("(" + mine.value + "<13)"));
        assertTrue(text(R.id.bottomInfoTV).startsWith("Player 2 won " + m1));
        assertEquals('C', (char) last(AUTO)[0]);
        CardC middle2 = deckC.middleCard;
        assertEquals(middle2.value.intValue(), last(AUTO)[1]);

        // the Go first: it waits; an equal value in the middle card's colour wins the round
        mine = play();
        assertEquals(a.getString(R.string.waiting4player2), text(R.id.topInfoTV));
        receive(AUTO, 'B', mine.value, middle2.color.ordinal());
        idle(4);
        assertEquals(String.valueOf(m1 + middle2.value), text(R.id.score2TV));
        assertTrue(text(R.id.bottomInfoTV).contains("(" + mine.value + "==" + mine.value + " "));

        // and a lower bet loses it
        int m3 = deckC.middleCard.value;
        mine = play();
        receive(AUTO, 'B', mine.value - 1, 0);
        idle(4);
        assertEquals(String.valueOf(m3), text(R.id.score1TV));
        assertTrue(text(R.id.bottomInfoTV).startsWith(a.getString(R.string.you_won) + m3));
    }

    /** Job 6 on the master: New game sends N and waits; the O answer deals again. */
    @Test
    public void masterNewGameAsksAndDealsOnTheAnswer() {
        masterGame();
        playToGameOver(AUTO);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        assertEquals('N', (char) last(AUTO)[0]);
        int before = sent(AUTO).size();

        receive(AUTO, 'O', 0, 0);
        assertFalse(wait.isShowing());
        assertEquals(repeat("H", 12) + "C", types(AUTO).substring(before));
        assertEquals(12, MultiplayerActivity.player1.cards.size());
        assertEquals("0", text(R.id.score1TV));
    }

    /** Job 6 on the other side: N before and after New game is pressed; then Menu ends it. */
    @Test
    public void slaveAnswersTheNewGameRequestEitherWayAndMenuEnds() {
        slaveGame();
        masterDeals(7, 3);
        playToGameOver(ZED);
        // the master asked first: pressing New game answers at once and waits for the deal
        receive(ZED, 'N', 0, 0);
        assertEquals('B', (char) last(ZED)[0]);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        assertEquals('O', (char) last(ZED)[0]);
        masterDeals(5, 2);
        assertFalse(wait.isShowing());
        assertEquals(12, MultiplayerActivity.player1.cards.size());
        assertEquals(0, MultiplayerActivity.player1.removed_cards.size());
        idle(3);

        // pressed first: it waits, and the request is answered when it comes
        playToGameOver(ZED);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals('B', (char) last(ZED)[0]);
        receive(ZED, 'N', 0, 0);
        assertFalse(wait.isShowing());
        assertEquals('O', (char) last(ZED)[0]);
        masterDeals(5, 2);
        assertEquals(12, MultiplayerActivity.player1.cards.size());
        idle(3);

        playToGameOver(ZED);
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(types(ZED).endsWith("EL"));
        assertTrue(a.isFinishing());
    }

    /** Job 7: the opponent's E. */
    @Test
    public void opponentLeftAlertLeavesTheRoomAndCloses() {
        masterGame();
        receive(AUTO, 'E', 0, 0);
        AlertDialog alert = latestAlert();
        assertEquals(a.getString(R.string.oops), shadowOf(alert).getTitle().toString());
        assertEquals(a.getString(R.string.multi_player_err_msg), shadowOf(alert).getMessage().toString());
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertNull(a.mRoomId);
        assertTrue(a.isFinishing());
    }

    /** Job 7: Back during a game tells the opponent (E) and leaves; the exit dialog's Yes too. */
    @Test
    public void backDuringAGameEndsItForBoth() {
        masterGame();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertTrue(types(AUTO).endsWith("EL"));
        assertNull(a.mRoomId);

        a.getGamesClient().sentMessages.clear();
        a.findViewById(R.id.newMultiplayerGameBtn).performClick();
        answer(WAITING, Activity.RESULT_OK, null);
        idle(3);
        a.onBackPressed();
        AlertDialog exit = latestAlert();
        assertEquals(a.getString(R.string.exit), shadowOf(exit).getTitle().toString());
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertNull(a.mRoomId);
        assertTrue(a.isFinishing());
        assertTrue(types(AUTO).endsWith("EL"));
    }

    /**
     * Multiplayer never clears the round counters that single-player's New game clears, so across
     * games they pass the outbox's 10 slots; a round must still resolve then.
     */
    @Test
    public void roundsGoOnAfterTheStoredCountersPassTen() {
        settings().putInt("WiningCardSmallerFromMiddleCardCounter_B1", 10).commit();
        slaveGame();
        masterDeals(12, 3);
        idle(3);
        CardC mine = play();
        assertTrue(mine.value < 12);
        receive(ZED, 'B', 0, 0);
        idle(4);
        assertEquals("12", text(R.id.score1TV));
    }
}
