/*
 * Settings editor for an Apex test run configuration: a grid panel built by setupUI, with a combo
 * box of test kinds that decides which input rows are visible. resetEditorFrom copies the
 * configuration's run config state into the fields and then recomputes visibility. applyEditorTo
 * writes the fields back into that state. For the TEST_SUITE kind, the class-to-methods map comes
 * from a suite model reloaded from the suite path field. For every other kind, the nested suite
 * editor writes its own part of the state. The nested editor is registered for disposal together
 * with this editor.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.norvadex.apex.ide.testFramework.suiteEditor.ApexTestSuiteConfigEditor;
import com.norvadex.apex.ide.testFramework.suiteEditor.ApexTestSuiteModel;

import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.PlainDocument;

import org.jetbrains.annotations.NotNull;

public class ApexTestConfigurationEditor extends SettingsEditor<ApexTestRunConfiguration> {
  /**
   * Root grid panel; createEditor and $$$getRootComponent$$$ both return it.
   */
  private JPanel myMainPanel;
  private JComboBox myTestKindCombobox;
  private JBLabel myMethodNameLabel;
  private EditorTextField myMethodNameField;
  private LabeledComponent<TextFieldWithBrowseButton> myDirectoryPathField;
  private TextFieldWithBrowseButton myFilePathField;
  private JLabel myFilePathLabel;
  /**
   * Nested editor shown only for the CUSTOM kind; it is disposed with this editor through
   * Disposer.
   */
  private ApexTestSuiteConfigEditor myTestSuiteEditor;
  private TextFieldWithBrowseButton myApexSuitePath;
  private JLabel myApexSuiteLabel;
  /**
   * Suite loaded from the path in myApexSuitePath; it supplies the class-to-methods map when the
   * kind is TEST_SUITE.
   */
  private ApexTestSuiteModel myApexTestSuiteModel;

  public ApexTestConfigurationEditor(@NotNull Project project) {
    super();
    // Every component field is created in setupUI, so it must run before any of them is touched
    // below.
    setupUI();
    for (ApexTestKind testKind : ApexTestKind.values()) {
      myTestKindCombobox.addItem(testKind);
    }
    // The listener is attached after the items are added, so filling the combo does not run
    // buildUI while the panel is still half set up.
    myTestKindCombobox.addActionListener(e -> buildUI());

    TextFieldWithBrowseButton field = myDirectoryPathField.getComponent();
    initTextFieldWithBrowseButton(field, project);
    initTextFieldWithBrowseButton(myFilePathField, project);
    initTextFieldWithBrowseButton(myApexSuitePath, project);
    myApexSuiteLabel.setLabelFor(myApexSuitePath);

    myTestSuiteEditor.initComponent(project);
    Disposer.register(this, myTestSuiteEditor);

    // The model is created last, but resetEditorFrom and applyEditorTo both depend on it being
    // non-null.
    myApexTestSuiteModel = new ApexTestSuiteModel(project);
  }

  /**
   * Gives the field a fresh PlainDocument and a browse button that opens a single-file chooser.
   * The chosen path is converted to the platform's separators. A cancelled dialog returns null,
   * which BrowseModuleValueActionListener receives from showDialog.
   */
  private static void initTextFieldWithBrowseButton(TextFieldWithBrowseButton component,
                                                    final Project project) {
    PlainDocument document = new PlainDocument();
    component.getTextField().setDocument(document);
    BrowseModuleValueActionListener listener = new BrowseModuleValueActionListener(project) {
      @Override
      protected String showDialog() {
        VirtualFile file = FileChooser.chooseFile(FileChooserDescriptorFactory.createSingleFileDescriptor(), project, null);
        return file != null ? FileUtil.toSystemDependentName(file.getPath()) : null;
      }
    };
    listener.setField(component);
  }

  /**
   * Shows only the rows the selected kind needs. METHOD shows the method row and the file row;
   * CLASS shows only the file row; ALL_IN_DIRECTORY shows the directory row; CUSTOM shows the
   * nested suite editor; TEST_SUITE shows the suite path row. Any other selection, including none,
   * hides them all.
   */
  private void buildUI() {
    boolean isTestMethod = isSelectedTestKindEqual(ApexTestKind.METHOD);
    myMethodNameLabel.setVisible(isTestMethod);
    myMethodNameField.setVisible(isTestMethod);

    boolean allInDirectory = isSelectedTestKindEqual(ApexTestKind.ALL_IN_DIRECTORY);
    myDirectoryPathField.setVisible(allInDirectory);

    boolean localTestSuite = isSelectedTestKindEqual(ApexTestKind.CUSTOM);
    myTestSuiteEditor.setVisible(localTestSuite);

    boolean wantClassName = isTestMethod || isSelectedTestKindEqual(ApexTestKind.CLASS);
    myFilePathLabel.setVisible(wantClassName);
    myFilePathField.setVisible(wantClassName);

    boolean apexTestSuite = isSelectedTestKindEqual(ApexTestKind.TEST_SUITE);
    myApexSuitePath.setVisible(apexTestSuite);
    myApexSuiteLabel.setVisible(apexTestSuite);
  }

  private boolean isSelectedTestKindEqual(@NotNull ApexTestKind testKind) {
    // Identity comparison works because the items are enum constants; with no selection, every
    // kind compares false.
    return myTestKindCombobox.getSelectedItem() == testKind;
  }

  @Override
  protected void resetEditorFrom(@NotNull ApexTestRunConfiguration configuration) {
    ApexTestRunConfigState configState = configuration.getRunConfigState();
    myTestKindCombobox.setSelectedItem(configState.getTestKind());
    myMethodNameField.setText(configState.getMethodName());
    myDirectoryPathField.getComponent().setText(configState.getDirectoryPath());
    myFilePathField.setText(configState.getTestFilePath());
    myApexSuitePath.setText(configState.getTestSuitePath());
    // notNullize passes an empty string instead of null when the state has no suite path, so the
    // model is reloaded from "".
    myApexTestSuiteModel.reloadSuite(StringUtil.notNullize(configState.getTestSuitePath()));

    // The nested suite editor is filled from the state only when the stored kind is CUSTOM;
    // otherwise it keeps whatever it showed before.
    if (configState.getTestKind() == ApexTestKind.CUSTOM) {
      myTestSuiteEditor.resetEditorFrom(configState);
    }

    // Visibility is recomputed once every field, including the combo selection, has been loaded.
    buildUI();
  }

  @Override
  protected void applyEditorTo(@NotNull ApexTestRunConfiguration configuration) throws ConfigurationException {
    ApexTestRunConfigState configState = configuration.getRunConfigState();
    configState.setTestKind((ApexTestKind) myTestKindCombobox.getSelectedItem());
    configState.setMethodName(myMethodNameField.getText());

    configState.setDirectoryPath(myDirectoryPathField.getComponent().getText());
    configState.setTestFilePath(myFilePathField.getText());
    // The comparison must happen before setTestSuitePath below, otherwise it would always see
    // equal paths. The suite is reloaded only when the field's text differs from the stored path.
    if (!myApexSuitePath.getText().equals(configState.getTestSuitePath())) {
      myApexTestSuiteModel.reloadSuite(StringUtil.notNullize(myApexSuitePath.getText()));
    }

    configState.setTestSuitePath(myApexSuitePath.getText());
    // TEST_SUITE takes its map from the suite model. Every other kind, not only CUSTOM, lets the
    // nested editor write into the state.
    if (configState.getTestKind() == ApexTestKind.TEST_SUITE) {
      configState.setClassToMethodsMap(myApexTestSuiteModel.getClassToMethods());
    } else {
      myTestSuiteEditor.applyEditorTo(configState);
    }
  }

  @Override
  @NotNull
  protected JComponent createEditor() {
    return myMainPanel;
  }

  /**
   * Lays out a 7-row, 3-column grid. Row 0 holds the kind label, the combo and a horizontal
   * spacer. Row 1 is the file row, row 2 the method row, row 3 the directory row, which spans all
   * columns with its own label. Row 4 is the suite path row, row 5 the nested suite editor, and
   * row 6 a vertical spacer that takes the extra height.
   */
  private void setupUI() {
    myMainPanel = new JPanel();
    myMainPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JLabel testKindLabel = new JBLabel();
    testKindLabel.setHorizontalAlignment(SwingConstants.LEFT);
    testKindLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    testKindLabel.setIconTextGap(4);
    // The label text is read from the ExecutionBundle resource bundle and run through
    // loadLabelText, so an '&' in it becomes the label's mnemonic.
    loadLabelText(testKindLabel, ResourceBundle.getBundle("messages/ExecutionBundle").getString("junit.configuration.configure.junit.test.kind.label"));
    myMainPanel.add(testKindLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myTestKindCombobox = new JComboBox<>();
    myMainPanel.add(myTestKindCombobox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myMainPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    myMethodNameLabel = new JBLabel();
    myMethodNameLabel.setText("Method:");
    myMethodNameLabel.setDisplayedMnemonic('M');
    myMethodNameLabel.setDisplayedMnemonicIndex(0);
    myMainPanel.add(myMethodNameLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myMethodNameField = new EditorTextField();
    myMainPanel.add(myMethodNameField, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myDirectoryPathField = new LabeledComponent<>();
    myDirectoryPathField.setComponent(new TextFieldWithBrowseButton());
    myDirectoryPathField.setLabelLocation("West");
    myDirectoryPathField.setText("&Directory");
    myMainPanel.add(myDirectoryPathField, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myFilePathField = new TextFieldWithBrowseButton();
    myMainPanel.add(myFilePathField, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myFilePathLabel = new JLabel();
    myFilePathLabel.setText("File:");
    myFilePathLabel.setDisplayedMnemonic('F');
    myFilePathLabel.setDisplayedMnemonicIndex(0);
    myMainPanel.add(myFilePathLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myTestSuiteEditor = new ApexTestSuiteConfigEditor();
    myMainPanel.add(myTestSuiteEditor, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    myMainPanel.add(new Spacer(), new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myApexSuitePath = new TextFieldWithBrowseButton();
    myMainPanel.add(myApexSuitePath, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myApexSuiteLabel = new JLabel();
    myApexSuiteLabel.setText("Suite");
    myApexSuiteLabel.setDisplayedMnemonic('U');
    myApexSuiteLabel.setDisplayedMnemonicIndex(1);
    myMainPanel.add(myApexSuiteLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Linking the label to the combo lets the label's mnemonic move focus to the combo.
    testKindLabel.setLabelFor(myTestKindCombobox);
  }

  /**
   * Returns the same panel as createEditor.
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  // Sets the label text, treating the first single '&' as the mnemonic marker and '&&' as a literal '&'
  private void loadLabelText(JLabel label, String text) {
    int i = 0;
    StringBuffer result = new StringBuffer();
    boolean setDisplayedMnemonic = false;
    char mnemonic = 0;
    int mnemonicIndex = -1;

    // Example: "Test &kind" appends "Test " (5 chars), then skips the '&', takes 'k' as the
    // mnemonic at output index 5, and yields "Test kind". "A&&B" yields "A&B" with no mnemonic. A
    // trailing lone '&' is dropped by the break.
    for(i = 0; i < text.length(); ++i) {
      if(text.charAt(i) == '&') {
        ++i;
        if(i == text.length()) {
          break;
        }

        if(!setDisplayedMnemonic && text.charAt(i) != '&') {
          setDisplayedMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is a position in the output text, not in the input, because each skipped '&'
          // shortens the result.
          mnemonicIndex = result.length();
        }
      }

      result.append(text.charAt(i));
    }

    label.setText(result.toString());
    if(setDisplayedMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
