/*
 * Caches the occurrences of a selected expression. The first getOccurrences call asks the subclass
 * to find them with the given flag and keeps that array. Later calls reuse it whatever flag they
 * pass. If the search found nothing, the subclass's fallback array is returned instead.
 */
package com.norvadex.apex.ide.refactoring.occurrence;

import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.NotNull;

public abstract class ApexBaseOccurrenceManager implements ApexOccurrenceManager {

    private final ApexExpression myMainOccurrence;
    private ApexExpression[] myOccurrences;

    public ApexBaseOccurrenceManager(@NotNull ApexExpression selectedExpr) {
        myOccurrences = null;
        myMainOccurrence = selectedExpr;
    }

    @Override
    @NotNull
    public ApexExpression getMainOccurrence() {
        return myMainOccurrence;
    }

    @Override
    @NotNull
    public ApexExpression[] getOccurrences() {
        return getOccurrences(false);
    }

    @Override
    @NotNull
    public ApexExpression[] getOccurrences(boolean considerDummy) {
        if (myOccurrences == null) myOccurrences = findOccurrences(considerDummy);
        // An empty result stays cached, so each later call rebuilds the fallback array rather than
        // searching again.
        return myOccurrences.length > 0 ? myOccurrences : defaultOccurrences();
    }

    @NotNull
    protected abstract ApexExpression[] defaultOccurrences();

    @NotNull
    protected abstract ApexExpression[] findOccurrences(boolean considerDummy);
}
