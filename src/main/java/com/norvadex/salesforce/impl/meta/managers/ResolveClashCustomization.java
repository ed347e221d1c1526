/*
 * Lets a caller choose, candidate by candidate, whether a namespace or an SObject is wanted.
 * DEFAULT rejects every namespace candidate and accepts every SObject candidate.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import org.jetbrains.annotations.NotNull;

public interface ResolveClashCustomization {
    /**
     * Shared stateless instance, usable wherever no custom choice is needed.
     */
    ResolveClashCustomization DEFAULT = new ResolveClashCustomization() {
        @Override
        public boolean wantNamespace(@NotNull MetaApexNamespace namespaceCandidate) { return false; }

        @Override
        public boolean wantSObject(@NotNull MetaSObject sObjectCandidate) { return true; }
    };

    boolean wantNamespace(@NotNull MetaApexNamespace namespaceCandidate);
    boolean wantSObject(@NotNull MetaSObject sObjectCandidate);
}
