/*
 * Drives WelcomeActivity under Robolectric through its main-menu jobs. These are the delayed menu
 * rows, the ten-row drawer, rating and feedback mail, About with its licence agreement and share,
 * and the select-game screen with unlocked boards. They also cover statistics ranks, how-to-play,
 * the game service screen, rotation and Back. Most tests start through start(), which waits out
 * the serial background task. They then act through clicks, menu items or drawer rows and check
 * started intents, dialogs, the fragment in fragment_container and the MyApp_Settings preferences.
 * Static state, the ads manager flags and the daily bonus timer, is reset before every test.
 */
package com.ixvoro.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.tech.tools.AdsManagerC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The main-menu jobs of WelcomeActivity, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void resetStatics() throws Exception {
        // These fields are static and outlive a test, so each test sets them to the same known
        // values.
        AdsManagerC.amazonEn = false;
        AdsManagerC.gameServiceEn = true;
        AdsManagerC.AmazonAssociatesAPI_En = false;
        Field timer = WelcomeActivity.class.getDeclaredField("dailyBonusTimer");
        timer.setAccessible(true);
        timer.set(null, null);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyApp_Settings", 0);
    }

    /** Starts the launcher and waits until its background task (the outbox) has finished. */
    private static WelcomeActivity start() throws Exception {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this task runs only after the outbox task
        // queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Only tasks already due run here, so rows the menu shows after a delay are still
        // invisible when start returns; tests call idle(2) to reach them.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void click(WelcomeActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void drawer(WelcomeActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.left_drawer);
        // A fresh row from the adapter serves as the clicked view; the position is also passed as
        // the id, matching MenuListAdapter.getItemId.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(WelcomeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent chosen(WelcomeActivity a) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next
        // started activity. Share and mail both go through a chooser whose wrapped ACTION_SEND is
        // returned here.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        return inner;
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search of the view tree for a TextView whose whole text equals the given
        // string.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static AlertDialog about(WelcomeActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_about);
        return latestAlert();
    }

    /** About -> licence agreement -> Accept or Refuse in the EULA dialog. */
    private static void eula(WelcomeActivity a, boolean accept) {
        // The About dialog's negative button opens the licence agreement.
        about(a).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog eula = latestAlert();
        // Read with default true, this shows that opening the agreement stores false before any
        // choice, so only Accept turns it on again.
        assertFalse(prefs().getBoolean("UserAgree2Eula", true));
        eula.getButton(accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(eula.isShowing());
    }

    @Test
    public void startShowsActionBarMenuRowsAndDrawer() throws Exception {
        WelcomeActivity a = start();
        assertTrue(a.getActionBar().isShowing());
        View newGame = a.findViewById(R.id.newGameLayout);
        // Right after start the menu rows are still hidden; two more seconds show all four.
        assertEquals(View.INVISIBLE, newGame.getVisibility());
        idle(2);
        for (int id : new int[] {R.id.newGameLayout, R.id.difficultyLayout, R.id.levelLayout, R.id.dailyBonusBtn}) {
            assertTrue(a.findViewById(id).isShown());
        }

        String[] titles = a.getResources().getStringArray(R.array.titles_array);
        String[] subtitles = a.getResources().getStringArray(R.array.subtitles_array);
        ListView list = (ListView) a.findViewById(R.id.left_drawer);
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(subtitles[i], ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            // Headers have icon id 0, so the adapter hides their icon and sets no drawable; every
            // other row has a visible icon.
            boolean header = i == 0 || i == 3 || i == 7;
            assertEquals("row " + i, header ? View.GONE : View.VISIBLE, icon.getVisibility());
            assertEquals("row " + i, !header, icon.getDrawable() != null);
        }
    }

    @Test
    public void drawerGamesStartMainActivityAndHeadersOnlySetTheTitle() throws Exception {
        WelcomeActivity a = start();
        drawer(a, 1);
        Intent random = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), random.getComponent().getClassName());
        // A drawer game starts MainActivity with one board. Row 1 stores randomDeckEn true and row
        // 2 false, each checked against the opposite default.
        assertEquals(1, random.getIntExtra("NOF_BOARDS", 0));
        assertTrue(prefs().getBoolean("randomDeckEn", false));
        assertEquals("Random game", a.getActionBar().getTitle().toString());

        drawer(a, 2);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean("randomDeckEn", true));

        Dialog before = ShadowDialog.getLatestDialog();
        // A header starts no activity and opens no dialog, since the latest dialog is unchanged.
        // It only sets the action bar title to its own row title.
        for (int header : new int[] {0, 3, 7}) {
            drawer(a, header);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(before, ShadowDialog.getLatestDialog());
            assertEquals(a.getResources().getStringArray(R.array.titles_array)[header], a.getActionBar().getTitle().toString());
        }
    }

    @Test
    public void drawerFeedbackMailAndRateDialog() throws Exception {
        WelcomeActivity a = start();
        String address = a.getString(R.string.techxplay_email);
        // Row 8 mails feedback to the address in resources. In row 9's rate dialog, item 0 opens
        // the store link, item 1 the same mail and item 2 only closes the dialog.
        drawer(a, 8);
        assertEquals(address, chosen(a).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        drawer(a, 9);
        shadowOf(latestAlert()).clickOnItem(0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(a.getString(R.string.appPlayStoreUrl), store.getDataString());

        drawer(a, 9);
        shadowOf(latestAlert()).clickOnItem(1);
        assertEquals(address, chosen(a).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        drawer(a, 9);
        AlertDialog rate = latestAlert();
        assertTrue(rate.isShowing());
        shadowOf(rate).clickOnItem(2);
        assertFalse(rate.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersionAndLicenceAgreementSetsTheEulaFlag() throws Exception {
        WelcomeActivity a = start();
        AlertDialog about = about(a);
        assertEquals("Version 1.0.1", ((TextView) about.findViewById(R.id.appVersionTV)).getText().toString());
        about.dismiss();

        eula(a, true);
        assertTrue(prefs().getBoolean("UserAgree2Eula", false));
        // The flag follows the last choice, so refusing after accepting clears it again.
        eula(a, false);
        assertFalse(prefs().getBoolean("UserAgree2Eula", true));
    }

    @Test
    public void shareFromMenuAndFromTheAboutDialog() throws Exception {
        WelcomeActivity a = start();
        String text = a.getString(R.string.shareBtnText);
        String link = a.getString(R.string.google_app_addr);
        shadowOf(a).clickMenuItem(R.id.shareItem);
        String shared = chosen(a).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(text) && shared.contains(link));

        AlertDialog about = about(a);
        // The About dialog's share button is found as the third child of the parent of
        // appVersionTV, so reordering that layout breaks this lookup.
        View shareBtn = ((ViewGroup) about.findViewById(R.id.appVersionTV).getParent()).getChildAt(2);
        shareBtn.performClick();
        shared = chosen(a).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(text) && shared.contains(link));
    }

    @Test
    public void newGameOpensSelectGameUntilTheEulaIsRefused() throws Exception {
        WelcomeActivity a = start();
        // Before any refusal, New game opens the select-game screen.
        click(a, R.id.newGameBtn);
        assertTrue(shown(a) instanceof FragmentSelectGame);

        eula(a, false);
        String refused = a.getString(R.string.refused2license_agreement_toast);
        View random = a.findViewById(R.id.option1Btn);
        // Options react to a touch sequence, not a click; the select-game test shows nothing
        // starts before ACTION_UP.
        random.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        random.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(a, R.id.newGameBtn);
        assertTrue(shown(a) instanceof MainMenuFragment);
        drawer(a, 1);
        // Three toasts in all, from the option, the refused New game and the drawer row, each with
        // the refusal text.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void selectGameSavesUnlockedBoardsAndStartsRandomOrClassic() throws Exception {
        WelcomeActivity a = start();
        click(a, R.id.newGameBtn);
        idle(2);
        // The select-game rows also appear only after a delay.
        assertTrue(a.findViewById(R.id.option5Layout).isShown());
        click(a, R.id.level3Btn);
        // UserDifficultySetting holds the chosen board count; a game started afterwards gets it as
        // NOF_BOARDS, 4 below.
        assertEquals(3, prefs().getInt("UserDifficultySetting", 0));
        click(a, R.id.level5Image);   // above getMaxUnlockedLevel() == 4: locked
        assertEquals(3, prefs().getInt("UserDifficultySetting", 0));
        click(a, R.id.level4Image);   // the highest unlocked board
        assertEquals(4, prefs().getInt("UserDifficultySetting", 0));

        for (int id : new int[] {R.id.option1Btn, R.id.option2Btn}) {
            View btn = a.findViewById(id);
            btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertNull(shadowOf(a).getNextStartedActivity());
            btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            Intent game = shadowOf(a).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
            assertEquals(4, game.getIntExtra("NOF_BOARDS", 0));
            // The default is the opposite of the expected value, so this passes only if the tap
            // stored it: true for option1, false for option2.
            assertEquals(id == R.id.option1Btn, prefs().getBoolean("randomDeckEn", id != R.id.option1Btn));
        }
    }

    private static String stat(int id) {
        // Reads a field of the latest dialog, the statistics dialog opened by the last click.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowsRankTotalsWinsLossesAndBestStreak() throws Exception {
        SharedPreferences.Editor e = prefs().edit();
        // Boards 0 to 5 get totals 1 to 6, which the dialog's six total rows show in order. Board
        // 6 stays 0.
        for (int i = 0; i < 6; i++) e.putInt("mTotalScore_B" + i, i + 1);
        // The sum is exactly 100. The table below shows 99 as Entry Level, so 100 is the lowest
        // Novice total.
        e.putInt("mTotalScore_B7", 79);   // 21 + 79: the rank counts all eight boards
        // 5 wins in 12 games is shown as "5/7", wins over the 12 - 5 = 7 losses.
        e.putInt("devicePlayerWinningCounter", 5).putInt("GameOverCounter", 12);
        // The best streak shown is the largest stored record across boards, 7 over 3.
        e.putInt("GameBack2BackWiningCounterMaxRecord_B2", 3).putInt("GameBack2BackWiningCounterMaxRecord_B3", 7);
        e.commit();
        WelcomeActivity a = start();
        click(a, R.id.difficultyBtn);
        assertEquals("Novice", stat(R.id.statisticsRowDataTV2));
        int[] totals = {R.id.statisticsRowDataTV3, R.id.statisticsRowDataTV4, R.id.statisticsRowDataTV5,
                R.id.statisticsRowDataTV6, R.id.statisticsRowDataTV7, R.id.statisticsRowDataTV8};
        for (int i = 0; i < 6; i++) assertEquals(Integer.toString(i + 1), stat(totals[i]));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.RelativeLayout8).isShown());
        assertEquals("5/7", stat(R.id.statisticsRowDataTV9));
        assertEquals("7", stat(R.id.statisticsRowDataTV10));

        // Each pair is a total and its expected rank, taken on both sides of each boundary, e.g.
        // 9999 Competence and 10000 Proficiency.
        Object[][] ranks = {{0, "Entry Level"}, {99, "Entry Level"}, {999, "Novice"}, {1000, "Competence"},
                {9999, "Competence"}, {10000, "Proficiency"}, {99999, "Proficiency"}, {100000, "Expertise"},
                {999999, "Expertise"}, {1000000, "Mastery"}};
        for (Object[] rank : ranks) {
            // The statistics are built again from the in-memory totals on each click. Zeroing all
            // boards and setting board 2 alone therefore makes the total equal the tested value.
            Arrays.fill(a.mOutbox.mTotalScore, 0);
            a.mOutbox.mTotalScore[2] = (Integer) rank[0];
            click(a, R.id.difficultyBtn);
            assertEquals("total " + rank[0], rank[1], stat(R.id.statisticsRowDataTV2));
        }
    }

    @Test
    public void howToPlayShowsTheText() throws Exception {
        WelcomeActivity a = start();
        // The levels button opens the how-to-play dialog; its text is searched for anywhere in the
        // dialog's view tree.
        click(a, R.id.levelsBtn);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(hasText(d.getWindow().getDecorView(), a.getString(R.string.how2play_text)));
    }

    @Test
    public void gameServiceScreenShowsItsRows() throws Exception {
        WelcomeActivity a = start();
        // Waits for the delayed menu rows so the game service button can be clicked.
        idle(2);
        click(a, R.id.gameServiceBtn1);
        assertTrue(shown(a) instanceof GameServiceFragment);
        int[] rows = {R.id.newMultiplayerGameLayout, R.id.achievementsLayout, R.id.leaderboardsLayout, R.id.signLayout};
        // The service screen's rows also start invisible and are shown two seconds later.
        for (int id : rows) assertEquals(View.INVISIBLE, a.findViewById(id).getVisibility());
        idle(2);
        for (int id : rows) assertTrue(a.findViewById(id).isShown());
    }

    @Test
    public void aRotationKeepsTheMainMenuAndItsRows() throws Exception {
        // Built without start(). The landscape qualifier and configurationChange recreate the
        // activity, and the controller then returns the new instance.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        WelcomeActivity a = controller.get();
        // The recreated activity must show the main menu again, and its buttons must still switch
        // screens.
        assertTrue(shown(a) instanceof MainMenuFragment);
        click(a, R.id.newGameBtn);
        assertTrue(shown(a) instanceof FragmentSelectGame);
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(a, R.id.dailyBonusBtn);
        assertTrue(shown(a) instanceof FragmentDailyBonus);
    }

    @Test
    public void backReturnsToTheMainMenuThenLeaves() throws Exception {
        WelcomeActivity a = start();
        // Back from each screen returns to the main menu without finishing; one more Back from the
        // main menu finishes the activity.
        for (int id : new int[] {R.id.newGameBtn, R.id.gameServiceBtn1, R.id.dailyBonusBtn}) {
            click(a, id);
            assertFalse(shown(a) instanceof MainMenuFragment);
            a.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(a) instanceof MainMenuFragment);
            assertFalse(a.isFinishing());
        }
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
