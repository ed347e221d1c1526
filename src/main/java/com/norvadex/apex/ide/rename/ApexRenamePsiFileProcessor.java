/*
 * Provides the shared base for this package's rename processors, built on the platform's file
 * rename processor. It maps a PSI element to the virtual file or directory behind it and asks the
 * project's component type manager which Salesforce metadata type that file is. Subclasses use
 * canRenameRelatedFiles to decide whether renaming an element should also rename the files linked
 * to it.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDirectoryContainer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.RenamePsiFileProcessor;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexRenamePsiFileProcessor extends RenamePsiFileProcessor {

    public static boolean canRenameRelatedFiles(@NotNull PsiElement element) {
        // Only top-level type declarations and whole files qualify; an inner type does not own a
        // file of its own.
        return (element instanceof ApexPsiTypeDeclaration && !((ApexPsiTypeDeclaration) element).isInner())
                || element instanceof PsiFile;
    }

    @Nullable
    protected SFMetaComponentType getComponentType(@NotNull PsiElement element)
    {
        VirtualFile vf = psiElement2VirtualFile(element);
        if (vf == null) return null;
        return ComponentTypeManager.getInstance(element.getProject()).getComponentType(vf);
    }

    @Nullable
    protected static VirtualFile psiElement2VirtualFile(@NotNull PsiElement psi) {
        // Directories have no containing file, so they are resolved directly to their own virtual
        // file.
        if (psi instanceof PsiDirectory) {
            return ((PsiDirectory) psi).getVirtualFile();
        } else if (psi instanceof PsiDirectoryContainer) {
            return extractDirectory((PsiDirectoryContainer) psi);
        }

        // Other elements resolve to the file that contains them, or to null for elements that are
        // not in any file.
        PsiFile psiFile = psi.getContainingFile();
        return psiFile == null ? null: psiFile.getVirtualFile();
    }

    private static VirtualFile extractDirectory(PsiDirectoryContainer psi) {
        PsiDirectory[] dirs = psi.getDirectories();
        // A container that spans no directory or several directories gives null, because no single
        // folder can be chosen.
        return dirs.length != 1 ? null: dirs[0].getVirtualFile();
    }
}
