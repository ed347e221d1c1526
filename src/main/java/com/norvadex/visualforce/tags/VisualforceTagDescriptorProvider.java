/*
 * Hands the platform's XML descriptor lookup to the project's holder, which returns null for tags
 * outside the dialect.
 */
package com.norvadex.visualforce.tags;

import com.intellij.psi.impl.source.xml.XmlElementDescriptorProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceTagDescriptorProvider implements XmlElementDescriptorProvider {

    @Override
    public @Nullable XmlElementDescriptor getDescriptor(@NotNull XmlTag tag) {
        return VisualforceTagDescriptorHolder.getVisualforceInstance(tag.getProject()).getDescriptor(tag);
    }

}
