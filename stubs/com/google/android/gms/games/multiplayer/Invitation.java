// Stand-in for Google Play game services' invitation (the service is not available here).
// Every invitation made is kept by id, as the service would, so that accepting one joins
// its inviter.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Invitation implements Parcelable {
    private static final Map<String, Invitation> sInvitations = new HashMap<String, Invitation>();

    private final String mInvitationId;
    private final Participant mInviter;
    private final int mVariant;

    public Invitation(String invitationId, Participant inviter, int variant) {
        mInvitationId = invitationId;
        mInviter = inviter;
        mVariant = variant;
        sInvitations.put(invitationId, this);
    }

    public static Invitation find(String invitationId) {
        return sInvitations.get(invitationId);
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Participant getInviter() {
        return mInviter;
    }

    public int getVariant() {
        return mVariant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mInvitationId);
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        public Invitation createFromParcel(Parcel in) {
            return find(in.readString());
        }

        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
