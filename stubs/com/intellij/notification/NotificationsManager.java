// Stand-in for IntelliJ Platform's NotificationsManager (not in the core jar): only the members this plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import java.lang.reflect.Array;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotificationsManager {
    private static final NotificationsManager ourInstance = new NotificationsManager();

    public static NotificationsManager getNotificationsManager() {
        return ourInstance;
    }

    /** The host keeps no notifications after they are printed. */
    @NotNull
    @SuppressWarnings("unchecked")
    public <T extends Notification> T[] getNotificationsOfType(@NotNull Class<T> klass, @Nullable Project project) {
        // IntelliJ instead returns the notifications of that type still shown.
        return (T[]) Array.newInstance(klass, 0);
    }
}
