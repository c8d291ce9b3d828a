// Stand-in for Google Play game services' real-time room (the service is not available here):
// the room's id, its joined participants and its variant.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String mRoomId;
    private final ArrayList<Participant> mParticipants;
    private final int mVariant;

    public Room(String roomId, ArrayList<Participant> participants, int variant) {
        mRoomId = roomId;
        mParticipants = participants;
        mVariant = variant;
    }

    public int getVariant() {
        return mVariant;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }

    /** The id of the given player in this room, or null when the player is not in it. */
    public String getParticipantId(String playerId) {
        for (Participant p : mParticipants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }
}
