/*
 * Parses Visualforce markup into a flat run of EXPRESSION nodes and plain HTML text. parseLight
 * either parses one expression, when that is the requested root, or the whole input through root.
 * root needs at least one token, then repeatedly takes a full expression or an html_text chunk
 * until neither matches. Every rule checks a recursion guard with its nesting level and brackets
 * its work in enter and exit section markers.
 */
package com.norvadex.gen.visualforce.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;
import com.norvadex.visualforce.expression.VisualforceGeneratedParserUtil;

public class VisualforceParser implements PsiParser, LightPsiParser {

  public ASTNode parse(IElementType root, PsiBuilder builder) {
    parseLight(root, builder);
    return builder.getTreeBuilt();
  }

  public void parseLight(IElementType root, PsiBuilder builder_) {

    // The builder is replaced before any marker opens, so every later helper call works on the
    // adapted builder rather than the one passed in.
    builder_ = VisualforceGeneratedParserUtil.adapt_builder_(root, builder_, this, null);
    PsiBuilder.Marker marker = VisualforceGeneratedParserUtil.enter_section_(builder_, 0, 1, null);
    boolean result_;
    if (root == VisualforceElementTypeHolder.EXPRESSION) {
      result_ = expression(builder_, 0);
    }
    else {
      result_ = parse_root_(root, builder_, 0);
    }

    // The outer marker is closed with the requested root type whatever result_ is, so the built
    // tree is always rooted at root.
    VisualforceGeneratedParserUtil.exit_section_(builder_, 0, marker, root, result_, true, VisualforceGeneratedParserUtil.TRUE_CONDITION);
  }

  protected boolean parse_root_(IElementType root, PsiBuilder builder, int level_) {
    return root(builder, level_ + 1);
  }

  public static boolean expression(PsiBuilder builder, int level) {
    if (!VisualforceGeneratedParserUtil.recursion_guard_(builder, level, "expression")) return false;
    // This lookahead fails before any marker opens when there is no leading {!, leaving the
    // position untouched for the html_text fallback.
    if (!VisualforceGeneratedParserUtil.nextTokenIs(builder, VisualforceElementTypeHolder.VF_EXPR_START)) return false;
    PsiBuilder.Marker marker = VisualforceGeneratedParserUtil.enter_section_(builder);
    // All three tokens must appear in order: "{!", injected Apex, then "}" gives an EXPRESSION
    // node, while "{!" directly followed by "}" fails because the injection token is missing.
    boolean result = VisualforceGeneratedParserUtil.consumeTokens(builder, 0, VisualforceElementTypeHolder.VF_EXPR_START,
        VisualforceElementTypeHolder.APEX_EXPRESSION_INJECTION, VisualforceElementTypeHolder.VF_EXPR_END);
    VisualforceGeneratedParserUtil.exit_section_(builder, marker, VisualforceElementTypeHolder.EXPRESSION, result);
    return result;
  }

  static boolean root(PsiBuilder builder, int level) {
    if (!VisualforceGeneratedParserUtil.recursion_guard_(builder, level, "root")) return false;
    PsiBuilder.Marker marker = VisualforceGeneratedParserUtil.enter_section_(builder);
    boolean result = root_0(builder, level + 1);
    result = result && root_1(builder, level + 1);
    VisualforceGeneratedParserUtil.exit_section_(builder, marker, null, result);
    return result;
  }

  private static boolean root_0(PsiBuilder builder, int level) {
    if (!VisualforceGeneratedParserUtil.recursion_guard_(builder, level, "root_0")) return false;
    PsiBuilder.Marker marker = VisualforceGeneratedParserUtil.enter_section_(builder, level, 16);
    // Only tests that input remains, so an empty document makes root return false.
    boolean result = !VisualforceGeneratedParserUtil.eof(builder, level + 1);
    VisualforceGeneratedParserUtil.exit_section_(builder, level, marker, result, false, null);
    return result;
  }

  private static boolean root_1(PsiBuilder builder, int level) {
    if (!VisualforceGeneratedParserUtil.recursion_guard_(builder, level, "root_1")) return false;
    int pos = VisualforceGeneratedParserUtil.current_position_(builder);
    while (true) {
      if (!root_1_0(builder, level + 1)) break;
      // Ends the loop when an iteration consumed nothing; without it, a zero-width match would
      // repeat forever.
      if (!VisualforceGeneratedParserUtil.empty_element_parsed_guard_(builder, "root_1", pos)) break;
      pos = VisualforceGeneratedParserUtil.current_position_(builder);
    }
    // Zero items are accepted, so root_1 never fails and root's result rests on root_0.
    return true;
  }

  private static boolean root_1_0(PsiBuilder builder, int level) {
    if (!VisualforceGeneratedParserUtil.recursion_guard_(builder, level, "root_1_0")) return false;
    PsiBuilder.Marker marker = VisualforceGeneratedParserUtil.enter_section_(builder);
    boolean result = expression(builder, level + 1);
    // An expression is tried first; html_text is used only when no expression matches at this
    // position.
    if (!result) result = VisualforceGeneratedParserUtil.html_text(builder, level + 1);
    VisualforceGeneratedParserUtil.exit_section_(builder, marker, null, result);
    return result;
  }
}
