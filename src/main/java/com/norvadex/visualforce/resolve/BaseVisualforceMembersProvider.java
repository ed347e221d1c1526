/*
 * Supplies implicit members for references inside Visualforce files. It finds the Apex types that
 * provide members for the reference and gathers each type's members through the subclass hook.
 * isAvailableFor limits it to entity references in Visualforce files. getMembers asks
 * getMemberProviders for the types and concatenates collectMembersFromType over them in order.
 * Without a qualifier, the types come from the page's root tag: either the classes the controller
 * attribute resolves to, or, for a standard controller page, the extension classes followed by the
 * built-in StandardController class.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.resolve.BaseTypedElementImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class BaseVisualforceMembersProvider extends BaseTypedElementImplicitMembersProvider {
    @Override
    public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
        // Any other kind of reference makes this provider unavailable.
        ApexPsiEntityReference entityRef = ref instanceof ApexPsiEntityReference ? (ApexPsiEntityReference) ref : null;
        return entityRef != null && VisualforceUtil.isVisualforceFile(entityRef.getContainingFile());
    }

    @NotNull
    protected List<ApexPsiTypeDeclaration> getMemberProviders(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
        // A qualified reference only looks at its qualifier's type and ignores the page's
        // controllers.
        if (qualifierType != null) {
            return Collections.singletonList(qualifierType);
        }

        XmlTag rootTag = getRootTag(ref.getElement().getContainingFile());
        if (rootTag == null) {
            return Collections.emptyList();
        }

        // The controller attribute is checked before standardController, so when both are present
        // the extensions and StandardController are not used.
        XmlAttribute controllerAttr = rootTag.getAttribute("controller");
        if (controllerAttr != null) {
            // If the controller value resolves to no type, the result is empty and there is no
            // fallback to standardController.
            return collectReferencedTypesFromAttribute(controllerAttr);
        }

        XmlAttribute standardController = rootTag.getAttribute("standardController");
        // A root tag with neither attribute provides no types.
        if (standardController == null) {
            return Collections.emptyList();
        }

        // standard controller page: extension classes plus the built-in StandardController
        final Project project = rootTag.getProject();
        ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);

        ArrayList<ApexPsiTypeDeclaration> result = new ArrayList<>();
        // Extensions are added before StandardController, so their members come first in
        // getMembers. A missing extensions attribute adds nothing.
        result.addAll(collectReferencedTypesFromAttribute(rootTag.getAttribute("extensions")));
        result.add(adapter.adoptClass(NewBuiltinMetaManager.getInstance(project).STANDARD_CONTROLLER()));
        return result;
    }

    @Override
    @NotNull
    public final List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable ApexPsiTypeDeclaration qualifierType) {
        // The method is final, so subclasses shape the output only through collectMembersFromType.
        // Members keep the order of their provider types.
        return getMemberProviders(refUnderCaret, qualifierType).stream()
                .map(memberProvider -> collectMembersFromType(refUnderCaret, memberProvider))
                .flatMap(Collection::stream).collect(Collectors.toList());
    }

    protected abstract List<? extends PsiNamedElement> collectMembersFromType(
            @NotNull PsiReference ref, @NotNull ApexPsiTypeDeclaration qualifierType);

    @Nullable
    protected static XmlTag getRootTag(@NotNull PsiFile containingFile) {
        // Returns null when the file has no template-language tree or that tree has no root tag.
        return Optional.ofNullable(VisualforceUtil.getTemplateLangPsiTree(containingFile)).map(XmlFile::getRootTag).orElse(null);
    }

    @NotNull
    protected static List<ApexPsiTypeDeclaration> collectReferencedTypesFromAttribute(@Nullable XmlAttribute xmlAttribute) {
        if (xmlAttribute == null) {
            return Collections.emptyList();
        }
        XmlAttributeValue value = xmlAttribute.getValueElement();
        if (value == null) {
            return Collections.emptyList();
        }
        // Each reference in the attribute value is resolved. References that stay unresolved or
        // resolve to something other than an Apex type declaration are dropped.
        return Arrays.stream(value.getReferences())
                .map(ref -> ref.resolve())
                .filter(psiElement -> psiElement instanceof ApexPsiTypeDeclaration)
                .map(psiElement -> (ApexPsiTypeDeclaration) psiElement)
                .collect(Collectors.toList());
    }
}
