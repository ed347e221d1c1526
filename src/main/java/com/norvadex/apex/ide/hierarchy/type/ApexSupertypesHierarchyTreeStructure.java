/*
 * Builds the children of each node in a supertypes tree by reading declarations directly, with no
 * search. A class gets its superclass, when it has one, followed by its implemented interfaces. An
 * interface gets the interfaces it extends. Each child descriptor records the current descriptor
 * as its parent, so expanding a child walks one more step up the inheritance chain. Descriptors
 * holding anything else produce an empty array.
 */
package com.norvadex.apex.ide.hierarchy.type;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ApexSupertypesHierarchyTreeStructure extends HierarchyTreeStructure {
    public ApexSupertypesHierarchyTreeStructure(Project project, ApexPsiTypeDeclaration aClass) {
        // The root has no parent and passes true where child descriptors pass false.
        super(project, new ApexTypeHierarchyNodeDescriptor(project, null, aClass, true));
    }

    @NotNull
    protected final Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        // The cast assumes every node in this tree is an ApexTypeHierarchyNodeDescriptor.
        Object elObject = ((ApexTypeHierarchyNodeDescriptor) descriptor).getPsiType();
        List<HierarchyNodeDescriptor> result;
        if(elObject instanceof ApexPsiClassDeclaration) {
            ApexPsiClassDeclaration psiClass = (ApexPsiClassDeclaration) elObject;
            ApexPsiClassDeclaration superClass = psiClass.getSuperClass();
            result = new ArrayList<HierarchyNodeDescriptor>();
            // When getSuperClass returns null, the children are the interfaces only. Otherwise the
            // superclass comes first: a class A extends B implements I, J gives children B, I, J
            // in that order.
            if(superClass != null){
                result.add(new ApexTypeHierarchyNodeDescriptor(myProject, descriptor, superClass, false));
            }

            List<ApexPsiInterfaceDeclaration> interfaces = psiClass.getInterfaces();
            Iterator<ApexPsiInterfaceDeclaration> interfaceIterator = interfaces.iterator();

            while(interfaceIterator.hasNext()) {
                ApexPsiInterfaceDeclaration anInterface = interfaceIterator.next();
                result.add(new ApexTypeHierarchyNodeDescriptor(myProject, descriptor, anInterface, false));
            }

            return result.toArray(new HierarchyNodeDescriptor[result.size()]);
        }else if(elObject instanceof ApexPsiInterfaceDeclaration){
            ApexPsiInterfaceDeclaration psiInterface = (ApexPsiInterfaceDeclaration) elObject;
            // An interface has no superclass, so only its extended interfaces become children, in
            // list order.
            List<ApexPsiInterfaceDeclaration> interfaces = psiInterface.getExtendedTypes();
            result = new ArrayList<HierarchyNodeDescriptor>();
            Iterator<ApexPsiInterfaceDeclaration> interfaceIterator = interfaces.iterator();

            while(interfaceIterator.hasNext()) {
                ApexPsiInterfaceDeclaration anInterface = interfaceIterator.next();
                result.add(new ApexTypeHierarchyNodeDescriptor(myProject, descriptor, anInterface, false));
            }

            return result.toArray(new HierarchyNodeDescriptor[result.size()]);
        }else{
            // Reached when the node holds neither a class nor an interface declaration, which
            // makes it a leaf.
            return ArrayUtil.EMPTY_OBJECT_ARRAY;
        }

    }
}
