// Stand-in for IntelliJ Platform's WebProjectTemplate (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.platform.WebProjectGenerator;

import javax.swing.Icon;

public abstract class WebProjectTemplate<T> extends WebProjectGenerator<T> {
    public abstract Icon getIcon();
}
