// Stand-in for IntelliJ Platform's template-language formatting (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Indent;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

/** Formats a template file: the block of the template tree's file holds the data language's blocks, with the template's own blocks inside them. */
public abstract class TemplateLanguageFormattingModelBuilder implements FormattingModelBuilder, TemplateLanguageBlockFactory {
  @NotNull
  @Override
  public FormattingModel createModel(@NotNull PsiElement element, @NotNull CodeStyleSettings settings) {
    PsiFile file = element.getContainingFile();
    FileViewProvider viewProvider = file.getViewProvider();
    PsiFile templateFile = viewProvider.getPsi(viewProvider.getBaseLanguage());
    PsiFile dataFile = viewProvider instanceof TemplateLanguageFileViewProvider
        ? viewProvider.getPsi(((TemplateLanguageFileViewProvider) viewProvider).getTemplateDataLanguage()) : null;
    // Built from the data tree here; the platform asks the data language's formatter for these
    // blocks.
    List<DataLanguageBlockWrapper> foreignChildren = dataFile == null ? null
        : Collections.singletonList(new DataLanguageBlockWrapper(dataFile.getNode(), Indent.getNoneIndent(), this, settings, templateFile));
    return FormattingModelProvider.createFormattingModelForPsiFile(file, createTemplateLanguageBlock(templateFile.getNode(), null, null, foreignChildren, settings), settings);
  }
}
