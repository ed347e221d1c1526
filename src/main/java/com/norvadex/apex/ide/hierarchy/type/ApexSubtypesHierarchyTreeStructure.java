/*
 * Builds the children of each node in a subtypes tree by searching for inheritors of the node's
 * type. The search is limited to the overlap of the type's use scope and the scope chosen in the
 * browser. Each inheritor found becomes a child descriptor whose parent is the current descriptor,
 * so each call expands the tree by one level. The type named Object yields a single text node.
 * Final types, and descriptors that do not hold a type declaration, yield no children.
 */
package com.norvadex.apex.ide.hierarchy.type;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.ApexClassInheritorsSearch;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexSubtypesHierarchyTreeStructure extends HierarchyTreeStructure {
    /**
     * Scope type chosen in the browser when this structure was built; it stays fixed for the
     * structure's life and is read on every expansion.
     */
    private final String myCurrentScopeType;

    /**
     * Lets a caller supply a ready-made root descriptor instead of building one from a type.
     */
    protected ApexSubtypesHierarchyTreeStructure(Project project, HierarchyNodeDescriptor descriptor, String currentScopeType) {
        super(project, descriptor);
        myCurrentScopeType = currentScopeType;
    }

    public ApexSubtypesHierarchyTreeStructure(Project  project, ApexPsiTypeDeclaration psiClass, String currentScopeType) {
        // The root descriptor has no parent and passes true where child descriptors pass false.
        super(project, new ApexTypeHierarchyNodeDescriptor(project, null, psiClass, true));
        myCurrentScopeType = currentScopeType;
    }
    @NotNull
    @Override
    protected final Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        List<ApexPsiTypeDeclaration> classes;
        // The cast assumes every node in this tree is an ApexTypeHierarchyNodeDescriptor; any
        // other kind throws ClassCastException.
        Object elObject = ((ApexTypeHierarchyNodeDescriptor) descriptor).getPsiType();
        if (!(elObject instanceof ApexPsiTypeDeclaration)) {
            return ArrayUtil.EMPTY_OBJECT_ARRAY;
        } else {
            ApexPsiTypeDeclaration psiClass = (ApexPsiTypeDeclaration) elObject;
            if ("Object".equals(psiClass.getQualifiedName())) {
                // Object gets a single text node instead of a list of its subtypes
                return new Object[] {
                                ApexBundle.getText("node.hierarchy.apex.object")};
            } else {
                if(psiClass.hasModifier("final")){
                    return ArrayUtil.EMPTY_OBJECT_ARRAY;
                }
                // Intersecting the scopes means a type whose use scope is a single file is
                // searched only in that file, even when the chosen scope is the whole project.
                SearchScope searchScope = psiClass.getUseScope().intersectWith(this.getSearchScope(this.myCurrentScopeType
                        , psiClass));
                classes = new ArrayList<ApexPsiTypeDeclaration>(ApexClassInheritorsSearch.search(psiClass, searchScope, false).findAll());
            }
        }
        List<HierarchyNodeDescriptor> result = new ArrayList<HierarchyNodeDescriptor>(classes.size());
        for (ApexPsiTypeDeclaration aClass : classes) {
            result.add(new ApexTypeHierarchyNodeDescriptor(myProject, descriptor, aClass, false));
        }
        return result.toArray(new HierarchyNodeDescriptor[result.size()]);
    }
}
