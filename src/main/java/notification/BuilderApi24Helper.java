/*
 * Static forwarder to setRemoteInputHistory; it returns the same builder so calls can be chained.
 */
package notification;

import android.app.Notification;

/**
 * Notification.Builder calls of API 24.
 */
public final class BuilderApi24Helper {
    private BuilderApi24Helper() {
    }

    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}
