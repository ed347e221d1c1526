package com.norvadex.lightning.tag;

import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;

import org.jetbrains.annotations.NonNls;

/**
 * The aura:id attribute that any tag of a Lightning bundle may carry; its value is free.
 */
public class AuraIdAttributeDescriptor extends AnyXmlAttributeDescriptor {
    @NonNls
    public static final String NAME = "aura:id";

    /**
     * One shared instance serves every tag; the private constructor keeps it the only one.
     */
    public static final AuraIdAttributeDescriptor INSTANCE = new AuraIdAttributeDescriptor();

    private AuraIdAttributeDescriptor() {
        super(NAME);
    }
}
