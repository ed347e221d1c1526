package com.norvadex.apex.psi;

/**
 * Represents a parsed {@code aura} component.
 */
public interface ApexPsiLightningComponent extends ApexPsiAbstractLightningComponent {

}
