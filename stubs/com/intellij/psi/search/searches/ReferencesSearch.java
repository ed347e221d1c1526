// Stand-in for IntelliJ Platform's ReferencesSearch (not in the core jar): only the members this plug-in calls. The
// search walks every file under the project's folder (hidden folders aside) and keeps the references to the element.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReferencesSearch {
    @NotNull
    public static Query<PsiReference> search(@NotNull PsiElement element) {
        Project project = element.getProject();
        List<PsiReference> references = new ArrayList<>();
        VfsUtilCore.processFilesRecursively(project.getBaseDir(), file -> {
            // Any dot-led path segment skips the file, the project's included; the platform
            // searches the use scope.
            boolean hidden = file.getPath().contains("/.");
            PsiFile psiFile = file.isDirectory() || hidden ? null : PsiManager.getInstance(project).findFile(file);
            if (psiFile != null) {
                psiFile.accept(new PsiRecursiveElementWalkingVisitor() {
                    @Override
                    public void visitElement(@NotNull PsiElement each) {
                        for (PsiReference reference : each.getReferences()) {
                            if (reference.isReferenceTo(element)) references.add(reference);
                        }
                        super.visitElement(each);
                    }
                });
            }
            return true;
        });
        return new CollectionQuery<>(references);
    }
}
