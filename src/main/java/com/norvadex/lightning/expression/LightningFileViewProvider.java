/*
 * Provides the view of one Lightning document as two PSI trees over the same text. One tree is in
 * the Lightning base language and the other in the template data language returned by
 * LightningLanguage.getTemplateLang. createFile builds each tree from that language's parser
 * definition. On the template tree it also replaces the content element type with
 * LIGHTNING_TEMPLATE_DATA. cloneInner makes copies for a copied virtual file.
 */
package com.norvadex.lightning.expression;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.lightning.expression.lexer.LightningElementTypes;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {

    public LightningFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, boolean physical) {
        super(manager, virtualFile, physical);
    }

    @Override
    @NotNull
    public Language getBaseLanguage() {
        return LightningLanguage.INSTANCE;
    }

    @NotNull
    public Language getTemplateDataLanguage() {
        return LightningLanguage.getTemplateLang();
    }

    @Override
    @NotNull
    public Set<Language> getLanguages() {
        return ContainerUtil.immutableSet(getBaseLanguage(), getTemplateDataLanguage());
    }

    @Nullable
    @Override
    protected PsiFile createFile(@NotNull Language lang) {
        // Only the two declared languages get a tree; any other language returns null.
        boolean templateLang = getTemplateDataLanguage().is(lang);
        if (!templateLang && !getBaseLanguage().is(lang)) {
            return null;
        }
        ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
        // A language with no registered parser definition gets no tree.
        if (parserDefinition == null) {
            return null;
        }

        PsiFile file = parserDefinition.createFile(this);

        // Only the template tree has its content element type replaced, and only when it is a
        // PsiFileImpl, which exposes that setter.
        if (templateLang && file instanceof PsiFileImpl) {
            ((PsiFileImpl) file).setContentElementType(LightningElementTypes.LIGHTNING_TEMPLATE_DATA);
        }

        return file;
    }

    @Override
    protected LightningFileViewProvider cloneInner(VirtualFile fileCopy) {
        // Copies are always created as non-physical.
        return new LightningFileViewProvider(getManager(), fileCopy, false);
    }
}
