// Stand-in for IntelliJ Platform's NotificationListener (not in the core jar).
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener {
    void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event);

    abstract class Adapter implements NotificationListener {
        @Override
        public final void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
            // Every event type reaches hyperlinkActivated here; the platform's adapter passes on
            // only ACTIVATED events.
            hyperlinkActivated(notification, event);
        }

        protected abstract void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event);
    }
}
