/*
 * Adds the single AuraIdAttributeDescriptor to every tag, but only in files where the Lightning
 * XML dialect is available. The full list and the lookup by name both check that condition first,
 * so other XML files get no extra attributes.
 */
package com.norvadex.lightning.providers;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlAttributeDescriptorsProvider;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.lightning.tag.AuraIdAttributeDescriptor;

import org.jetbrains.annotations.Nullable;

public class LightningAttributeDescriptorsProvider implements XmlAttributeDescriptorsProvider {
    public XmlAttributeDescriptor[] getAttributeDescriptors(XmlTag context) {
        return isAvailableIn(context) ? new XmlAttributeDescriptor[]{AuraIdAttributeDescriptor.INSTANCE} : XmlAttributeDescriptor.EMPTY;
    }

    @Nullable
    public XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
        // The attribute name is compared case-insensitively, and any other name or file yields
        // null.
        return isAvailableIn(context) && StringUtil.equalsIgnoreCase(attributeName, AuraIdAttributeDescriptor.NAME) ? AuraIdAttributeDescriptor.INSTANCE : null;
    }

    private static boolean isAvailableIn(XmlTag context) {
        // Availability is decided per containing file, so every tag in one file gets the same
        // answer.
        return LightningXmlDialect.getInstance(context.getProject()).isAvailable4file(context.getContainingFile());
    }
}
