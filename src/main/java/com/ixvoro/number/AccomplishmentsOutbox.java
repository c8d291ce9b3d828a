/*
 * Keeps the player's achievement state in memory and mirrors it to the app's private
 * SharedPreferences file. The constructor loads the saved totals and boolean tables, so the score
 * array holds numbers before any update. updateTotalScore then adds a game's score to its board
 * slot, sums all slots and raises the tier flags. The three-argument checkForAchievements reads
 * per-board counters stored under other keys in the same file. saveLocal writes back only the
 * score array and the four boolean tables, under the same key patterns that loadLocal reads.
 */
package com.ixvoro.number;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.List;

public class AccomplishmentsOutbox {
	public static final String PREFS_NAME = "MyApp_Settings";
	private SharedPreferences settings;
	
	/**
	 * Sets the row count of the per-board tables and of the score array; a board count from 1 to
	 * this value maps to index count minus 1.
	 */
	public Integer MAX_NOF_BOARDS = 8;
	
	// Achievements
	boolean mBack2BackAchievement[] = new boolean[10];
	/**
	 * Each board has a row of 10 slots; slot i becomes true once the matching stored counter has
	 * exceeded i.
	 */
	boolean mWonByINC_1_Counter_B[][] = new boolean[MAX_NOF_BOARDS][10];
	boolean mWiningCardSmallerFromMiddleCardCounter[][] = new boolean[MAX_NOF_BOARDS][10];
	boolean mWinByColorCounter[][] = new boolean[MAX_NOF_BOARDS][10];
	boolean mPrimeAchievement = false;
	boolean mHumbleAchievement = false;
	boolean mLeetAchievement = false;
	boolean mArrogantAchievement = false;
	boolean mEntryLevel = false;
	boolean mNovice = false;
	boolean mCompetence = false;
	boolean mProficiency = false;
	boolean mExpertise = false;
	boolean mMastery = false;
	int mBoredSteps = 0;
	int mEasyModeScore = -1;
	int mHardModeScore = -1;
	/**
	 * Stays null until loadLocal fills it; adding or summing before then would fail on unboxing.
	 */
	Integer[] mTotalScore = new Integer[MAX_NOF_BOARDS];

	AccomplishmentsOutbox(Context ctx) {

		// Loading here is what makes mTotalScore non-null for the update and sum methods.
		loadLocal(ctx);
	}	

	
	boolean isEmpty() {
		//TODO: Implement
		return false;
	}


	void updateTotalScore(Context context, int newGameScore, int NOF_BOARDS) {
		// NOF_BOARDS is 1-based: a game of 7 on 1 board adds to slot 0, and a value outside 1..8
		// throws ArrayIndexOutOfBoundsException.
		mTotalScore[NOF_BOARDS-1] += newGameScore; 
		int total_score = getTotalGameScore();
		checkForAchievements(context,total_score);
	}


	/**
	 * Adds every slot, boards never played included; slots {5, 12, 0, …} give 17.
	 */
	Integer getTotalGameScore() {
		int total_score = 0;
		for (int i=0; i<mTotalScore.length; i++) 
			total_score += mTotalScore[i];
		return total_score;
	}


	/**
	 * Thresholds are cumulative and flags are only set, never cleared: a total of 1500 sets
	 * mEntryLevel, mNovice and mCompetence and leaves the higher three as they were.
	 */
	void checkForAchievements(Context context, int totalGameScore) {

		if (totalGameScore >= 10) {
			mEntryLevel = true;
		}
		if (totalGameScore >= 100) {
			mNovice = true;
		}
		if (totalGameScore >= 1000) {
			mCompetence = true;
		}
		if (totalGameScore >= 10000) {
			mProficiency = true;
		}
		if (totalGameScore >= 100000) {
			mExpertise = true;
		}
		if (totalGameScore >= 1000000) {
			mMastery = true;
		}
	}

	void checkForAchievements(Context context, Integer NOF_BOARDS, int finalScore) {
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Integer Back2BackWiningCounter = settings.getInt("Back2BackWiningCounter_B"+NOF_BOARDS.toString(), 0); 
		// Only counters 2, 3 and 4 mark their own index; any other count leaves the array
		// unchanged.
		switch (Back2BackWiningCounter) {
		case 2:
			mBack2BackAchievement[Back2BackWiningCounter] = true;
			break;

		case 3:
			mBack2BackAchievement[Back2BackWiningCounter] = true;
			break;

		case 4:
			mBack2BackAchievement[Back2BackWiningCounter] = true;
			break;
		}
		Integer WiningCardSmallerFromMiddleCardCounter = settings.getInt("WiningCardSmallerFromMiddleCardCounter_B"+NOF_BOARDS.toString(), 0); 
		// Marks the first N slots of this board's row; a row has 10 slots, so a counter above 10
		// marks them all.
		for (int i=0;i<WiningCardSmallerFromMiddleCardCounter && i<mWiningCardSmallerFromMiddleCardCounter[NOF_BOARDS-1].length ; i++) {
			if (mWiningCardSmallerFromMiddleCardCounter[NOF_BOARDS-1][i] == false) {
				mWiningCardSmallerFromMiddleCardCounter[NOF_BOARDS-1][i] = true;
			}
		}
		Integer WonByINC_1_Counter_B = settings.getInt("WonByINC_1_Counter_B"+NOF_BOARDS.toString(), 0); 
		// Marks the same way as the loop above: a counter of 3 sets slots 0 to 2 of this board's
		// row.
		for (int i=0;i<WonByINC_1_Counter_B && i<mWonByINC_1_Counter_B[NOF_BOARDS-1].length ; i++) {
			if (mWonByINC_1_Counter_B[NOF_BOARDS-1][i] == false) {
				mWonByINC_1_Counter_B[NOF_BOARDS-1][i] = true;
			}
		}
		if (finalScore == 1337) {
			mLeetAchievement = true;
		}
		// Counts every call to this overload, whatever the score.
		mBoredSteps++;

	}


	/**
	 * The message is the localized achievement label, a colon and the given name, shown for
	 * Toast.LENGTH_LONG.
	 */
	void achievementToast(Context context, String achievement) {
		Toast.makeText(context, context.getString(R.string.achievement) + ": " + achievement,
				Toast.LENGTH_LONG).show();
	}

	public void saveLocal(Context ctx)
	{
		// We need an Editor object to make preference changes.
		settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Key suffixes here are 0-based slot indexes, while the counters read in
		// checkForAchievements use the 1-based board count.
		for (int i=0; i<mTotalScore.length; i++)
			editor.putInt("mTotalScore_B"+i, mTotalScore[i]);

		for (int i=0; i<mBack2BackAchievement.length; i++)
			editor.putBoolean("mBack2BackAchievement_"+i, mBack2BackAchievement[i]);

		// Two-dimensional entries are stored as name_board_slot, e.g. mWonByINC_1_Counter_B_2_7.
		for (int i=0; i<MAX_NOF_BOARDS; i++) 
			for (int x=0; x<mWonByINC_1_Counter_B[i].length; x++) 
				editor.putBoolean("mWonByINC_1_Counter_B_"+i+"_"+x, mWonByINC_1_Counter_B[i][x]);

		for (int i=0; i<MAX_NOF_BOARDS; i++) 
			for (int x=0; x<mWiningCardSmallerFromMiddleCardCounter[i].length; x++) 
				editor.putBoolean("mWiningCardSmallerFromMiddleCardCounter_"+i+"_"+x, mWiningCardSmallerFromMiddleCardCounter[i][x]);

		for (int i=0; i<MAX_NOF_BOARDS; i++) 
			for (int x=0; x<mWinByColorCounter[i].length; x++) 
				editor.putBoolean("mWinByColorCounter_"+i+"_"+x, mWinByColorCounter[i][x]);

		// Commit the edits!
		editor.commit();
	}

	public void loadLocal(Context ctx){

		// Restore preferences
		settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Missing keys default to 0 and false, so a first run starts with zero totals and no
		// achievements.
		for (int i=0; i<mTotalScore.length; i++)
			mTotalScore[i] = settings.getInt("mTotalScore_B"+i, 0); 
		Boolean silent = settings.getBoolean("BooleanName", false);


		for (int i=0; i<mBack2BackAchievement.length; i++)
			mBack2BackAchievement[i] = settings.getBoolean("mBack2BackAchievement_"+i, false);

		for (int i=0; i<MAX_NOF_BOARDS; i++) 
			for (int x=0; x<mWonByINC_1_Counter_B[i].length; x++) 
				mWonByINC_1_Counter_B[i][x] = settings.getBoolean("mWonByINC_1_Counter_B_"+i+"_"+x, false);

		for (int i=0; i<MAX_NOF_BOARDS; i++) 
			for (int x=0; x<mWiningCardSmallerFromMiddleCardCounter[i].length; x++) 
				mWiningCardSmallerFromMiddleCardCounter[i][x] = settings.getBoolean("mWiningCardSmallerFromMiddleCardCounter_"+i+"_"+x, false);

		for (int i=0; i<MAX_NOF_BOARDS; i++) 
			for (int x=0; x<mWinByColorCounter[i].length; x++) 
				mWinByColorCounter[i][x] = settings.getBoolean("mWinByColorCounter_"+i+"_"+x, false);
	}

	List<String> getListOfFinishedAccomplishments2push(Boolean isSignedIn) {
		//TODO: push local accomplishments and clean outbox
		if (!isSignedIn) {
		}
		return null;
	}

}
