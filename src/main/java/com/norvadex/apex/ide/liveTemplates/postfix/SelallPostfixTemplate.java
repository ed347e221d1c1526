/*
 * Postfix template "selall" that wraps an SObject reference in a SOQL query and fills the field
 * list through AllSObjectFieldsMacro.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.liveTemplates.macro.AllSObjectFieldsMacro;

import org.jetbrains.annotations.NotNull;

public class SelallPostfixTemplate extends SoqlPostfixTemplateBase {

  public SelallPostfixTemplate () {
    super("selall", "[SELECT * FROM SObject]");
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    MacroCallNode expr = new MacroCallNode((new AllSObjectFieldsMacro()));
    // The macro receives the "expr" template variable, the reference that the base class places
    // after FROM.
    expr.addParameter(new VariableNode("expr", null));

    // The same node serves as expression and default value, and false means the editor does not
    // stop on it.
    template.addVariable("fields", expr, expr, false);
  }
}
