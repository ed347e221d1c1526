package com.norvadex.visualforce.dialect;

import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;

/**
 * Descriptor for a dynamic component tag; it carries both the IDE XML descriptor contract and the
 * namespace prefix contract so the dialect can resolve its prefix directly.
 */
public interface SFDynamicElementDescriptor extends XmlElementDescriptor, SFElementDescriptor {
    /* The Dynamic Component described by this descriptor */
    MetaDynamicComponent getDynamicComponent();
}
