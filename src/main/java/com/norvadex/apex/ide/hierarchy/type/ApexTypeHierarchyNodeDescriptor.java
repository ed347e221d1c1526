/*
 * Presents a type hierarchy node as the type's name followed by its file name in parentheses.
 * update builds that text, and the constructor calls it once so the node has a name from the
 * start.
 */
package com.norvadex.apex.ide.hierarchy.type;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.util.ApexTypePresentationUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the type hierarchy: an Apex class or interface, shown by its name and the file it is declared in.
 */
public class ApexTypeHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
    public ApexTypeHierarchyNodeDescriptor(@NotNull Project project, @Nullable NodeDescriptor parentDescriptor, @NotNull ApexPsiTypeDeclaration type, boolean isBase) {
        super(project, parentDescriptor, type, isBase);
        update();
    }

    public ApexPsiTypeDeclaration getPsiType() {
        return (ApexPsiTypeDeclaration) getElement();
    }

    @Override
    public boolean update() {
        ApexPsiTypeDeclaration type = getPsiType();
        // An invalid element keeps its previous name instead of being read again; a type without a
        // containing file shows only its name.
        String name = type.isValid() ? ApexTypePresentationUtil.getNameForType(type, true)
                + (type.getContainingFile() != null ? " (" + type.getContainingFile().getName() + ")" : "") : myName;
        // The result tells the caller whether the text changed.
        boolean changed = !name.equals(myName);
        myName = name;
        return changed;
    }
}
