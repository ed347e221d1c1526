// Stand-in for IntelliJ Platform's FileTemplateUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileTemplateUtil {
    /**
     * Fills the template with the properties and creates the file in the directory, of the file type the registry gives
     * its name (as text when it gives none, e.g. a static resource's). The properties get the directory's defaults from
     * the template properties providers, and NAME (when not given) is the file name up to its first dot.
     */
    @NotNull
    public static PsiElement createFromTemplate(@NotNull FileTemplate template, @NotNull String fileName,
                                                @Nullable Properties props, @NotNull PsiDirectory directory) throws Exception {
        Properties properties = new Properties();
        if (props != null) properties.putAll(props);
        fillDefaultProperties(properties, directory);
        if (properties.getProperty("NAME") == null) properties.setProperty("NAME", StringUtil.substringBefore(fileName + ".", "."));
        String text = template.getText(properties);
        PsiFile file = PsiFileFactory.getInstance(directory.getProject()).createFileFromText(fileName, FileTypeRegistry.getInstance().getFileTypeByFileName(fileName), text);
        return directory.add(file);
    }

    public static void fillDefaultProperties(@NotNull Properties props, @NotNull PsiDirectory directory) {
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(DefaultTemplatePropertiesProvider.EP_NAME.getName())) return;
        for (DefaultTemplatePropertiesProvider provider : DefaultTemplatePropertiesProvider.EP_NAME.getExtensionList()) {
            provider.fillProperties(directory, props);
        }
    }
}
