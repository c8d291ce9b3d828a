// Stand-in for Amazon GameCircle's achievements client (the service is not available here):
// it keeps the progress reported and shows no overlay.
package com.amazon.ags.api.achievements;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public final Map<String, Float> progress = new HashMap<String, Float>();

    public void showAchievementsOverlay() {
    }

    public void updateProgress(String achievementId, float percentComplete) {
        progress.put(achievementId, percentComplete);
    }
}
