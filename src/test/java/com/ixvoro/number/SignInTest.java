/*
 * Robolectric tests of the welcome screen's sign-in flow against a games client that records each
 * submitted score and unlocked achievement. Each test runs with the game service on and Amazon
 * off. start() waits for the outbox task on the serial AsyncTask executor and drains the main
 * looper before any assertion. The tests then click views or drawer items and check three things:
 * a started service intent when signed in, an alert when signed out, and the score flags left in
 * "MyApp_Settings".
 */
package com.ixvoro.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bit.tech.tools.AdsManagerC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Intent actions expected on the screens opened for achievements and leaderboards.
     */
    static final String SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    static final String SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    @Before
    public void gameServiceOn() {
        // These flags are static and outlive a test, so each test sets them again before it runs.
        AdsManagerC.gameServiceEn = true;
        AdsManagerC.amazonEn = false;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyApp_Settings", 0);
    }

    /** Starts the activity and waits until the outbox task (built and pushed off the UI thread) is done. */
    static ActivityController<WelcomeActivity> start() throws Exception {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this no-op only runs once the
        // outbox task queued during setup has finished.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Drains the main looper, including delayed posts, so results handed back from the
        // background reach the UI before asserting.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return c;
    }

    static void click(WelcomeActivity a, int id) {
        // Idling after the click lets posted fragment transactions and dialogs finish before the
        // caller checks them.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void drawer(WelcomeActivity a, int position) {
        shadowOf((ListView) a.findViewById(R.id.left_drawer)).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    static void assertSignedIn(WelcomeActivity a, boolean in) {
        // Signed in hides the sign-in button, shows sign-out and greets the client's local player
        // by name; signed out is the reverse.
        assertEquals(in, a.isSignedIn());
        assertEquals(in ? View.GONE : View.VISIBLE, a.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, a.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals(in ? "Hello, Local Player" : a.getString(R.string.signed_out_greeting), a.mGreeting);
    }

    /** Signed in: the service screen was started for a result; signed out: only the alert shows. */
    static void assertOpened(WelcomeActivity a, boolean signedIn, String action, int notAvailable) {
        // startActivityForResult records the intent in both the started queue and the for-result
        // queue, and each read pops one entry, so both are checked.
        Intent started = shadowOf(a).getNextStartedActivity();
        if (signedIn) {
            assertEquals(action, started.getAction());
            assertEquals(action, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        } else {
            // Signed out, nothing starts; instead the latest alert must be showing with the given
            // message.
            assertNull(started);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(a.getString(notAvailable), shadowOf(alert).getMessage());
            // Dismissing it means the next isShowing check proves that a new alert was shown.
            alert.dismiss();
        }
    }

    @Test
    public void signInAndOutFromMainMenuAndStaySignedIn() throws Exception {
        // The score flag is one-based while the score key is zero-based: flag B1 sends
        // mTotalScore_B0, here 25, to the easy leaderboard.
        prefs().edit().putInt("mTotalScore_B0", 25).putBoolean("mNewScore4LeadBoard_B1", true).commit();
        WelcomeActivity a = start().get();
        assertSignedIn(a, false);
        // Signed out, the multiplayer screen shows its sign-in panel instead of its main panel.
        MultiplayerActivity m = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
        assertEquals(View.VISIBLE, m.findViewById(R.id.screen_sign_in).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.screen_main).getVisibility());

        click(a, R.id.sign_in_button);
        assertSignedIn(a, true);
        assertEquals(Long.valueOf(25), a.getGamesClient().submittedScores.get(a.getString(R.string.leaderboard_easy)));

        click(a, R.id.sign_out_button);
        assertSignedIn(a, false);

        click(a, R.id.sign_in_button);
        // A newly started activity is already signed in, so sign-in outlives the activity that
        // made it.
        assertSignedIn(start().get(), true);
        m = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
        assertEquals(View.VISIBLE, m.findViewById(R.id.screen_main).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.screen_sign_in).getVisibility());
    }

    @Test
    public void achievementsAndLeaderboardsNeedSignIn() throws Exception {
        WelcomeActivity a = start().get();
        // The first pass runs signed out and the second signed in; sign-in happens at the end of
        // the first pass.
        for (boolean in : new boolean[]{false, true}) {
            click(a, R.id.achievementsIV);
            assertOpened(a, in, SHOW_ACHIEVEMENTS, R.string.achievements_not_available);
            click(a, R.id.leaderboardsIV);
            assertOpened(a, in, SHOW_LEADERBOARDS, R.string.leaderboards_not_available);
            // Drawer positions 4 and 5 are the achievements and leaderboards entries.
            drawer(a, 4);
            assertOpened(a, in, SHOW_ACHIEVEMENTS, R.string.achievements_not_available);
            drawer(a, 5);
            assertOpened(a, in, SHOW_LEADERBOARDS, R.string.leaderboards_not_available);
            // Opens the game-service fragment, whose own buttons must follow the same sign-in
            // rule.
            click(a, R.id.gameServiceBtn1);
            assertSame(a.mGameServiceFragment, a.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            click(a, R.id.show_achievements_button);
            assertOpened(a, in, SHOW_ACHIEVEMENTS, R.string.achievements_not_available);
            click(a, R.id.show_leaderboards_button);
            assertOpened(a, in, SHOW_LEADERBOARDS, R.string.leaderboards_not_available);
            // Signing in from the game-service screen sets up the second pass.
            if (!in) click(a, R.id.sign_in_button); // from the game-service screen
            // Back must return from the game-service fragment to the main menu.
            a.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertSame(a.mMainMenuFragment, a.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
    }

    @Test
    public void multiplayerRequestNeedsSignInThenChoosesGame() throws Exception {
        WelcomeActivity a = start().get();
        for (boolean in : new boolean[]{false, true}) {
            // Three ways to ask for a multiplayer game: the matches icon, drawer position 6, and
            // the new-game entry on the game-service screen.
            for (int way = 0; way < 3; way++) {
                if (way == 0) click(a, R.id.matchesIV);
                if (way == 1) drawer(a, 6);
                if (way == 2) {
                    click(a, R.id.gameServiceBtn1);
                    click(a, R.id.newMultiplayerGameLayout);
                }
                Object shown = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (in) {
                    assertSame(a.mFragmentSelectGame, shown);
                    View random = a.findViewById(R.id.option1Btn);
                    // The option button acts on ACTION_UP, not on ACTION_DOWN, so nothing starts
                    // until the finger lifts.
                    random.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    assertNull(shadowOf(a).getNextStartedActivity());
                    random.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                    Intent started = shadowOf(a).getNextStartedActivity();
                    assertEquals(MultiplayerActivity.class.getName(), started.getComponent().getClassName());
                    // The first option asks MultiplayerActivity for one board.
                    assertEquals(1, started.getIntExtra("NOF_BOARDS", -1));
                } else {
                    assertFalse(shown instanceof FragmentSelectGame);
                    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                    assertTrue(alert.isShowing());
                    assertEquals(a.getString(R.string.multiplayer_not_available), shadowOf(alert).getMessage());
                    alert.dismiss();
                    assertNull(shadowOf(a).getNextStartedActivity());
                }
                // A fragment was pushed only on the game-service route or when signed in, so back
                // is pressed only then.
                if (way == 2 || in) {
                    a.onBackPressed();
                    ShadowLooper.idleMainLooper();
                }
            }
            // Signs in through the main menu button before the signed-in pass.
            if (!in) click(a, R.id.sign_in_button);
        }
    }

    @Test
    public void multiplayerMenuFragmentFollowsSignIn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiplayerFragment f = new MultiplayerFragment();
        // The fragment is hosted in a plain FragmentActivity; executePendingTransactions creates
        // its views before they are changed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Passing false hides sign-in and shows sign-out.
        f.setShowSignInButton(false);
        assertEquals(View.GONE, host.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.sign_out_button).getVisibility());
    }

    @Test
    public void signedOutPushSavesLocallyOnly() throws Exception {
        prefs().edit().putBoolean("mNewScore4LeadBoard_B1", true).commit();
        WelcomeActivity a = start().get();
        // Signed out, the total is still saved locally and the leaderboard flag stays set, so the
        // score can be submitted later, while nothing reaches the client.
        assertTrue(prefs().contains("mTotalScore_B0"));
        assertTrue(prefs().getBoolean("mNewScore4LeadBoard_B1", false));
        assertTrue(a.getGamesClient().submittedScores.isEmpty());
        assertTrue(a.getGamesClient().unlockedAchievements.isEmpty());
    }

    @Test
    public void signedInPushSubmitsFlaggedBoardsAndUnlocksRanksOnce() throws Exception {
        // Flags B1 and B2 select the scores of B0 and B1. B2's score of 5 has no flag B3, so it is
        // not submitted.
        prefs().edit().putInt("mTotalScore_B0", 60).putInt("mTotalScore_B1", 70).putInt("mTotalScore_B2", 5)
                .putBoolean("mNewScore4LeadBoard_B1", true).putBoolean("mNewScore4LeadBoard_B2", true)
                .putBoolean("mEntryLevelCompleted", true).commit();
        ActivityController<WelcomeActivity> c = start();
        WelcomeActivity a = c.get();
        click(a, R.id.sign_in_button);
        Map<String, Long> expected = new HashMap<String, Long>();
        expected.put(a.getString(R.string.leaderboard_easy), 60L);
        expected.put(a.getString(R.string.leaderboard_medium), 70L);
        assertEquals(expected, a.getGamesClient().submittedScores);
        // Both flags are cleared once their scores are submitted.
        assertFalse(prefs().getBoolean("mNewScore4LeadBoard_B1", true));
        assertFalse(prefs().getBoolean("mNewScore4LeadBoard_B2", true));
        // the ranks reached are pushed at sign-in too
        assertEquals(Arrays.asList(a.getString(R.string.achievement_Novice)), a.getGamesClient().unlockedAchievements);

        a.getGamesClient().submittedScores.clear();
        // Each pause and resume pushes again, but with the flags cleared and Novice marked
        // completed, nothing is submitted or unlocked a second time.
        for (int resume = 0; resume < 2; resume++) {
            c.pause().resume();
            ShadowLooper.idleMainLooper();
            // total 135: Novice (>=100) once; Entry Level was already completed; no higher rank
            assertEquals(Arrays.asList(a.getString(R.string.achievement_Novice)),
                    a.getGamesClient().unlockedAchievements);
            assertTrue(prefs().getBoolean("mNoviceCompleted", false));
            assertEquals(Collections.emptyMap(), a.getGamesClient().submittedScores);
        }
    }
}
