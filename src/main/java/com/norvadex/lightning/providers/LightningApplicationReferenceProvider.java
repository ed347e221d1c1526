/*
 * Narrows Lightning type references to applications, accepting any application without a namespace
 * and only extensible applications that have one. Values split on "." or ":", completion items
 * show the application icon with an "extensible" hint, and the create-bundle quick fix uses the
 * "LightningExtensible.app" template.
 */
package com.norvadex.lightning.providers;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;
import com.norvadex.visualforce.TypeParser;

import org.jetbrains.annotations.NotNull;

public class LightningApplicationReferenceProvider extends BaseLightningReferenceProvider {
    public LightningApplicationReferenceProvider() {
        super(SINGLE_ATTRIBUTE_PARSER, new TypeParser(new String[]{".", ":"}), LightningBundlePartType.APPLICATION);
    }

    @Override
    protected String getTemplateName() {
        return "LightningExtensible.app";
    }

    @Override
    protected boolean isAcceptableType(MetaApexType type) {
        MetaLightningApplication component = ObjectUtils.tryCast(type, MetaLightningApplication.class);
        // Anything other than an application is rejected before the cast in
        // createLookupElementBuilder runs.
        return component != null && isExtensibleIfBuiltIn(component);
    }

    private boolean isExtensibleIfBuiltIn(@NotNull MetaLightningApplication component) {
        return component.getNamespace() == null || component.isExtensible();
    }

    @Override
    protected LookupElementBuilder createLookupElementBuilder(@NotNull MetaApexType type, boolean needNamespace) {
        // When a namespace is needed, a type with none gets "c", so application "Foo" is shown as
        // "c:Foo".
        String lookupText = needNamespace ? (type.getNamespace() != null ? type.getNamespace().getName() : "c") + ":" + type.getName()  : type.getName();
        return LookupElementBuilder.create(lookupText)
                .withIcon(LightningBundlePartType.APPLICATION.getIcon())
                .withTypeText(((MetaLightningApplication) type).isExtensible() ? "extensible" : "");
    }
}
