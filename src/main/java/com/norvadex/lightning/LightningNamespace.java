/*
 * Defines the fixed set of known Lightning markup namespaces. Each has a prefix, a dynamic flag
 * and a schema URI made from a shared base plus the prefix. AURA overrides hasRoots and
 * hasSharedAttributes to return true, and C is the only constant created as dynamic. Lookups work
 * both ways: get matches a prefix ignoring case, and getPrefixByUrl matches an exact schema URI.
 */
package com.norvadex.lightning;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum LightningNamespace implements SFXmlDialectNamespace {

    AURA("aura") {
        @Override
        public boolean hasRoots() {
            return true;
        }

        @Override
        public boolean hasSharedAttributes() {
            return true;
        }
    },
    AURA_STORAGE("auraStorage"),
    FORCE("force"),
    FORCE_CHATTER("forceChatter"),
    FORCE_COMMUNITY("forceCommunity"),
    LIGHTNING("lightning"),
    LTNG("ltng"),
    UI("ui"),
    /**
     * This is the only constant built with the dynamic flag set, so
     * LightningStandardResourceProvider skips it when registering schema files.
     */
    C("c", true);

    /**
     * Holds the same base string that getSchemaURI prepends to each prefix.
     */
    public static final String URI_PREFIX = "https://schemas.example/lightning/namespace-schema/";

    private final String myNsPrefix;
    private final boolean myDynamic;

    LightningNamespace(String nsPrefix) {
        this(nsPrefix, false);
    }

    LightningNamespace(String nsPrefix, boolean dynamic) {
        myNsPrefix = nsPrefix;
        myDynamic = dynamic;
    }

    public boolean isDynamic() {
        return myDynamic;
    }

    @NotNull
    @Override
    public String getSchemaURI() {
        return "https://schemas.example/lightning/namespace-schema/" + myNsPrefix;
    }

    @NotNull
    @Override
    public String getNsPrefix() {
        return myNsPrefix;
    }

    @Override
    public boolean hasRoots() {
        return false;
    }

    public static LightningNamespace get(String nsPrefix) {
        // The match ignores case, so "Aura" and "aura" both give AURA. It returns null when no
        // constant's prefix matches, as ContainerUtil.find does.
        return ContainerUtil.find(values(), namespace -> namespace.myNsPrefix.equalsIgnoreCase(nsPrefix));
    }

    @Nullable
    public static String getPrefixByUrl(@Nullable String url) {
        // The comparison is exact and case-sensitive. A null or unknown url gives null, and the
        // first match in declaration order wins.
        return Arrays.stream(LightningNamespace.values())
                .filter(namespace -> namespace.getSchemaURI().equals(url))
                .findFirst()
                .map(LightningNamespace::getNsPrefix).orElse(null);
    }
}
