/*
 * A namespace built from any prefix string. It always reports itself as dynamic and as having no
 * root tags. Its schema URI is the fixed Lightning namespace-schema base with the prefix appended.
 */
package com.norvadex.lightning;

import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import org.jetbrains.annotations.NotNull;

public class LightningDynamicNamespace implements SFXmlDialectNamespace {

    private final String myPrefix;

    public LightningDynamicNamespace(@NotNull String namespace) {
        myPrefix = namespace;
    }

    @Override
    public boolean isDynamic() {
        return true;
    }

    @Override
    public boolean hasRoots() {
        return false;
    }

    @NotNull
    @Override
    public String getSchemaURI() {
        // For the prefix "abc" this yields the base followed by "abc", the same URI form that
        // LightningNamespace builds for its constants.
        return "https://schemas.example/lightning/namespace-schema/" + myPrefix;
    }

    @NotNull
    @Override
    public String getNsPrefix() {
        return myPrefix;
    }
}
