/*
 * A Lightning component; it adds nothing to the abstract component contract.
 */
package com.norvadex.salesforce.meta.apex.lightning;

public interface MetaLightningComponent extends MetaAbstractLightningComponent {
}
