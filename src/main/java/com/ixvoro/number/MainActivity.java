package com.ixvoro.number;

import android.os.Bundle;

/**
 * Single-player game against the device. It plays the game that MultiplayerActivity holds with
 * mMultiplayer false: this side is the master and deals, and the device answers by level. The
 * level comes from LevelActivity's LEVEL_NUM; without it the device picks smart cards.
 */
public class MainActivity extends MultiplayerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String levelNum = getIntent().getStringExtra("LEVEL_NUM");
		level = (levelNum == null) ? 0 : Integer.parseInt(levelNum);
		updateSocialEn = true;
		startGame(false);
	}

	// The game screen stays shown whatever the sign-in answers; there is no multiplayer menu here.
	@Override
	public void onStart()
	{
		super.onStart();
		switchToScreen(R.id.screen_game);
	}

	@Override
	public void onSignInSucceeded()
	{
	}

	@Override
	public void onSignInFailed()
	{
	}

	// Leaving the game goes back to the main menu.
	@Override
	void switchToMainScreen()
	{
		finish();
	}

	@Override
	void newGame()
	{
		super.newGame();
		new LevelsC().getMission(level, player1, getSharedPreferences(PREFS_NAME, MODE_PRIVATE));
	}
}
