/*
 * A Lightning application; it adds nothing to the abstract component contract.
 */
package com.norvadex.salesforce.meta.apex.lightning;

public interface MetaLightningApplication extends MetaAbstractLightningComponent {
}
