/*
 * PSI root of a SOQL file: binds a file view provider to SoqlLanguage and reports SoqlFileType as
 * its type, so the file and its type resolve to the same language singletons.
 */
package com.norvadex.soql.lang;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class SoqlFile extends PsiFileBase {

    public SoqlFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, SoqlLanguage.INSTANCE);
    }

    @Override
    @NotNull
    public FileType getFileType() {
        return SoqlFileType.INSTANCE;
    }
}
