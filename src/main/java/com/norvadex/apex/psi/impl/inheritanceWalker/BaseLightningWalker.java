/*
 * Base for walks that always visit the root and detect cycles, gathering values into a collector
 * that subclasses feed during visits.
 */
package com.norvadex.apex.psi.impl.inheritanceWalker;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class BaseLightningWalker<Comp, Attr> extends InheritanceWalkerBase<Comp> {
    protected final LeafMemberCollector<Attr> myAttributeCollector;

    public BaseLightningWalker(LeafMemberCollector<Attr> collector) {
        super(true, true);
        myAttributeCollector = collector;
    }

    @NotNull
    public Collection<Attr> getAttributes() {
        return myAttributeCollector.getResult();
    }
}
