/*
 * A brace matcher for Lightning expressions. It replaces the inherited pairs with two: the bound
 * and the unbound expression openers, each closed by the same end token.
 */
package com.norvadex.lightning;

import com.intellij.lang.BracePair;
import com.norvadex.gen.lightning.LightningElementTypeHolder;
import com.norvadex.visualforce.VisualforcePairedBraceMatcher;

public class LightningPairedBraceMatcher extends VisualforcePairedBraceMatcher {

    /**
     * Both pairs share LIGHTNING_EXPR_END as their closer. The false flag marks them as
     * non-structural braces.
     */
    private static final BracePair[] PAIRS = new BracePair[]{
            new BracePair(
                    LightningElementTypeHolder.LIGHTNING_BOUND_EXPR_START,
                    LightningElementTypeHolder.LIGHTNING_EXPR_END,
                    false),
            new BracePair(
                    LightningElementTypeHolder.LIGHTNING_UNBOUND_EXPR_START,
                    LightningElementTypeHolder.LIGHTNING_EXPR_END,
                    false)
    };

    /**
     * @return a set of pairs of (xml) braces
     */
    @Override
    public BracePair[] getPairs() {
        return PAIRS;
    }


}
