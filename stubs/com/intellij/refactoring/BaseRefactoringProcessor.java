// Stand-in for IntelliJ Platform's BaseRefactoringProcessor (not in the core jar): only the members this plug-in calls.
// Running finds the usages, prints the elements and the number of usages, and performs the refactoring in a write
// command.
package com.intellij.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import org.jetbrains.annotations.NotNull;

public abstract class BaseRefactoringProcessor {
    protected final Project myProject;

    protected BaseRefactoringProcessor(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    protected abstract UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages);

    @NotNull
    protected abstract UsageInfo[] findUsages();

    protected abstract void performRefactoring(@NotNull UsageInfo[] usages);

    @NotNull
    protected abstract String getCommandName();

    /**
     * Unlike IntelliJ's processor, this stub has no preview, conflict check or usage
     * preprocessing, so the usages found go straight to performRefactoring.
     */
    public void run() {
        UsageInfo[] usages = findUsages();
        for (PsiElement element : createUsageViewDescriptor(usages).getElements()) {
            System.out.println("[refactoring] " + getCommandName() + ": " + element.getText().split("\n")[0].trim() + ", " + usages.length + " usage(s)");
        }
        CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
            performRefactoring(usages);
            PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        }), getCommandName(), null);
    }
}
