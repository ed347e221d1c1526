// Stand-in for IntelliJ Platform's SyntaxHighlighterFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyntaxHighlighterFactory {
    public static final LanguageExtension<SyntaxHighlighterFactory> LANGUAGE_FACTORY =
        new LanguageExtension<>("com.intellij.lang.syntaxHighlighterFactory");

    /**
     * The highlighter of the factory registered for the language, or null if there is none.
     */
    @Nullable
    public static SyntaxHighlighter getSyntaxHighlighter(@NotNull Language language, @Nullable Project project, @Nullable VirtualFile file) {
        SyntaxHighlighterFactory factory = LANGUAGE_FACTORY.forLanguage(language);
        return factory == null ? null : factory.getSyntaxHighlighter(project, file);
    }

    @Nullable
    public abstract SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile);
}
