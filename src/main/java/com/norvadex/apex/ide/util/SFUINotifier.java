/*
 * Builds and shows IDE balloon notifications through a fluent setter chain. Each with-method
 * stores one setting on this instance and returns it. showMessage then resolves the notification
 * group, creates the group when it is not registered, and notifies the given project. Settings
 * persist between calls on the same instance, including the group id resolved by the first
 * showMessage and the ERROR type set by showError.
 */
package com.norvadex.apex.ide.util;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.impl.NotificationSettings;
import com.intellij.notification.impl.NotificationsConfigurationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NonNls;

public class SFUINotifier {

    @NonNls
    private static final String NOTIFICATION_DISPLAY_ID = "JetForcer General Notifications";

    @NonNls
    public static final String NOTIFICATION_DISPLAY_WITH_LOG_ID = NOTIFICATION_DISPLAY_ID + " with Log";

    /**
     * Defaults are INFO type, no title (shown as an empty string) and logging on.
     */
    private MessageType myMessageType = MessageType.INFO;
    private String myTittle = null;
    private String myGroupId = null;
    private NotificationListener myListener = null;
    private boolean myLog = true;

    public SFUINotifier withTittle(String tittle) {
        myTittle = tittle;
        return this;
    }

    public SFUINotifier withNotificationListener(NotificationListener listener) {
        myListener = listener;
        return this;
    }

    /**
     * Affects both which default group id is picked and whether a group created here logs its
     * notifications.
     */
    public SFUINotifier withoutLog() {
        myLog = false;
        return this;
    }

    public SFUINotifier withGroupId(String groupId) {
        myGroupId = groupId;
        return this;
    }

    public SFUINotifier withMessageType(MessageType messageType) {
        myMessageType = messageType;
        return this;
    }

    public Notification showError(Exception e) {
        return showError(e.getMessage());
    }

    public Notification showError(String msg) {
        // The type is stored on the instance, so later showMessage calls on the same notifier also
        // come out as errors.
        myMessageType = MessageType.ERROR;
        return showMessage(msg);
    }

    /**
     * The first entity follows errorMsg with no separator and the rest are joined with ", ":
     * "Failed: " with [A, B] gives "Failed: A, B". An empty collection makes iterator.next() throw
     * NoSuchElementException.
     */
    public Notification showErrorWithList(String errorMsg, Collection<String> entities) {
        Iterator<String> iterator = entities.iterator();

        StringBuilder builder = new StringBuilder();
        builder.append(errorMsg).append(iterator.next());

        iterator.forEachRemaining(file -> builder.append(", ").append(file));
        return showError(builder.toString());
    }

    public Notification showMessage(String message) {
        return showMessage(message, null);
    }

    public Notification showMessage(String message, Project project) {

        // The default id is resolved once and stored, so a withoutLog call after the first
        // showMessage no longer changes the group.
        if (myGroupId == null) {
            myGroupId = myLog ? NOTIFICATION_DISPLAY_WITH_LOG_ID : NOTIFICATION_DISPLAY_ID;
        }

        NotificationGroup notificationGroup = NotificationGroup.findRegisteredGroup(myGroupId);
        // A group built here is always a balloon group whose log flag follows myLog.
        if (notificationGroup == null) {
            notificationGroup = new NotificationGroup(myGroupId, NotificationDisplayType.BALLOON, myLog);
        }

        // A null title is turned into an empty string; the listener may be null.
        Notification notification = notificationGroup.createNotification(StringUtil.notNullize(myTittle), message, myMessageType.toNotificationType(), myListener);
        notification.notify(project);
        return notification;
    }

    public static void disableNotificationsGroup(String groupId) {
        // Sets the group's display type to NONE and both boolean settings to false.
        NotificationsConfigurationImpl.getInstanceImpl().changeSettings(new NotificationSettings(groupId, NotificationDisplayType.NONE, false, false));
    }
}
