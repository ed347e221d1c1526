// Stand-in for IntelliJ Platform's MultipleCheckboxOptionsPanel (not in the core jar): only the members this plug-in
// calls; each check box shows and sets a boolean field of the inspection.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.InspectionProfileEntry;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class MultipleCheckboxOptionsPanel extends JPanel {
  private final InspectionProfileEntry myOwner;

  public MultipleCheckboxOptionsPanel(@NotNull InspectionProfileEntry owner) {
    myOwner = owner;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  public void addCheckbox(@NotNull String label, @NotNull String property) {
    try {
      java.lang.reflect.Field field = myOwner.getClass().getField(property);
      JCheckBox checkBox = new JCheckBox(label, field.getBoolean(myOwner));
      checkBox.addItemListener(e -> {
        try {
          field.setBoolean(myOwner, checkBox.isSelected());
        } catch (IllegalAccessException ignored) {
        }
      });
      add(checkBox);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(property, e);
    }
  }
}
