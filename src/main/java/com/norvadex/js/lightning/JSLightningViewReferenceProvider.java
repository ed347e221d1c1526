/*
 * Resolves "v."-prefixed string literals in Lightning JavaScript to the attributes of the called
 * component, including those collected along its inheritance chain, and offers a quick fix that
 * creates a missing attribute.
 */
package com.norvadex.js.lightning;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.impl.inheritanceWalker.PsiLightningMemberSearcher;
import com.norvadex.apex.psi.impl.resolve.LookupElementFactory;
import com.norvadex.lightning.quickfix.CreateAuraAttributeFromUsageFix;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningViewReferenceProvider
        extends JSLightningReferenceProviderBase<ApexPsiAbstractLightningComponent, ApexPsiLightningAttribute> {
    /**
     * Only literals starting with this prefix, such as "v.label", are treated as attribute
     * references.
     */
    private static final String VIEW_PREFIX = "v.";
    
    public JSLightningViewReferenceProvider() {
        super(VIEW_PREFIX);
    }

    @Override
    protected boolean isValidContext(@NotNull JSLiteralExpression jsLiteralExpression) {
        return super.isValidContext(jsLiteralExpression);
    }

    @Override
    protected ApexPsiAbstractLightningComponent getPsiVariantsOwner(Project project, MetaAbstractLightningComponent fileComponent) {
        return ApexPsiMetaAdapterManager.getInstance(project).adoptLightningComponentOrApplication(fileComponent);
    }

    @Nullable
    @Override
    protected Collection<ApexPsiLightningAttribute> getVariants(Project project, ApexPsiAbstractLightningComponent component) {
        // The searcher walks the inheritance chain starting at this component and collects the
        // attributes it finds there, so all of them can resolve and complete.
        final PsiLightningMemberSearcher attributeSearcher = new PsiLightningMemberSearcher();
        attributeSearcher.walkInheritanceChain(component);
        return attributeSearcher.getAttributes();
    }

    @Override
    protected LocalQuickFix createQuickFix(
            PsiElement refElement,
            ApexPsiAbstractLightningComponent attributesOwner,
            String attributeName
    ) {
        // The fix adds an attribute with the used name to the component that owns the candidate
        // attributes.
        return new CreateAuraAttributeFromUsageFix(refElement, attributesOwner, attributeName, null);
    }

    @Nullable
    @Override
    protected LookupElement createLookup4Variant(ApexPsiLightningAttribute variant) {
        // Attribute lookups come from the shared factory instead of the base class's plain lookup
        // built from the element.
        return LookupElementFactory.createAttributeLookupElement(variant);
    }

    @Override
    protected String getNameNotFoundMessagePattern() {
        // Key used when the name is a valid identifier; the wrong-name key below covers other
        // names.
        return "JSLightningViewReferenceProvider.attribute.doesnt.exist";
    }

    @Override
    protected String getWrongNameMessagePattern() {
        return "JSLightningViewReferenceProvider.wrong.attribute.name";
    }
}
