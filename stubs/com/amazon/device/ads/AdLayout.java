// Stand-in for Amazon's mobile ads banner view (no ad service here): a plain grey strip that
// says where the banner would be.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdLayout extends TextView {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad banner");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public boolean loadAd(AdTargetingOptions options) {
        return true;
    }

    public void destroy() {
    }
}
