// Stand-in for Google Play game services' room configuration (the service is not available here).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builder collects the room settings and build() copies them into a RoomConfig, which keeps them
 * as public final fields; Play game services' RoomConfig instead exposes them through getters such
 * as getVariant, getInvitationId and getAutoMatchCriteria.
 */
public class RoomConfig {
    public final RoomUpdateListener updateListener;
    public final RealTimeMessageReceivedListener messageListener;
    public final RoomStatusUpdateListener statusListener;
    public final Bundle autoMatchCriteria;
    public final ArrayList<String> invitees;
    public final String invitationId;
    public final int variant;

    private RoomConfig(Builder b) {
        updateListener = b.mUpdateListener;
        messageListener = b.mMessageListener;
        statusListener = b.mStatusListener;
        autoMatchCriteria = b.mAutoMatchCriteria;
        invitees = b.mInvitees;
        invitationId = b.mInvitationId;
        variant = b.mVariant;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static final class Builder {
        private final RoomUpdateListener mUpdateListener;
        private RealTimeMessageReceivedListener mMessageListener;
        private RoomStatusUpdateListener mStatusListener;
        private Bundle mAutoMatchCriteria;
        private final ArrayList<String> mInvitees = new ArrayList<String>();
        private String mInvitationId;
        private int mVariant = -1;

        private Builder(RoomUpdateListener listener) {
            mUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mMessageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mStatusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mAutoMatchCriteria = criteria;
            return this;
        }

        public Builder setVariant(int variant) {
            mVariant = variant;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mInvitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
