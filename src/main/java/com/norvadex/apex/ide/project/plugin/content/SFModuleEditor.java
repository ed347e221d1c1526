/*
 * Builds a module settings page with a Retrieve button above a content-roots editor for the module
 * being configured. The constructor first lays out the Swing panel. It then wraps the dialog's
 * modifiable root model in a CommonContentEntriesEditor and mounts that editor in the placeholder
 * panel. Modification checks, reset, apply and disposal are all passed to that inner editor. The
 * button hands the same root model to SFRetrieveHandler.
 */
package com.norvadex.apex.ide.project.plugin.content;

import com.intellij.openapi.module.ModuleConfigurationEditor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.CommonContentEntriesEditor;
import com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.norvadex.apex.ide.project.plugin.SFRetrieveHandler;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public class SFModuleEditor implements ModuleConfigurationEditor
{
  public static final String DISPLAY_NAME = "Salesforce";
  private final CommonContentEntriesEditor myEntriesEditor;
  private final ModifiableRootModel myModifiableRootModel;

  private JPanel myMainPanel;
  private JButton myDownloadButton;
  private JPanel myContentEntriesPlaceholderPanel;

  public SFModuleEditor(ModuleConfigurationState state)
  {
    // This must run first, because it creates the placeholder panel and the button that the rest
    // of the constructor fills in and wires.
    setupUI();
    this.myModifiableRootModel = state.getRootModel();
    // JavaSourceRootType.SOURCE is the only root type handed to the content editor.
    this.myEntriesEditor = new CommonContentEntriesEditor(myModifiableRootModel.getModule().getName(), state, new JpsModuleSourceRootType[]{JavaSourceRootType.SOURCE})
    {
      @Override
      protected List<ContentEntry> addContentEntries(VirtualFile[] files)
      {
        List<ContentEntry> contentEntries = super.addContentEntries(files);
        // After the base class adds entries for the chosen folders, their panels are added as
        // well, so the new roots appear in the editor.
        this.addContentEntryPanels(contentEntries.toArray(new ContentEntry[contentEntries.size()]));
        return contentEntries;
      }
    };
    myContentEntriesPlaceholderPanel.add(this.myEntriesEditor.createComponent());
    myDownloadButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Each click creates a fresh handler around the dialog's modifiable root model.
        new SFRetrieveHandler(myModifiableRootModel).retrieve();
      }
    });
  }

  private void download()
  {
  }

  @Nls
  public String getDisplayName()
  {
    return DISPLAY_NAME;
  }

  public String getHelpTopic()
  {
    return null;
  }

  public JComponent createComponent()
  {
    return myMainPanel;
  }

  public JComponent getComponent()
  {
    return myMainPanel;
  }

  /**
   * The page counts as changed exactly when the inner content-entries editor reports a change; no
   * other state is tracked here.
   */
  public boolean isModified()
  {
    if (myEntriesEditor.isModified())
    {
      return true;
    }
    return false;
  }

  public void reset()
  {
    myEntriesEditor.reset();
  }

  public void saveData()
  {
  }

  public void moduleStateChanged()
  {
  }

  public void apply() throws ConfigurationException
  {
    // This commits the content-root edits through the inner editor; a ConfigurationException from
    // it propagates to the dialog.
    myEntriesEditor.apply();
  }

  public void disposeUIResources()
  {
    myEntriesEditor.disposeUIResources();
  }

  private void setupUI()
  {
    JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    // The grid is two by two. In row 0, a growing spacer in column 0 pushes the fixed-height
    // button in column 1 to the right. Row 1 holds the placeholder, which spans both columns and
    // fills in both directions.
    mainPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JButton button1 = new JButton();
    myDownloadButton = button1;
    button1.setText("Retrieve...");
    mainPanel.add(button1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    mainPanel.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JPanel panel1 = new JPanel();
    myContentEntriesPlaceholderPanel = panel1;
    panel1.setLayout(new BorderLayout(0, 0));
    mainPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$()
  {
    return myMainPanel;
  }
}
