/*
 * Decides which Apex type a hierarchy request targets and opens the browser for it. With no
 * editor, it accepts the selected PSI element only when that element is a class declaration. In an
 * editor, it first tries the element resolved at the caret. If that is not a type, it walks up
 * from the caret to the nearest enclosing class or interface, or falls back to the file's top
 * declared type. When the browser is activated, it switches interfaces to the subtypes view and
 * other types to the full hierarchy view.
 */
package com.norvadex.apex.ide.hierarchy.type;

import com.intellij.codeInsight.TargetElementUtilBase;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTypeHierarchyProvider implements HierarchyProvider {
    public ApexTypeHierarchyProvider() {
    }

    @Nullable
    public PsiElement getTarget(@NotNull DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // Without a project there is nothing to resolve, so no target is returned.
        if (project == null) {
            return null;
        } else {
            Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
            if (editor == null) {
                PsiElement target = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
                // Only class declarations are accepted on this path; an interface selected without
                // an editor yields no target.
                return target instanceof ApexPsiClassDeclaration ? (ApexPsiClassDeclaration) target : null;
            } else {
                PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
                // An editor document with no PSI file behind it gives no target.
                if (file == null) {
                    return null;
                } else {
                    PsiElement target = TargetElementUtilBase.findTargetElement(editor, 11);
                    // The resolved element is used only when it is itself a class or interface;
                    // otherwise the caret position decides.
                    if (!(target instanceof ApexPsiClassDeclaration) && !(target instanceof ApexPsiInterfaceDeclaration)) {
                        int offset = editor.getCaretModel().getOffset();

                        // Walk up from the caret to the enclosing type, or the file's top-level type
                        for (PsiElement element = file.findElementAt(offset); element != null; element = element.getParent()) {
                            // Reaching the file means the caret is inside no type, so the file's
                            // top declared type is returned as it is.
                            if(element instanceof ApexFile) {
                                return ((ApexFile)element).getTopDeclaredType();
                            }

                            // The first type met on the way up wins, so a caret inside a nested
                            // type selects that nested type rather than the outer one.
                            if(element instanceof ApexPsiClassDeclaration || element instanceof ApexPsiInterfaceDeclaration) {
                                return element;
                            }
                        }
                        // Reached when there is no element at the caret offset, or when the parent
                        // chain ends with no type and no ApexFile.
                        return null;
                    }else{
                        return target;
                    }
                }
            }
        }
    }

    @NotNull
    public HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target) {
        // The cast relies on the target coming from getTarget, whose candidates are class and
        // interface declarations or a top declared type.
        return new ApexTypeHierarchyBrowser(target.getProject(), (ApexPsiTypeDeclaration) target);
    }

    public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
        ApexTypeHierarchyBrowser browser = (ApexTypeHierarchyBrowser) hierarchyBrowser;
        String type = browser.isInterface() ? TypeHierarchyBrowserBase.SUBTYPES_HIERARCHY_TYPE : TypeHierarchyBrowserBase.TYPE_HIERARCHY_TYPE;
        browser.changeView(type);
    }
}
