/*
 * Creates the two-language Visualforce view provider for files whose language is Visualforce or a
 * dialect of it.
 */
package com.norvadex.visualforce.expression;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class VisualforceFileViewProviderFactory implements FileViewProviderFactory {
    @NotNull
    @Override
    public FileViewProvider createFileViewProvider(@NotNull final VirtualFile vFile, final Language language,
                                                   @NotNull final PsiManager manager, final boolean physical) {
        // With assertions enabled a non-Visualforce language fails here; with them disabled a
        // Visualforce provider is built regardless.
        assert language.isKindOf(VisualforceLanguage.INSTANCE);
        return new VisualforceFileViewProvider(manager, vFile, physical);
    }
}
