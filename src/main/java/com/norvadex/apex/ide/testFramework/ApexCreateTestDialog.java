/*
 * Dialog for creating an Apex test class for a target class or trigger. The user enters a test
 * name and an optional superclass, which has class-name completion, and ticks the target's methods
 * to generate tests for. The constructor builds the form, fills the method table, suggests a name
 * and installs completion, then calls init last so the dialog wraps a fully built center panel.
 * doValidate checks the name as a type file name, and callers read the name, superclass, selected
 * methods and directory through the getters.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiDirectory;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil.ComponentStyle;
import com.intellij.util.ui.UIUtil.FontColor;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexFileType;
import com.norvadex.apex.ide.actions.ApexFileKind;
import com.norvadex.apex.ide.actions.SFFileNameInputValidator;
import com.norvadex.apex.ide.completion.ApexCompletionUtil;
import com.norvadex.apex.ide.refactoring.util.classMembers.ApexMemberInfo;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCreateTestDialog extends CreateTestDialogBase {
  private final ApexPsiTypeDeclaration myTargetClassOrTrigger;
  private final PsiDirectory myTargetDir;
  private JPanel myMainPanel;
  private EditorTextField myTestNameTextField;
  private EditorTextField mySuperClassTextField;
  private JPanel myMemberSelectionPanel;
  private JBLabel myCompletionHintLabel;
  private JBLabel myMethodsTableLabel;

  private ApexMemberSelectionTable myMethodsTable;

  public ApexCreateTestDialog(@NotNull Project project,
                              @NotNull String title,
                              @NotNull ApexPsiTypeDeclaration targetClassOrTrigger,
                              @NotNull PsiDirectory targetDir) {
    super(project, false);
    myTargetClassOrTrigger = targetClassOrTrigger;
    myTargetDir = targetDir;
    // Must run before the lines below, because it creates the panels, fields and labels they use.
    $$$setupUI$$$();
    // The table starts empty, so when updateMethodsTable reads its selection on the first fill,
    // every method starts unchecked.
    myMethodsTable = new ApexMemberSelectionTable(Collections.emptyList(), null);
    updateMethodsTable();
    myMemberSelectionPanel.add(ScrollPaneFactory.createScrollPane(myMethodsTable), BorderLayout.CENTER);
    myMethodsTableLabel.setLabelFor(myMethodsTable);
    myTestNameTextField.setText(suggestTestClassName(targetClassOrTrigger));
    // The hint shows the shortcut currently bound to code completion in the keymap.
    myCompletionHintLabel.setText(
            ApexBundle.getText("ApexCreateTestDialog.completion.shortcut.hint",  //NON-NLS
                    "class name",
                    getShortcutTextByActionName(IdeActions.ACTION_CODE_COMPLETION)));
    // Completion is installed only when write access is not allowed at this point; otherwise the
    // superclass field stays plain.
    if (!ApplicationManager.getApplication().isWriteAccessAllowed()) {
      ApexCompletionUtil.installClassCompletion(mySuperClassTextField, null);
    }
    setTitle(title);
    // Kept last because init asks createCenterPanel for the panel, which must already be
    // populated.
    init();
  }

  /**
   * Null means the input is valid. An error is attached to the test name field so the message
   * points there.
   */
  protected ValidationInfo doValidate() {
    final String testName = getTestName();
    final SFFileNameInputValidator fileNameValidator = new SFFileNameInputValidator(getProject(), ApexFileKind.TYPE_FILE);
    final String errorText = fileNameValidator.getErrorText(testName);
    if (errorText != null) return new ValidationInfo(errorText, myTestNameTextField);
    return null;
  }

  @Nullable
  public String getSuperClassName() {
    String result = mySuperClassTextField.getText().trim();

    // Blank or whitespace-only input returns null, meaning no superclass.
    return result.length() == 0 ? null : result;
  }

  /**
   * Rebuilds the method list from the target and keeps check marks by member. If foo was ticked
   * before a rebuild, foo stays ticked and newly listed methods come in unticked.
   */
  private void updateMethodsTable() {
    final List<ApexMemberInfo> methods = ApexTestIntegrationUtils.extractClassMethods(myTargetClassOrTrigger);
    Set<ApexPsiMemberDeclaration> selectedMethods = new HashSet<>();
    for (ApexMemberInfo each : myMethodsTable.getSelectedMemberInfos()) {
      selectedMethods.add(each.getMember());
    }
    for (ApexMemberInfo each : methods) {
      each.setChecked(selectedMethods.contains(each.getMember()));
    }
    myMethodsTable.setMemberInfos(methods);
  }

  public String getTestName() {
    return myTestNameTextField.getText();
  }

  @NotNull
  public Collection<ApexMemberInfo> getSelectedMethods() {
    return myMethodsTable.getSelectedMemberInfos();
  }

  @Nullable
  protected JComponent createCenterPanel() {
    return myMainPanel;
  }

  /**
   * Keying by class name lets the dialog's saved size and position be shared by every instance of
   * this dialog.
   */
  protected String getDimensionServiceKey() {
    return getClass().getName();
  }

  @NotNull
  public PsiDirectory getTargetDir() {
    return myTargetDir;
  }

  public JComponent getPreferredFocusedComponent() {
    return myTestNameTextField;
  }

  /**
   * The superclass field is an Apex-typed editor field and must exist before the layout, so
   * setupUI calls this first.
   */
  private void createUIComponents() {
    mySuperClassTextField = new EditorTextField("", getProject(), ApexFileType.INSTANCE);
  }

  /**
   * Lays out a 7-row, 2-column grid: row 0 test name, row 1 superclass, row 2 completion hint, row
   * 3 separator, row 4 table label, row 5 method panel, row 6 spacer.
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    final JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    mainPanel.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // The spacer in row 6 takes any extra vertical space left over by the fixed-height rows.
    mainPanel.add(new Spacer(), new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final EditorTextField testNameField = new EditorTextField();
    myTestNameTextField = testNameField;
    mainPanel.add(testNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final EditorTextField superClassField = mySuperClassTextField;
    mainPanel.add(superClassField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel memberSelectionPanel = new JPanel();
    myMemberSelectionPanel = memberSelectionPanel;
    memberSelectionPanel.setLayout(new BorderLayout(0, 0));
    // Spans both columns, and its BorderLayout lets the constructor place the table's scroll pane
    // in the center so it fills the panel.
    mainPanel.add(memberSelectionPanel, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel testNameLabel = new JBLabel();
    testNameLabel.setText("Test name:");
    mainPanel.add(testNameLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel superClassLabel = new JBLabel();
    superClassLabel.setText("Superclass:");
    mainPanel.add(superClassLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    mainPanel.add(new TitledSeparator(), new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JBLabel methodsTableLabel = new JBLabel();
    myMethodsTableLabel = methodsTableLabel;
    methodsTableLabel.setText("Generate test methods for:");
    methodsTableLabel.setDisplayedMnemonic('M');
    // Index 14 in "Generate test methods for:" is the "m" of "methods", so that letter is
    // underlined for the M mnemonic.
    methodsTableLabel.setDisplayedMnemonicIndex(14);
    mainPanel.add(methodsTableLabel, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JBLabel completionHintLabel = new JBLabel();
    myCompletionHintLabel = completionHintLabel;
    completionHintLabel.setComponentStyle(ComponentStyle.MINI);
    completionHintLabel.setFontColor(FontColor.NORMAL);
    // Empty at layout time; the constructor fills in the hint once the shortcut text is known.
    completionHintLabel.setText("");
    mainPanel.add(completionHintLabel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Linking each label to its field lets the label's mnemonic and screen readers target that
    // field.
    testNameLabel.setLabelFor(testNameField);
    superClassLabel.setLabelFor(superClassField);
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
