/*
 * Turns its single template argument, read as an SObject name, into a comma-separated list of that
 * SObject's field names. The SObject is looked up through the project's metadata manager, and the
 * macro gives no result when the argument is missing, yields nothing or names an unknown object.
 */
package com.norvadex.apex.ide.liveTemplates.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AllSObjectFieldsMacro extends Macro {

    @Override
    public String getName() {
        return "getAllSObjectFields";
    }

    @Override
    public String getPresentableName() {
        return "getAllSObjectFields(SObject)";
    }

    @Nullable
    @Override
    public Result calculateResult(@NotNull Expression[] params, ExpressionContext context) {
        // Any argument count other than exactly one yields no result, not an error.
        if (params.length != 1)
            return null;

        Result result = params[0].calculateResult(context);
        if (result == null) {
            return null;
        }

        // The argument's result is used as text for the lookup, and a name with no match gives
        // null.
        MetaSObject sObject = NewSobjectMetaManager.getInstance(context.getProject()).findSObjectByName(result.toString());
        if (sObject == null) {
            return null;
        }

        // Managed fields contribute their prefixed name and others their plain name, so a plain
        // field Name followed by a managed field whose prefixed name is X gives "Name, X". An
        // SObject with no fields yields an empty string.
        String allFieldsList = sObject.getFields().stream().map(f -> f.isManaged() ? f.getNameWithPrefix() : f.getName()).collect(Collectors.joining(", "));
        return new TextResult(allFieldsList);
    }

}
