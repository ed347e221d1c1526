package com.norvadex.visualforce.dialect;

import org.jetbrains.annotations.NotNull;

/**
 * One namespace of a dialect, tying a schema URI to its tag prefix.
 */
public interface SFXmlDialectNamespace {
    /* The Namespace URI */
    @NotNull
    String getSchemaURI();

    /* The Namespace Prefix */
    @NotNull
    String getNsPrefix();

    /* Can this be a dynamic component?  If so, is it dynamic? */
    boolean isDynamic();

    /* Does this have a root list of singular components */
    boolean hasRoots();

    /* Can this namespace utilize the outer shared attributes (Salesforce components) */
    default boolean hasSharedAttributes() {
        // Namespaces are excluded from the shared attributes unless an implementation overrides
        // this.
        return false;
    }
}
