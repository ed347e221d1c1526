/*
 * Makes "html-" attributes on apex-prefixed tags count as known attributes, only in files where
 * the Visualforce dialect is available. Nothing is listed by getAttributeDescriptors, so these
 * attributes are accepted when looked up by name but never offered in the full attribute list.
 */
package com.norvadex.visualforce.tags;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlAttributeDescriptorsProvider;
import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;
import com.norvadex.visualforce.VisualforceNamespace;
import com.norvadex.visualforce.dialect.VisualforceXmlDialect;

import org.jetbrains.annotations.Nullable;

/**
 * Provides descriptors for html-* pass-through attributes in apex tags, so that those attributes
 * are accepted as known attributes.
 */
public class VisualforcePassThroughAttributeProvider implements XmlAttributeDescriptorsProvider {
    @Override public XmlAttributeDescriptor[] getAttributeDescriptors(XmlTag context) {
        // Returns an empty list because the accepted names are open-ended and are only matched one
        // at a time.
        return XmlAttributeDescriptor.EMPTY;
    }

    @Override public @Nullable XmlAttributeDescriptor getAttributeDescriptor(String name, XmlTag context) {
        if (isAvailableIn(context) && isApexPassThrowAttr(name, context)) {
            // Any value is allowed, and a new descriptor is made on each lookup.
            return new AnyXmlAttributeDescriptor(name);
        }
        return null;
    }

    public static boolean isApexPassThrowAttr(String attributeName, XmlTag xmlTag) {
        // Both checks are prefix tests that ignore case. The full tag name must begin with the
        // APEX namespace prefix, and the attribute name must begin with "html-".
        return StringUtil.startsWithIgnoreCase(xmlTag.getName(), VisualforceNamespace.APEX.getNsPrefix()) && StringUtil.startsWithIgnoreCase(attributeName, "html-");
    }

    private static boolean isAvailableIn(XmlTag context) {
        // Availability is judged from the tag's containing file, not from the tag itself.
        return VisualforceXmlDialect.INSTANCE.isAvailable4file(context.getContainingFile());
    }
}
