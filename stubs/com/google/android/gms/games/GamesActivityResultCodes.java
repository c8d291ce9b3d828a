// Stand-in for Google Play game services' result codes (the service is not available here).
package com.google.android.gms.games;

import android.app.Activity;

public final class GamesActivityResultCodes {
    /** Result of the waiting room when the player chose to leave the room. */
    public static final int RESULT_LEFT_ROOM = Activity.RESULT_FIRST_USER + 4;
}
