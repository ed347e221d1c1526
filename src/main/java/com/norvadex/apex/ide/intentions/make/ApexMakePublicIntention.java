/*
 * Offers to apply "public" to the member at the caret.
 */
package com.norvadex.apex.ide.intentions.make;

public class ApexMakePublicIntention extends ApexMakeModifierIntentionBase {
    public ApexMakePublicIntention() {
        super("public");
    }
}
