/*
 * Ranks completion items: each constant carries a weight, highest for VALID, and a grayed flag,
 * which only VALID leaves unset.
 */
package com.norvadex.visualforce.completion;

public enum CompletionPriority {
    VALID(3.0, false),
    POSSIBLE(2.0, true),
    UNKNOWN(1.0, true);

    private final double myValue;
    private final boolean myGrayed;

    CompletionPriority(double value, boolean grayed) {
        myValue = value;
        myGrayed = grayed;
    }

    public double getValue() {
        return myValue;
    }

    public boolean isGrayed() {
        return myGrayed;
    }
}
