/*
 * Builds LightningFileViewProvider for Lightning files, passing eventSystemEnabled on as the
 * physical flag.
 */
package com.norvadex.lightning.expression;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class LightningFileViewProviderFactory implements FileViewProviderFactory {
    @Override
    @NotNull
    public FileViewProvider createFileViewProvider(@NotNull VirtualFile vFile, Language language, @NotNull PsiManager manager, boolean eventSystemEnabled) {
        // When assertions are enabled, fails for any language that is not Lightning or a kind of
        // it.
        assert language.isKindOf(LightningLanguage.INSTANCE);
        return new LightningFileViewProvider(manager, vFile, eventSystemEnabled);
    }
}
