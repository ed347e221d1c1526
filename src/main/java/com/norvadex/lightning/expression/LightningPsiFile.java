/*
 * Root PSI file for Lightning documents, bound to the Lightning language and file type. Its
 * toString prefixes the file name with "LightningFile:".
 */
package com.norvadex.lightning.expression;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class LightningPsiFile extends PsiFileBase {
    public LightningPsiFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, LightningLanguage.INSTANCE);
    }

    @Override
    @NotNull
    public FileType getFileType() {
        return LightningFileType.INSTANCE;
    }

    @Override
    public String toString() {
        return "LightningFile:" + getName();
    }
}
