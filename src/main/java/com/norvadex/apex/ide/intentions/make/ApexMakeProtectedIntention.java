/*
 * Offers to apply "protected" to the member at the caret.
 */
package com.norvadex.apex.ide.intentions.make;

public class ApexMakeProtectedIntention extends ApexMakeModifierIntentionBase {
    public ApexMakeProtectedIntention() {
        super("protected");
    }
}
