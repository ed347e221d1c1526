/*
 * Gives the editor a new Apex highlighter on each request. The project and file are ignored, so
 * every Apex file gets the same token coloring, even one opened without a project.
 */
package com.norvadex.apex.ide.highlight;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexSyntaxHighlighterFactory extends SyntaxHighlighterFactory {

  @Override
  @NotNull
  public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    return new ApexSyntaxHighlighter();
  }

}
