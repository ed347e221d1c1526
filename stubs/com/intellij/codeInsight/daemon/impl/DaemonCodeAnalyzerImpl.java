// Stand-in for IntelliJ Platform's DaemonCodeAnalyzerImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.psi.PsiFile;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** The highlighting daemon: the host registers one per project that runs its highlighting passes. */
public class DaemonCodeAnalyzerImpl extends DaemonCodeAnalyzer {
    /** The highlights of the file's main passes; none where the host has no passes. */
    @NotNull
    public List<HighlightInfo> runMainPasses(@NotNull PsiFile psiFile, @NotNull Document document, @NotNull ProgressIndicator progress) {
        return Collections.emptyList();
    }
}
