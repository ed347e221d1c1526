// Stand-in for IntelliJ Platform's MessageType (not in the core jar).
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

/**
 * Holds only the notification type; the platform's class also holds an icon and colors.
 */
public final class MessageType {
    public static final MessageType ERROR = new MessageType(NotificationType.ERROR);
    public static final MessageType INFO = new MessageType(NotificationType.INFORMATION);
    public static final MessageType WARNING = new MessageType(NotificationType.WARNING);

    private final NotificationType myNotificationType;

    private MessageType(NotificationType notificationType) {
        myNotificationType = notificationType;
    }

    public NotificationType toNotificationType() {
        return myNotificationType;
    }
}
