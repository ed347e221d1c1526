package com.norvadex.apex.ide.codeInsight.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the plug-in's inspections: a subclass builds its visitor only for the files it inspects,
 * any other file gets a visitor that reports nothing.
 */
public abstract class ApexBaseInspection extends LocalInspectionTool {
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // A file that shouldInspect rejects never reaches doBuildVisitor, so a subclass visitor
        // need not check the file itself.
        return shouldInspect(holder.getFile()) ? doBuildVisitor(holder, isOnTheFly) : PsiElementVisitor.EMPTY_VISITOR;
    }

    /**
     * Every file is inspected unless a subclass narrows it down.
     */
    public boolean shouldInspect(PsiFile file) {
        return true;
    }

    /**
     * Called only for files that shouldInspect accepts.
     */
    protected abstract PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly);
}
