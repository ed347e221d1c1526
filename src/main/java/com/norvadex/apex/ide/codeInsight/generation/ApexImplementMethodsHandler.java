/*
 * Handler for implementing methods, built on the shared method-generation base. It preselects
 * every offered member regardless of caret offset and reports shouldBeOverride as false.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightBundle;
import com.norvadex.apex.ApexBundle;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexImplementMethodsHandler extends BaseMethodsGenerateHandler {

    public ApexImplementMethodsHandler() {
        super(CodeInsightBundle.message("methods.to.implement.chooser.title"));
    }

    @Override
    @NotNull
    protected String getNothingFoundMessage() {
        return ApexBundle.getText("ApexImplementMethodsHandler.nothing.found");
    }

    @Override
    @NotNull
    protected List<ApexClassMember> getPreselectionMembers(@NotNull ApexClassMember[] members, int offset) {
        // The offset is not consulted; the whole array is returned as a fixed-size list view
        // backed by it.
        return Arrays.asList(members);
    }

    @Override
    protected boolean shouldBeOverride() {
        return false;
    }


}
