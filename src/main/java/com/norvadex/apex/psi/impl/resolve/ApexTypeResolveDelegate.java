/*
 * Resolves an Apex type reference to its declarations. resolveNameOnly first tries the bare name
 * as the current type or one of its inner types. Failing that, it builds a dotted qualified name,
 * with any template bindings and array suffix, and looks it up as a namespace, type or component.
 * doResolve takes the name results it is given; when the owner is the class name of a `new`
 * expression, it adds that class's constructors and may narrow them by the call's arguments. The
 * two findSingle methods then pick one result, each with its own rule on constructors.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiQualifiedTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.resolve.helpers.ApexNewInstanceTypeInferenceHelper;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedTypeHelper;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.resolve.SFResolveHelper;
import com.norvadex.sf.lang.resolve.SFTypeResolveDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTypeResolveDelegate extends ApexResolveDelegate<ApexPsiTypeReference> implements SFTypeResolveDelegate {
    public ApexTypeResolveDelegate(final ApexPsiTypeReference owner) {
        super(owner);
    }

    @NotNull
    @Override
    protected ResolveResult[] doResolve(@NotNull final Collection<PsiElement> nameResults, final boolean ignoreConstructorArguments) {
        // No name matches gives an empty result and skips the constructor logic entirely.
        if (nameResults.isEmpty()) {
            return ResolveResult.EMPTY_ARRAY;
        }

        final PsiElement first = ContainerUtil.getFirstItem(nameResults);

        // Only the first name result is inspected, and only when the owner is the class name of a
        // `new` expression. The class itself is kept as a candidate next to its constructors.
        if (isConstructorReference() && first instanceof ApexPsiClassDeclaration) {
            final ApexPsiClassDeclaration clazz = (ApexPsiClassDeclaration)first;

            final List<PsiElement> candidates = new ArrayList<>();
            candidates.add(clazz);

            List<ApexPsiConstructorDeclaration> constructors = clazz.getConstructors();
            ApexPsiQualifiedTypeRef typeRef = getOwnerParentOfType(ApexPsiQualifiedTypeRef.class);
            // For a templated type such as a generic list, the class's own constructors are
            // replaced by those of the meta class found by the reference's full text, adapted to
            // PSI. If that lookup finds nothing, the PSI constructors stay.
            if (typeRef != null && typeRef.getTypeTemplate() != null) {
                ApexPsiMetaAdapterManager adapter = getPsiMetaAdapterManager();
                MetaApexClass meta = findByNameOfType(typeRef.getText(), MetaApexClass.class);
                if (meta != null) constructors = adapter.adoptClass(meta).getConstructors();
            }

            candidates.addAll(constructors);

            // only for context-specific resolve
            final ApexNewInstanceExpression constructorCall = getOwnerParentOfType(ApexNewInstanceExpression.class);

            // Arguments are matched only when the caller allows it and the owner really sits in a
            // `new` expression; otherwise all candidates are returned unfiltered.
            return !ignoreConstructorArguments && constructorCall != null
                   ? new ApexNewInstanceTypeInferenceHelper(constructorCall).matchResolveResults(candidates)
                   : PsiElementResolveResult.createResults(candidates);
        }

        // Outside the constructor case every name result passes through unchanged.
        return PsiElementResolveResult.createResults(nameResults);
    }

    @NotNull
    @Override
    protected Collection<PsiElement> resolveNameOnly() {
        final ApexPsiMetaAdapterManager adapter = getPsiMetaAdapterManager();

        final ApexPsiTypeReference owner = getOwner();

        final ApexPsiQualifiedTypeRef enclosingQualifiedRef = getOwnerParentOfType(ApexPsiQualifiedTypeRef.class);
        final boolean withinQualifiedRef = enclosingQualifiedRef != null;
        // Only the last part of an array reference counts as an array; for `a.B[]` that is B, so
        // `a` still resolves as a plain name.
        final boolean array = withinQualifiedRef && enclosingQualifiedRef.isArray() && owner == enclosingQualifiedRef.getLastRef();

        // try resolve non-qualified name
        ApexPsiTypeDeclaration selfOrInner = findSelfOrInnerByNonQualifiedName();
        if (selfOrInner != null) {
            ApexPsiTypeDeclaration result;
            // The array form is built by a round trip through meta types: adopt the PSI type to
            // meta, wrap it as a list type, then adopt that back to a PSI declaration.
            if (array) {
                MetaApexType adoptedToPsi = adapter.adoptType(selfOrInner);
                MetaApexType convertedToList = getBuiltinMetaManager().getListType(adoptedToPsi);
                result = adapter.adoptType(convertedToList);
            } else
                result = selfOrInner;

            return Collections.<PsiElement>singletonList(result);
        }

        // try resolve as qualified name

        StringBuilder qualifiedName = new StringBuilder(owner.getName());

        // Left references are prepended one by one; for C in `A.B.C` the name grows "C", then
        // "B.C", then "A.B.C".
        ApexPsiTypeReference leftRef = owner.findLeftReference();
        while (leftRef != null) {
            qualifiedName.insert(0, leftRef.getName() + '.');
            leftRef = leftRef.findLeftReference();
        }

        // Template bindings and the "[]" suffix only apply inside a qualified reference, so the
        // lookup key carries the full generic or array form.
        if (withinQualifiedRef) {
            appendTemplateBindingsIfExist(qualifiedName, enclosingQualifiedRef);
            if (array) qualifiedName.append("[]");
        }

        final String name = qualifiedName.toString();

        // Namespace or type lookup comes first; a component type or namespace is only tried when
        // it fails, and an empty list means neither matched.
        ApexPsiEntityDeclaration range = findNamespaceOrTypeByName(name);
        if (range != null) {
            return Collections.<PsiElement>singletonList(range);
        }

        PsiNamedElement componentTypeOrNamespace = findComponentTypeOrNamespace(name);
        if (componentTypeOrNamespace != null) {
            return Collections.<PsiElement>singletonList(componentTypeOrNamespace);
        }
        return Collections.emptyList();
    }

    private void appendTemplateBindingsIfExist(@NotNull final StringBuilder qualifiedName, @NotNull final ApexPsiQualifiedTypeRef enclosingQualifiedRef) {
        // Bindings belong to the last part only, so the left parts of a qualified name are looked
        // up without angle brackets.
        final boolean isLastRef = getOwner() == enclosingQualifiedRef.getLastRef();
        final ApexTypeTemplate typeTemplate = enclosingQualifiedRef.getTypeTemplate();
        if (isLastRef && typeTemplate != null) {
            final List<ApexType> bindingsList = typeTemplate.getTemplateBindings();
            if (!bindingsList.isEmpty()) {
                final ApexPsiMetaAdapterManager adapter = getPsiMetaAdapterManager();
                final List<MetaApexType> bindingsAsMeta = ContainerUtil.map(bindingsList, adapter::adoptType);
                qualifiedName.append(MetaApexTemplatedTypeHelper.surroundWithAngleBrackets(MetaApexTemplatedTypeHelper.joinBindingsByComa(bindingsAsMeta)));
            }
        }
    }

    public boolean isConstructorReference() {
        final ApexNewInstanceExpression newInstanceExpr = getOwnerParentOfType(ApexNewInstanceExpression.class);
        // The class-creator check keeps the owner from counting as a constructor reference in
        // `new` expressions that do not create a class.
        return newInstanceExpr != null && newInstanceExpr.getClassCreator() != null && newInstanceExpr.getConstructorRef() == getOwner();
    }

    @Nullable
    @Override
    public PsiElement findSingleValidElement(final ResolveResult[] resolveResults) {
        SFResolveHelper helper = new SFResolveHelper() {
            @Override
            protected boolean isValidResult(ResolveResult result) {
                if (!super.isValidResult(result)) return false;
                // The XOR flips the filter by context: for a constructor reference, !true is
                // false, so a result is valid only if it is a constructor; elsewhere only
                // non-constructors are valid.
                return !isConstructorReference() ^
                       result.getElement() instanceof ApexPsiConstructorDeclaration;
            }
        };
        return helper.findSingleValidElement(resolveResults);
    }

    @Nullable
    @Override
    public PsiElement findSingleTypeValidElement(final ResolveResult[] resolveResults) {
        SFResolveHelper helper = new SFResolveHelper() {
            @Override
            protected boolean isValidResult(ResolveResult result) {
                if (!super.isValidResult(result)) return false;
                // Unlike findSingleValidElement, constructors are excluded whatever the context,
                // so only the type itself can be picked.
                return !(result.getElement() instanceof ApexPsiConstructorDeclaration);
            }
        };
        return helper.findSingleValidElement(resolveResults);
    }
}
