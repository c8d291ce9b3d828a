// Stand-in for Amazon GameCircle's client (the service is not available here): initializing
// reports that the service is not ready, so no client is ever handed out.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {
    private final AchievementsClient mAchievementsClient = new AchievementsClient();
    private final LeaderboardsClient mLeaderboardsClient = new LeaderboardsClient();

    public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        callback.onServiceNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
    }

    public static void release() {
    }

    public AchievementsClient getAchievementsClient() {
        return mAchievementsClient;
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return mLeaderboardsClient;
    }
}
