// Stand-in for IntelliJ Platform's NotificationType (not in the core jar).
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
