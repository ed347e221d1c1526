/*
 * Postfix template "null" wraps the expression in an if block that runs when it equals null.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

public class ApexIsNullCheckPostfixTemplate extends ApexIfCheckPostfixTemplateBase {

    public ApexIsNullCheckPostfixTemplate() {
        super("null", "if (expr == null) { }");
    }

    @Override
    protected String getExpressionToInsert() {
        return "$expr$ == null";
    }

}
