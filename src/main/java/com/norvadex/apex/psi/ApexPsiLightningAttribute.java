package com.norvadex.apex.psi;

/**
 * Represents a parsed {@code aura:attribute} tag.
 */
public interface ApexPsiLightningAttribute extends ApexPsiDynamicComponentAttribute {
}
