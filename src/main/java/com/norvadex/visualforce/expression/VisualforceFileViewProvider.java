/*
 * Gives each Visualforce document two PSI trees over the same text: one in VisualforceLanguage,
 * the base language, and one in HTML, the template data language. createFile builds each tree
 * through that language's registered parser definition, then sets the HTML tree's content element
 * type to VF_TEMPLATE_DATA, so that tree is parsed under the Visualforce template data element
 * type rather than the parser's default. cloneInner produces a non-physical copy of the provider
 * for another virtual file.
 */
package com.norvadex.visualforce.expression;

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
import com.norvadex.visualforce.expression.lexer.VisualforceElementTypes;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {
    public VisualforceFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, boolean physical) {
        super(manager, file, physical);
    }

    @NotNull
    @Override
    public Language getBaseLanguage() {
        return VisualforceLanguage.INSTANCE;
    }

    @NotNull
    public Language getTemplateDataLanguage() {
        return VisualforceLanguage.getTemplateLang();
    }

    @NotNull
    @Override
    public Set<Language> getLanguages() {
        // Exactly these two languages get PSI files; the returned set is immutable.
        return ContainerUtil.immutableSet( getBaseLanguage(), getTemplateDataLanguage());
    }

    @Nullable
    @Override
    protected PsiFile createFile(@NotNull final Language lang) {
        final boolean isTemplate = getTemplateDataLanguage().is(lang);
        // Any language outside the two in getLanguages gets no PSI file.
        if (!isTemplate && !getBaseLanguage().is(lang)) return null;

        ParserDefinition parserDef = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
        // A language with no registered parser definition also yields null rather than failing.
        if (parserDef == null) return null;

        final PsiFile file = parserDef.createFile(this);
        if (isTemplate) {
            // Only PsiFileImpl exposes this setter; other file classes keep the parser's content
            // element type.
            if (file instanceof PsiFileImpl) ((PsiFileImpl)file).setContentElementType(VisualforceElementTypes.VF_TEMPLATE_DATA);
        }
        return file;
    }

    @Override
    protected VisualforceFileViewProvider cloneInner(final VirtualFile virtualFile) {
        // Copies are always non-physical and share this provider's PsiManager.
        return new VisualforceFileViewProvider(getManager(), virtualFile, false);
    }
}
