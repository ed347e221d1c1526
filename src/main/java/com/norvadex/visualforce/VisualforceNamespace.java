/*
 * Lists the XML tag namespaces that Visualforce markup can use, each with its prefix, a schema URI
 * built by appending that prefix to a shared base, and two flags. hasRoots and isDynamic are
 * exposed through SFXmlDialectNamespace. The resource provider in this package registers a bundled
 * schema only for namespaces that are not dynamic, and here that leaves out only C.
 */
package com.norvadex.visualforce;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import org.jetbrains.annotations.NotNull;

public enum VisualforceNamespace implements SFXmlDialectNamespace {

    ANALYTICS("analytics"),
    APEX("apex", true),
    CHATTER("chatter"),
    CHATTER_ANSWERS("chatteranswers"),
    FLOW("flow"),
    IDEAS("ideas"),
    KNOWLEDGE("knowledge"),
    LIVE_AGENT("liveAgent"),
    MESSAGING("messaging", true),
    SITE("site"),
    SOCIAL("social"),
    SUPPORT("support"),
    TOPICS("topics"),
    WAVE("wave"),
    C("c", false, true);

    private static final String URI_PREFIX = "https://schemas.example/visualforce/namespace-schema/";
    private final String myNsPrefix;
    private final boolean myHasRoots;
    private boolean myDynamic;

    /**
     * Most constants use this form, which sets no roots and marks the namespace as not dynamic.
     */
    VisualforceNamespace(@NotNull String nsPrefix) {
        this(nsPrefix, false, false);
    }

    VisualforceNamespace(@NotNull String nsPrefix, boolean hasRoots) {
        this(nsPrefix, hasRoots, false);
    }

    VisualforceNamespace(@NotNull String nsPrefix, boolean hasRoots, boolean dynamic) {
        myNsPrefix = nsPrefix;
        myHasRoots = hasRoots;
        myDynamic = dynamic;
    }

    @Override
    @NotNull
    public String getNsPrefix() {
        return myNsPrefix;
    }

    @Override
    @NotNull
    public String getSchemaURI() {
        // The prefix is appended directly to the base, so the URI for APEX ends in "apex".
        return URI_PREFIX + getNsPrefix();
    }

    @Override
    public boolean hasRoots() {
        return myHasRoots;
    }

    @Override
    public boolean isDynamic() {
        return myDynamic;
    }

    public static VisualforceNamespace get(String nsPrefix) {
        // The prefix match ignores case, so "APEX" and "apex" both give APEX; a prefix that
        // matches no constant yields null.
        return ContainerUtil.find(values(), ns -> ns.getNsPrefix().equalsIgnoreCase(nsPrefix));
    }

}
