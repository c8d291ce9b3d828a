// Stand-in for Google Play game services' client, the old GamesClient API (the service and its
// servers are not available here). It plays the server's part plainly: rooms are made at once
// and answered through the listeners of their RoomConfig with STATUS_OK; the opponent is the
// auto-match player, the invited players or the inviter. What this client sends, submits and
// unlocks is kept so that it can be read; the service's own screens are only intents.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamesClient {
    public static final int STATUS_OK = 0;

    private static int sRoomCount = 0;

    private final Player mPlayer = new Player("local_player", "Local Player");

    /** Messages sent, by recipient participant id, each a copy of the bytes sent. */
    public final Map<String, List<byte[]>> sentMessages = new LinkedHashMap<String, List<byte[]>>();
    /** The last score submitted to each leaderboard. */
    public final Map<String, Long> submittedScores = new HashMap<String, Long>();
    public final List<String> unlockedAchievements = new ArrayList<String>();
    public OnInvitationReceivedListener invitationListener;

    public Player getCurrentPlayer() {
        return mPlayer;
    }

    public String getCurrentPlayerId() {
        return mPlayer.getPlayerId();
    }

    public void submitScore(String leaderboardId, long score) {
        submittedScores.put(leaderboardId, score);
    }

    public void unlockAchievement(String achievementId) {
        unlockedAchievements.add(achievementId);
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_PLAYERS")
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    public Intent getInvitationInboxIntent() {
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
    }

    public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                .putExtra("room_id", room.getRoomId()).putExtra("min_participants", minParticipantsToStart);
    }

    public void registerInvitationListener(OnInvitationReceivedListener listener) {
        invitationListener = listener;
    }

    public void createRoom(RoomConfig config) {
        ArrayList<Participant> others = new ArrayList<Participant>();
        for (String playerId : config.invitees) {
            others.add(new Participant(playerId, playerId));
        }
        if (others.isEmpty()) {
            others.add(new Participant("automatch_" + config.variant, "Opponent"));
        }
        Room room = newRoom(others, config.variant);
        config.updateListener.onRoomCreated(STATUS_OK, room);
        connect(config, room);
    }

    public void joinRoom(RoomConfig config) {
        Invitation invitation = Invitation.find(config.invitationId);
        Room room = newRoom(new ArrayList<Participant>(Arrays.asList(invitation.getInviter())), invitation.getVariant());
        config.updateListener.onJoinedRoom(STATUS_OK, room);
        connect(config, room);
    }

    /** The room is left in the background: the listener hears of it from the main looper. */
    public void leaveRoom(final RoomUpdateListener listener, final String roomId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(STATUS_OK, roomId);
            }
        });
    }

    public int sendReliableRealTimeMessage(Object sentListener, byte[] messageData, String roomId, String recipientParticipantId) {
        return send(messageData, recipientParticipantId);
    }

    public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
        return send(messageData, recipientParticipantId);
    }

    private int send(byte[] messageData, String recipientParticipantId) {
        List<byte[]> sent = sentMessages.get(recipientParticipantId);
        if (sent == null) {
            sent = new ArrayList<byte[]>();
            sentMessages.put(recipientParticipantId, sent);
        }
        sent.add(messageData.clone());
        return sent.size();
    }

    private Room newRoom(ArrayList<Participant> others, int variant) {
        ArrayList<Participant> participants = new ArrayList<Participant>();
        participants.add(new Participant(mPlayer.getPlayerId(), mPlayer.getDisplayName()));
        participants.addAll(others);
        return new Room("room_" + (++sRoomCount), participants, variant);
    }

    private void connect(RoomConfig config, Room room) {
        if (config.statusListener != null) {
            config.statusListener.onConnectedToRoom(room);
        }
        config.updateListener.onRoomConnected(STATUS_OK, room);
    }
}
