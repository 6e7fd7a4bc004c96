/*
 * Static forwarders for two Notification.Builder methods added in API 29. Each returns the same
 * builder so calls chain, and callers must check the API level first.
 */
package notification;

import android.app.Notification;

/**
 * Notification.Builder calls of API 29.
 */
public final class BuilderApi29Helper {
    private BuilderApi29Helper() {
    }

    public static Notification.Builder setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        return builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static Notification.Builder setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        return builder.setBubbleMetadata(data);
    }
}
