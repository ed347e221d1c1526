// Stand-in for IntelliJ Platform's FileTemplateUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileTemplateUtil {
    /**
     * Fills the template with the properties and creates the file in the directory.
     */
    @NotNull
    public static PsiElement createFromTemplate(@NotNull FileTemplate template, @NotNull String fileName,
                                                @Nullable Properties props, @NotNull PsiDirectory directory) throws Exception {
        String text = template.getText(props == null ? new Properties() : props);
        PsiFile file = PsiFileFactory.getInstance(directory.getProject()).createFileFromText(fileName, text);
        return directory.add(file);
    }
}
