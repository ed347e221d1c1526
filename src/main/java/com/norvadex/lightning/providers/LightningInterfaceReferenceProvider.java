/*
 * Supplies references and completion entries for Lightning interface names in `implements` and
 * `extends` lists. Only interface metadata types are accepted, and completion text carries a
 * namespace prefix when one is requested.
 */
package com.norvadex.lightning.providers;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;
import com.norvadex.visualforce.TypeParser;

import org.jetbrains.annotations.NotNull;

/**
 * Provides references to `implements='ns:1,ns:2`"
 */
public class LightningInterfaceReferenceProvider extends BaseLightningReferenceProvider {
    public LightningInterfaceReferenceProvider() {
        // The comma-separated parser lets each entry in a list such as `ns:a,ns:b` get its own
        // reference.
        super(COMMA_SEPARATED_ATTRIBUTE_PARSER, new TypeParser(".", ":"), LightningBundlePartType.INTERFACE);
    }

    @Override
    protected boolean isAcceptableType(MetaApexType type) {
        return type instanceof MetaLightningInterface;
    }

    @Override
    protected LookupElementBuilder createLookupElementBuilder(@NotNull MetaApexType type, boolean needNamespace) {
        String text;
        if (needNamespace) {
            // A type with no namespace falls back to the "c" prefix, so an interface named Foo
            // with no namespace completes as "c:Foo".
            text = (type.getNamespace() != null ?
                    type.getNamespace().getName() : "c") + ":" + type.getName();
        } else {
            text = type.getName();
        }
        // Unlike event entries, interface entries carry an icon but no type text.
        return LookupElementBuilder.create(text)
                .withIcon(LightningBundlePartType.INTERFACE.getIcon());
    }
}
