package com.ixvoro.number;

import android.support.v4.app.DialogFragment;

/**
 * Dialog for the user's data. It reports to the Listener given through setListener.
 */
public class DialogFragmentUserData extends DialogFragment {

	public interface Listener {
	}

	Listener mListener = null;

	public void setListener(Listener listener) {
		mListener = listener;
	}
}
