/*
 * Opens the license trial dialog for the project that the triggering action event belongs to.
 */
package com.norvadex.license.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.norvadex.license.LicenseManager;

public class RegisterAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        LicenseManager.showLicenseTrialDialog(e.getProject());
    }
}
