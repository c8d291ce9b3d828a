// Stand-in for the game-services sample's BaseGameActivity (Google Play game services are not
// available here). Signing in always succeeds at once; whether the player is signed in is kept
// in this app's preferences, so it lasts across activities and restarts as with the real
// service, and each start reports it through onSignInSucceeded or onSignInFailed.
package com.google.example.games.basegameutils;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends FragmentActivity {
    private static final String PREFS_NAME = "GameServicesStandIn";
    private static final String KEY_SIGNED_IN = "signedIn";

    private final GamesClient mGamesClient = new GamesClient();

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    @Override
    protected void onStart() {
        super.onStart();
        if (isSignedIn()) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    public GamesClient getGamesClient() {
        return mGamesClient;
    }

    public boolean isSignedIn() {
        return prefs().getBoolean(KEY_SIGNED_IN, false);
    }

    public void beginUserInitiatedSignIn() {
        prefs().edit().putBoolean(KEY_SIGNED_IN, true).commit();
        onSignInSucceeded();
    }

    public void signOut() {
        prefs().edit().putBoolean(KEY_SIGNED_IN, false).commit();
    }

    /** The invitation that the app was opened with; none can come here. */
    public String getInvitationId() {
        return null;
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).show();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, 0);
    }
}
