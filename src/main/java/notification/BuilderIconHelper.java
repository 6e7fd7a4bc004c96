/*
 * Forwards to the Icon overload of setLargeIcon, added in API 23, and returns the same builder for
 * chaining.
 */
package notification;

import android.app.Notification;
import android.graphics.drawable.Icon;

/**
 * Notification.Builder calls of API 23 for icons.
 */
public final class BuilderIconHelper {
    private BuilderIconHelper() {
    }

    public static Notification.Builder setLargeIcon(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }
}
