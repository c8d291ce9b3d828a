// Stand-in for Amazon GameCircle's service status (the service is not available here).
package com.amazon.ags.api;

public enum AmazonGamesStatus {
    CANNOT_INITIALIZE
}
