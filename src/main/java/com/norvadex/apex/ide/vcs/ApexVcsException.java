/*
 * Carries an optional notification listener alongside the VCS error message; the getter hands back
 * the same listener given to the constructor, which may be null.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.notification.NotificationListener;
import com.intellij.openapi.vcs.VcsException;

import org.jetbrains.annotations.Nullable;

public class ApexVcsException extends VcsException {
    @Nullable
    private final NotificationListener myNotificationListener;

    public ApexVcsException(String message, @Nullable NotificationListener notificationListener) {
        super(message);
        this.myNotificationListener = notificationListener;
    }

    @Nullable
    public NotificationListener getNotificationListener() {
        return this.myNotificationListener;
    }
}
