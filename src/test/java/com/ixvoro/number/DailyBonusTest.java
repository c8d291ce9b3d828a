/*
 * Checks WelcomeActivity's daily bonus under Robolectric. Taking the bonus stores its date, clears
 * DAILY_BONUS_EN and opens the bonus screen. The button then shows a countdown, which survives a
 * return to the menu and a fresh activity and ends by re-enabling the bonus. The chosen bonus is
 * credited to board 0 once. The activity's static dailyBonusTimer and the MyApp_Settings
 * preferences are the state shared between steps.
 */
package com.ixvoro.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {

    /**
     * Matches the button while under ten seconds remain, e.g. "Daily Bonus\n0:00:07"; the doubled
     * backslash is the regex digit class.
     */
    static final String COUNTDOWN = "Daily Bonus\n0:00:0\\d";

    @Before
    public void noCountdownLeftOver() throws Exception {
        // dailyBonusTimer is static, so a timer left by an earlier test would keep ticking into
        // this one and rewrite the button text.
        Field timer = WelcomeActivity.class.getDeclaredField("dailyBonusTimer");
        timer.setAccessible(true);
        // Cancelling first drops its pending ticks; only nulling the field would leave them queued
        // on the looper.
        if (timer.get(null) != null) ((CountDownTimer) timer.get(null)).cancel();
        timer.set(null, null);
    }

    static SharedPreferences prefs() {
        // The assertions read the bonus keys from this file, so it must be the one the activity
        // writes; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyApp_Settings", 0);
    }

    /** Starts the activity and waits until its outbox task (off the UI thread) is done. */
    static WelcomeActivity start() throws Exception {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so when this empty task runs,
        // every task queued before it, the outbox task included, has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The outbox task hands its result to the main looper, so the looper is idled before the
        // activity is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    static Object shown(WelcomeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Button bonusButton(WelcomeActivity a) {
        return (Button) a.findViewById(R.id.dailyBonusBtn);
    }

    /** Taps the main menu's Daily Bonus button while the bonus is available; returns that button. */
    static Button takeBonus(WelcomeActivity a) {
        Button btn = bonusButton(a);
        // The click only commits a fragment transaction; idling the main looper carries it out, so
        // shown() sees the new screen.
        btn.performClick();
        ShadowLooper.idleMainLooper();
        return btn;
    }

    @Test
    public void tapWhileAvailableStartsCountdownAndOpensBonusScreen() throws Exception {
        WelcomeActivity a = start();
        assertTrue(bonusButton(a).isShown());
        String language = System.getProperty("user.language");
        System.setProperty("user.language", "he"); // the bonus screen is laid out right to left
        Button btn;
        try {
            btn = takeBonus(a);
        } finally {
            // Restored in finally so a failing tap cannot leave later tests with a right-to-left
            // language.
            System.setProperty("user.language", language);
        }
        assertNotNull(prefs().getString("LAST_DAILY_BONUS_DATE", null));
        // The default is true, so this passes only if the tap stored false explicitly.
        assertFalse(prefs().getBoolean("DAILY_BONUS_EN", true));
        assertTrue(btn.getText().toString(), btn.getText().toString().matches(COUNTDOWN));
        assertSame(a.mFragmentDailyBonus, shown(a));
    }

    @Test
    public void countdownShowsOnTapAndResumeThenEnds() throws Exception {
        WelcomeActivity a = start();
        // a resume while the bonus is available starts no countdown
        assertEquals("Daily Bonus", bonusButton(a).getText().toString());
        takeBonus(a);
        a.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the main menu resumed: its new button shows the running countdown without a click
        Button btn = bonusButton(a);
        assertTrue(btn.getText().toString(), btn.getText().toString().matches(COUNTDOWN));
        // Blanking the text and clicking again shows that a tap during the countdown writes the
        // countdown back and keeps the main menu, not the bonus screen.
        btn.setText("");
        btn.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(btn.getText().toString(), btn.getText().toString().matches(COUNTDOWN));
        assertSame(a.mMainMenuFragment, shown(a));

        // a new start without the running timer (a new process, bonus just taken) takes the countdown up
        noCountdownLeftOver();
        // The current time as the last bonus date makes the new activity start its own countdown
        // from preferences, since no timer is running.
        prefs().edit().putString("LAST_DAILY_BONUS_DATE", new Date().toString()).commit();
        btn = bonusButton(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        ShadowLooper.idleMainLooper();
        assertTrue(btn.getText().toString(), btn.getText().toString().matches(COUNTDOWN));
        // Six seconds of looper time lets this countdown finish; afterwards the label is plain and
        // the flag, read with default false, must have been stored true.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("Daily Bonus", btn.getText().toString());
        assertTrue(prefs().getBoolean("DAILY_BONUS_EN", false));
    }

    @Test
    public void chosenBonusIsShownAndCreditedOnce() throws Exception {
        WelcomeActivity a = start();
        takeBonus(a);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Button[] buttons = {(Button) a.findViewById(R.id.dailyBonusBtn1),
                (Button) a.findViewById(R.id.dailyBonusBtn2), (Button) a.findViewById(R.id.dailyBonusBtn3)};
        buttons[1].performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a choice every button shows a number, and only the chosen one carries a leading
        // plus.
        for (Button b : buttons) assertTrue(b.getText().toString(), b.getText().toString().matches("\\+?\\d+"));
        assertTrue(buttons[1].getText().toString().startsWith("+"));
        assertFalse(buttons[0].getText().toString().startsWith("+"));
        // The credit is the chosen text without its plus, e.g. "+25" gives 25. It equals the total
        // only because each test starts with empty preferences, so board 0 began at 0.
        int value = Integer.parseInt(buttons[1].getText().toString().substring(1));
        assertEquals(Integer.valueOf(value), a.mOutbox.mTotalScore[0]);
        assertEquals(value, prefs().getInt("mTotalScore_B0", -1));

        // A second choice must change neither the shown pick nor the credit, in memory or stored.
        buttons[2].performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("+" + value, buttons[1].getText().toString());
        assertEquals(Integer.valueOf(value), a.mOutbox.mTotalScore[0]);
        assertEquals(value, prefs().getInt("mTotalScore_B0", -1));
    }

    @Test
    public void backFromBonusScreenReturnsToMainMenu() throws Exception {
        WelcomeActivity a = start();
        takeBonus(a);
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(a.mMainMenuFragment, shown(a));
        // Back from the bonus screen pops it rather than closing the launcher.
        assertFalse(a.isFinishing());
    }
}
