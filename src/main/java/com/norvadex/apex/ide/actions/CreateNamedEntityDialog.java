/*
 * Provides a modal base dialog that asks for a name, checks it live and again on OK, and passes
 * parameters built by a subclass to an SFEntityCreator. The constructor builds the Swing layout,
 * wires the optional validator to text edits and only then calls init(). Subclasses fill the
 * customization panel and implement getParameters. registerUpDownHint lets the Up and Down keys in
 * the name field move the selection of a supplied Scroller. The dialog closes only when creation
 * succeeds.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.CommonBundle;
import com.intellij.ide.ui.UISettings;
import com.intellij.lang.LangBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CreateNamedEntityDialog<Parameters extends SFNamedEntityParameters> extends DialogWrapper {
    private final InputValidator myNameValidator;
    private final SFEntityCreator<Parameters> myCreator;
    private JPanel myMainPanel;
    private JTextField myNameTextField;
    private JPanel myCustomizationPanel;
    private JLabel myUpDownHint;
    private JBLabel myNameLabel;

    public CreateNamedEntityDialog(@NotNull Project project, @Nullable InputValidator nameValidator,
                                   @Nullable String presentableOKButtonText,
                                   @NotNull String title,
                                   @NotNull SFEntityCreator<Parameters> creator) {
        super(project, true);
        myCreator = creator;
        myNameValidator = nameValidator;
        // This must come first, because it assigns myUpDownHint, myNameTextField and myNameLabel,
        // which the following lines dereference.
        $$$setupUI$$$();
        myUpDownHint.setIcon(PlatformIcons.UP_DOWN_ARROWS);
        // The arrow hint stays hidden until registerUpDownHint is called.
        myUpDownHint.setVisible(false);

        myNameLabel.setLabelFor(myNameTextField);

        myNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
                protected void textChanged(DocumentEvent e) {
                    if (myNameValidator != null) {
                        // The boolean result is ignored here; the name is actually blocked by
                        // doValidate when OK is pressed.
                        myNameValidator.checkInput(getEnteredName());
                    }

                }
            });
        // A null or empty text keeps DialogWrapper's default OK label.
        if (StringUtil.isNotEmpty(presentableOKButtonText)) {
            setOKButtonText(presentableOKButtonText);
        }

        setTitle(title);
        setModal(true);

        // init() comes last because DialogWrapper builds the window from createCenterPanel, which
        // needs myMainPanel, and from the title set above.
        this.init();
    }

    @NotNull
    public JPanel getCustomizationPanel() {
        return myCustomizationPanel;
    }

    @NotNull
    public JTextField getNameTextField() {
        return myNameTextField;
    }

    /**
     * This is an empty hook that a subclass can override to adjust the dialog for the project and
     * the target directory.
     */
    protected void customize(@NotNull Project project, @NotNull PsiDirectory dirFromView) {
    }

    public void registerUpDownHint(@NotNull final Scroller scroller) {
        myUpDownHint.setVisible(true);

        // The action is bound to key codes 38 and 40 on the name field only. Any other key code
        // maps to a delta of 0, which scrollBy ignores.
        new DumbAwareAction() {
                public void actionPerformed(AnActionEvent e) {
                    if (e.getInputEvent() instanceof KeyEvent) {
                        int code = ((KeyEvent)e.getInputEvent()).getKeyCode();
                        // 40 is the Down arrow, 38 the Up arrow
                        scrollBy(scroller, code == 40 ? 1 : (code == 38 ? -1 : 0));
                    }
                }
            }.registerCustomShortcutSet(new CustomShortcutSet(new Integer[]{38, 40}), this.myNameTextField);
    }

    /**
     * This does nothing when delta is 0 or the model is empty. Example with size 3: from index 2
     * with delta +1, next is 3, which is out of range. If cycle scrolling is off, nothing changes;
     * if it is on, next becomes (3+3)%3 = 0. From index 0 with delta -1, next becomes (-1+3)%3 =
     * 2.
     */
    private static void scrollBy(@NotNull Scroller scroller, int delta) {
        int size = scroller.getModelSize();
        if (delta != 0 && size != 0) {
            int next = scroller.getSelectedIndex() + delta;
            if (next < 0 || next >= size) {
                if (!UISettings.getInstance().CYCLE_SCROLLING) {
                    return;
                }

                next = (next + size) % size;
            }

            scroller.setSelectedIndex(next);
        }
    }

    @NotNull
    public String getEnteredName() {
        return this.myNameTextField.getText();
    }

    @Nullable
    protected ValidationInfo doValidate() {
        // With no validator, DialogWrapper's default validation applies.
        if (myNameValidator == null) {
            return super.doValidate();
        } else {
            String enteredName = getEnteredName();
            boolean canClose = this.myNameValidator.canClose(enteredName);
            if (canClose) {
                return null;
            } else {
                // The generic message is used unless the validator is an InputValidatorEx that
                // returns non-null error text. The resulting ValidationInfo is anchored to the
                // name field.
                String message = LangBundle.message("incorrect.name");
                if (this.myNameValidator instanceof InputValidatorEx) {
                    String errorText = ((InputValidatorEx)this.myNameValidator).getErrorText(enteredName);
                    if (errorText != null) {
                        message = errorText;
                    }
                }

                return new ValidationInfo(message, this.myNameTextField);
            }
        }
    }

    /**
     * This is final so subclasses cannot skip creation. super.doOKAction(), which closes the
     * dialog, is reached only when getParameters and create both succeed; any caught exception
     * returns early and leaves the dialog open.
     */
    protected final void doOKAction() {
        try {
            myCreator.create(getParameters());
        } catch (IncorrectOperationException ex) {
            showErrorMessageDialog(ex);
            return;
        } catch (SFInvalidParametersException ex) {
            showErrorMessageDialog(ex);
            return;
        } catch (SFNonExistentDirectoryException ex) {
            // For this exception no message is shown; the dialog simply stays open.
            return;
        }
        super.doOKAction();
    }

    private void showErrorMessageDialog(@NotNull Exception ex) {
        Messages.showMessageDialog(this.myMainPanel, ex.getMessage(),
                CommonBundle.getErrorTitle(), Messages.getErrorIcon());
    }

    protected JPanel getMainPanel() {
        return this.myMainPanel;
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return this.getMainPanel();
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return this.myNameTextField;
    }

    @Nullable
    protected String getDimensionServiceKey() {
        // Keying by the concrete class name stores a separate saved size and position for each
        // subclass.
        return this.getClass().getName();
    }

    /**
     * Subclasses build the creator's input from the entered name and their customization controls.
     * Throwing either checked exception keeps the dialog open.
     */
    @NotNull
    protected abstract Parameters getParameters()
            throws SFInvalidParametersException, SFNonExistentDirectoryException;

    private void $$$setupUI$$$() {
        JPanel panel1 = new JPanel();
        this.myMainPanel = panel1;

        // The grid has 2 rows and 3 columns. Row 0 holds the label, the name field and the arrow
        // hint; row 1 holds the customization panel across all three columns.
        panel1.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JBLabel label1 = new JBLabel();
        this.myNameLabel = label1;
        label1.setText("Name:");
        label1.setDisplayedMnemonic('N');
        // Index 0 underlines the N of "Name:" as the mnemonic; setLabelFor in the constructor
        // moves focus to the field.
        label1.setDisplayedMnemonicIndex(0);

        this.myMainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JTextField textField1 = new JTextField();
        this.myNameTextField = textField1;

        // The preferred width is 250 pixels; the height of -1 leaves the field's own preferred
        // height.
        this.myMainPanel.add(textField1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                new Dimension(250, -1), null));
        JPanel panel2 = new JPanel();
        this.myCustomizationPanel = panel2;
        this.myCustomizationPanel.setLayout(new BorderLayout(0, 0));
        this.myMainPanel.add(panel2, new GridConstraints(1, 0, 1,
                3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JLabel label2 = new JLabel();
        this.myUpDownHint = label2;
        label2.setToolTipText("Pressing Up or Down arrows while in editor changes the kind");
        this.myMainPanel.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return this.myMainPanel;
    }

    /**
     * This is the selectable model that the arrow keys drive. scrollBy only passes
     * setSelectedIndex indices from 0 to getModelSize()-1.
     */
    public interface Scroller {
        int getModelSize();

        int getSelectedIndex();

        void setSelectedIndex(int index);
    }
}
