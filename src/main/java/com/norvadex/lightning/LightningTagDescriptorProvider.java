/*
 * Hands every XML tag to the project's Lightning tag descriptor holder and returns whatever
 * descriptor it resolves, which may be null.
 */
package com.norvadex.lightning;

import com.intellij.psi.impl.source.xml.XmlElementDescriptorProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningTagDescriptorProvider implements XmlElementDescriptorProvider {

    @Nullable
    @Override
    public XmlElementDescriptor getDescriptor(@NotNull XmlTag tag) {
        return LightningTagDescriptorHolder.getLightningInstance(tag.getProject()).getDescriptor(tag);
    }
}
