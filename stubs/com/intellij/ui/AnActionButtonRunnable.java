// Stand-in for IntelliJ Platform's AnActionButtonRunnable (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

public interface AnActionButtonRunnable {
    void run(AnActionButton button);
}
