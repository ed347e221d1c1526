// Stand-in for IntelliJ Platform's TextFieldWithBrowseButton (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();

  /**
   * Only a text field here; the platform class also has a browse button.
   */
  public TextFieldWithBrowseButton() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
  }

  /** The browse button would open a chooser of the descriptor's kind; the host has none. */
  public void addBrowseFolderListener(String title, String description, com.intellij.openapi.project.Project project,
                                      com.intellij.openapi.fileChooser.FileChooserDescriptor descriptor) {
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }
}
