package com.norvadex.salesforce.impl.meta.util;

/**
 * Scopes that impact where components can be used.
 */
public enum ComponentUseScope {

    /**
     * When using in Apex code.
     */
    APEX,

    /**
     * When using in Visualforce markup.
     */
    VISUALFORCE,

    /**
     * When using in Lightning Aura / LWC markup
     */
    LIGHTNING
}
