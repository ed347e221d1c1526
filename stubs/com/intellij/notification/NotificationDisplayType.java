// Stand-in for IntelliJ Platform's NotificationDisplayType (not in the core jar).
package com.intellij.notification;

public enum NotificationDisplayType {
    NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW
}
