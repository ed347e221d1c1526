/*
 * Supplies references and completion entries for Lightning event names. Only event metadata types
 * are accepted, and completion text carries a namespace prefix when one is requested.
 */
package com.norvadex.lightning.providers;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;
import com.norvadex.visualforce.TypeParser;

import org.jetbrains.annotations.NotNull;

/**
 * Provides references to Lightning events.
 */
public class LightningEventReferenceProvider extends BaseLightningReferenceProvider {
    public LightningEventReferenceProvider() {
        // Built from the single-attribute parser, a type parser given "." and ":" as separators,
        // and the event bundle part type.
        super(SINGLE_ATTRIBUTE_PARSER, new TypeParser(".", ":"), LightningBundlePartType.EVENT);
    }

    @Override
    protected boolean isAcceptableType(@NotNull MetaApexType type) {
        return type instanceof MetaLightningEvent;
    }

    @Override
    protected LookupElementBuilder createLookupElementBuilder(@NotNull MetaApexType type, boolean needNamespace) {
        String text;
        if (needNamespace) {
            // A type with no namespace falls back to the "c" prefix, so an event named Save with
            // no namespace completes as "c:Save".
            text = (type.getNamespace() != null ?
                    type.getNamespace().getName() : "c") + ":" + type.getName();
        } else {
            text = type.getName();
        }
        // The type text shows the event's own type value, taken through a cast to the event
        // metadata class.
        return LookupElementBuilder.create(text)
                .withIcon(LightningBundlePartType.EVENT.getIcon())
                .withTypeText(((MetaLightningEvent) type).getType().toString());
    }
}
