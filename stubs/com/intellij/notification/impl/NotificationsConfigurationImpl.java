// Stand-in for IntelliJ Platform's NotificationsConfigurationImpl (not in the core jar): the display settings per group.
package com.intellij.notification.impl;

import com.intellij.notification.NotificationDisplayType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class NotificationsConfigurationImpl {
    private static final NotificationsConfigurationImpl ourInstance = new NotificationsConfigurationImpl();

    private final Map<String, NotificationSettings> mySettings = new ConcurrentHashMap<>();

    public static NotificationsConfigurationImpl getInstanceImpl() {
        return ourInstance;
    }

    public void changeSettings(NotificationSettings settings) {
        mySettings.put(settings.getGroupId(), settings);
    }

    @Nullable
    public NotificationDisplayType getDisplayType(String groupId) {
        NotificationSettings settings = mySettings.get(groupId);
        return settings != null ? settings.getDisplayType() : null;
    }
}
