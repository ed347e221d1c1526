package com.norvadex.apex.psi;

/**
 * Represents a parsed {@code aura} application.
 */
public interface ApexPsiLightningApplication extends ApexPsiAbstractLightningComponent {
}
