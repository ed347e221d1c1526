/*
 * Postfix template "nn" wraps the expression in an if block that runs when it is not null.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

public class ApexNotNullCheckPostfixTemplate extends ApexIfCheckPostfixTemplateBase {

    public ApexNotNullCheckPostfixTemplate() {
        super("nn", "if (expr != null) { }");
    }

    @Override
    protected String getExpressionToInsert() {
        return "$expr$ != null";
    }

}
