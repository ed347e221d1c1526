// Stand-in for IntelliJ Platform's EnumComboBoxModel (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;

public class EnumComboBoxModel<E extends Enum<E>> extends DefaultComboBoxModel<E> {
    public EnumComboBoxModel(Class<E> enumClass) {
        super(enumClass.getEnumConstants());
    }
}
