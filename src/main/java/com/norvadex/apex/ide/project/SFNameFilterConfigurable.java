/*
 * Settings panel for a component-name filter: a combo box picks the range (all, prefix or pattern)
 * and a text field holds the text. The text field is enabled only when the range is not ALL. apply
 * always stores the range and the text, and for PATTERN it also compiles the text as a regex,
 * turning syntax errors into ConfigurationException. reset copies the model back into the widgets.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.EnumComboBoxModel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFComponentSetModel.NameRange;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class SFNameFilterConfigurable implements Configurable {
  private JPanel myMainPanel;
  private JTextField myNamePatternTextField;
  private ComboBox myNameRangeComboBox;
  private final SFNameFilterModel myModel;

  /**
   * Maps each model NameRange to a combo item whose toString supplies the visible label.
   */
  private enum NameRangeItem {
    ALL(SFComponentSetModel.NameRange.ALL, "All"),
    PREFIX(NameRange.PREFIX, "Prefix:"),
    PATTERN(NameRange.PATTERN, "Pattern:");
    private final NameRange myModel;
    private final String myText;

    @Nullable
    public static NameRangeItem fromModel(NameRange model) {
      for (NameRangeItem item : values()) {
        if (item.getModel().equals(model)) return item;
      }
      return null;
    }

    NameRangeItem(NameRange model, String text) {

      myModel = model;
      myText = text;
    }

    public NameRange getModel() {
      return myModel;
    }

    @Override
    public String toString() {
      return myText;
    }
  }

  public SFNameFilterConfigurable(SFNameFilterModel model) {
    myModel = model;
    setupUI();
    myNameRangeComboBox.setModel(new EnumComboBoxModel<>(NameRangeItem.class));
    // The listener keeps the text field's enabled state in step with the combo; reset then fills
    // both widgets from the model.
    myNameRangeComboBox.addItemListener(e -> onNameRangeSelected());
    reset();
  }

  private void onNameRangeSelected() {
    Object selectedNameRange = myNameRangeComboBox.getSelectedItem();
    // Only ALL disables the text; a null selection leaves it enabled because ALL differs from
    // null.
    myNamePatternTextField.setEnabled(NameRangeItem.ALL != selectedNameRange);
  }

  @Override
  public void apply() throws ConfigurationException {
    // Assumes an item is selected; a null selection would fail on getModel.
    NameRange nameRange = ((NameRangeItem) myNameRangeComboBox.getSelectedItem()).getModel();
    String pattern = myNamePatternTextField.getText();
    myModel.setNameRange(nameRange);
    // The text is stored as the prefix whatever the range, so a pattern's text is also kept as the
    // prefix.
    myModel.setNamePrefix(pattern);
    // Only PATTERN compiles the text; for ALL and PREFIX the stored pattern is left as it was.
    if (NameRange.PATTERN != nameRange) return;
    try {
      // For "Acc.*" the compiled pattern is stored. For "Acc[" compile throws, and the message
      // goes to the dialog as ConfigurationException. The range and prefix written above stay set.
      Pattern compiled = Pattern.compile(pattern);
      myModel.setNamePattern(compiled);
    } catch (PatternSyntaxException e) {
      throw new ConfigurationException(e.getMessage());
    }
  }

  @Override
  public void reset() {
    NameRangeItem selected = NameRangeItem.fromModel(myModel.getNameRange());
    myNameRangeComboBox.setSelectedItem(selected);
    myNamePatternTextField.setText(myModel.getNamePrefix());
    // Called explicitly because setSelectedItem may not fire an item event if the selection is
    // unchanged.
    onNameRangeSelected();
  }

  @Nls
  @Override
  public String getDisplayName() {
    return "Choose Filter";
  }


  @Nullable
  @Override
  public String getHelpTopic() {
    return null;
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    return myMainPanel;
  }

  @Override
  public boolean isModified() {
    // Always reports a change, so apply runs whenever the host asks.
    return true;
  }

  private void setupUI() {
    JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    // One row with two columns: combo box on the left, text field on the right.
    mainPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    ComboBox nameRangeComboBox = new ComboBox();
    myNameRangeComboBox = nameRangeComboBox;
    mainPanel.add(nameRangeComboBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    JTextField namePatternTextField = new JTextField();
    myNamePatternTextField = namePatternTextField;
    // The text field fills and grows horizontally with a preferred width of 150, while its height
    // stays fixed.
    mainPanel.add(namePatternTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

}
