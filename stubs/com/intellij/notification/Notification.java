// Stand-in for IntelliJ Platform's Notification (not in the core jar): showing one prints it to the console.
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

    public void expire() {
    }

    public void notify(@Nullable Project project) {
        if (NotificationGroup.getDisplayType(myGroupId) == NotificationDisplayType.NONE) return;
        System.out.println("[notification] " + myType + (StringUtil.isEmpty(myTitle) ? "" : " " + myTitle) + ": " + myContent);
    }
}
