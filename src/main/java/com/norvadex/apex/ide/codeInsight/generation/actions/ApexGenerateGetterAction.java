/*
 * Offers getter generation for Apex classes by handing each use a new ApexGenerateGetterHandler,
 * while the base class keeps the caret checks.
 */
package com.norvadex.apex.ide.codeInsight.generation.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateGetterHandler;

import org.jetbrains.annotations.NotNull;

public class ApexGenerateGetterAction extends ApexBaseGenerateAction {
    @Override
    @NotNull
    protected CodeInsightActionHandler getHandler() {
        return new ApexGenerateGetterHandler();
    }
}
