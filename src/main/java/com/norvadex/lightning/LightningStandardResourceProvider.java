/*
 * Registers a bundled XSD file for each non-dynamic Lightning namespace, so its schema URI
 * resolves to a local resource.
 */
package com.norvadex.lightning;

import com.intellij.javaee.ResourceRegistrar;
import com.intellij.javaee.StandardResourceProvider;

public class LightningStandardResourceProvider implements StandardResourceProvider {

    @Override
    public void registerResources(ResourceRegistrar registrar) {
        Class<?> clazz = getClass();

        for (LightningNamespace namespace : LightningNamespace.values()) {
            // Dynamic namespaces such as C have no bundled schema file.
            if (namespace.isDynamic()) {
                continue;
            }

            String nsPrefix = namespace.getNsPrefix();
            // For the prefix "ui", the schema URI maps to /schemas/ui-namespace.xsd, loaded
            // relative to this class.
            registrar.addStdResource(
                    namespace.getSchemaURI(),
                    "/schemas/" + nsPrefix + "-namespace.xsd",
                    clazz
            );
        }
    }
}
