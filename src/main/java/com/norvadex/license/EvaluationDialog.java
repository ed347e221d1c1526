/*
 * Dialog in which each of three buttons ends with its own exit code, which the caller compares
 * with LicenseManager constants. Evaluate stores a trial start date the first time and stays open
 * with an error once the trial has expired. Enter License validates the trimmed pasted text and
 * saves it before closing with OK. The text area is the only state the buttons share, and only
 * Enter License reads it.
 */
package com.norvadex.license;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers to evaluate the plugin, to enter a license or to exit. The exit code tells LicenseManager
 * which was chosen.
 */
public class EvaluationDialog extends DialogWrapper {
    /**
     * Eight rows by sixty columns, wrapped in a scroll pane by createCenterPanel, so longer
     * license text scrolls.
     */
    private final JTextArea myLicenseTextArea = new JTextArea(8, 60);

    protected EvaluationDialog(@Nullable Project project) {
        // The true flag lets this dialog act as parent of further dialogs.
        super(project, true);
        setTitle(LicenseBundle.getText("license.evaluation.title", LicenseBundle.getText("license.product.name")));
        myLicenseTextArea.setName("license");
        // init must run after the title is set, because DialogWrapper builds the window from
        // createCenterPanel and createActions here.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JLabel(LicenseBundle.getText("license.evaluation.message", LicenseBundle.getText("license.product.name"))), BorderLayout.NORTH);
        panel.add(new JScrollPane(myLicenseTextArea), BorderLayout.CENTER);
        return panel;
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Buttons appear in this order: Evaluate, Enter License, Exit.
        return new Action[]{new EvaluateAction(), new EnterLicenseAction(), new ExitAction()};
    }

    private class EvaluateAction extends DialogWrapperAction {
        private EvaluateAction() {
            super(LicenseBundle.getText("license.evaluation.buttons.evaluate"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            LicenseManager licenseManager = LicenseManager.getInstance();
            // The trial start is recorded once, by the first Evaluate; an expired trial is not started again.
            if (licenseManager.getState().getInitDate() == null) {
                LicenseManager.State state = new LicenseManager.State();
                // The trial start is stored as milliseconds since the epoch.
                state.setInitDate(new Date().getTime());
                // loadState swaps in a fresh State, so only the init date is carried in it and its
                // other fields keep their defaults.
                licenseManager.loadState(state);
            } else if (licenseManager.isEvaluationExpired()) {
                // setErrorText leaves the dialog open, so the user can still enter a license or
                // exit.
                setErrorText(LicenseBundle.getText("license.message.expired.trial"));
                return;
            }
            close(LicenseManager.ACCEPT_EVALUATE_CODE);
        }
    }

    private class EnterLicenseAction extends DialogWrapperAction {
        private EnterLicenseAction() {
            super(LicenseBundle.getText("license.message.expired.buttons.enter"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            // Trimming drops whitespace around pasted text before validation, so a trailing
            // newline alone does not make a license invalid.
            String licenseText = myLicenseTextArea.getText().trim();
            if (!LicenseManager.validateLicenseText(licenseText)) {
                setErrorText(LicenseBundle.getText("license.error.invalid"));
                return;
            }
            // The license is written before the dialog closes, so the caller sees it on disk once
            // OK comes back.
            LicenseManager.saveLicenseFile(licenseText);
            close(OK_EXIT_CODE);
        }
    }

    private class ExitAction extends DialogWrapperAction {
        private ExitAction() {
            super(LicenseBundle.getText("license.evaluation.buttons.exit"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            // The caller tells Exit apart from both acceptances by this code.
            close(LicenseManager.EXIT_CODE);
        }
    }
}
