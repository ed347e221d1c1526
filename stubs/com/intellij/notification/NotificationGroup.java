// Stand-in for IntelliJ Platform's NotificationGroup (not in the core jar): groups by id with their display type.
package com.intellij.notification;

import com.intellij.notification.impl.NotificationsConfigurationImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class NotificationGroup {
    private static final Map<String, NotificationGroup> ourRegisteredGroups = new ConcurrentHashMap<>();

    private final String myDisplayId;
    private final NotificationDisplayType myDisplayType;
    private final boolean myLogByDefault;

    public NotificationGroup(String displayId, NotificationDisplayType displayType, boolean logByDefault) {
        myDisplayId = displayId;
        myDisplayType = displayType;
        // Nothing in this stub reads this flag; in the platform, it decides whether the group's
        // notifications go to the event log.
        myLogByDefault = logByDefault;
        ourRegisteredGroups.putIfAbsent(displayId, this);
    }

    @Nullable
    public static NotificationGroup findRegisteredGroup(String displayId) {
        return ourRegisteredGroups.get(displayId);
    }

    static NotificationDisplayType getDisplayType(String displayId) {
        NotificationDisplayType configured = NotificationsConfigurationImpl.getInstanceImpl().getDisplayType(displayId);
        if (configured != null) return configured;
        NotificationGroup group = ourRegisteredGroups.get(displayId);
        return group != null ? group.myDisplayType : NotificationDisplayType.BALLOON;
    }

    public Notification createNotification(String title, String content, NotificationType type, @Nullable NotificationListener listener) {
        return new Notification(myDisplayId, title, content, type, listener);
    }
}
