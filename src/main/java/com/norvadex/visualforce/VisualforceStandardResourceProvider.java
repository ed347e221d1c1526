/*
 * Registers a bundled schema for each namespace that is not dynamic, under that namespace's schema
 * URI; for example, apex maps to "/schemas/apex-namespace.xsd", loaded relative to this class.
 */
package com.norvadex.visualforce;

import com.intellij.javaee.ResourceRegistrar;
import com.intellij.javaee.StandardResourceProvider;

public class VisualforceStandardResourceProvider implements StandardResourceProvider {

    @Override
    public void registerResources(ResourceRegistrar r) {
        Class klass = getClass();
        for (VisualforceNamespace ns : VisualforceNamespace.values()) {
            if (!ns.isDynamic()) {
                r.addStdResource(ns.getSchemaURI(), "/schemas/" + ns.getNsPrefix() + "-namespace.xsd", klass);
            }
        }
    }

}
