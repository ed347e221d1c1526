/*
 * Resolves the name of an Apex entity reference. resolveNameOnly collects candidates, and
 * doResolve turns them into results, narrowing them by call arguments when the reference names a
 * called method. An unqualified name is looked up in order: implicit members, local scopes, the
 * enclosing or inner types, component types, then namespaces or types. A qualified name is sent,
 * according to its left reference, to member, namespace or component lookups. The processor's
 * isEnough check stops each stage once enough has been found.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.resolve.helpers.ApexCallMethodTypeInferenceHelper;
import com.norvadex.apex.psi.resolve.ApexResolveCollector;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.impl.meta.SObjectSourceManager;
import com.norvadex.salesforce.impl.meta.managers.MetaComponentManagerImpl;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.sf.lang.resolve.SFResolveCollector;
import com.norvadex.sf.lang.resolve.SFResolveHelper;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexEntityResolveDelegate extends ApexResolveDelegate<ApexPsiEntityReference> {

    public ApexEntityResolveDelegate(ApexPsiEntityReference owner) {
        super(owner);

    }

    @NotNull
    @Override
    protected ResolveResult[] doResolve(@NotNull Collection<PsiElement> nameResults, boolean incompleteCode) {
        // While code is incomplete, type inference is skipped and every name match is returned.
        if (!incompleteCode) {
            ApexCallMethodExpression callMethodExpression = getOwnerParentOfType(ApexCallMethodExpression.class);
            // Inference applies only when this reference is the callee of the call, not an
            // argument inside it.
            if (callMethodExpression != null && callMethodExpression.getEntityRef() == getOwner()) {
                return new ApexCallMethodTypeInferenceHelper(callMethodExpression).matchResolveResults(nameResults);
            }
        }
        return PsiElementResolveResult.createResults(nameResults);
    }

    @Nullable
    @Override
    public PsiElement findSingleValidElement(ResolveResult[] resolveResults) {
        return new SFResolveHelper().findSingleValidElement(resolveResults);
    }

    @NotNull
    @Override
    protected Collection<PsiElement> resolveNameOnly() {
        ApexPsiEntityReference owner = getOwner();
        final String ownerName = owner.getName();

        // The processor feeds matches for the owner's name into this collector, and isEnough
        // reports when to stop.
        final SFResolveCollector collector = new ApexResolveCollector(ownerName);
        final ApexResolveDelegateBase<ApexPsiEntityReference>.ResolveProcessor processor = new ResolveProcessor(collector);

        final Project project = getProject();
        final ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);

        PsiElement leftReference = owner.findLeftReference();
        if (leftReference == null) {
            // Implicit members are tried first, and the method returns early if they are enough.
            processor.processImplicitMembers(null);

            if (processor.isEnough()) {
                return collector.getResults();
            }

            processor.processLocalNameScopes();

            // Names that should refer to a method skip all the type and component lookups below.
            if (!processor.isEnough() && !isOwnerShouldReferToMethod()) {
                final ApexPsiTypeDeclaration selfOrInner = findSelfOrInnerByNonQualifiedName();
                // The enclosing type or an inner type wins over component types and namespaces.
                if (selfOrInner != null) return singletonList((ApexPsiEntityDeclaration) selfOrInner);

                // The component type is searched in the use scope of the reference's context.
                ComponentUseScope useScope = calculateUseScope(owner);
                MetaComponentType componentType = MetaComponentManagerImpl.getInstance(project).findComponentTypeByName(ownerName, useScope);
                if (componentType != null) return singletonList((ApexPsiEntityDeclaration) adapter.adoptComponentType(componentType)); //adoption is performed here!

                // Inside Lightning or Visualforce, the namespace and type fallback is skipped, and
                // whatever was collected so far is returned.
                if (LightningUtil.isInsideLightning(owner) || VisualforceUtil.isInsideVisualforce(owner)) {
                    return collector.getResults();
                }

                // This is the last fallback for unqualified names.
                ApexPsiEntityDeclaration found = findNamespaceOrTypeByName(ownerName);
                if (found != null) return singletonList(found);
            }
        } else {
            // For a qualified name, the switch picks a handler based on the kind of the left
            // reference. Each handler forwards to the processor.
            new ApexResolveDelegateBase<ApexPsiEntityReference>.LeftReferenceSwitch(processor) {

                @Override
                protected void processTypeMembers(@Nullable ApexPsiTypeDeclaration type) {
                    // Type members and plain members are processed without an isEnough guard.
                    processor.processTypeMembers(type);
                }

                @Override
                protected void processMembers(List<? extends ApexPsiMemberDeclaration> members) {
                    processor.processMembers(members);
                }

                @Override
                protected void processInnerTypes(ApexPsiClassDeclaration aClass) {
                    if (!processor.isEnough()) {
                        processor.processInnerDeclaredTypes(aClass);
                    }
                }

                @Override
                protected void processNamespaceTypesAndComponents(ApexPsiNamespace scope) {
                    if (!processor.isEnough()) {
                        // Namespace components are tried before namespace types.
                        processor.processNamespaceComponents(scope);
                    }
                    if (!processor.isEnough()) {
                        processor.processNamespaceTypes(scope, false);
                    }
                    // Only the Schema namespace, matched case-insensitively, also offers the
                    // SObjects that come from sources. These are adopted as PSI elements and fed
                    // to the processor.
                    if (!processor.isEnough() && StringUtil.equalsIgnoreCase("Schema", scope.getName())) {
                        processor.feedMany(
                                ContainerUtil.map(
                                        SObjectSourceManager.getInstance(getProject()).getSObjectsFromSources(),
                                        getPsiMetaAdapterManager()::adoptSObject
                                ));
                    }
                }

                @Override
                protected void processComponentsAndScopes(ApexPsiComponentType componentType) {
                    if (!processor.isEnough()) {
                        processor.processComponentsAndScopes(componentType);
                    }
                }

                @Override
                protected void processScopedComponents(ApexPsiComponentScope scope) {
                    if (!processor.isEnough()) {
                        processor.processScopedComponents(scope);
                    }
                }
            }.switchLeftReference(leftReference);
        }

        // The collected results are returned, and this may be an empty collection.
        return collector.getResults();
    }

    @NotNull
    private static ComponentUseScope calculateUseScope(@NotNull ApexPsiEntityReference owner) {
        ComponentUseScope useScope;
        // The Visualforce context is checked first, so it wins if the Lightning pattern also
        // matches. Any other context falls back to APEX.
        if (ApexPatterns.insideVisualforceContext().accepts(owner)) {
            useScope = ComponentUseScope.VISUALFORCE;
        } else if (ApexPatterns.insideLightningContext().accepts(owner)) {
            useScope = ComponentUseScope.LIGHTNING;
        } else {
            useScope = ComponentUseScope.APEX;
        }
        return useScope;
    }


}
