/*
 * A Lightning bundle whose non-null type marks the event as application, component or undefined.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import org.jetbrains.annotations.NotNull;

public interface MetaLightningEvent extends MetaLightningBundle {
    @NotNull
    MetaLightningEventType getType();

    enum  MetaLightningEventType {
        APPLICATION, COMPONENT, UNDEF
    }
}
