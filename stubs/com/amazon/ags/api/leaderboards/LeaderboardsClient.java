// Stand-in for Amazon GameCircle's leaderboards client (the service is not available here):
// it keeps the scores submitted and shows no overlay.
package com.amazon.ags.api.leaderboards;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public final Map<String, Long> scores = new HashMap<String, Long>();

    public void showLeaderboardsOverlay() {
    }

    public void submitScore(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }
}
