/*
 * Offers setter generation for Apex classes by handing each use a new ApexGenerateSetterHandler,
 * while the base class keeps the caret checks.
 */
package com.norvadex.apex.ide.codeInsight.generation.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateSetterHandler;

import org.jetbrains.annotations.NotNull;

public class ApexGenerateSetterAction extends ApexBaseGenerateAction {
    @Override
    @NotNull
    protected CodeInsightActionHandler getHandler() {
        return new ApexGenerateSetterHandler();
    }
}
