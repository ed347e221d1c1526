/*
 * Pairs a list of Apex classes with a list of Apex triggers on the platform Pair type, so callers
 * read them as first and second.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.openapi.util.Pair;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.ApexTrigger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexClassesAndTriggersContainer extends Pair<List<ApexClass>, List<ApexTrigger>> {
    public ApexClassesAndTriggersContainer(@NotNull List<ApexClass> first, @NotNull List<ApexTrigger> second) {
        super(first, second);
    }
}
