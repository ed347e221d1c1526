/*
 * Supplies code-completion candidates for Apex reference expressions at the caret. addCompletions
 * finds the enclosing reference expression and branches on whether it has a qualifier. With a
 * qualifier, suggestByQualifier resolves or infers the qualifier's type and offers implicit
 * members, component children and type members. Without one, suggestByLocalNameScopes offers
 * implicit members and names from the enclosing scopes. Both paths filter candidates by an
 * ElementPattern in consumeByPattern or consumeTypeMembers and turn the accepted ones into lookup
 * elements with a LookupElementFactory built for the reference being completed, while
 * calculatePattern picks the visibility filter from the context.
 */
package com.norvadex.apex.ide.completion.providers;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.filters.position.PatternFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiCompositeType;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberSearcher;
import com.norvadex.apex.psi.impl.inheritanceWalker.PsiLightningMemberSearcher;
import com.norvadex.apex.psi.impl.resolve.LocalNameScopesWalker;
import com.norvadex.apex.psi.impl.resolve.LookupElementFactory;
import com.norvadex.apex.psi.impl.resolve.helpers.ImplicitSObjectTypePropertyHelper;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvidersRegistry;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReferenceCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        // Walk up from the caret's PSI leaf to the nearest reference expression; a caret outside
        // any reference expression produces no suggestions from this provider.
        ApexReferenceExpression refExpr = PsiTreeUtil.getParentOfType(parameters.getPosition(), ApexReferenceExpression.class);

        if (refExpr == null) {
            return;
        }

        ApexExpression qualifier = refExpr.getQualifier();

        // A qualifier means member access such as "a.b", where the qualifier's type decides the
        // members; an unqualified name is looked up in the local scopes instead.
        if (qualifier != null) {
            suggestByQualifier(result, qualifier, refExpr);
        } else {
            suggestByLocalNameScopes(result, refExpr);
        }
    }

    private static void suggestByQualifier(@NotNull CompletionResultSet result, @NotNull ApexExpression qualifier, @NotNull ApexReferenceExpression refExpr) {
        ApexEntityReference entityRef = refExpr.getEntityReference();

        LookupElementFactory factory = new LookupElementFactory(entityRef);

        // Only a qualifier that is itself a reference can be resolved to a declaration; any other
        // qualifier expression leaves resolved null and relies on type inference further down.
        PsiElement resolved = qualifier instanceof ApexReferenceExpression ? ((ApexReferenceExpression) qualifier).getEntityReference().resolve() : null;

        List<PsiNamedElement> implicitMembers = new ArrayList<>();

        // Implicit members are collected into a list here and emitted unfiltered further down.
        // notNull passes the resolved declaration when there is one, otherwise the qualifier
        // expression itself.
        ImplicitMembersProvidersRegistry.consumeImplicitMembers(
                entityRef,
                ObjectUtils.notNull(resolved, qualifier),
                members -> implicitMembers.addAll(members)
        );

        ApexPsiComponentType componentType = ObjectUtils.tryCast(resolved, ApexPsiComponentType.class);

        final ElementPattern<?> availableComponent = ApexPatterns.availableComponent();

        // When the qualifier resolves to a component type, its components must match the
        // availableComponent pattern, while all of its scopes are offered.
        if (componentType != null) {
            consumeByPattern(result, factory, componentType.getComponents(), availableComponent);
            consumeByPattern(result, factory, componentType.getScopes(), ApexPatterns.alwaysTrue());
        }

        ApexPsiComponentScope componentScope = ObjectUtils.tryCast(resolved, ApexPsiComponentScope.class);

        if (componentScope != null) {
            consumeByPattern(result, factory, componentScope.getComponents(), availableComponent);
        }

        final ApexTypeInferenceProvider typeInferenceProvider = ApexTypeInferenceProvider.getInstance();

        final MetaApexType inferred = typeInferenceProvider.getTypeInference(qualifier).getInferredType();

        boolean wantStaticMembers = false;

        ApexPsiTypeDeclaration type = null;

        // No inferred type plus a resolved type declaration means the qualifier names the type
        // itself, as in "Foo." with Foo a class, so static members are wanted. When a type is
        // inferred, the adapted type's instance members are used even if resolved is a
        // declaration. If neither case holds, type stays null.
        if (inferred == null && resolved instanceof ApexPsiTypeDeclaration) {
            wantStaticMembers = true;
            type = (ApexPsiTypeDeclaration) resolved;
        } else if (inferred != null) {
            type = ApexPsiMetaAdapterManager.getInstance(refExpr.getProject()).adoptType(inferred);
        }

        if (!implicitMembers.isEmpty()) {
            consumeByPattern(result, factory, implicitMembers, ApexPatterns.alwaysTrue());
        }

        // calculatePattern returns null outside Lightning and Visualforce when the file is not an
        // ApexFile or the type is null. Type members are then skipped, but the implicit and
        // component suggestions already added remain.
        ElementPattern<?> pattern = calculatePattern(entityRef, type, wantStaticMembers);

        if (pattern == null) {
            return;
        }

        if (type != null) {
            consumeTypeMembers(result, type, factory, pattern);
        }
    }

    private static void suggestByLocalNameScopes(@NotNull CompletionResultSet result, @NotNull ApexReferenceExpression refExpr) {
        ApexEntityReference entityRef = refExpr.getEntityReference();

        LookupElementFactory factory = new LookupElementFactory(entityRef);

        ImplicitMembersProvidersRegistry.consumeImplicitMembers(
                entityRef,
                null,
                members -> consumeByPattern(result, factory, members, ApexPatterns.alwaysTrue())
        );

        PsiElementPattern.Capture<PsiElement> elementPattern = ApexPatterns.acceptableLocalName(entityRef);

        // The anonymous walker receives each element from the local scopes through consume,
        // filtered by the local-name pattern, and whole types through consumeTypeMembers, which
        // reuses the same pattern. Nothing is walked until processLocalNameScopes is called.
        new LocalNameScopesWalker(entityRef) {
            @Override
            public void consume(@Nullable PsiElement element) {
                if (elementPattern.accepts(element)) {
                    result.consume(factory.fun(element));
                }
            }

            @Override
            public void consumeTypeMembers(@NotNull ApexPsiTypeDeclaration type) {
                ReferenceCompletionProvider.consumeTypeMembers(result, type, factory, elementPattern);
            }
        }.processLocalNameScopes();
    }

    /**
     * The Lightning and Visualforce checks come first, so in those contexts a pattern is returned
     * even when qualifierType is null or the file is not Apex. For example, inside a Visualforce
     * expression visibleForVisualforceExpr is returned whatever wantStaticMembers is.
     */
    @Nullable
    private static ElementPattern<?> calculatePattern(@NotNull ApexEntityReference entityRef, @Nullable ApexPsiTypeDeclaration qualifierType, boolean wantStaticMembers) {
        if (LightningUtil.isInsideLightning(entityRef)) {
            return ApexPatterns.visibleForLightningExpr();
        }

        if (VisualforceUtil.isInsideVisualforce(entityRef)) {
            return ApexPatterns.visibleForVisualforceExpr();
        }

        ApexFile apexFile = ObjectUtils.tryCast(entityRef.getContainingFile(), ApexFile.class);

        if (apexFile == null || qualifierType == null) {
            return null;
        }

        return wantStaticMembers
                ? ApexPatterns.visibleStatic(qualifierType, apexFile)
                : ApexPatterns.visibleNonStatic(apexFile);
    }

    /**
     * Dispatches on the kind of declaration. Classes and interfaces walk their inheritance chain
     * so that only members that are not overridden appear. Lightning bundles offer all of their
     * attributes. Composite types complete either their preferred part or every part. Any other
     * type offers its own members.
     */
    private static void consumeTypeMembers(@NotNull CompletionResultSet result, @NotNull ApexPsiTypeDeclaration type, @NotNull LookupElementFactory factory, @NotNull ElementPattern<?> pattern) {
        if (type instanceof ApexPsiClassDeclaration) {
            LeafMemberSearcher searcher = new LeafMemberSearcher();

            searcher.walkInheritanceChain((ApexPsiClassDeclaration) type);

            // Fields go through a Processor rather than consumeByPattern; returning true keeps
            // processing, so every field is checked against the pattern.
            ContainerUtil.process(searcher.getNotOverriddenFields(), new Processor<ApexPsiFieldDeclarator>() {
                @Override
                public boolean process(ApexPsiFieldDeclarator declarator) {
                    if (pattern.accepts(declarator)) {
                        result.consume(factory.fun(declarator));
                    }
                    return true;
                }
            });

            consumeByPattern(result, factory, searcher.getNotOverriddenProperties(), pattern);
            consumeByPattern(result, factory, searcher.getNotOverriddenMethods(), pattern);

        } else if (type instanceof ApexPsiInterfaceDeclaration) {
            LeafMemberSearcher searcher = new LeafMemberSearcher();

            searcher.walkInheritanceChain((ApexPsiInterfaceDeclaration) type);

            consumeByPattern(result, factory, searcher.getNotOverriddenMethods(), pattern);
        } else if (type instanceof ApexPsiLightningComponent || type instanceof ApexPsiLightningApplication) {
            PsiLightningMemberSearcher searcher = new PsiLightningMemberSearcher();

            searcher.walkInheritanceChain((ApexPsiLightningBundle) type);

            consumeByPattern(result, factory, searcher.getAttributes(), ApexPatterns.alwaysTrue());
        } else if (type instanceof  ApexPsiCompositeType) {
            ApexPsiCompositeType composite = (ApexPsiCompositeType) type;

            ApexPsiTypeDeclaration preferred = composite.getPreferredType();

            // With a preferred type and a policy that completes only that type, only the preferred
            // type's members appear; otherwise every part contributes.
            if (preferred != null && composite.getUsagePolicy().isCompletePreferredOnly()) {
                consumeTypeMembers(result, preferred, factory, pattern);
            } else {
                for (ApexPsiTypeDeclaration part : composite.getParts()) {
                    // SObject parts contribute all of their fields unfiltered rather than
                    // recursing, whereas recursion would reach the fallback branch with its
                    // own-member list and pattern.
                    if (part instanceof ApexPsiSObject) {
                        consumeByPattern(
                                result,
                                factory,
                                ((ApexPsiSObject) part).getFields(),
                                ApexPatterns.alwaysTrue()
                        );
                    } else {
                        consumeTypeMembers(result, part, factory, pattern);
                    }
                }
            }
        } else {
            // Own members are copied into a mutable list, so the SObject's implicit property can
            // be appended without changing the declaration's collection.
            List<ApexPsiMemberDeclaration> candidates = ContainerUtil.newArrayList(type.getOwnMembers());

            if (type instanceof ApexPsiSObject) {
                candidates.add(new ImplicitSObjectTypePropertyHelper((ApexPsiSObject) type).getImplicitProperty());
            }

            consumeByPattern(result, factory, candidates, pattern);
        }
    }

    private static void consumeByPattern(
            @NotNull Consumer<LookupElement> consumer,
            LookupElementFactory factory,
            Collection<? extends PsiNamedElement> elements,
            ElementPattern<?> elementPattern
    ) {
        // Wraps the pattern in a PatternFilter, and isAcceptable is called with a null context.
        // Each accepted element is converted by the factory and handed to the consumer, which is
        // the completion result set at every call site here.
        PatternFilter include = new PatternFilter(elementPattern);

        elements.forEach(element -> {
            if (include.isAcceptable(element, null)) {
                consumer.consume(factory.fun(element));
            }
        });
    }
}
