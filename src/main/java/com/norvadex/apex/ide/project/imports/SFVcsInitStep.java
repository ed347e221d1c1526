/*
 * Shows a wizard page with a description and two exclusive radio choices for how version control
 * is initialised when a project is imported from sources. The chosen option is stored as a handler
 * in the shared WizardContext, where later steps can read it. The page appears only when the
 * context's project builder is a ProjectFromSourcesBuilderImpl. The server choice is enabled only
 * when the download step's account is not NO_ACCOUNT. Texts come from the messages/ApexBundle
 * resource bundle, and an '&' in a text marks its keyboard mnemonic.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.ide.util.projectWizard.importSources.impl.ProjectFromSourcesBuilderImpl;
import com.intellij.openapi.ui.MultiLineLabelUI;
import com.intellij.openapi.util.Key;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.vcs.ApexVcsInitFromLocalHandler;
import com.norvadex.apex.ide.vcs.ApexVcsInitFromServerHandler;
import com.norvadex.apex.ide.vcs.ApexVcsInitFromSourcesHandler;

import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SFVcsInitStep extends ModuleWizardStep {
    /**
     * Context key under which updateDataModel stores the chosen handler; both handler classes
     * stored here must be assignable to ApexVcsInitFromSourcesHandler for the put to compile.
     */
    public static final Key<ApexVcsInitFromSourcesHandler> VCS_INIT_HANDLER_KEY = Key.create("vcs.init.handler");

    private JPanel myMainPanel;
    private JLabel myDescription;
    private JRadioButton myInitFromLocal;
    private JRadioButton myInitFromServer;

    private final WizardContext myContext;

    /**
     * setupUI must run first because it creates myDescription; the multi-line UI is then set so a
     * long description wraps instead of being cut off.
     */
    public SFVcsInitStep(WizardContext context) {
        this.myContext = context;
        this.setupUI();
        this.myDescription.setUI(new MultiLineLabelUI());
    }

    /**
     * tryCast returns null when the context's builder is any other type, so a null result means
     * the wizard is not importing from sources.
     */
    private ProjectFromSourcesBuilderImpl getBuilder() {
        return ObjectUtils.tryCast(this.myContext.getProjectBuilder(), ProjectFromSourcesBuilderImpl.class);
    }

    /**
     * Re-evaluated each time the page is shown, so a change of account in SFDownloadStep takes
     * effect here; without an account the server option stays visible but cannot be chosen.
     */
    @Override
    public void updateStep() {
        this.myInitFromServer.setEnabled(this.myContext.getUserData(SFDownloadStep.ACCOUNT_KEY) != SFAccount.NO_ACCOUNT);
    }

    /**
     * Hides the page for any wizard whose builder is not a ProjectFromSourcesBuilderImpl, such as
     * a plain new-module flow.
     */
    @Override
    public boolean isStepVisible() {
        return this.getBuilder() != null;
    }


    @Override
    public JComponent getComponent() {
        return this.myMainPanel;
    }

    /**
     * Called when the user leaves the page; any state other than the local button being selected,
     * including neither being selected, yields the server handler.
     */
    @Override
    public void updateDataModel() {
        this.myContext.putUserData(VCS_INIT_HANDLER_KEY,
                this.myInitFromLocal.isSelected()
                        ? new ApexVcsInitFromLocalHandler()
                        : new ApexVcsInitFromServerHandler()
        );
    }

    private void setupUI() {
        JPanel mainPanel = this.myMainPanel = new JPanel();
        // Grid of four rows by four columns with no insets and default gaps (-1): rows hold the
        // description, the two radio buttons and a bottom spacer.
        mainPanel.setLayout(
                new GridLayoutManager(4, 4, new Insets(0, 0, 0, 0), -1, -1, false, false)
        );

        JLabel description = this.myDescription = new JLabel();
        this.loadLabelText(
                description,
                ResourceBundle.getBundle("messages/ApexBundle").getString("ApexVcs.init.from.sources.description")
        );
        // The description spans columns 0 to 2 at a fixed size, and the spacer in column 3 takes
        // the spare width so the content stays left-aligned.
        mainPanel.add(description, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

        JRadioButton initFromLocal = this.myInitFromLocal = new JRadioButton();
        // Local initialisation is the default, so updateDataModel returns the local handler unless
        // the user changes it.
        initFromLocal.setSelected(true);
        this.loadButtonText(
                initFromLocal,
                ResourceBundle.getBundle("messages/ApexBundle").getString("ApexVcs.init.from.sources.method.local")
        );
        mainPanel.add(initFromLocal, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JRadioButton initFromServer = this.myInitFromServer = new JRadioButton();
        initFromServer.setSelected(false);
        this.loadButtonText(
                initFromServer,
                ResourceBundle.getBundle("messages/ApexBundle").getString("ApexVcs.init.from.sources.method.server")
        );
        mainPanel.add(initFromServer, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        Spacer spacer3 = new Spacer();
        // Vertical spacer in the last row absorbs extra height, keeping the controls at the top of
        // the page.
        mainPanel.add(spacer3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        // The group makes the two buttons mutually exclusive, so selecting one clears the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(initFromLocal);
        buttonGroup.add(initFromServer);
    }

    public JComponent $$$getRootComponent$$$() {
        return this.myMainPanel;
    }

    // Strips '&' markers from the text; the first marked character becomes the mnemonic.
    private void loadLabelText(JLabel component, String text) {
        StringBuffer realText = new StringBuffer();
        boolean setMnemonic = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;

        // Builds the shown text by dropping each marker '&'; for example "&Local" gives text
        // "Local" with mnemonic 'L' at index 0.
        for(int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '&') {
                ++i;
                // A lone '&' at the end of the text is dropped and ends the loop.
                if (i == text.length()) {
                    break;
                }

                // "&&" yields one literal '&' and no mnemonic, so "A&&B" shows as "A&B"; only the
                // first marked character becomes the mnemonic.
                if (!setMnemonic && text.charAt(i) != '&') {
                    setMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = realText.length();
                }
            }

            realText.append(text.charAt(i));
        }

        component.setText(realText.toString());
        if (setMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            // The index is measured in the stripped text, so the underline lands on the right
            // character even after earlier markers were removed.
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }

    }

    // Strips '&' markers from the text; the first marked character becomes the mnemonic.
    private void loadButtonText(AbstractButton component, String text) {
        StringBuffer realText = new StringBuffer();
        boolean setMnemonic = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;

        // Same '&' parsing as loadLabelText, but the result goes to the button's own mnemonic, so
        // the key press selects the button directly.
        for(int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '&') {
                ++i;
                if (i == text.length()) {
                    break;
                }

                if (!setMnemonic && text.charAt(i) != '&') {
                    setMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = realText.length();
                }
            }

            realText.append(text.charAt(i));
        }

        component.setText(realText.toString());
        if (setMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }

    }
}
