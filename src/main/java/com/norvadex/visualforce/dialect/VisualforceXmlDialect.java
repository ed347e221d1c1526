/*
 * Visualforce dialect: its file and tag checks delegate to VisualforceUtil, its descriptors come
 * from the project's Visualforce tag descriptor holder, and its namespaces are the
 * VisualforceNamespace constants, which the base class searches for prefix and URI lookups.
 */
package com.norvadex.visualforce.dialect;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.visualforce.VisualforceNamespace;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.tags.VisualforceTagDescriptorHolder;

import org.jetbrains.annotations.Nullable;

public class VisualforceXmlDialect extends SFXmlDialect {

    /**
     * Shared singleton; the class holds no other state.
     */
    public static final VisualforceXmlDialect INSTANCE = new VisualforceXmlDialect();

    @Override
    public boolean isAvailable4file(PsiFile file) {
        return VisualforceUtil.isVisualforceFile(file);
    }

    @Override
    public boolean hasTag(XmlTag tag) {
        return VisualforceUtil.isVisualforceTag(tag);
    }

    @Nullable
    @Override
    public XmlElementDescriptor getDescriptor(XmlTag tag) {
        // The holder is looked up on each call from the tag's own project rather than cached here.
        VisualforceTagDescriptorHolder descriptorHolder = VisualforceTagDescriptorHolder
                .getVisualforceInstance(tag.getProject());
        return descriptorHolder.getDescriptor(tag);
    }

    @Override
    public SFXmlDialectNamespace[] getNamespaces() {
        return VisualforceNamespace.values();
    }
}
