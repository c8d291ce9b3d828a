/*
 * Runs a two-player card game, either against the device or against one opponent in a Google Play
 * games real-time room. After sign-in, a room is made by quick match, by inviting a player or from
 * the invitation inbox. Once the waiting room returns, the participant whose id compares greatest
 * acts as master: it deals, then sends the opponent's hand and each middle card as three-byte
 * messages, while both sides send the card they play. Each device works out the round result
 * itself in onGoBtnContinue, and the master's onNextBtn drives the next round. A game-over dialog
 * and an 'N'/'O' handshake restart play.
 */
package com.ixvoro.number;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.ixvoro.number.CardC.CardColor;
import com.bit.tech.tools.AdsManagerC;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the real-time listener interfaces itself, so every room builder in this class passes
 * this for messages and room status, and the games client calls back into this same object.
 */
public class MultiplayerActivity extends BaseGameActivity implements View.OnClickListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener,OnInvitationReceivedListener
{

	// Request codes for the UIs that we show with startActivityForResult:
	final static int RC_SELECT_PLAYERS = 10000;
	/**
	 * Each request code routes one result in onActivityResult; dismissWaitingRoom also passes
	 * RC_WAITING_ROOM to finishActivity to close that UI from code.
	 */
	final static int RC_INVITATION_INBOX = 10001;
	final static int RC_WAITING_ROOM = 10002;
	/**
	 * resetGameVars copies this into mSecondsLeft, and leaveRoom sets mSecondsLeft back to 0.
	 */
	static final int GAME_DURATION = 20 ; // game duration, seconds.
	// current state of the game:
	int mSecondsLeft = -1; // how long until the game ends (seconds)
	/**
	 * onCreate registers this activity as click listener on every id here; onClick groups the
	 * layout, icon and button of each menu entry, so a tap anywhere on an entry has the same
	 * effect.
	 */
	final static int[] CLICKABLES = { R.id.button_accept_popup_invitation , R.id.newMultiplayerGameLayout, R.id.newMultiplayerGameIV, R.id.newMultiplayerGameBtn, R.id.inviteBtn, R.id.usersIV, R.id.invitePlayersLayout,
			R.id.button_sign_in, R.id.button_sign_out,R.id.showInvitationsLayout,R.id.showIV,R.id.show_invitations_button};
	/**
	 * switchToScreen makes one of these visible and hides the others.
	 */
	final static int[] SCREENS = { R.id.screen_game, R.id.screen_main, R.id.screen_sign_in, R.id.screen_wait };
	/**
	 * Static, so the two hands belong to the class rather than to one activity instance. On the
	 * master they come from dealTheCards2Players; on the other device they are built from the
	 * received card list.
	 */
	static PlayerC player1, player2;
	/**
	 * Id of the screen last passed to switchToScreen, -1 before the first call; onKeyDown and
	 * onBackPressed use it to tell whether the game screen is up.
	 */
	int mCurScreen = -1;
	/**
	 * Set by onConnectedToRoom and cleared by leaveRoom and onDisconnectedFromRoom; every send
	 * method checks it before sending.
	 */
	String mRoomId = null;
	/**
	 * Passed as both minimum and maximum to the select-players UI, so exactly one opponent must be
	 * picked.
	 */
	static final int MAX_INVITABLE_PLAYERS = 1; 
	/**
	 * True while a networked game runs; set in onActivityResult before broadcastStart and again by
	 * startGame. With it false, isPlayerMaster is forced true in newGame and the send methods do
	 * nothing.
	 */
	boolean mMultiplayer = false;
	ArrayList<Participant> mParticipants = null;
	/**
	 * This device's participant id within the room; the send loops skip it, and isPlayerMaster
	 * compares it with every other id.
	 */
	String mMyId = null;
	/**
	 * Invitation shown in the popup; switchToScreen shows the popup only while this is non-null,
	 * and the popup's accept button uses and clears it.
	 */
	String mIncomingInvitationId = null;
	/**
	 * Outgoing buffer reused by every send method: byte 0 is the type letter, byte 1 the card
	 * value or score, byte 2 the CardColor ordinal. 'N', 'O' and 'E' set only byte 0, so their
	 * other bytes hold whatever the last message wrote. The receiver drops anything shorter than
	 * this length.
	 */
	byte[] mMsgBuf = new byte[3];
	/**
	 * Set by dismissWaitingRoom so the RC_WAITING_ROOM result caused by finishActivity is ignored;
	 * showWaitingRoom clears it each time the UI opens.
	 */
	boolean mWaitRoomDismissedFromCode = false;
	/**
	 * Opened in onCreate and reopened in several methods; the counters, high scores, the
	 * UserDifficultySetting board count and the achievement flags all live in this preferences
	 * file.
	 */
	private SharedPreferences settings;
	public static final String PREFS_NAME = "MyApp_Settings";
	/**
	 * True while a card has been picked but not yet played. The delayed blink and auto-play
	 * runnables posted by onCardClick check it when they fire, so clearing it disarms them even
	 * without removing the callbacks.
	 */
	static boolean goBtnEn = false;

	/*
	 * API INTEGRATION SECTION. This section contains the code that integrates
	 * the game with the Google Play game services API.
	 */

	static boolean allKeyBtnEn = true;

	static boolean FragKeyboardAnimEn = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main4multiplayer);
		// me is the context used later by doObjectAnim, by doStartAnim's runnables and by dialogs
		// built inside listeners, where this would mean the anonymous class.
		me = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The field initializer already creates a manager, so this keeps that instance.
		adsManager = (adsManager == null) ? new AdsManagerC() : adsManager;
		adsManager.initAdsNetwork(me, R.id.multiplayer_relativeLayout);

		// set up a click listener for everything clickable
		int index = 0;
		// Registers click handling for every clickable id; the counter only feeds the log line.
		for (int id : CLICKABLES)
		{
			index++;
			Log.i("MyActivity", "index-->" + index);
			findViewById(id).setOnClickListener(this);
		}

		RelativeLayout newMultiplayerGameLayout = (RelativeLayout) findViewById(R.id.newMultiplayerGameLayout);
		RelativeLayout invitePlayersLayout = (RelativeLayout) findViewById(R.id.invitePlayersLayout);
		RelativeLayout showInvitationsLayout = (RelativeLayout) findViewById(R.id.showInvitationsLayout);
		Button button_sign_out = (Button) findViewById(R.id.button_sign_out);

		// The four menu entries start invisible so doStartAnim can reveal them one after another.
		newMultiplayerGameLayout.setVisibility(View.INVISIBLE);
		invitePlayersLayout.setVisibility(View.INVISIBLE);
		showInvitationsLayout.setVisibility(View.INVISIBLE);
		button_sign_out.setVisibility(View.INVISIBLE);

		// let the menu items appear one after the other
		doStartAnim(newMultiplayerGameLayout, 600, R.animator.hyperspace_jump2);
		// Each call fires 600 ms after the previous, so the entries appear 0.6, 1.2, 1.8 and 2.4 s
		// after creation; each becomes visible when its runnable runs.
		doStartAnim(invitePlayersLayout, 1200, R.animator.hyperspace_jump2);
		doStartAnim(showInvitationsLayout, 1800, R.animator.hyperspace_jump2);
		doStartAnim(button_sign_out, 2400, R.animator.hyperspace_jump2);

		adsManager.get_gameServiceEn();
	}

	@Override
	public void onSignInFailed()
	{
		// Sign in has failed. So show the user the sign-in button.
		Log.d(TAG, "Sign-in failed.");
		switchToScreen(R.id.screen_sign_in);
	}

	@Override
	public void onSignInSucceeded()
	{
		// Invitations are delivered only after sign-in. If the activity was opened from an
		// invitation, that invitation is accepted at once and the main screen is skipped.
		getGamesClient().registerInvitationListener(this);

		if (getInvitationId() != null)
		{
			acceptInviteToRoom(getInvitationId());
			return;
		}

		switchToMainScreen();
	}

	static final String TAG = "ButtonClicker2000";

	@Override
	public void onClick(View v)
	{
		// The three id groups do not overlap each other or the switch cases below, so a click
		// triggers at most one action.
		if ((v.getId() == R.id.newMultiplayerGameLayout) || ((v.getId() == R.id.newMultiplayerGameIV) || ((v.getId() == R.id.newMultiplayerGameBtn))))
		{
			startQuickGame();
		}

		if ((v.getId() == R.id.inviteBtn) || ((v.getId() == R.id.usersIV) || ((v.getId() == R.id.invitePlayersLayout))))
		{
			// show list of invitable players
			Intent intent = getGamesClient().getSelectPlayersIntent(MAX_INVITABLE_PLAYERS, MAX_INVITABLE_PLAYERS);
			// The wait screen covers the menu while the external select-players UI is up;
			// handleSelectPlayersResult returns to the main screen if it is cancelled.
			switchToScreen(R.id.screen_wait);
			startActivityForResult(intent, RC_SELECT_PLAYERS);
		}

		if ((v.getId() == R.id.showInvitationsLayout) || ((v.getId() == R.id.showIV) || ((v.getId() == R.id.show_invitations_button))))
		{
			// show list of pending invitations
			Intent intent = getGamesClient().getInvitationInboxIntent();
			switchToScreen(R.id.screen_wait);
			startActivityForResult(intent, RC_INVITATION_INBOX);
		}

		switch (v.getId())
		{
		case R.id.button_sign_in:
			// Refuses to sign in while the package name or app id still hold the sample values
			// tested in verifyPlaceholderIdsReplaced.
			if (!verifyPlaceholderIdsReplaced())
			{
				showAlert("Error", "Sample not set up correctly. Please see README.");
				break;
			}
			beginUserInitiatedSignIn();
			break;
		case R.id.button_sign_out:
			// onBackPressed then runs; away from the game screen it does the default back action
			// and shows the action bar again.
			signOut();
			onBackPressed();
			break;
		case R.id.button_accept_popup_invitation:
			// Accepting uses the stored invitation; clearing it makes switchToScreen hide the
			// popup on the next screen change.
			acceptInviteToRoom(mIncomingInvitationId);
			mIncomingInvitationId = null;
			break;
		}

	}

	static Integer GameOverCounter = 0;
	static Integer NUM_ITEMS = 1 ;
	
	
	
	/**
	 * Reads the board count from preferences and makes it the room variant, so auto-matching pairs
	 * only players who chose the same count. It shows the wait screen, keeps the display on,
	 * resets the game state and asks the client to create the room; onRoomCreated continues from
	 * there.
	 */
	void startQuickGame()
	{
		// quick-start a game with 1 randomly selected opponent

		
	    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    NUM_ITEMS = settings.getInt("UserDifficultySetting", 1);

		final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
		// Exactly one opponent; the bit mask 0 puts no role restriction on matching.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS, MAX_OPPONENTS, 0);

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		rtmConfigBuilder.setVariant(NUM_ITEMS); // match code
		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		// State is reset before the room exists, so nothing left from the last game mixes with the
		// cards the new master sends.
		resetGameVars();
		getGamesClient().createRoom(rtmConfigBuilder.build());
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);

		switch (requestCode)
		{
		case RC_SELECT_PLAYERS:
			handleSelectPlayersResult(responseCode, intent);
			break;
		case RC_INVITATION_INBOX:
			handleInvitationInboxResult(responseCode, intent);
			break;
		case RC_WAITING_ROOM:

			// ignore the result if the waiting room was dismissed from code
			if (mWaitRoomDismissedFromCode)
			{
				break;
			}

			// RESULT_OK means the waiting room saw enough participants connected. Each device
			// starts its own game here; on the non-master, broadcastStart returns without sending
			// and the master's 'S' arrives later.
			if (responseCode == Activity.RESULT_OK)
			{
				Log.d(TAG, "Starting game because user requested via waiting room UI.");

				// send start message (the senders send only in multiplayer):
				mMultiplayer = true;
				broadcastStart();

				// start game!
				startGame(true);
			}
			else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM)
			{

				// player indicated that they want to leave the room
				leaveRoom();
			}
			else if (responseCode == Activity.RESULT_CANCELED)
			{
				// back-button -> cancel any ongoing activity
				leaveRoom();
			}
			break;
		}
	}

	// Handle the result of the "Select players UI" we launched when the user clicked the
	// "Invite friends" button. We react by creating a room with those players.
	private void handleSelectPlayersResult(int response, Intent data)
	{
		// A cancelled picker returns to the main screen; otherwise the chosen invitees and any
		// auto-match slots become the room config.
		if (response != Activity.RESULT_OK)
		{
			Log.w(TAG, "*** select players UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.d(TAG, "Select players UI succeeded.");

		// get the invitee list
		ArrayList<String> invitees = data.getStringArrayListExtra("players");
		Log.d(TAG, "Invitee count: " + invitees.size());

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
		// Auto-match criteria are added only when the picker asked for auto-match slots; an
		// invite-only room has both counts at 0.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0)
		{
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
		}

		  settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		    // The inviter's board count becomes the room variant; invitees read it back in
		    // onJoinedRoom.
		    NUM_ITEMS = settings.getInt("UserDifficultySetting", 1);
		
		// create the room
		Log.d(TAG, "Creating room...");
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setVariant(NUM_ITEMS); // match code
	
		if (autoMatchCriteria != null)
		{
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		resetGameVars();
		getGamesClient().createRoom(rtmConfigBuilder.build());
		Log.d(TAG, "Room created, waiting for it to be ready...");
	}

	// Handle the result of the invitation inbox UI, where the player can pick an invitation
	// to accept. We react by accepting the selected invitation, if any.
	private void handleInvitationInboxResult(int response, Intent data)
	{
		if (response != Activity.RESULT_OK)
		{
			Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.d(TAG, "Invitation inbox UI succeeded.");
		// The inbox returns the chosen Invitation under the "invitation" extra; its id goes to
		// acceptInviteToRoom.
		Invitation inv = data.getExtras().getParcelable("invitation");

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId());
	}

	// Accept the given invitation.
	void acceptInviteToRoom(String invId)
	{
		// accept the invitation
		Log.d(TAG, "Accepting invitation: " + invId);
		// No variant or auto-match criteria are set when joining; the board count comes from the
		// room in onJoinedRoom.
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);

		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		resetGameVars();
		getGamesClient().joinRoom(roomConfigBuilder.build());
	}

	// Activity is going to the background. We have to leave the current room.
	@Override
	public void onStop()
	{
		Log.d(TAG, "**** got onStop");
		// Ends the Flurry session opened in onStart when analytics is enabled.
		if (adsManager.get_FlurryAnalyticEn())
			FlurryAgent.onEndSession(this);
		
		// if we're in a room, leave it.
		if (mMultiplayer)
		{
			// Stopping mid-game counts as ending it: the peer receives 'E' before this device
			// leaves the room.
			if (mRoomId != null)
			{
				GameWasTerminatedByPlayer2 = true;
				
				sendEndGame();
				
			}
			else
			{
				Log.w(TAG, "**** got onStop mRoomId==null");
			}

			leaveRoom();
		}

		// stop trying to keep the screen on
		stopKeepingScreenOn();

		// The wait screen stays up while stopped; onStart shows it again and a sign-in callback
		// later replaces it.
		switchToScreen(R.id.screen_wait);
		super.onStop();
	}

	// Activity just got to the foreground
	@Override
	public void onStart()
	{
		// Shows the wait screen until onSignInSucceeded or onSignInFailed picks the main or
		// sign-in screen.
		switchToScreen(R.id.screen_wait);
		if (adsManager.get_FlurryAnalyticEn())
			FlurryAgent.onStartSession(MultiplayerActivity.this, WelcomeActivity.flurry_key1 + "YOUR_FLURRY_KEY_PART");
		super.onStart();
	}

	// Handle back key to make sure we cleanly leave a game if we are in the middle of one
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e)
	{

		// Acts only while the game screen is shown; on other screens the key falls through to the
		// default handling.
		if (((keyCode == KeyEvent.KEYCODE_HOME) || (keyCode == KeyEvent.KEYCODE_BACK)) && (mCurScreen == R.id.screen_game))
		{
			ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
			ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
			leftArrowIV.setVisibility(View.GONE);
			rightArrowIV.setVisibility(View.GONE);
			removeDailog();
			// As in the exit dialog: timers and delayed rounds already posted do nothing now.
			goBtnEn = false;
			onNextBtnEn = false;
			sendEndGame();
			leaveRoom();
			// Returning true consumes the key, so Activity's own handling does not see this press.
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

	// Leave the room.
	void leaveRoom()
	{
		Log.d(TAG, "Leaving room.");
		mSecondsLeft = 0;

		stopKeepingScreenOn();

		// With a room, the screen stays on wait until onLeftRoom reports the exit and switches to
		// the main screen; without a room it goes there at once.
		if (mRoomId != null)
		{
			getGamesClient().leaveRoom(this, mRoomId);
			mRoomId = null;
			switchToScreen(R.id.screen_wait);
		}
		else
		{
			switchToMainScreen();
		}
	}

	// Show the waiting room UI to track the progress of other players as they enter the
	// room and get connected.
	void showWaitingRoom(Room room)
	{
		// Cleared before each show, so only a dismissal through dismissWaitingRoom suppresses the
		// result.
		mWaitRoomDismissedFromCode = false;

		// minimum number of players required for our game
		final int MIN_PLAYERS = 2;
		// The waiting room can return RESULT_OK once MIN_PLAYERS participants are connected.
		Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room, MIN_PLAYERS);

		// show waiting room UI
		startActivityForResult(i, RC_WAITING_ROOM);
	}

	void dismissWaitingRoom()
	{
		// Called on the non-master when 'S' arrives. finishActivity still delivers an
		// RC_WAITING_ROOM result, so the flag must be set first for onActivityResult to ignore it.
		mWaitRoomDismissedFromCode = true;
		finishActivity(RC_WAITING_ROOM);
	}

	// Called when we get an invitation to play a game. We react by showing that to the user.
	@Override
	public void onInvitationReceived(Invitation invitation)
	{
		// We got an invitation to play a game! So, store it in
		// mIncomingInvitationId
		// and show the popup on the screen.
		mIncomingInvitationId = invitation.getInvitationId();
		((TextView) findViewById(R.id.incoming_invitation_text)).setText(invitation.getInviter().getDisplayName() 
				+ " " + getString(R.string.is_inviting_you));
		switchToScreen(mCurScreen); // This will show the invitation popup
	}

	@Override
	public void onConnectedToRoom(Room room)
	{
		// Stores the room id, the participant list and this device's participant id; every send
		// method and isPlayerMaster depend on these three fields.
		Log.d(TAG, "onConnectedToRoom.");

		// get room ID, participants and my ID:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		mMyId = room.getParticipantId(getGamesClient().getCurrentPlayerId());

		// print out the room details (for debug purposes)
		Log.d(TAG, "Room ID: " + mRoomId);
		Log.d(TAG, "My ID " + mMyId);
		Log.d(TAG, "<< CONNECTED TO ROOM>>");
	}

	// Called when we've successfully left the room (this happens a result of voluntarily leaving
	// via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
	@Override
	public void onLeftRoom(int statusCode, String roomId)
	{
		// we have left the room; return to main screen.
		Log.d(TAG, "onLeftRoom, code " + statusCode);
		// Completes leaveRoom's request; the wait screen shown there is replaced by the main or
		// sign-in screen.
		switchToMainScreen();
	}

	// Called when we get disconnected from the room. We return to the main screen.
	@Override
	public void onDisconnectedFromRoom(Room room)
	{
		// Clearing the id first stops further sends to the lost room and makes a later leaveRoom
		// go straight to the main screen.
		mRoomId = null;
		showGameError();
	}

	// Show error message about game being cancelled and return to main screen.
	void showGameError()
	{
		showAlert(getString(R.string.error), getString(R.string.game_problem));
		switchToMainScreen();
	}

	// Called when room has been created
	@Override
	public void onRoomCreated(int statusCode, Room room)
	{
		Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
		// Any status other than STATUS_OK aborts to the error alert and the main screen; success
		// opens the waiting room, whose result starts the game in onActivityResult.
		if (statusCode != GamesClient.STATUS_OK)
		{
			Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
			showGameError();
			return;
		}

		// show the waiting room UI
		showWaitingRoom(room);
	}

	// Called when room is fully connected.
	@Override
	public void onRoomConnected(int statusCode, Room room)
	{
		Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
		// A connected room only refreshes the participant list; starting play is left to the
		// waiting room result and the 'S' message.
		if (statusCode != GamesClient.STATUS_OK)
		{
			Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}

		updateRoom(room);
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room)
	{
		Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
		if (statusCode != GamesClient.STATUS_OK)
		{
			Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}

		// an invitee plays with the board count the inviter chose
		NUM_ITEMS = room.getVariant();

		// show the waiting room UI
		showWaitingRoom(room);
	}

	// We treat most of the room update callbacks in the same way: we update our list of
	// participants and update the display.
	@Override
	public void onPeerDeclined(Room room, List<String> peers)
	{
		updateRoom(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers)
	{
		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> peers)
	{
		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft)
	{
		updateRoom(room);
	}

	@Override
	public void onRoomAutoMatching(Room room)
	{
		updateRoom(room);
	}

	@Override
	public void onRoomConnecting(Room room)
	{
		updateRoom(room);
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers)
	{
		updateRoom(room);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers)
	{
		updateRoom(room);
	}

	void updateRoom(Room room)
	{
		// Keeps mParticipants current, so the send loops see each peer's latest status.
		mParticipants = room.getParticipants();
		updatePeerScoresDisplay();
	}

	/**
	 * Returns all per-game state to its start: handshake flags, received cards, deck, both hands,
	 * points and the game-screen widgets. It runs before a room is created or joined, when either
	 * side finishes the new-game handshake, and on the non-master when a card arrives for a full
	 * hand. Setting initBoardPager4Master to true lets the next call of that method rebuild the
	 * pager.
	 */
	void resetGameVars()
	{
		
		mSecondsLeft = GAME_DURATION;
		mScore = 0;
		mParticipantScore.clear();
		mFinishedParticipants.clear();
		// Both handshake flags start false, so a new-game request must be exchanged again after
		// each game.
		MasterRequestNewGame = false;
		SlaveIsWaiting4NewGame = false;
		initBoardPager4Master = true;
		GameWasTerminatedByPlayer2 = false;
		// reset all variables before a new game
		if(cards!=null){
			cards.clear();
		}
		
		 // With firstCoinReady and isLock false, the next 'C' message is handled as the first
		 // middle card of a deal.
		 firstCoinReady = false;
		 isLock = false;
		 player1SelectedCard = false;
		 player2SelectedCard = false;
		 FragKeyboardAnimEn = true;
		 // The deck and the hands are null before the first game, so each is reset only when it
		 // exists.
		 if(deck!=null){
			 deck.middleCard = null;
			 deck.deck.clear();
		 }
		 
		 if(player1!=null){
			 player1.updatePoints(0);
			 player1.cards.clear();
			 player1.currentRoundCard = null;
		 }
		 
		 if(player2!=null){
			 player2.updatePoints(0);
			 player2.cards.clear();
			 player2.currentRoundCard = null;
		 }
		
		  //cancel animation on cap image
		if(mMultiplayer)
		{
			// Stops the spinner that onGoBtn starts on the opponent's title image while waiting
			// for their card, and restores the normal icon.
			ImageView player2CardTitleIV = (ImageView) findViewById(R.id.player2CardTitleIV);
			Animation anim = player2CardTitleIV.getAnimation();
			if (anim != null) 
			{
				player2CardTitleIV.clearAnimation();
				player2CardTitleIV.setImageResource(R.drawable.ic_action_monitor);
			}
		}
	
			
		ProgressBar player1progressBar = (ProgressBar) findViewById(R.id.player1progressBar);
		ProgressBar player2progressBar = (ProgressBar) findViewById(R.id.player2progressBar);
		Button player2CardBtn =(Button) findViewById(R.id.player2CardBtn);
		Button player1CardBtn =(Button) findViewById(R.id.player1CardBtn);
		Button middleDeckBtn =(Button) findViewById(R.id.middleDeckBtn);
		TextView score4AnimTV=(TextView) findViewById(R.id.score4AnimTV);
		ImageView RightCoinIV=(ImageView) findViewById(R.id.RightCoinIV);
		ImageView LeftCoinIV=(ImageView) findViewById(R.id.LeftCoinIV);
		TextView score2TV=(TextView) findViewById(R.id.score2TV);
		TextView score1TV=(TextView) findViewById(R.id.score1TV);
		
		
		
		player2CardBtn.setVisibility(View.INVISIBLE);
		middleDeckBtn.setVisibility(View.INVISIBLE);
		player1CardBtn.setVisibility(View.INVISIBLE);
		score4AnimTV.setVisibility(View.INVISIBLE);
		RightCoinIV.setVisibility(View.INVISIBLE);
		LeftCoinIV.setVisibility(View.INVISIBLE);
		
		player1progressBar.setProgress(0);
		player2progressBar.setProgress(0);
		
		score1TV.setText("0");
		score2TV.setText("0");
		
		// Empties the pager until initBoardPager4Master sets a new adapter.
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.removeAllViews();
		ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
		ImageView rightArrowIV= (ImageView) findViewById(R.id.rightArrowIV);
		leftArrowIV.setVisibility(View.GONE);
		rightArrowIV.setVisibility(View.GONE);
	}


	// Start the gameplay phase of the game.
	void startGame(boolean multiplayer)
	{
		// Stores the mode, sends an interim score, shows the game screen with the action bar
		// hidden, then newGame either deals or waits for the master's cards.
		mMultiplayer = (multiplayer == true) ? true : false ;
		updateScoreDisplay();
		broadcastScore(false);
		switchToScreen(R.id.screen_game);
		getActionBar().hide();
		
		newGame();
		
	}

	/*
	 * COMMUNICATIONS SECTION. Methods that implement the game's network protocol.
	 */

	int mScore = 0;

	// Score of other participants. We update this as we receive their scores
	// from the network.
	Map<String, Integer> mParticipantScore = new HashMap<String, Integer>();


	
	
	/**
	 * Participants that sent a final 'F' score; filled by onRealTimeMessageReceived and cleared by
	 * resetGameVars.
	 */
	Set<String> mFinishedParticipants = new HashSet<String>();

	/**
	 * Set when the peer sends 'E' or when this device stops mid-game. The game-over dialog's
	 * new-game button checks it to show the opponent-left alert instead of waiting, and oppsAlert
	 * clears it.
	 */
	boolean GameWasTerminatedByPlayer2 = false;
	/**
	 * New-game handshake flags. The non-master sets SlaveIsWaiting4NewGame when its player chose
	 * new game before the master's 'N' arrived; MasterRequestNewGame records that 'N' came first.
	 * Whichever event comes second completes the handshake.
	 */
	boolean SlaveIsWaiting4NewGame = false;
	boolean MasterRequestNewGame = false;

	// cards received from the master player
	List<CardC> cards = new ArrayList<CardC>();
	/**
	 * firstCoinReady means the deal's first middle card has arrived and the board is still to be
	 * built; isLock means a middle card has already arrived in this deal, so later 'C' messages
	 * advance the round.
	 */
	boolean firstCoinReady = false;
	boolean isLock = false;
	/**
	 * True on the device that deals; newGame sets it from isPlayerMaster() in multiplayer and to
	 * true in single-player mode.
	 */
	private boolean isPlayerMaster = false;
	

	
	/**
	 * Dispatches on the first byte of each peer message: 'U'/'F' scores, 'S' start, 'H' one card
	 * of this device's hand, 'C' the middle card, 'B' the opponent's played card, 'N'/'O' the
	 * new-game handshake and 'E' the opponent leaving. Any other letter, such as the 'L' sent
	 * after 'E', matches no branch and only reaches the last log line.
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm)
	{
		byte[] buf = rtm.getMessageData();
		String sender = rtm.getSenderParticipantId();

		// Every accepted message has at least three bytes, so the branches below read bytes 1 and
		// 2 without further checks.
		if (buf == null || buf.length < mMsgBuf.length)
		{
			Log.w(TAG, "Ignoring message with unexpected length.");
			return;
		}

		Log.d(TAG, "Message received: " + (char) buf[0] + "/" + (int) buf[1]);

		if ((buf[0] == 'F') || (buf[0] == 'U'))
		{
			// score update.
			int existingScore = mParticipantScore.containsKey(sender) ? mParticipantScore.get(sender) : 0;
			// The score arrives as one signed byte, so a value above 127 reads back as a negative
			// number.
			int thisScore = buf[1];
			if (thisScore > existingScore)
			{
				// this check is necessary because packets may arrive out of
				// order, so we should only ever consider the highest score
				// we received.
				mParticipantScore.put(sender, thisScore);
			}

			// update the scores on the screen
			updatePeerScoresDisplay();

			// if it's a final score, mark this participant as having finished
			// the game
			if (buf[0] == 'F')
			{
				mFinishedParticipants.add(rtm.getSenderParticipantId());
			}
		}
		else if (buf[0] == 'S')
		{
			Log.d(TAG, "Starting game because we got a start message.");
			// Only the master sends 'S', so this branch runs on the non-master.
			dismissWaitingRoom();
			// start game!
			startGame(true);
		}
		else if (buf[0] == 'H') // you have card to play
		{
			// The first card of a deal also closes the waiting dialog shown after choosing new
			// game.
			if(progDialog!=null){
				progDialog.dismiss();
				progDialog = null; 
			}
			
			Log.d(TAG, "ReceivedSuit2SlavePlayer because we got a H message.");
			// Value and color index come back as signed bytes, exactly as sendSuit2SlavePlayer
			// packed them.
			int value = buf[1];
			int color = buf[2];
			// Rejects an index outside CardColor.values() before using it; a byte sent above 127
			// arrives negative and fails here too.
			if (!isValidColorIndex(color))
			{
				Log.w(TAG, "Ignoring H message with unknown color " + color);
				return;
			}
			CardC card = new CardC(CardColor.values()[color], value);
			// A full hand holds NUM_ITEMS × NOF_CARDS_N_SUIT cards. A card that arrives when the
			// hand is already full is taken as the first card of a new deal, and all game state is
			// reset before it is added. With NUM_ITEMS = 2 and 12 cards per suit, card 25 starts a
			// fresh hand of one.
			if((cards.size()+1)<=(NUM_ITEMS * deckC.NOF_CARDS_N_SUIT))
			{
				cards.add(card);	
			}else
			{
				resetGameVars();
				cards.add(card);
			}
			
			
			// The board is built only when both parts have arrived: the full hand and the deal's
			// first middle card. Either can come last, so the 'C' branch repeats this check. Both
			// hands on this device are built from the received list; the opponent's card for each
			// round comes later through 'B'.
			if((cards.size()==NUM_ITEMS * deckC.NOF_CARDS_N_SUIT)&&(firstCoinReady)){
				player1 = new PlayerC(cards,NUM_ITEMS);
				player2 = new PlayerC(cards,NUM_ITEMS);
				firstCoinReady = false;
				Log.d(TAG, "initBoardPager4Master ===> 819");
				initBoardPager4Master(deck.middleCard);
				
			}
			
			Log.d(TAG, "ReceivedSuit2SlavePlayer cards.size()=" + cards.size());
		}
		else if (buf[0] == 'C') // middle card details
		{
			Log.d(TAG, "ReceivedSuit2SlavePlayer because we got a C message.");
			int value = buf[1];
			int color = buf[2];
			if (!isValidColorIndex(color))
			{
				Log.w(TAG, "Ignoring C message with unknown color " + color);
				return;
			}
			deck.middleCard = new CardC(CardColor.values()[color], value);
			
			
			// A middle card after the first in a deal means the master has moved on, so this side
			// runs its own onNextBtn. The first one instead marks the coin ready and sets the
			// lock.
			if(isLock == true){
				onNextBtn();
			}
			
			if(!isLock)
			{
				firstCoinReady = true;
				isLock = true;
			}
			
			
			// firstCoinReady is cleared after building so the board is set up once per deal;
			// initBoardPager4Master's own flag also blocks a repeat.
			if((cards.size()==NUM_ITEMS * deckC.NOF_CARDS_N_SUIT)&&(firstCoinReady)){
				player1 = new PlayerC(cards,NUM_ITEMS);
				player2 = new PlayerC(cards,NUM_ITEMS);
				Log.d(TAG, "initBoardPager4Master ===> 849");
				initBoardPager4Master(deck.middleCard);
				firstCoinReady = false;
			}
			
			// The middle card is shown whether or not the board is built yet.
			changeMiddleButton2NewCard(deck.middleCard);
			Log.d(TAG, "changeMiddleButton2NewCard ===> 855 ");
		}
		else if (buf[0] == 'B') // opponent bets
		{
			Log.d(TAG, "ReceivedSuit2SlavePlayer because we got a C message.");
			int value = buf[1];
			int color = buf[2];
			if (!isValidColorIndex(color))
			{
				Log.w(TAG, "Ignoring B message with unknown color " + color);
				return;
			}
			// On this device player2 stands for the opponent, so their played card fills player2's
			// current round.
			player2.currentRoundCard = new CardC(CardColor.values()[color], value);
			player2SelectedCard = true;
			// If this player has already pressed go, the opponent's card completes the pair and
			// the round is resolved now; otherwise onGoBtn resolves it when this player plays.
			// Both flags are cleared after each resolution.
			if(player1SelectedCard)
			{
				onGoBtnContinue();
				player1SelectedCard = false;
				player2SelectedCard = false;
			
			}
		}
		else if (buf[0] == 'N') // master request for a new game
		{
			Log.d(TAG, "Recvied request from master to start a new game");
			MasterRequestNewGame = true;
			// If this player already chose new game, reset, start and confirm with 'O' at once;
			// otherwise the stored flag lets the game-over dialog send 'O' when the player chooses
			// new game.
			if(SlaveIsWaiting4NewGame)
			{
				resetGameVars();
				newGame();
				sendSlaveRespond4NewGame();
			}
			
		}
		else if (buf[0] == 'O') // slave respond for a new game
		{
			// Only the master acts on 'O': it resets and calls newGame, which deals again and
			// sends the new hand and middle card.
			if(isPlayerMaster)
			{
				Log.d(TAG, "Recvied respond from slave to start a new game");
					resetGameVars();
					newGame();
			}
			
		}
		else if (buf[0] == 'E') // end game
		{
			// oppsAlert clears this flag again after the alert is shown.
			GameWasTerminatedByPlayer2 = true;
			oppsAlert();
			
		}
		

		Log.d(TAG, "ReceivedSuit2SlavePlayer cards.size()=" + cards.size());
	}

	private static boolean isValidColorIndex(int color)
	{
		return color >= 0 && color < CardColor.values().length;
	}

	/**
	 * Cleared when the player leaves a game, so a delayed onNextBtn from onGoBtnContinue's timer
	 * or from a late 'C' does nothing.
	 */
	private boolean onNextBtnEn = true;
	/**
	 * Kept so removeDailog and onBackPressed can dismiss them.
	 */
	private AlertDialog gameOverDialog = null;
	private AlertDialog exitGameDialog = null;
	AdsManagerC adsManager = new AdsManagerC();


	List<Button> keyboardBtns_l;

	/**
	 * Sends each card of player2's hand as its own reliable 'H' message, in hand order, to every
	 * joined peer. On the master player2 is the opponent, so the receiver builds its own hand from
	 * these cards.
	 */
	void sendSuit2SlavePlayer()
	{
		if (mMultiplayer)
		{

			for (CardC c : player2.cards)
			{

				mMsgBuf[0] = 'H';
				// Value and color ordinal are narrowed to one byte each; the receiver maps the
				// ordinal back through CardColor.values().
				mMsgBuf[1] = c.value.byteValue();
				Integer color = c.color.ordinal();
				mMsgBuf[2] = color.byteValue();

				// send to slave players
				Log.i("MyActivity", player2.cards.size() + " - sendSuit2SlavePlayer, value" + c.value + " color=" + color.toString());

				// Skips this device and peers not in STATUS_JOINED; every send method uses the
				// same filter.
				for (Participant p : mParticipants)
				{

					if (p.getParticipantId().equals(mMyId))
					{
						continue;
					}
					if (p.getStatus() != Participant.STATUS_JOINED)
					{
						continue;
					}

					if (mRoomId != null)
					{
						// Reliable delivery matters here: a lost card would leave the receiver's
						// hand short of a full deal, and its board would not be built.
						getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
					}

				}
			}
		}

	}

	/**
	 * Sends the current middle card as 'C'. The receiver shows it, and every 'C' after the first
	 * in a deal makes the receiver advance its own round.
	 */
	void sendCurrentCoin2SlavePlayer()
	{
		if (mMultiplayer)
		{

			mMsgBuf[0] = 'C';
			mMsgBuf[1] = deck.middleCard.value.byteValue();
			Integer color = deck.middleCard.color.ordinal();
			mMsgBuf[2] = color.byteValue();

			// send to slave players
			Log.i("MyActivity", "sendCurrentCoin2SlavePlayer, value" + deck.middleCard.value + " color=" + color.toString());

			for (Participant p : mParticipants)
			{

				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}

				if (mRoomId != null)
				{
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
				

				}
			}
		}

	}

	/**
	 * Sends the card this player played this round as 'B'; the peer stores it as its player2 card
	 * and resolves the round if its own player has already played.
	 */
	void sendMyBet(CardC myBetCard)
	{
		if (mMultiplayer)
		{

			mMsgBuf[0] = 'B';
			mMsgBuf[1] = myBetCard.value.byteValue();
			Integer color = myBetCard.color.ordinal();
			mMsgBuf[2] = color.byteValue();

			Log.i("MyActivity", "sendCurrentCoin2SlavePlayer, value" + myBetCard.value + " color=" + color.toString());

			for (Participant p : mParticipants)
			{

				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}

				if (mRoomId != null)
				{
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
			
				}
			}
		}

	}
	
	/**
	 * Master's half of the new-game handshake: 'N' asks the non-master for a new deal. Only byte 0
	 * is set.
	 */
	void sendMasterRequest4NewGame2Slave()
	{
		if (mMultiplayer && isPlayerMaster)
		{

			Log.i("MyActivity", "Master is sending request for new game");
			mMsgBuf[0] = 'N';
		
			for (Participant p : mParticipants)
			{

				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}

				if (mRoomId != null)
				{
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
			
				}
			}
		}

	}
	
	/**
	 * Non-master's confirmation 'O'; on receipt the master resets and deals again.
	 */
	void sendSlaveRespond4NewGame()
	{
		if (mMultiplayer && !isPlayerMaster)
		{

			Log.i("MyActivity", "SLAVE is sending ok message to new game");
			mMsgBuf[0] = 'O';

			for (Participant p : mParticipants)
			{

				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}

				if (mRoomId != null)
				{
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
			
				}
			}
		}

	}

	/**
	 * Sends 'E' to each joined peer, then a further message with all three bytes set to 'L', on
	 * which the receiver takes no action. It also closes any pending waiting dialog. Afterwards
	 * the shared buffer holds 'L' in every byte.
	 */
	void sendEndGame()
	{
		if (mMultiplayer)
		{
			Log.i("MyActivity", "sendEndGame()=> Player is ending the game ");
			mMsgBuf[0] = 'E';
			for (Participant p : mParticipants)
			{

				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}

				if (mRoomId != null)
				{
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
			
				}
				mMsgBuf[0] = 'L';
				mMsgBuf[1] = 'L';
				mMsgBuf[2] = 'L';
				if (mRoomId != null)
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
			}
			
			if(progDialog!=null){
				progDialog.dismiss();
				progDialog = null; 
			}
			
			Log.i("MyActivity", "sendEndGame()=> EOF");
		}

	}
	
	/**
	 * Sends mScore as 'U' or 'F' to each joined peer and does nothing in single-player mode or
	 * without a room. The (byte) cast keeps only the low 8 bits, so a score of 300 would arrive as
	 * 44.
	 */
	void broadcastScore(boolean finalScore)
	{
		if (!mMultiplayer)
		{
			return; // playing single-player mode
		}

		// First byte in message indicates whether it's a final score or not
		mMsgBuf[0] = (byte) (finalScore ? 'F' : 'U');

		// Second byte is the score.
		mMsgBuf[1] = (byte) mScore;

		// Send to every other participant.
		for (Participant p : mParticipants)
		{
			if (p.getParticipantId().equals(mMyId))
			{
				continue;
			}
			if (p.getStatus() != Participant.STATUS_JOINED)
			{
				continue;
			}
			if (mRoomId == null)
			{
				continue;
			}

			if (finalScore)
			{
				// final score notification must be sent via reliable message
				getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
			}
			else
			{
				// it's an interim score notification, so we can use unreliable
				getGamesClient().sendUnreliableRealTimeMessage(mMsgBuf, mRoomId, p.getParticipantId());
			}

		}
	}

	// Broadcast my ready status to everyone else; only the master sends it.
	
	void broadcastStart()
	{
		

		if (mMultiplayer)
		{
			// isPlayerMaster() needs mParticipants and mMyId from the room callbacks. The
			// non-master starts from its own waiting-room result or on receiving 'S'.
			if(isPlayerMaster())
			{
				mMsgBuf[0] = 'S';
				mMsgBuf[1] = 0;
			}
			else
			{
				return; // the buffer still holds an older message
			}
	
			for (Participant p : mParticipants)
			{
				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}

				if (mRoomId != null)
				{
					getGamesClient().sendReliableRealTimeMessage(null, mMsgBuf, mRoomId, p.getParticipantId());
				}
			}
		}

	}

	/*
	 * UI SECTION. Methods that implement the game's UI.
	 */

	void switchToScreen(int screenId)
	{
		// make the requested screen visible; hide all others.
		for (int id : SCREENS)
		{
			findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
		}
		mCurScreen = screenId;

		// should we show the invitation popup?
		boolean showInvPopup;
		if (mIncomingInvitationId == null)
		{
			showInvPopup = false; // no invitation
		}
		else if (mMultiplayer)
		{
			showInvPopup = (mCurScreen == R.id.screen_main); // only show if in main screen
		}
		else
		{
			showInvPopup = (mCurScreen == R.id.screen_main || mCurScreen == R.id.screen_game); // show even if in game
		}
		findViewById(R.id.invitation_popup).setVisibility(showInvPopup ? View.VISIBLE : View.GONE);
	}

	void switchToMainScreen()
	{
		switchToScreen(isSignedIn() ? R.id.screen_main : R.id.screen_sign_in);
	}

	void updateScoreDisplay()
	{
	}

	/**
	 * Clamps negatives to 0 and left-pads to three digits: 7 gives "007", 42 gives "042", and 1234
	 * stays "1234".
	 */
	String formatScore(int i)
	{
		String s = String.valueOf(i < 0 ? 0 : i);
		if (s.length() == 1)
		{
			s = "00" + s;
		}
		else if (s.length() == 2)
		{
			s = "0" + s;
		}
		return s;
	}

	void updatePeerScoresDisplay()
	{
	}

	/*
	 * MISC SECTION. Miscellaneous methods.
	 */

	boolean verifyPlaceholderIdsReplaced()
	{
		int[] placeholder_ids;
		// Fails for a package still under the sample namespace, or for an app_id string equal,
		// ignoring case, to the placeholder text; onClick then shows an alert instead of signing
		// in.
		if (getPackageName().startsWith("com.google.example."))
		{
			return false;
		}

		// This will catch the other set of ids.
		placeholder_ids = new int[] { R.string.app_id };
		for (int i : placeholder_ids)
		{
			if (getString(i).equalsIgnoreCase("ReplaceMe"))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Set while a room is being created or joined so the display stays on through matchmaking;
	 * leaveRoom and onStop clear it.
	 */
	void keepScreenOn()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void stopKeepingScreenOn()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Prepares a deal. It closes the waiting dialog, re-arms the pager build, loads counters and a
	 * new outbox, hides the table cards and decides the role. The master creates the deck, deals
	 * both hands, sends the opponent's hand, builds its own board and then sends the middle card,
	 * in that order. The non-master does nothing more here and waits for those messages.
	 */
	void newGame()
	{
		
		if (progDialog != null)
		{
			Log.i("MyActivity","Dissmising dialog... (newGame)");
			progDialog.dismiss();
			progDialog =null;
		}else
		{
			Log.i("MyActivity"," dialog is null... (newGame)");
		}
		initBoardPager4Master = true;
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(!mMultiplayer) // a multiplayer game keeps the room's board count from onJoinedRoom
	    	NUM_ITEMS = settings.getInt("UserDifficultySetting", 1);
	    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // onNextBtn increments this copy at game over, and the stored value only when
        // updateSocialEn is set.
        GameOverCounter =settings.getInt("GameOverCounter", 0) ;
        me=this;
        goBtnEn = false;
        allKeyBtnEn = true;
        // A fresh outbox for each deal; onNextBtn and onGoBtnContinue report scores and
        // achievement progress through it.
        mOutbox = new AccomplishmentsOutbox(this);
        ImageButton reloadMiddleBtn = (ImageButton)findViewById(R.id.reloadMiddleBtn);
        setBtnEnStateAndImage(reloadMiddleBtn,R.drawable.ic_action_reload,true);
        
        ProgressBar player2progressBar = (ProgressBar)findViewById(R.id.player2progressBar);
        Button player2CardBtn =(Button) findViewById(R.id.player2CardBtn);
		Button player1CardBtn =(Button) findViewById(R.id.player1CardBtn);
		Button middleDeckBtn =(Button) findViewById(R.id.middleDeckBtn);
		TextView score4AnimTV=(TextView) findViewById(R.id.score4AnimTV);
		ImageView RightCoinIV=(ImageView) findViewById(R.id.RightCoinIV);
		ImageView LeftCoinIV=(ImageView) findViewById(R.id.LeftCoinIV);
		
		player2CardBtn.setVisibility(View.INVISIBLE);
		middleDeckBtn.setVisibility(View.INVISIBLE);
		player1CardBtn.setVisibility(View.INVISIBLE);
		score4AnimTV.setVisibility(View.INVISIBLE);
		RightCoinIV.setVisibility(View.INVISIBLE);
		LeftCoinIV.setVisibility(View.INVISIBLE);
       
        player2progressBar.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
       
        // In single-player mode this device always deals; in multiplayer the role is recomputed
        // for every deal.
        if(mMultiplayer)
        	isPlayerMaster = isPlayerMaster();
        else
        	isPlayerMaster = true;
        
        
        
        if(isPlayerMaster)
        {
        	 Log.i("MyActivity","newGame !!!! I'm the master!");
		 	 // The deck is built for NUM_ITEMS boards; dealTheCards2Players draws both hands from
		 	 // it.
		 	 deck = new deckC(NUM_ITEMS);
		 	 dealTheCards2Players();
		 	 if(mMultiplayer){
		 		sendSuit2SlavePlayer();
		 	 }
		 	 Log.d(TAG, "initBoardPager4Master ===> 1224");
		 	// The board is built before the middle card is sent; locally, the middle card appears
		 	// through the delayed runnable in initBoardPager4Master.
		 	initBoardPager4Master(deck.getMiddleCard());
		 	 if(mMultiplayer){
		 		sendCurrentCoin2SlavePlayer();
		 	}
		 		
		 	
        }else
        {
        	Log.i("MyActivity","newGame !!!! I'm the salve!");
        }
        
      
		
	}
	
	/**
	 * One-shot guard for initBoardPager4Master: resetGameVars and newGame re-arm it, and the first
	 * call of each deal clears it.
	 */
	boolean initBoardPager4Master = true;
	/**
	 * Waiting dialog shown after choosing new game in multiplayer; newGame, the first 'H' message,
	 * sendEndGame and removeDailog close it.
	 */
	ProgressDialog progDialog = null;
	/**
	 * Builds the pager of NUM_ITEMS boards once per deal: sets a new adapter, links the line
	 * indicator, shows arrows when there is more than one board, and on the master shows the
	 * middle card after the board animation. It also refreshes both progress bars and logs a
	 * Flurry event when analytics is enabled.
	 */
	void initBoardPager4Master(CardC middleCard)
	{
		 if(initBoardPager4Master)
		 {
			initBoardPager4Master = false;
			mAdapter = new DemoCollectionPagerAdapterMultiplayer(getSupportFragmentManager(),NUM_ITEMS,mMultiplayer);
			mPager = (ViewPager) findViewById(R.id.pager);
		
			mPager.setAdapter(mAdapter);
			// A limit of NUM_ITEMS pages on each side keeps every board alive while swiping.
			mPager.setOffscreenPageLimit(NUM_ITEMS);
			final LinePageIndicator linePageIndicator = (LinePageIndicator) findViewById(R.id.linePageIndicator);
			linePageIndicator.setViewPager(mPager);
	
			// The indicator starts on the last page, count minus one.
			linePageIndicator.setCurrentItem(mAdapter.getCount()-1);
		
			mPager.setPageTransformer(true, new ZoomOutPageTransformer());
	
			if (NUM_ITEMS == 1)
			{
				linePageIndicator.setVisibility(View.INVISIBLE);
				ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
				ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
				leftArrowIV.setVisibility(View.GONE);
				rightArrowIV.setVisibility(View.GONE);
			}
			else
			{
				ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
				rightArrowIV.setVisibility(View.VISIBLE);
			}
			
			 mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
			 {
				 @Override
				 public void onPageSelected(final int position)
				 {
					 linePageIndicator.setCurrentItem(position);
					 
					 ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
					 ImageView rightArrowIV= (ImageView) findViewById(R.id.rightArrowIV);
	
					 // Arrows point to further boards: on the first page only the right one, on
					 // the last only the left, and both in between; with 3 boards, position 1
					 // shows both.
					 if (NUM_ITEMS == 1)
					 {
						 leftArrowIV.setVisibility(View.GONE);
						 rightArrowIV.setVisibility(View.GONE);
					 }
					 else
						 if (position == 0) // Entry
						 {
							 leftArrowIV.setVisibility(View.GONE);
							 rightArrowIV.setVisibility(View.VISIBLE);
						 }
						 else
							 if (position == (NUM_ITEMS - 1)) // Exit
							 {
								 leftArrowIV.setVisibility(View.VISIBLE);
								 rightArrowIV.setVisibility(View.GONE);
							 }
							 else
								 if (position != (NUM_ITEMS - 1))
								 {
									 leftArrowIV.setVisibility(View.VISIBLE);
									 rightArrowIV.setVisibility(View.VISIBLE);
								 }
				 }
			 });
	
			 // Waits for the board animation plus 1200 ms; with 12 cards per suit that is 12 × 150
			 // + 1200 = 3000 ms. Only the master shows the card here; the non-master shows it in
			 // the 'C' handler.
			 new Handler().postDelayed(new Runnable()
			 {  
				  public void run()
				  {
					  if(isPlayerMaster){
						  changeMiddleButton2NewCard(deck.middleCard);
						  Log.d(TAG, "changeMiddleButton2NewCard ===> 1285");
					  }
				  }
			 }, delayUntilEndOfFragAnim + 1200);
			
			
			updateDeckStatus();
			   Map<String,String> gameParams = new HashMap<String,String>();
			   gameParams.put("Nof_Boards", NUM_ITEMS.toString());
			   if(adsManager.get_FlurryAnalyticEn())
			   FlurryAgent.logEvent("Main_Game", gameParams,true);
		 }
	}


	// *******************************************************************************
	// ******** Main Game **************** ********************************
	// ******************************************************************************
	public void onNextBtn()
	{
		
		
		// Moves to the next round: the master draws and sends the next middle card, both title
		// images flip back, and the table waits for a new pick. Then either the game is over,
		// after all of player1's hand has been played or in test mode, and the game-over dialog
		// opens, or achievements and the progress bars are updated. Clearing onNextBtnEn disables
		// all of this once the player has left.
		if(onNextBtnEn)
		{
			// The next card is drawn and sent before the game-over check, so on the peer the 'C'
			// it receives still runs onNextBtn and reaches the same check.
			PickPileCard();
			ImageView player2CardTitleIV = (ImageView) findViewById(R.id.player2CardTitleIV);
			
	
			Button player2CardBtn = (Button)findViewById(R.id.player2CardBtn);
			Button player1CardBtn = (Button)findViewById(R.id.player1CardBtn);
	
			TextView topInfoTV = (TextView) findViewById(R.id.topInfoTV);
			topInfoTV.setText(getString(R.string.sel_num));
			startBlinkBtnAnim(topInfoTV,1);
			
			// Set the Background as Gray
			player1CardBtn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			player1CardBtn.setText("");
	
			player2CardBtn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			player2CardBtn.setText("");
	
			doViewAnim(player1CardBtn,R.animator.card_flip_left_out);
			doViewAnim(player2CardBtn,R.animator.card_flip_left_out);
	
			ImageView player1CardTitleIV = (ImageView) findViewById(R.id.player1CardTitleIV);
			
			
			player1CardTitleIV.setVisibility(View.VISIBLE);
			
			player2CardTitleIV.setVisibility(View.VISIBLE);
	
			doViewAnim(player1CardTitleIV, R.animator.card_flip_left_in);
			doViewAnim(player2CardTitleIV, R.animator.card_flip_left_in);
			
			// Go stays off until a card is clicked, while the keyboard is usable again.
			goBtnEn = false;
			allKeyBtnEn = true;
	
			if (isGameOver()||adsManager.get_testMode())
			{
				hideMiddleButton();
				updateCounter("GameOverCounter");
				GameOverCounter++;
				updateDeckStatus();
				mPager.getAdapter().notifyDataSetChanged();
				
				final Integer winner = getGameWinner();
				final SharedPreferences.Editor editor = settings.edit();
				// Only a positive score is added to the total-score outbox and flagged as a new
				// leaderboard score for this board count.
				if (player1.points > 0)
				{
					if (updateSocialEn)
					mOutbox.updateTotalScore(this,player1.points,NUM_ITEMS);
					editor.putBoolean("mNewScore4LeadBoard_B" +NUM_ITEMS.toString(), true);
					updateAchievement();
				}
				
				editor.commit();
	
				mOutbox.saveLocal(this);
	
				final String msg;
	
				// Compares int values, because the points are boxed Integers and != would compare
				// the objects.
				if (player1.points.intValue() != player2.points.intValue())
				{
					if (player1.points > player2.points)
					{
						updateCounter("devicePlayerWinningCounter");
						msg = getString(R.string.you_won) ;
					}
					else
					{
						
						// Points differ and player1 is not ahead, so winner holds 2 here.
						msg = getString(R.string.player)+" "+winner.toString()+" "+getString(R.string.is_the_winner) ;
					}
				}
				else
				{
					msg = getString(R.string.tie_msg) ;
					updateCounter("TieScoreCounter");
				}

				// The run of wins: a win adds one and may raise the record, a loss or a tie ends it.
				if (updateSocialEn)
				{
					// With a stored streak of 2 and a record of 2, a win stores 3 and raises the
					// record to 3; a loss or a tie stores 0 and leaves the record.
					String streakKey = "Back2BackWiningCounter_B" + NUM_ITEMS;
					String recordKey = "GameBack2BackWiningCounterMaxRecord_B" + NUM_ITEMS;
					setCounter(streakKey, (winner == 1) ? getCounter(streakKey) + 1 : 0);
					if (getCounter(streakKey) > getCounter(recordKey))
						setCounter(recordKey, getCounter(streakKey));
				}
	
				
	
	
				// mTotalScore is indexed by board count minus one, so one board reads index 0.
				String msg2 = msg + "\n\n" + getString(R.string.global_score_msg)+mOutbox.mTotalScore[NUM_ITEMS-1].toString();
	
				updateHighScore(player1.points, NUM_ITEMS);
				
				if(adsManager.get_FlurryAnalyticEn())
					FlurryAgent.endTimedEvent("Main_Game");
				
				
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
				builder.setTitle(getString(R.string.game_over_title)+" ("+player1.points+":"+player2.points+")");
	
				builder.setMessage(msg2);
	
				// Add the buttons
				builder.setNegativeButton(getString(R.string.menu), new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int id)
					{
						
						sendEndGame();
						Map<String,String> gameParams = new HashMap<String,String>();
						gameParams.put("Nof_Boards", NUM_ITEMS.toString());
						gameParams.put("IsWinner", winner==1?"YES":"NO");
						gameParams.put("Player_Score", player1.points.toString());
						if(adsManager.get_FlurryAnalyticEn())
						 FlurryAgent.logEvent("GameOver-Regame", gameParams);
						
						dialog.dismiss();
						finish();
					}
				});
	
				// New game: single-player clears this board count's round counters and restarts
				// MainActivity with the count; multiplayer runs the new-game handshake unless the
				// peer has already left.
				builder.setPositiveButton(getString(R.string.new_game), new DialogInterface.OnClickListener()
					{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
	
						dialog.dismiss();
						
						TextView bottomInfoTV = (TextView) findViewById(R.id.bottomInfoTV);
						bottomInfoTV.setText("");
						MainActivity.FragKeyboardAnimEn = true;
						
						if(!mMultiplayer)
						{
							
							 Intent searchIntent = new Intent(me, MainActivity.class);
							 searchIntent.putExtra("NOF_BOARDS", NUM_ITEMS);
							 
							 SharedPreferences.Editor editor = settings.edit();
							
							 
							 editor.putInt("WiningCardSmallerFromMiddleCardCounter_B" + NUM_ITEMS.toString(), 0);
							 editor.putInt("WonByINC_1_Counter_B" + NUM_ITEMS.toString(), 0);
							 
							 for (CardColor colorItem : CardColor.values())
							 {
								 editor.putInt("WinBy" + colorItem.toString() + "ColorCounter_B" + NUM_ITEMS.toString(), 0);
							 }
							 
							 editor.commit();
							
							 Map<String,String> gameParams = new HashMap<String,String>();
							 gameParams.put("Nof_Boards", NUM_ITEMS.toString());
							 gameParams.put("IsWinner", winner==1?"YES":"NO");
							 gameParams.put("Player_Score", player1.points.toString());
							 if(adsManager.get_FlurryAnalyticEn())
							 FlurryAgent.logEvent("GameOver-Exit", gameParams);
							
							 
							 startActivity(searchIntent);
							 finish();
						}else
						{
							// The peer already sent 'E', so there is nobody to wait for and the
							// opponent-left alert is shown instead.
							if(GameWasTerminatedByPlayer2)
							{
								oppsAlert();
							}else
							{
								progDialog = new ProgressDialog(me);
						        progDialog.setMessage(getString(R.string.waiting4player2));
						        progDialog.setCancelable(false);
						        progDialog.show();
						        
						        Log.i("MyActivity","show dialog... (gameover)");
								 // The master sends 'N'. The non-master answers with 'O' at once
								 // if 'N' already came; otherwise it marks itself waiting and the
								 // 'N' handler answers later.
								 if(isPlayerMaster)
								 {
									 sendMasterRequest4NewGame2Slave();
								 }else
								 {
									 if(MasterRequestNewGame)
										 sendSlaveRespond4NewGame();
									 else
									 {
										 Log.i("MyActivity","SLAVE is waiting for new game request");
										 SlaveIsWaiting4NewGame = true;
									 }
								 }
							}
							
							
						}
	
					}
				});
				
				// Not cancelable, so back or home reach the key listener, which ends the networked
				// game and returns to the main screen without finishing the activity.
				builder.setCancelable(false);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
		
						if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
						{
							sendEndGame();
			
							Map<String, String> gameParams = new HashMap<String, String>();
							gameParams.put("Nof_Boards", NUM_ITEMS.toString());
							gameParams.put("IsWinner", winner == 1 ? "YES" : "NO");
							gameParams.put("Player_Score", player1.points.toString());
							if (adsManager.get_FlurryAnalyticEn())
								FlurryAgent.logEvent("GameOver-Regame", gameParams);
							
							dialog.dismiss();
							switchToMainScreen();
							return true;
						}
						return false;
					}
				});
	
				// Create the AlertDialog

				gameOverDialog = builder.create();
				gameOverDialog.show();
	
			}
			else
			{
				// The mid-game achievement check uses the stored total plus this game's points: a
				// total of 200 and 35 points checks 235.
				if (player1.points > 0)
				{
					int current_global_score = (mOutbox.getTotalGameScore() + player1.points);
				
					mOutbox.checkForAchievements(this, current_global_score);
					updateAchievement();
				}
			
				
				ImageButton reloadMiddleBtn = (ImageButton)findViewById(R.id.reloadMiddleBtn);
	
				// The reload button is enabled while player1 has zero or more points.
				boolean btnEn = player1.points >= 0 ? true : false;
				setBtnEnStateAndImage(reloadMiddleBtn,btnEn ? R.drawable.ic_action_reload : R.drawable.ic_action_g_reload,btnEn);
	
				updateDeckStatus();
				
				mPager.getAdapter().notifyDataSetChanged();
				
			}
		}

	}

	/**
	 * 150 ms per card of a suit; initBoardPager4Master waits this long plus 1200 ms before showing
	 * the master's middle card.
	 */
	int delayUntilEndOfFragAnim = (deckC.NOF_CARDS_N_SUIT * 150);

	public void onReloadMiddleBtn(View view)
	{
		// Single-player only: the middle card is swapped for a new one while the player chooses.
		if (!mMultiplayer)
		{
			changeMiddleButton2NewCard(deck.replaceCurrentMiddleCard());
		}
	}


	/**
	 * On the master only: takes the next middle card from the deck, sends it as 'C' in
	 * multiplayer, and shows it. The non-master gets its middle card from the 'C' handler instead.
	 */
	void PickPileCard()
	{
		
		
		if(isPlayerMaster)
		{
			CardC card = deck.getMiddleCard();
		
			if (mMultiplayer)
			{
				sendCurrentCoin2SlavePlayer();
			}
			changeMiddleButton2NewCard(card);
			Log.d(TAG, "changeMiddleButton2NewCard ===> 1472");
				
		}	
		
	}


	/**
	 * Handler and runnable of the 4-second auto-play posted by onCardClick, kept so later clicks,
	 * go and the exit paths can remove it.
	 */
	Handler goBtnHandler = null;
	Runnable goBtnTimer = null;
	

	/**
	 * Whether each side has played this round; whichever of onGoBtn and the 'B' handler sees both
	 * set runs onGoBtnContinue and clears them.
	 */
	boolean player1SelectedCard = false;
	boolean player2SelectedCard = false;
	
	
	
	/**
	 * Plays the selected card: cancels the pending auto-play and blink, disables go, removes the
	 * chosen card from player1's hand by its color tag and text, and then either resolves the
	 * round or, in multiplayer, sends the card and waits for the opponent's 'B'. Nothing is played
	 * while deck.middleCard is null.
	 */
	public void onGoBtn(View view)
	{
		Log.i("MyActivity", "deck.middleCard != null " + ((deck.middleCard != null) ? "ya" : "na"));

		if ((goBtnHandler != null) && (goBtnTimer != null))
		{
			// kill pending timer
			goBtnHandler.removeCallbacks(goBtnTimer);
			Log.i("MyActivity", "removeCallbacks goBtnTimer");
		}
		
		if ((goBtnBlinkHandler != null) && (goBtnBlinkRunnable != null))
		{
			// kill pending timer
			goBtnBlinkHandler.removeCallbacks(goBtnBlinkRunnable);

			Log.i("MyActivity", "removeCallbacks goBtnBlinkHandler");
		}
		
		
		final Button mGoBtn = (Button) view;
		mGoBtn.setEnabled(false);

		if (deck.middleCard != null)
		{
			player1SelectedCard = true;
			Button player1CardBtn = (Button)findViewById(R.id.player1CardBtn);
			String val = player1CardBtn.getText().toString();
			String cardColor = player1CardBtn.getTag().toString();
			// The color tag and the value text were copied onto player1CardBtn by onCardClick.
			player1.removePlayer1Card(cardColor, val);
		
			Log.i("MyActivity", "cardColor== " + cardColor + " val=" + val);

			Log.i("MyActivity", "cardColor== " + player1.currentRoundCard.color.toString() + " val=" + val.toString());

			if (mMultiplayer)
			{
				sendMyBet(player1.currentRoundCard);
			
				if(player2SelectedCard)
				{
					onGoBtnContinue();
					player1SelectedCard = false;
					player2SelectedCard = false;
				}else
				{
					// While waiting, the opponent's title shows a spinning circle; onGoBtnContinue
					// and resetGameVars stop it.
					ImageView player2CardTitleIV = (ImageView) findViewById(R.id.player2CardTitleIV);
					player2CardTitleIV.setImageResource(R.drawable.circle);
					doObjectAnim(player2CardTitleIV, R.animator.rotate_anim);
					// Update Top Info TextView
					TextView topInfoTV = (TextView) findViewById(R.id.topInfoTV);
					topInfoTV.setText(getString(R.string.waiting4player2));
					startBlinkBtnAnim(topInfoTV,1);
					
				}
			
			}
			else
			{
				onGoBtnContinue();
				player1SelectedCard = false;
				player2SelectedCard = false;
			
			}
			
			// Both flags off keep the keyboard and go disabled until onNextBtn starts the next
			// round.
			goBtnEn = false;
			allKeyBtnEn = false;
			mPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Reveals the opponent's card and schedules the round's outcome. In multiplayer the card came
	 * by 'B'; in single-player mode it is picked from player2's hand. After the reveal animation
	 * the result appears 500 ms later, or 1000 ms if the middle card first had to be turned over,
	 * and 2500 ms later the master starts the next round.
	 */
	public void onGoBtnContinue()
	{
		Button player2CardBtn = (Button)findViewById(R.id.player2CardBtn);
		ImageView player2CardTitleIV = (ImageView) findViewById(R.id.player2CardTitleIV);
		
		if(mMultiplayer)
		{
			Animation anim = player2CardTitleIV.getAnimation();
			if (anim != null) 
			{
				player2CardTitleIV.clearAnimation();
				player2CardTitleIV.setImageResource(R.drawable.ic_action_monitor);
			}
		}
		
		
		
		TextView topInfoTV = (TextView) findViewById(R.id.topInfoTV);
		topInfoTV.setText("");
		
		player2CardTitleIV.setVisibility(View.INVISIBLE);
		player2CardBtn.setVisibility(View.VISIBLE);
		CardC card2;
		if (mMultiplayer)
		{
			card2 = player2.currentRoundCard;
		}
		else
		{
			// Level 0 uses the smart choice against the middle card; any other level picks by that
			// level and the middle card's value.
			if (level != 0)
			{
				// Select Card from Master Deck by Level
				card2 = player2.getRandomCardByLevel(level, deck.middleCard.value);
			}
			else
			{
				card2 = player2.getRandomSmartCard(deck.middleCard);
			}
		}
		setCardBtn(player2CardBtn, card2);

		goBtnEn = false;
		allKeyBtnEn = false;

		ImageButton reloadMiddleBtn = (ImageButton)findViewById(R.id.reloadMiddleBtn);
		setBtnEnStateAndImage(reloadMiddleBtn, R.drawable.ic_action_g_reload, false);

		final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_in);
		set.setTarget(player2CardBtn);

		set.addListener(new Animator.AnimatorListener()
			{
			@Override
			public void onAnimationStart(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// The longer offset gives the hidden middle card time to flip before the result is
				// shown.
				int delayOffset = 500;

				if (deck.middleCard.hiddenValue)
				{
					Button middleDeckBtn = (Button)findViewById(R.id.middleDeckBtn);
					middleDeckBtn.setText(deck.middleCard.value.toString());
					FrameLayout lay = (FrameLayout)findViewById(R.id.middleCurrCardLayout);
					doViewAnim(middleDeckBtn, R.animator.card_flip_left_in);
					delayOffset = 1000;
				}

				new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							int pilePoints = deck.middleCard.value;

							TextView score1TV = (TextView)findViewById(R.id.score1TV);

							// getCurrentRoundWinner also stores the round's statistic counters and
							// sets tieWithColorWin, which the cases below read for the symbol.
							int roundWinner = getCurrentRoundWinner();
							// Updating Combo Points Such as Color Match etc.
							// (Without affecting the middle card kept points)
							updateComboPoints(roundWinner);

							ImageView RightCoinIV = (ImageView)findViewById(R.id.RightCoinIV);
							RightCoinIV.setVisibility(View.INVISIBLE);
							ImageView LeftCoinIV = (ImageView)findViewById(R.id.LeftCoinIV);
							LeftCoinIV.setVisibility(View.INVISIBLE);
							// The round winner takes the middle card's value as points; a tie
							// gives nobody points.
							switch (roundWinner)
							{
								case 0: // Tie
								{
									Button middleDeckBtn = (Button)findViewById(R.id.middleDeckBtn);
									FrameLayout lay = (FrameLayout)findViewById(R.id.middleCurrCardLayout);
									middleDeckBtn.setText("=");

									doViewAnim(lay, R.animator.card_flip_right_in);

									// Update Bottom Info TextView
									TextView bottomInfoTV = (TextView) findViewById(R.id.bottomInfoTV);
									
									bottomInfoTV.setText(getString(R.string.tie) + " ("
											+ player1.currentRoundCard.value.toString() + "="
											+ player2.currentRoundCard.value.toString() + ")");
									startBlinkBtnAnim(bottomInfoTV,1);
								}
								break;
								case 1: // Player1
								{
									Button middleDeckBtn = (Button)findViewById(R.id.middleDeckBtn);
									FrameLayout lay = (FrameLayout)findViewById(R.id.middleCurrCardLayout);
									// "==" marks equal numbers settled by color, ">" a higher
									// number.
									String symbol = !tieWithColorWin ? ">" : "==";
									middleDeckBtn.setText(symbol);
									doViewAnim(lay, R.animator.card_flip_right_in);

									// Update Bottom Info TextView
									TextView bottomInfoTV = (TextView) findViewById(R.id.bottomInfoTV);
									
									bottomInfoTV.setText(getString(R.string.you_won) + deck.middleCard.value.toString() + " " 
											+ getString(R.string.points) + " ("
											+ player1.currentRoundCard.value.toString() + symbol
											+ player2.currentRoundCard.value.toString()
											+ (!tieWithColorWin ? ")" : " " + getString(R.string.color_match) + ")"));
									startBlinkBtnAnim(bottomInfoTV,1);
									// TextView animation
									player1.updatePoints(pilePoints);
									// Player1's score text is refreshed 800 ms later while the
									// +points texts animate; in case 2, player2's score text is
									// set at once.
									new Handler().postDelayed(new Runnable()
										{
										public void run()
										{
											TextView score1TV = (TextView) findViewById(R.id.score1TV);
											score1TV.setText(player1.getPoints());
											
										}
									}, 800);

									TextView updateScoreTV = (TextView) findViewById(R.id.updateScoreTV);
									updateScoreTV.setText("+" + pilePoints);
									doObjectAnim(updateScoreTV, R.animator.hyperspace_jump);

									final TextView score4AnimTV = (TextView) findViewById(R.id.score4AnimTV);
									score4AnimTV.setText("+" + pilePoints);
									doObjectAnim(score4AnimTV, R.animator.middle_score_update);
									new Handler().postDelayed(new Runnable()
										{
										@Override
										public void run()
										{
											score4AnimTV.setText("");
										}
									}, 600);

									String middleCardColor = deck.middleCard.color.toString();
									setColor2TV(updateScoreTV, middleCardColor);
									Button player1CardBtn = (Button)findViewById(R.id.player1CardBtn);
									startBlinkBtnAnim(player1CardBtn,1);

								}
								break;
								case 2: // Player2
								{
									Button middleDeckBtn = (Button)findViewById(R.id.middleDeckBtn);
									FrameLayout lay = (FrameLayout)findViewById(R.id.middleCurrCardLayout);
									String symbol = !tieWithColorWin ? "<" : "==";
									middleDeckBtn.setText(symbol);
									doViewAnim(lay, R.animator.card_flip_right_in);
									player2.updatePoints(pilePoints);

									// Update Bottom Info TextView
									TextView bottomInfoTV = (TextView) findViewById(R.id.bottomInfoTV);
							
									bottomInfoTV.setText(getString(R.string.player2won) + deck.middleCard.value.toString()
											+ getString(R.string.points) + "\n"+ "(" + player1.currentRoundCard.value.toString()
											+ symbol + player2.currentRoundCard.value.toString()
											+ (!tieWithColorWin ? ")" : " " + getString(R.string.color_match) + ")"));
									startBlinkBtnAnim(bottomInfoTV,1);

									TextView score2TV = (TextView) findViewById(R.id.score2TV);
									score2TV.setText(player2.getPoints());

									Button player2CardBtn = (Button)findViewById(R.id.player2CardBtn);
						
									startBlinkBtnAnim(player2CardBtn,1);

								}
								break;
							}
							
							RelativeLayout progressBarFL = (RelativeLayout)findViewById(R.id.progressBarFL);
							doViewAnim(progressBarFL, R.animator.card_flip_right_in);
							progressBarFL.setVisibility(View.INVISIBLE);
						}

					}, delayOffset);

				// Runs 2500 ms after the reveal animation, later than the result runnable, so the
				// result is on screen before the next round. Only the master advances here; the
				// non-master advances when the next 'C' arrives.
				new Handler().postDelayed(new Runnable()
					{ //Wait for the animation to end and then play middle card
						  public void run()
						  {
							  TextView scoreTV = (TextView) findViewById(R.id.updateScoreTV);
							  scoreTV.setText("");
							  scoreTV = (TextView) findViewById(R.id.score4AnimTV);
							  scoreTV.setText("");
							   
								mOutbox.checkForAchievements(me,NUM_ITEMS,player1.points.intValue());
							  if(isPlayerMaster)
							  {
								  onNextBtn();
								  
							  }
						  }
				}, 2500);
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});

		set.start();

		mPager.getAdapter().notifyDataSetChanged();
	}

	private Handler goBtnBlinkHandler = null;
	private Runnable goBtnBlinkRunnable = null;

	/**
	 * Handles a tap on a keyboard card: cancels earlier timers, copies the card's text and color
	 * tag to player1CardBtn, and arms two delayed runnables, a blink of go after 2 s and an
	 * automatic onGoBtn after 4 s. Both check goBtnEn when they fire, so a card already played is
	 * not played again.
	 */
	public void onCardClick(View view)
	{
		// Cancel the pending go button timers
		if ((goBtnHandler != null) && (goBtnTimer != null))
		{
			// kill pending timer
			goBtnHandler.removeCallbacks(goBtnTimer);
			Log.i("MyActivity", "removeCallbacks goBtnTimer");
		}
		
		if ((goBtnBlinkHandler != null) && (goBtnBlinkRunnable != null))
		{
			// kill pending timer
			goBtnBlinkHandler.removeCallbacks(goBtnBlinkRunnable);

			Log.i("MyActivity", "removeCallbacks goBtnBlinkHandler");
		}
		

		final Button b = (Button) view;
		Button player1CardBtn = (Button)findViewById(R.id.player1CardBtn);

		TextView topInfoTV = (TextView) findViewById(R.id.topInfoTV);
		topInfoTV.setText(getString(R.string.help4go_btn));
		startBlinkBtnAnim(topInfoTV,1);

		TextView bottomInfoTV = (TextView) findViewById(R.id.bottomInfoTV);
		
		// A non-empty bottom text means the last round's result is still shown; it is cleared and
		// the progress bars come back.
		if (bottomInfoTV.getText().length() != 0)
		{
			bottomInfoTV.setText("");

			RelativeLayout progressBarFL = (RelativeLayout)findViewById(R.id.progressBarFL);
			progressBarFL.setVisibility(View.VISIBLE);

			startBlinkBtnAnim(progressBarFL,1);

		}

		player1CardBtn.setVisibility(View.VISIBLE);
		player1CardBtn.setText(b.getText());
		String cardColor = b.getTag().toString();
		player1CardBtn.setTag(cardColor);
		setColor2Btn(player1CardBtn, cardColor);
		doViewAnim(player1CardBtn, R.animator.card_flip_left_in);

		ImageView player1CardTitleIV = (ImageView) findViewById(R.id.player1CardTitleIV);
		
		player1CardTitleIV.setVisibility(View.INVISIBLE);
		
		goBtnEn = true;

		ImageButton reloadMiddleBtn = (ImageButton)findViewById(R.id.reloadMiddleBtn);
		boolean btnEn = player1.points >= 0 ? true : false;
		setBtnEnStateAndImage(reloadMiddleBtn,btnEn ? R.drawable.ic_action_reload : R.drawable.ic_action_g_reload,btnEn);

		mPager.getAdapter().notifyDataSetChanged();

		final Button goBtn = (Button) findViewById(R.id.goBtn);
		goBtnBlinkRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (goBtnEn)
				{
					startBlinkBtnAnim(goBtn,4);
					
				}
			}
		};

		goBtnBlinkHandler = new Handler();

		final int goBtnBlinkDelay = 2000;
		goBtnBlinkHandler.postDelayed(goBtnBlinkRunnable, goBtnBlinkDelay);

		goBtnTimer = new Runnable()
		{
			@Override
			public void run()
			{
				if (goBtnEn)
				{
					Log.i("MyActivity", "goBtnTimer Enabled!!!");

					// Auto play
					onGoBtn(goBtn);
				}
			}
		};

		goBtnHandler = new Handler();

		final int GO_BTN_DELAY = 4000;
		
		goBtnHandler.postDelayed(goBtnTimer, GO_BTN_DELAY);

	}

	// Update the curr button properties
	void setCardBtn(Button Btn, CardC card)
	{
		// The tag is the CardColor itself, so its toString gives the name that setColor2Btn
		// compares. A hidden card shows "?" until onGoBtnContinue writes its value.
		Btn.setTag(card.color);

		if (!card.hiddenValue)
		{
			if (card.isDeckCard)
			{
				Btn.setText(card.value.toString());
			}
			else
			{
				Btn.setText(card.value.toString());
			}
		}
		else
		{
			Btn.setText("?");
		}

		int res = CardC.getIntDrawableColor(card.color);
		Btn.setBackgroundResource(res);
		Btn.setTypeface(null, Typeface.BOLD);
		Btn.setTextColor(Color.WHITE);

	}

	/**
	 * Shows each player's share of all points on a 0 to 1000 scale: 30 and 10 points give 750 and
	 * 250. With no points yet both bars read 0, avoiding a division by zero.
	 */
	void updateDeckStatus()
	{
		ProgressBar player1progressBar = (ProgressBar)findViewById(R.id.player1progressBar);
		double total_point = player1.points + player2.points;
		Double player1NormilzePoints = total_point != 0 ? (player1.points / total_point) * 1000 : 0;
		player1progressBar.setProgress(player1NormilzePoints.intValue());
		player1progressBar.setMax(1000);
		ProgressBar player2progressBar = (ProgressBar)findViewById(R.id.player2progressBar);
		Double player2NormilzePoints = total_point != 0 ? (player2.points / total_point) * 1000 : 0;
		player2progressBar.setMax(1000);
		player2progressBar.setProgress(player2NormilzePoints.intValue());
	}

	// update the button card color according to string input
	void setColor2Btn(Button Btn, String cardColor)
	{
		// matches is a regular-expression test, which for these plain names means equality. With
		// no match res stays 0, and setBackgroundResource(0) removes the background.
		int res = 0;
		if (cardColor.matches("YELLOW"))
		{
			res = CardC.getIntDrawableColor(CardColor.YELLOW);
		}
		else if (cardColor.matches("BLUE"))
		{
			res = CardC.getIntDrawableColor(CardColor.BLUE);
		}
		else if (cardColor.matches("PURPLE"))
		{
			res = CardC.getIntDrawableColor(CardColor.PURPLE);
		}
		else if (cardColor.matches("GREEN"))
		{
			res = CardC.getIntDrawableColor(CardColor.GREEN);
		}
		else if (cardColor.matches("ORANGE"))
		{
			res = CardC.getIntDrawableColor(CardColor.ORANGE);
		}
		else if (cardColor.matches("RED"))
		{
			res = CardC.getIntDrawableColor(CardColor.RED);
		}
		Btn.setBackgroundResource(res);
		Btn.setTypeface(null, Typeface.BOLD);
		Btn.setTextColor(Color.WHITE);

	}

	// update the TextView card color according to string input
	void setColor2TV(TextView tv, String cardColor)
	{
		// An unknown name leaves the text color unchanged.
		if (cardColor.matches("YELLOW"))
		{
			tv.setTextColor(Color.YELLOW);
		}
		else if (cardColor.matches("BLUE"))
		{
			tv.setTextColor(Color.parseColor("#0099CC"));
		}
		else if (cardColor.matches("PURPLE"))
		{
			tv.setTextColor(Color.parseColor("#9933CC"));
		}
		else if (cardColor.matches("GREEN"))
		{
			tv.setTextColor(Color.parseColor("#669900"));
		}
		else if (cardColor.matches("ORANGE"))
		{
			tv.setTextColor(Color.parseColor("#FF8800"));
		}
		else if (cardColor.matches("RED"))
		{
			tv.setTextColor(Color.parseColor("#CC0000"));
		}
	}

	// Checks if the game has ended
	boolean isGameOver()
	{
		// The game ends when player1 has played its whole hand: NOF_CARDS_N_SUIT cards per board
		// times NUM_ITEMS boards.
		return (player1.removed_cards.size() == deckC.NOF_CARDS_N_SUIT * NUM_ITEMS);
	}

	boolean tieWithColorWin = false;

	/**
	 * Returns 1 or 2 for the round winner, 0 for a tie, and 0 when player1 has not played yet. The
	 * higher value wins; on equal values the player whose color alone matches the middle card
	 * wins, and matching both or neither is a tie.
	 */
	Integer getCurrentRoundWinner()
	{
		List<CardC> cards = new ArrayList<CardC>();

		if (player1.currentRoundCard == null)
		{
			return 0;
		}

		cards.add(player1.currentRoundCard);
		cards.add(player2.currentRoundCard);

		// The higher number wins; equal numbers are decided by the middle card color
		Integer winner = 0;

		String player1CardColor = cards.get(0).color.toString();
		String player2CardColor = cards.get(1).color.toString();
		String middleCardColor = deck.middleCard.color.toString();

		Integer WiningCardSmallerFromMiddleCardCounter;
		Integer WonByINC_1_Counter;
		Integer WinCounterByColor;

		tieWithColorWin = false; 
		
		final SharedPreferences.Editor editor = settings.edit();

		if (cards.get(0).value > cards.get(1).value)
		{
			winner = 1;

			// Counters
			if (cards.get(0).value < deck.middleCard.value)
			{
				// Counts player1 wins made with a card below the middle card, per board count.
				WiningCardSmallerFromMiddleCardCounter =settings.getInt("WiningCardSmallerFromMiddleCardCounter_B" + NUM_ITEMS.toString(), 0) + 1;
				editor.putInt("WiningCardSmallerFromMiddleCardCounter_B" + NUM_ITEMS.toString(), WiningCardSmallerFromMiddleCardCounter);
			}

			// Counts wins where the two cards sit exactly one step either side of the middle card:
			// middle 5, player1 6, player2 4.
			if ((cards.get(0).value - deck.middleCard.value) == 1
					&& (deck.middleCard.value - cards.get(1).value) == 1)
			{
				WonByINC_1_Counter =settings.getInt("WonByINC_1_Counter_B" + NUM_ITEMS.toString(), 0) + 1;
				editor.putInt("WonByINC_1_Counter_B" + NUM_ITEMS.toString(), WonByINC_1_Counter);
			}
		}
		else if (cards.get(0).value < cards.get(1).value)
		{
			winner = 2;
		}
		else // player1 and player2 cards' numbers are equal
		{
			// Set for any round with equal numbers, even when the colors still leave it a tie.
			tieWithColorWin = true;
			// Check colors for player1 is dominant
			if (middleCardColor.matches(player1CardColor) && !middleCardColor.matches(player2CardColor))
			{
				winner = 1;
				
				WinCounterByColor = settings.getInt("WinBy" + player1CardColor + "ColorCounter_B" + NUM_ITEMS.toString(), 0) + 1;
				editor.putInt("WinBy" + player1CardColor + "ColorCounter_B" + NUM_ITEMS.toString(), WinCounterByColor);
			}
			else
				if (middleCardColor.matches(player2CardColor) && !middleCardColor.matches(player1CardColor))
				{
					winner = 2;
				}
		}

		// These counters are committed whatever updateSocialEn holds.
		editor.commit();
		
		return winner;
	}

	void updateComboPoints(int winnerId)
	{
	}

	// return the game winner
	int getGameWinner()
	{
		// 1 if player1 leads, 2 if player2 leads, 0 on equal points.
		int winner = (player1.points > player2.points) ? 1 : ((player1.points < player2.points) ? 2 : 0);
		return winner;
	}

	/**
	 * Writes the game's points under the HighScore key for this board count, only when
	 * updateSocialEn is set.
	 */
	void updateHighScore(Integer points, Integer nof_boards)
	{
		if (updateSocialEn)
		{
			final SharedPreferences.Editor editor = settings.edit();
			editor.putInt("HighScore_B" + nof_boards.toString(), points);
			editor.commit();
		}
	}

	/**
	 * Increments a stored counter, starting from 0 when the key is absent, only when
	 * updateSocialEn is set.
	 */
	void updateCounter(String counterName)
	{
		if (updateSocialEn)
		{
			Integer counter =settings.getInt(counterName, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(counterName, counter + 1);
			editor.commit();
		}
	}

	void setBtnEnStateAndImage(ImageButton Ibtn,int imageId,boolean enable)
	{
		Ibtn.setImageResource(imageId);
		Ibtn.setEnabled(enable);
	}

	/**
	 * Unlike updateCounter, setCounter and getCounter ignore updateSocialEn; a missing key reads
	 * as 0.
	 */
	void setCounter(String counterName, Integer count)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(counterName, count);
		editor.commit();
		
	}

	Integer getCounter(String counterName)
	{
		return settings.getInt(counterName, 0);	
		
	}
	
	// ///////////////////////////////////////////////////////////
	// Animation functions Section
	static void startBlinkBtnAnim(View view,Integer repeat)
	{
		// Fades from opaque to clear over 350 ms and, in REVERSE mode, back again on each repeat:
		// repeat 1 is one fade out and in, 700 ms in total, and repeat 4 runs five 350 ms passes.
		AlphaAnimation blinkanimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		blinkanimation.setDuration(350); // duration - 350 milliseconds
		blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		blinkanimation.setRepeatCount(repeat); // Repeat animation the given number of times
		blinkanimation.setRepeatMode(Animation.REVERSE); 
		view.startAnimation(blinkanimation);
	}

	/**
	 * Runs a property animator loaded from R.animator on the view; doObjectAnim instead plays a
	 * view Animation and makes the view visible first.
	 */
	void doViewAnim(View view, int anim_id)
	{
		final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, anim_id);
		set.setTarget(view);
		set.start();
	}

	void dealTheCards2Players()
	{
		// until the device player has won 3 games, give the stronger suit to player1
		if(getCounter("devicePlayerWinningCounter") <3)
		{
			boolean randomDeckEn = settings.getBoolean("randomDeckEn", true);
			List<CardC> cards_l1 = deck.getSuit(randomDeckEn);
			List<CardC> cards_l2 = deck.getSuit(randomDeckEn);
			
			// Both suits' values are summed, and the larger sum goes to player1; on equal sums the
			// first suit drawn does. Sums of 40 and 45 give player1 the second suit.
			Integer sum1 = 0;
			for(CardC c : cards_l1)
			{
				sum1 += c.value;
			}
			
			Integer sum2 = 0;
			for(CardC c : cards_l2)
			{
				sum2 += c.value;
			}
			
			if(sum2>sum1){
				player1 = new PlayerC(cards_l2,NUM_ITEMS);
				player2 = new PlayerC(cards_l1,NUM_ITEMS);
			}else
			{
				player1 = new PlayerC(cards_l1,NUM_ITEMS);
				player2 = new PlayerC(cards_l2,NUM_ITEMS);
			}
		}else
		{
			// After three wins the suits go out in the order drawn.
			boolean randomDeckEn = settings.getBoolean("randomDeckEn", true);
			player1 = new PlayerC(deck.getSuit(randomDeckEn),NUM_ITEMS);
			player2 = new PlayerC(deck.getSuit(randomDeckEn),NUM_ITEMS);
		}

	}

	void doObjectAnim(View view, int anim_id)
	{
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(me, anim_id);
		view.startAnimation(anim); // start the animation
	}

	/**
	 * The three table buttons answer a tap only with a toast explaining them.
	 */
	public void onMiddleDeckBtnClick(View view)
	{
		Toast.makeText(this, getString(R.string.middleBtnToast),Toast.LENGTH_LONG).show();
	}

	public void onPlayer1CardBtnClick(View view)
	{
		Toast.makeText(this, getString(R.string.leftBtnToast), Toast.LENGTH_LONG).show();
	}

	public void onPlayer2CardBtnClick(View view)
	{
		Toast.makeText(this, getString(R.string.rightBtnToast), Toast.LENGTH_LONG).show();
	}
	 AccomplishmentsOutbox mOutbox;

	// Global Variables
	MultiplayerActivity me;
	/**
	 * Created by newGame on the master; holds middleCard, which both sides show and score against.
	 */
	deckC deck;
	Button currentCardPlayer1;
	AmazonGamesClient agsClient;
	EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards);
	// CallBack to receive Game Cricle Service
	AmazonGamesCallback callback = new AmazonGamesCallback()
	{
		@Override
		public void onServiceNotReady(AmazonGamesStatus status)
		{
			// Unable to connect service, handle error.
			
		}
	
		// Stores the Amazon games client once the service is ready; updateAchievement and onPause
		// check it for null.
		@Override
		public void onServiceReady(AmazonGamesClient amazonGamesClient)
		{
			// SDK ready, save the reference
			// for future calls.
			agsClient = amazonGamesClient;
		}
	};

	/**
	 * 0 makes the device pick its card with getRandomSmartCard; other values use
	 * getRandomCardByLevel.
	 */
	int level = 0;
	ViewPager mPager;
	DemoCollectionPagerAdapterMultiplayer mAdapter;

	@Override
	public void onBackPressed()
	{
		
		// On the game screen, back asks for confirmation; yes disarms the timers and delayed
		// rounds, ends the networked game, leaves the room and finishes. Elsewhere it does the
		// default back action and restores the action bar and hides the arrows.
		if(mCurScreen == R.id.screen_game)
		{
			if (gameOverDialog != null)
			{
				gameOverDialog.dismiss();
				gameOverDialog = null;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.exit)).setMessage(getString(R.string.exit_question)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int id)
				{
					goBtnEn = false;
					onNextBtnEn = false;
		        			if ((goBtnHandler != null) && (goBtnTimer != null))
		        			{
		        			                // kill pending timer
		        				goBtnHandler.removeCallbacks(goBtnTimer);
		        				       		 
		        				Log.i("MyActivity", "onBackPressed Dialog removeCallbacks goBtnTimer");
		        			}
		        			
		        			if ((goBtnBlinkHandler != null) && (goBtnBlinkRunnable != null))
		        			{
		        			                // kill pending timer
		        				goBtnBlinkHandler.removeCallbacks(goBtnBlinkRunnable);
		        				       		 
		        				Log.i("MyActivity", "onBackPressed removeCallbacks goBtnBlinkHandler");
		        			}
					getActionBar().show();
					dialog.dismiss();
					ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
					ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
					leftArrowIV.setVisibility(View.GONE);
					rightArrowIV.setVisibility(View.GONE);
					sendEndGame();
					leaveRoom();
					finish();
					
				}
			}).setNegativeButton(getString(R.string.no), null);
			
			exitGameDialog = builder.create();
			exitGameDialog.show();
			
		
		}else{
			
			super.onBackPressed();
			getActionBar().show();
			ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
			ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
			leftArrowIV.setVisibility(View.GONE);
			rightArrowIV.setVisibility(View.GONE);
		}
	}

	/**
	 * At game over, flips the middle area back to its title image and hides the middle card and
	 * both coin images.
	 */
	void hideMiddleButton()
	{
		ImageView RightCoinIV = (ImageView)findViewById(R.id.RightCoinIV);
		ImageView LeftCoinIV = (ImageView)findViewById(R.id.LeftCoinIV);
		ImageView middleCardTitleIV = (ImageView)findViewById(R.id.middleCardAnimIV);
		middleCardTitleIV.setVisibility(View.VISIBLE);
		FrameLayout lay = (FrameLayout)findViewById(R.id.middleCurrCardLayout);
		doViewAnim(lay, R.animator.card_flip_left_in);
		RightCoinIV.setVisibility(View.INVISIBLE);
		LeftCoinIV.setVisibility(View.INVISIBLE);
		Button middleDeckBtn =(Button) findViewById(R.id.middleDeckBtn);
		middleDeckBtn.setVisibility(View.INVISIBLE);

	}

	 /**
	  * getCurrentRoundWinner's statistic counters and setCounter are not gated by this flag.
	  */
	 boolean  updateSocialEn = false; // No leadboards, achievment, statistics etc
	 /**
	  * For each achievement the outbox reports reached and not yet recorded, unlocks it with the
	  * enabled provider, Amazon first, then Google Play games, and stores a completed flag so it
	  * is sent once; the flag is stored even if neither provider is enabled. Without a ready
	  * Amazon client, or with game services enabled but signed out, it saves the outbox locally
	  * and returns.
	  */
	 void updateAchievement()
	 {
	     if (updateSocialEn){
		   
		   	AchievementsClient acClient = null;
	    if (adsManager.get_amazonEn())
	    {
	        if (agsClient == null)//net error on amazon
	        {
	            mOutbox.saveLocal(this);
	            return;
	        }
	   
	        
	          acClient = agsClient.getAchievementsClient();
	    }
	    else
	    if ( (adsManager.get_gameServiceEn())&&(!isSignedIn()))
	    {
	        mOutbox.saveLocal(this);
	        return;
	    }

	       
	        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    		final SharedPreferences.Editor editor = settings.edit();
    		Boolean mEntryLevelCompleted =settings.getBoolean("mEntryLevelCompleted",false);
    		Boolean mNoviceCompleted =settings.getBoolean("mNoviceCompleted",false);
    		Boolean mCompetenceCompleted =settings.getBoolean("mCompetenceCompleted",false);
    		Boolean mProficiencyCompleted =settings.getBoolean("mProficiencyCompleted",false);
    		Boolean mExpertiseCompleted =settings.getBoolean("mExpertiseCompleted",false);
    		Boolean mMasteryCompleted =settings.getBoolean("mMasteryCompleted",false);
    			
	       
	         if ((mOutbox.mEntryLevel)&&(!mEntryLevelCompleted)) {
	              if (adsManager.get_amazonEn())
	            	  acClient.updateProgress("ENTRY_LEVEL", 100);
	              else
	            	  if (adsManager.get_gameServiceEn())
	            	  {
	            		  getGamesClient().unlockAchievement(getString(R.string.achievement_EntryLevel));
	            	  }
	            	  
	    	    		editor.putBoolean("mEntryLevelCompleted",true);
	      	    		editor.commit();
	            	  
	         }
	         if ((mOutbox.mNovice)&&(!mNoviceCompleted)) {
	               if (adsManager.get_amazonEn())
	            	   acClient.updateProgress("NOVICE", 100);
	               else
	            	   if (adsManager.get_gameServiceEn())
	               	  {
		            		  getGamesClient().unlockAchievement(getString(R.string.achievement_Novice));
		            	  }
	    	    		editor.putBoolean("mNoviceCompleted",true);
	      	    		editor.commit();
	          }
	         if ((mOutbox.mCompetence)&&(!mCompetenceCompleted)) {
                if (adsManager.get_amazonEn())
                	acClient.updateProgress("COMPETENCE", 100);
                else
	            	   if (adsManager.get_gameServiceEn())
	               	  {
		            		  getGamesClient().unlockAchievement(getString(R.string.achievement_Competence));
		            	  }
                editor.putBoolean("mCompetenceCompleted",true);
  	    		editor.commit();
	          }
	         if ((mOutbox.mProficiency)&&(!mProficiencyCompleted)) {
                if (adsManager.get_amazonEn()) 
                	acClient.updateProgress("PROFICIENCY", 100);
                else
	            	   if (adsManager.get_gameServiceEn())
	               	  {
		            		  getGamesClient().unlockAchievement(getString(R.string.achievement_Proficiency));
		            	  }
                editor.putBoolean("mProficiencyCompleted",true);
  	    		editor.commit();
	         }
	         if ((mOutbox.mExpertise)&&(!mExpertiseCompleted)) {
                if (adsManager.get_amazonEn()) 
                	acClient.updateProgress("EXPERTISE", 100);
                else
	            	   if (adsManager.get_gameServiceEn())
	               	  {
		            		  getGamesClient().unlockAchievement(getString(R.string.achievement_Expertise));
		            	  }
                editor.putBoolean("mExpertiseCompleted",true);
  	    		editor.commit();
	         }
	         if ((mOutbox.mMastery)&&(!mMasteryCompleted)) {
                if (adsManager.get_amazonEn())
                	acClient.updateProgress("MASTERY", 100);
                else
	            	   if (adsManager.get_gameServiceEn())
	               	  {
		            		  getGamesClient().unlockAchievement(getString(R.string.achievement_Mastery));
		            	  }
                
                editor.putBoolean("mMasteryCompleted",true);
  	    		editor.commit();
	         }
	         
	     }
	     
	 }

	@Override
	public void onPause()
	{
		super.onPause();
		if (adsManager.get_amazonEn())
		{
			if (agsClient != null)
			{
				AmazonGamesClient.release(); // For Amazon release

			}
		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		adsManager.onAdsDestroy();

	}

	// the participant with the greatest id is the master
	boolean isPlayerMaster()
	{
		 // Counts participants whose id this device's id compares greater than; its own id
		 // compares equal and is not counted. Master means beating all size minus one others: with
		 // ids "p_1" and "p_2", "p_2" reaches count 1 = 2 - 1 and deals.
		 Integer count = 0;
		 for (Participant p : mParticipants)
		    {
		       if (mMyId.compareTo(p.getParticipantId())>0)
		       {
		           count++;
		       }
		    }
		 
		return (count == (mParticipants.size() - 1)) ? true : false;
	}

	/**
	 * Flips the middle title image away, writes the card onto the middle button, shows both coin
	 * images and flips the middle layout in.
	 */
	void changeMiddleButton2NewCard(CardC middleCard)
	{
		ImageView middleCardTitleIV = (ImageView)findViewById(R.id.middleCardAnimIV);
		doViewAnim(middleCardTitleIV, R.animator.card_flip_left_out);
		Button middleDeckBtn = (Button)findViewById(R.id.middleDeckBtn);
		middleDeckBtn.setVisibility(View.VISIBLE);
		setCardBtn(middleDeckBtn, middleCard);

		ImageView RightCoinIV = (ImageView)findViewById(R.id.RightCoinIV);
		RightCoinIV.setVisibility(View.VISIBLE);
		ImageView LeftCoinIV = (ImageView)findViewById(R.id.LeftCoinIV);
		LeftCoinIV.setVisibility(View.VISIBLE);

		FrameLayout lay = (FrameLayout)findViewById(R.id.middleCurrCardLayout);
		doViewAnim(lay, R.animator.card_flip_left_in);
		middleCardTitleIV.setVisibility(View.INVISIBLE);
		
	}
	
	
	  /**
	   * Shows the view after delay ms and plays the view animation; if me is still null the
	   * animation is skipped but the view still becomes visible.
	   */
	  void doStartAnim(final View view, int delay,final int anim_id)
	  {
		  new Handler().postDelayed(new Runnable() 
		  {  
			  public void run() 
			  {
				  view.setVisibility(View.VISIBLE);
				  if (me!=null){
	        		  Animation anim = AnimationUtils.loadAnimation(me,anim_id);
		        	  view.startAnimation(anim);
				  }
	        	  
			  }
			}, delay); 
	    }
	  
	  
	  /**
	   * Dismisses and forgets whichever of the three dialogs is open.
	   */
	  void removeDailog(){
		  if (progDialog != null)
			{
				progDialog.dismiss();
				progDialog =null;
			}
			
			if (gameOverDialog != null)
			{
				gameOverDialog.dismiss();
				gameOverDialog =null;
			}
			
			if (exitGameDialog != null)
			{
				exitGameDialog.dismiss();
				exitGameDialog =null;
			}
	  }
	  
	  /**
	   * Tells the player the opponent left: clears the flag, closes the other dialogs and shows a
	   * non-cancelable alert. OK, back or home cancels the timers, stops further rounds, leaves
	   * the room and finishes the activity.
	   */
	  void oppsAlert()
	  {
		  Log.i("MyActivity","oppsAlert()=>  Player 2 has left the game");
			GameWasTerminatedByPlayer2 = false;
		  
			ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
			ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
			leftArrowIV.setVisibility(View.GONE);
			rightArrowIV.setVisibility(View.GONE);
			
			removeDailog();
			
			
			AlertDialog oppsDialog = new AlertDialog.Builder(this)
		    .setTitle(getString(R.string.oops))
		    .setMessage(getString(R.string.multi_player_err_msg))
		    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int which) 
		        { 
		        	if ((goBtnHandler != null) && (goBtnTimer != null))
		        	{
		        	                // kill pending timer
		        		goBtnHandler.removeCallbacks(goBtnTimer);
		        		       		 
		        		Log.i("MyActivity", "Dialog removeCallbacks goBtnTimer");
		        	}
		        	
		        	if ((goBtnBlinkHandler != null) && (goBtnBlinkRunnable != null))
		        	{
		        	                // kill pending timer
		        		goBtnBlinkHandler.removeCallbacks(goBtnBlinkRunnable);
		        		       		 
		        		Log.i("MyActivity", "removeCallbacks goBtnBlinkHandler");
		        	}
		        	
		        	onNextBtnEn = false;
		        	
		        	dialog.dismiss();
		        	leaveRoom();
					finish();
	        }
	     })
	    .setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
				{
					ImageView leftArrowIV = (ImageView) findViewById(R.id.leftArrowIV);
					ImageView rightArrowIV = (ImageView) findViewById(R.id.rightArrowIV);
					leftArrowIV.setVisibility(View.GONE);
					rightArrowIV.setVisibility(View.GONE);
					
					if (progDialog != null)
					{
						progDialog.dismiss();
						progDialog =null;
					}
					if ((goBtnHandler != null) && (goBtnTimer != null))
		        	{
		        	                // kill pending timer
		        		goBtnHandler.removeCallbacks(goBtnTimer);
		        		       		 
		        		Log.i("MyActivity", "Dialog removeCallbacks goBtnTimer");
		        	}
					
					if ((goBtnBlinkHandler != null) && (goBtnBlinkRunnable != null))
		        	{
		        	                // kill pending timer
		        		goBtnBlinkHandler.removeCallbacks(goBtnBlinkRunnable);
		        		       		 
		        		Log.i("MyActivity", "removeCallbacks goBtnBlinkHandler");
		        	}
					onNextBtnEn = false;
					
					leaveRoom();
					finish();
					
					return true;
				}
				return false;
			}
		})
	    .setCancelable(false).show();
		  
	  }

	@Override
	public void onP2PConnected(String participantId)
	{
		Log.d(TAG, "onP2PConnected =>" + participantId);
	}

	@Override
	public void onP2PDisconnected(String participantId)
	{
		Log.d(TAG, "onP2PDisconnected =>" + participantId);
	}
	
}
