// Stand-in for Amazon GameCircle's features (the service is not available here).
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Achievements, Leaderboards
}
