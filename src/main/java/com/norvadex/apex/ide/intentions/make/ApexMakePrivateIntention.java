/*
 * Offers to apply "private" to the member at the caret.
 */
package com.norvadex.apex.ide.intentions.make;

public class ApexMakePrivateIntention extends ApexMakeModifierIntentionBase {
    public ApexMakePrivateIntention() {
        super("private");
    }
}
