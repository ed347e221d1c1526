/*
 * Handler for overriding or implementing methods, built on the shared method-generation base.
 * Unlike the implement-only handler, it reports shouldBeOverride as true and keeps the base
 * preselection.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightBundle;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public class ApexOverrideImplementMethodsHandler extends BaseMethodsGenerateHandler {

    public ApexOverrideImplementMethodsHandler() {
        super(CodeInsightBundle.message("methods.to.override.implement.chooser.title"));
    }

    @Override
    @NotNull
    protected String getNothingFoundMessage() {
        return ApexBundle.getText("ApexOverrideImplementMethodsHandler.nothing.found");
    }

    @Override
    protected boolean shouldBeOverride() {
        return true;
    }


}
