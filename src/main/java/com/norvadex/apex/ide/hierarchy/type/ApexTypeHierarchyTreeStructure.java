/*
 * Builds the tree for a type hierarchy view in which the given type sits below the chain of its
 * superclasses. createSuperClasses walks up from the type and returns its ancestors nearest first.
 * buildHierarchyElement turns that list into a single linked branch of node descriptors, starting
 * at the farthest ancestor, and hangs the given type's descriptor at the bottom. That bottom
 * descriptor is handed to the subtypes structure, so subtypes appear beneath the type while its
 * ancestors appear above it.
 */
package com.norvadex.apex.ide.hierarchy.type;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import java.util.ArrayList;

/**
 * Type hierarchy tree structure whose base node is the given type,
 * placed below the chain of its superclasses.
 */
public class ApexTypeHierarchyTreeStructure extends ApexSubtypesHierarchyTreeStructure {

    /**
     * buildHierarchyElement is static because it must run inside the super(...) call. It returns
     * the descriptor for aClass itself, whose parents are its superclasses.
     */
    public ApexTypeHierarchyTreeStructure(final Project project, ApexPsiTypeDeclaration aClass, String currentScopeType) {
        super(project, buildHierarchyElement(project, aClass), currentScopeType);
        setBaseElement(myBaseDescriptor);
    }

    private static HierarchyNodeDescriptor buildHierarchyElement(final Project project, ApexPsiTypeDeclaration aClass) {
        HierarchyNodeDescriptor descriptor = null;

        // The list is ordered nearest first, so the loop runs from the last index down to 0 to
        // create the root first. For C extends B extends A the list is [B, A]. The loop creates A
        // with no parent, then B with parent A, and sets A's cached children to {B}.
        final ApexPsiClassDeclaration[] superClasses = createSuperClasses(aClass);
        for (int i = superClasses.length - 1; i >= 0; i--) {
            final ApexPsiClassDeclaration superClass = superClasses[i];
            // The last argument is false for every ancestor and true only for the given type.
            final HierarchyNodeDescriptor newDescriptor = new ApexTypeHierarchyNodeDescriptor(project, descriptor, superClass, false);
            if (descriptor != null) {
                descriptor.setCachedChildren(new HierarchyNodeDescriptor[]{newDescriptor});
            }
            descriptor = newDescriptor;
        }

        // With no superclasses, descriptor is still null here, so the given type's node becomes a
        // root with no parent.
        final HierarchyNodeDescriptor newDescriptor = new ApexTypeHierarchyNodeDescriptor(project, descriptor, aClass, true);
        if (descriptor != null) {
            descriptor.setCachedChildren(new HierarchyNodeDescriptor[]{newDescriptor});
        }
        return newDescriptor;
    }

    private static ApexPsiClassDeclaration[] createSuperClasses(ApexPsiTypeDeclaration aClass) {
        // Invalid types and interfaces get an empty chain, so only the type itself is shown.
        if (!aClass.isValid()) return ApexPsiClassDeclaration.EMPTY_ARRAY;
        if (aClass instanceof ApexPsiInterfaceDeclaration) return ApexPsiClassDeclaration.EMPTY_ARRAY;
        ArrayList<ApexPsiClassDeclaration> superClasses = new ArrayList<ApexPsiClassDeclaration>();
        while (true) {
            // The check is made on the type just added, so a superclass named "Object" is kept as
            // the topmost entry, but its own superclass is not followed.
            if ("Object".equals(aClass.getQualifiedName())) break;
            if (aClass instanceof ApexPsiClassDeclaration) {
                ApexPsiClassDeclaration aClass1 = (ApexPsiClassDeclaration) aClass;
                final ApexPsiClassDeclaration superType = aClass1.getSuperClass();
                // Stopping on a class already in the list ends the walk on cyclic superclass
                // declarations, which would otherwise loop forever.
                if (superType == null || superClasses.contains(superType)) break;
                superClasses.add(superType);
                aClass = superType;
            } else {
                break;
            }
        }
        return superClasses.toArray(new ApexPsiClassDeclaration[superClasses.size()]);
    }
}
