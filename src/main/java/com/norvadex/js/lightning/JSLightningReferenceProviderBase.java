/*
 * Shared base for references inside JavaScript string literals of Lightning bundle code, where the
 * text after a fixed prefix names a member of the component being called. A literal gets a
 * reference only when it sits in a Lightning bundle file, inside a call whose callee infers to a
 * Lightning component, and starts with the prefix. Subclasses supply the PSI owner for that
 * component, its candidate members, a quick fix and message keys. Every member with the exact name
 * becomes a target of one poly-variant reference, and the full candidate list feeds completion.
 */
package com.norvadex.js.lightning;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.js.lightning.typeInfer.JSLightningCallExpressionTypeInference;
import com.norvadex.js.lightning.typeInfer.JSLightningTypeInferenceProvider;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.lightning.managers.FullLightningBundlesMetaManager;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.visualforce.providers.VFPolyVariantReference;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * T is the PSI element owning the candidates and V the named candidate type that names are matched
 * against.
 */
public abstract class JSLightningReferenceProviderBase<T extends PsiElement, V extends PsiNamedElement> extends PsiReferenceProvider {
    /**
     * Prefix that a literal must start with; it is cut off before matching and is excluded from
     * the reference range.
     */
    private final String myPrefix;

    protected JSLightningReferenceProviderBase(String prefix) {
        myPrefix = prefix;
    }

    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        final JSLiteralExpression jsLiteralExpression = (JSLiteralExpression) element;
        if (!isValidContext(jsLiteralExpression)) return PsiReference.EMPTY_ARRAY;
        // Non-string literals such as numbers become null here and, like empty strings, yield no
        // references.
        String value = ObjectUtils.tryCast(jsLiteralExpression.getValue(), String.class);
        if (StringUtil.isEmpty(value)) return PsiReference.EMPTY_ARRAY;
        final Project project = element.getProject();
        // A literal in a file that does not belong to a Lightning bundle gets no references.
        final MetaAbstractLightningComponent fileComponent = getFileLightningComponent(element);
        if (fileComponent == null) return PsiReference.EMPTY_ARRAY;
        final MetaAbstractLightningComponent calleeComponent = getCalleeLightningComponent(jsLiteralExpression);
        if (calleeComponent == null) return PsiReference.EMPTY_ARRAY;

        if (!StringUtil.startsWith(value, myPrefix)) return PsiReference.EMPTY_ARRAY;
        // For prefix "v." the value "v.label" gives "label"; a bare "v." leaves an empty name and
        // no reference.
        final String referencedName = StringUtil.trimStart(value, myPrefix);
        if (StringUtil.isEmpty(referencedName)) return PsiReference.EMPTY_ARRAY;

        // The range is relative to the literal's text, which includes the quotes: for the quoted
        // text "v.label" the value starts at 1, so the name starts at 1 + 2 = 3 and spans 5
        // characters.
        final int referencedNameOffset = StringUtil.indexOf(jsLiteralExpression.getText(), value) + myPrefix.length();
        final TextRange referenceRange = TextRange.from(referencedNameOffset, referencedName.length());
        final T variantsOwner = getPsiVariantsOwner(project, calleeComponent);
        if (variantsOwner == null) return PsiReference.EMPTY_ARRAY;
        final Collection<V> variants = getVariants(project, variantsOwner);
        if (variants == null) return PsiReference.EMPTY_ARRAY;

        // Matching is exact and collects every candidate with that name, so several same-named
        // members all become targets.
        final List<PsiNamedElement> resolvedVariants = variants.stream()
                .filter(variant -> literalReferenceNameEquals(variant.getName(), referencedName))
                .collect(Collectors.toList());

        return new PsiReference[] {
                new VFPolyVariantReference(element, referenceRange, !resolvedVariants.isEmpty(), resolvedVariants) {
                    @NotNull
                    public Object[] getVariants() {
                        // Completion offers every candidate, dropping any for which no lookup
                        // element was built.
                        return variants.stream()
                                .map(JSLightningReferenceProviderBase.this::createLookup4Variant)
                                .filter(Objects::nonNull).toArray();
                    }

                    @NotNull
                    public String getUnresolvedMessagePattern() {
                        // Names that are valid Java identifiers, such as "label", get the
                        // not-found message; names like "my-label" get the wrong-name message.
                        return ApexBundle.getText(
                                StringUtil.isJavaIdentifier(referencedName) ?
                                        getNameNotFoundMessagePattern() :
                                        getWrongNameMessagePattern(),
                                referencedName
                        );
                    }

                    @NotNull
                    @Override
                    public String getCanonicalText() {
                        return referencedName;
                    }

                    @Nullable
                    @Override
                    public LocalQuickFix[] getQuickFixes() {
                        // A null fix from the subclass means no quick fix is offered.
                        return Optional.ofNullable(createQuickFix(element, variantsOwner, referencedName))
                                .map(fix -> new LocalQuickFix[] {fix})
                                .orElse(LocalQuickFix.EMPTY_ARRAY);
                    }
                }
        };
    }

    /**
     * Case-sensitive comparison; StringUtil.equals also treats two nulls as equal.
     */
    public static boolean literalReferenceNameEquals(String name1, String name2) {
        return StringUtil.equals(name1, name2);
    }

    @Nullable
    public static MetaAbstractLightningComponent getFileLightningComponent(PsiElement element) {
        Project project = element.getProject();
        // Any step can yield null, which empties the Optional: no containing file, no virtual
        // file, a type other than a Lightning bundle, or no bundle meta of that name all end in
        // null.
        return Optional.of(element)
                .map(LightningUtil::getContainingFile)
                .map(PsiFile::getVirtualFile)
                .map(FileRef::new)
                .map(ComponentTypeManager.getInstance(project)::getComponentType2Name)
                .filter(type2name -> type2name.first == SFMetaComponentType.LIGHTNING_BUNDLE)
                .map(type2name -> type2name.second)
                .map(name -> FullLightningBundlesMetaManager.getInstance(project)
                        .findByNameOfType(name, MetaAbstractLightningComponent.class))
                .orElse(null);
    }

    private static MetaAbstractLightningComponent getCalleeLightningComponent(JSLiteralExpression literalExpression) {
        // Takes the nearest enclosing call, infers the type of its callee and keeps it only if it
        // is a Lightning component; a literal not inside any call yields null.
        return Optional.of(literalExpression)
                .map(literalExpression2 -> PsiTreeUtil
                        .getParentOfType(literalExpression2, JSCallExpression.class))
                .map(JSLightningCallExpressionTypeInference::getCalleeElement)
                .map(calleeElement -> JSLightningTypeInferenceProvider.getInstance()
                        .getTypeInference(calleeElement)
                        .getInferredType())
                .map(calleeType -> ObjectUtils.tryCast(calleeType, MetaAbstractLightningComponent.class))
                .orElse(null);
    }

    /**
     * Hook for subclasses to reject literals early; the default accepts every literal.
     */
    protected boolean isValidContext(@NotNull JSLiteralExpression jsLiteralExpression) {
        return true;
    }

    protected abstract T getPsiVariantsOwner(Project project, MetaAbstractLightningComponent component);

    /**
     * Returning null suppresses the reference entirely.
     */
    @Nullable
    protected abstract Collection<V> getVariants(Project project, T variantsOwner);

    /**
     * May return null, in which case no quick fix is attached.
     */
    protected abstract LocalQuickFix createQuickFix(PsiElement refElement, T variantsOwner, String name);

    /**
     * Returns a message bundle key; the message takes the referenced name as its single argument.
     */
    protected abstract String getNameNotFoundMessagePattern();

    protected abstract String getWrongNameMessagePattern();

    @Nullable
    protected LookupElement createLookup4Variant(V variant) {
        return LookupElementBuilder.create(variant);
    }
}
