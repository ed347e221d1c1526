/*
 * Supplies Visualforce with the getter methods of an Apex class as property-style members.
 * collectMembersFromType walks the class's inheritance chain and keeps the methods that are not
 * overridden. It passes them through isAutoPropertyMethod, drops action methods when the reference
 * sits in an action-holding attribute, and wraps each remaining method in an AutoPropertyMember.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberSearcher;
import com.norvadex.salesforce.util.ApexStringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnstableApiUsage")
public class VisualforceAutoPropertyProvider extends BaseVisualforceMembersProvider {

    @NotNull
    @Override
    public List<PsiNamedElement> collectMembersFromType(@NotNull PsiReference refUnderCaret, @NotNull ApexPsiTypeDeclaration type) {
        // Only class declarations are searched for getters; any other type declaration yields an
        // empty list.
        ApexPsiClassDeclaration targetClass = ObjectUtils.tryCast(type, ApexPsiClassDeclaration.class);
        if (targetClass == null) return ContainerUtil.emptyList();
        LeafMemberSearcher searcher = new LeafMemberSearcher(false, true, false);
        searcher.walkInheritanceChain(targetClass);

        List<ApexPsiMethodDeclaration> allMethods = ContainerUtil.filterIsInstance(searcher.getNotOverriddenMethods(), ApexPsiMethodDeclaration.class);
        // Of the non-overridden methods found in the inheritance chain, keep only those that
        // qualify as auto-properties.
        List<ApexPsiMethodDeclaration> autoPropertiesMethods = ContainerUtil.findAll(allMethods, VisualforceAutoPropertyProvider::isAutoPropertyMethod);
        // Inside an attribute that takes an action, getters that also count as action methods are
        // removed from the list.
        if (VisualforceControllerActionsProvider.isActionContainingAttribute(refUnderCaret)) {
            autoPropertiesMethods = ContainerUtil.findAll(autoPropertiesMethods, it -> !VisualforceControllerActionsProvider.isActionMethod(it));
        }
        return ContainerUtil.mapNotNull(autoPropertiesMethods, AutoPropertyMember::new);
    }

    /**
     * Check if a method is a getter and should be exposed as an auto-property in Visualforce
     *
     * @param method Method to check
     * @return {@code true} if the method is a getter
     */
    public static boolean isAutoPropertyMethod(@NotNull ApexPsiMethodDeclaration method) {
        // All four conditions must hold: for example getName() returning String qualifies, while
        // getName(Integer i), a static getName() or a getName() declared void does not.
        return ApexStringUtil.startsWith(method.getName(), "get") && !StringUtil.equalsIgnoreCase("void", method.getTypeClassName()) && !method.hasModifier("static") && !method.hasParameters();
    }
}
