/*
 * UI helpers: builds a configured one-pixel splitter and checks that work is not running on the
 * AWT event dispatch thread.
 */
package com.norvadex.salesforce.util;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.OnePixelSplitter;

import java.awt.EventQueue;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFUIUtil {
    private static final Logger LOG = Logger.getInstance(SFUIUtil.class);

    /**
     * Puts both components into a splitter with the given orientation and starting proportion.
     */
    public static OnePixelSplitter createSplitter(boolean vertical,
                                                  float proportion,
                                                  JComponent firstComponent,
                                                  JComponent secondComponent,
                                                  String proportionKey) {
        OnePixelSplitter splitter = new OnePixelSplitter(vertical, proportion);
        splitter.setFirstComponent(firstComponent);
        splitter.setSecondComponent(secondComponent);
        splitter.setHonorComponentsMinimumSize(true);
        // Loads any proportion saved under this key, which can replace the starting proportion
        // passed in.
        splitter.setAndLoadSplitterProportionKey(proportionKey);
        splitter.setOpaque(true);
        // The splitter and its divider are both made opaque, so each paints its own background.
        splitter.getDivider().setOpaque(true);
        return splitter;
    }

    /**
     * Returns true when called off the event dispatch thread. On that thread it returns false and,
     * outside unit-test mode, logs an error with the comment and thread details.
     */
    public static boolean assertNotEDT(@Nullable String comment) {
        Application app = ApplicationManager.getApplication();
        boolean edt = EventQueue.isDispatchThread();
        // Unit-test mode skips the log but still makes the method return false.
        if (edt && !app.isUnitTestMode()) {
            LOG.error("Comment: " + comment,
                    "Current thread: " + describe(Thread.currentThread()),
                    "Dispatch thread: " + EventQueue.isDispatchThread(),
                    "Application#isDispatchThread(): " + app.isDispatchThread());
        }
        return !edt;
    }

    @NotNull
    private static String describe(Thread thread) {
        // Appends the identity hash so that distinct threads with the same toString text can be
        // told apart.
        return thread == null ? "null" : thread + " " + System.identityHashCode(thread);
    }
}
