// Stand-in for Google Play game services' room participant (the service is not available here).
// A participant's id is "p_" followed by its player's id.
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;

    private final String mPlayerId;
    private final String mDisplayName;

    public Participant(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getParticipantId() {
        return "p_" + mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getStatus() {
        return STATUS_JOINED;
    }
}
