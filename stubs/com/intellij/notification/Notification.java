// Stand-in for IntelliJ Platform's Notification (not in the core jar): showing one prints it to the console; a link the host's answer names is clicked.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
    private final String myGroupId;
    private final String myTitle;
    private final String myContent;
    private final NotificationType myType;
    private NotificationListener myListener;

    public Notification(String groupId, String title, String content, NotificationType type) {
        this(groupId, title, content, type, null);
    }

    public Notification(String groupId, String title, String content, NotificationType type, @Nullable NotificationListener listener) {
        myGroupId = groupId;
        myTitle = title;
        myContent = content;
        myType = type;
        myListener = listener;
    }

    public String getGroupId() {
        return myGroupId;
    }

    public String getTitle() {
        return myTitle;
    }

    public String getContent() {
        return myContent;
    }

    public NotificationType getType() {
        return myType;
    }

    @Nullable
    public NotificationListener getListener() {
        return myListener;
    }

    public Notification setListener(@NotNull NotificationListener listener) {
        myListener = listener;
        return this;
    }

    /**
     * Does nothing here; the platform's expire marks the notification expired and hides its
     * balloon.
     */
    public void expire() {
    }

    public void notify(@Nullable Project project) {
        // A group set to NONE leaves no trace here, whereas the platform still logs such a
        // notification when logging is on for its group.
        if (NotificationGroup.getDisplayType(myGroupId) == NotificationDisplayType.NONE) return;
        System.out.println("[notification] " + myType + (StringUtil.isEmpty(myTitle) ? "" : " " + myTitle) + ": " + myContent);
        // The balloon's link the host's next answer names is clicked, after the current event.
        String answer = com.intellij.openapi.ui.DialogWrapper.peekAnswer();
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(myContent);
        while (myListener != null && answer != null && link.find()) {
            if (!link.group(2).equalsIgnoreCase(answer.trim())) continue;
            com.intellij.openapi.ui.DialogWrapper.pollAnswer();
            System.out.println("[notification] click " + link.group(2));
            javax.swing.event.HyperlinkEvent event = new javax.swing.event.HyperlinkEvent(this, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, null, link.group(1));
            com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(() -> myListener.hyperlinkUpdate(this, event));
            return;
        }
    }
}
