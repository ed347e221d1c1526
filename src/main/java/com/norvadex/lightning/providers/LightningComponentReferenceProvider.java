/*
 * Gives references to Lightning component names in a comma-separated attribute, with "." and ":"
 * separating namespace from name. Only component types are accepted: local ones with no namespace
 * always, namespaced ones only when marked extensible. Completion items show "c:" for local
 * components when a namespace is needed, and mark extensible ones. The template name and bundle
 * part type go to the base class.
 */
package com.norvadex.lightning.providers;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.visualforce.TypeParser;

import org.jetbrains.annotations.NotNull;

public class LightningComponentReferenceProvider extends BaseLightningReferenceProvider {

    public LightningComponentReferenceProvider() {
        super(COMMA_SEPARATED_ATTRIBUTE_PARSER, new TypeParser(new String[]{".", ":"}), LightningBundlePartType.COMPONENT);
    }

    @Override
    protected String getTemplateName() {
        return "LightningExtensible.cmp";
    }

    @Override
    protected boolean isAcceptableType(MetaApexType type) {
        final MetaLightningComponent component = ObjectUtils.tryCast(type, MetaLightningComponent.class);
        // Non-component types fail the cast and are rejected.
        return component != null && isExtensibleIfBuiltIn(component);
    }

    private boolean isExtensibleIfBuiltIn(@NotNull MetaLightningComponent component) {
        // A null namespace means a component of this project, accepted whether or not it is
        // extensible.
        return component.getNamespace() == null || component.isExtensible();
    }

    @Override
    protected LookupElementBuilder createLookupElementBuilder(@NotNull MetaApexType type, boolean needNamespace) {
        // With a namespace needed, "ui" and "button" give "ui:button", and a local "myCmp" gives
        // "c:myCmp". Without one, only "myCmp" is used.
        final String lookupText = needNamespace ? (type.getNamespace() != null ? type.getNamespace().getName() : "c") + ":" + type.getName() : type.getName();
        // The cast assumes the type passed isAcceptableType, so it is a MetaLightningComponent.
        return LookupElementBuilder.create(lookupText).withIcon(LightningBundlePartType.COMPONENT.getIcon()).withTypeText(((MetaLightningComponent)type).isExtensible() ? "extensible" : "");
    }
}
