// Stand-in for IntelliJ Platform's DefaultTemplatePropertiesProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiDirectory;

import java.util.Properties;

/** Adds variables to the properties a file template is filled with, for the directory the file goes to. */
public interface DefaultTemplatePropertiesProvider {
    ExtensionPointName<DefaultTemplatePropertiesProvider> EP_NAME = ExtensionPointName.create("com.intellij.defaultTemplatePropertiesProvider");

    void fillProperties(PsiDirectory directory, Properties props);
}
