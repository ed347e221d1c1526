/*
 * Offers combined getter and setter generation for Apex classes by handing each use a new
 * ApexGenerateGetterAndSetterHandler, while the base class keeps the caret checks.
 */
package com.norvadex.apex.ide.codeInsight.generation.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateGetterAndSetterHandler;

import org.jetbrains.annotations.NotNull;

public class ApexGenerateGetterAndSetterAction extends ApexBaseGenerateAction {
    @Override
    @NotNull
    protected CodeInsightActionHandler getHandler() {
        return new ApexGenerateGetterAndSetterHandler();
    }
}
