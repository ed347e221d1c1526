/*
 * Gives completion insert handlers two helpers. One deletes the inserted lookup text, and the
 * other starts a live template in the editor.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class ApexBaseInsertHandler implements InsertHandler<LookupElement> {

    protected void removeLookupString(@NotNull InsertionContext context) {
        // The text from the start offset to the tail offset is replaced with nothing. The document
        // is committed afterwards so that the PSI matches the edited text before later steps read
        // it.
        context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), "");
        context.commitDocument();
    }

    protected void startTemplate(@NotNull Editor editor, @NotNull String templateKey, @NotNull String templateGroup, @NotNull String templateText, boolean toReformat) {
        Project project = editor.getProject();
        // A new template is built from the given text on every call.
        Template template = TemplateManager.getInstance(project).createTemplate(templateKey, templateGroup, templateText);
        template.setToReformat(toReformat);
        TemplateManager.getInstance(project).startTemplate(editor, template);
    }
}
