/*
 * Runs for each opened project and, outside unit-test mode and while no shutdown timer is pending,
 * queues the license check on an Alarm with zero delay and then hands it to the UI thread.
 */
package com.norvadex.license;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.util.Alarm;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

public class StartUp implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
        final LicenseManager licenseManager = LicenseManager.getInstance();
        final Application application = ApplicationManager.getApplication();
        if (application.isUnitTestMode()) return;
        if (licenseManager.isAlarmStarted()) return;
        // The zero-delay request lets runActivity return at once, and invokeLaterIfNeeded moves
        // processLicense, which opens dialogs, onto the event dispatch thread.
        new Alarm().addRequest(() -> {
            UIUtil.invokeLaterIfNeeded(() -> {
                licenseManager.processLicense(project);
            });
        }, 0L);
    }

}
