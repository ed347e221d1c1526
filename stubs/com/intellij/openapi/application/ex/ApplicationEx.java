// Stand-in for the core's ApplicationEx, first on the class path: the core's members, plus exit, restart and saveAll,
// which the core's interface lacks. The host program ends when the application exits or restarts.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import javax.swing.JComponent;

public interface ApplicationEx extends Application {
    boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled,
                                                boolean shouldShowModalWindow, Project project,
                                                JComponent parentComponent, String cancelText);

    default <T, E extends Throwable> T runUnlockingIntendedWrite(ThrowableComputable<T, E> action) throws E {
        return action.compute();
    }

    default void runIntendedWriteActionOnCurrentThread(Runnable action) {
        action.run();
    }

    /** Saves all documents and settings: the host's documents go to disk as they change, so nothing is left to save. */
    default void saveAll() {
    }

    default void exit(boolean force, boolean exitConfirmed) {
        System.out.println("[application] exit");
        System.exit(0);
    }

    /**
     * Ends the program without starting it again, unlike IntelliJ's restart.
     */
    default void restart(boolean exitConfirmed) {
        System.out.println("[application] restart");
        System.exit(0);
    }
}
