// Stand-in for IntelliJ Platform's NotificationSettings (not in the core jar).
package com.intellij.notification.impl;

import com.intellij.notification.NotificationDisplayType;

public class NotificationSettings {
    private final String myGroupId;
    private final NotificationDisplayType myDisplayType;

    public NotificationSettings(String groupId, NotificationDisplayType displayType, boolean shouldLog, boolean shouldReadAloud) {
        // shouldLog and shouldReadAloud are dropped; the platform keeps and reports both.
        myGroupId = groupId;
        myDisplayType = displayType;
    }

    public String getGroupId() {
        return myGroupId;
    }

    public NotificationDisplayType getDisplayType() {
        return myDisplayType;
    }
}
