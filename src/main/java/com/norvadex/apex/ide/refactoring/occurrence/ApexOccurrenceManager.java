/*
 * Gives a refactoring the expression it started from and its occurrences, with a boolean that is
 * passed through to the occurrence search.
 */
package com.norvadex.apex.ide.refactoring.occurrence;

import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.NotNull;

public interface ApexOccurrenceManager {

    @NotNull
    ApexExpression[] getOccurrences();

    @NotNull
    ApexExpression[] getOccurrences(boolean considerDummy);

    @NotNull
    ApexExpression getMainOccurrence();

}
