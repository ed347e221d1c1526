/*
 * Offers to apply "global" to the member at the caret.
 */
package com.norvadex.apex.ide.intentions.make;

public class ApexMakeGlobalIntention extends ApexMakeModifierIntentionBase {
    public ApexMakeGlobalIntention() {
        super("global");
    }
}
