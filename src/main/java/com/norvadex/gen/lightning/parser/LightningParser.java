/*
 * Parses Lightning markup into a tree in which each {! or {# expression closed by } becomes an
 * EXPRESSION node and the remaining input is consumed as HTML text. parseLight adapts the builder,
 * then parses a lone expression when asked for EXPRESSION, or otherwise runs root, which loops
 * over expressions and text. Each rule receives a nesting level l that grows by one per nested
 * call so recursion_guard_ can stop runaway depth. Each rule also wraps its work in enter_section_
 * and exit_section_ so that a failed attempt is rolled back.
 */
package com.norvadex.gen.lightning.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.lightning.LightningElementTypeHolder;
import com.norvadex.lightning.expression.LightningGeneratedParserUtil;

import static com.norvadex.gen.lightning.LightningElementTypeHolder.*;
import static com.norvadex.lightning.expression.LightningGeneratedParserUtil._NOT_;

public class LightningParser implements PsiParser, LightPsiParser {
    public ASTNode parse(IElementType t, PsiBuilder b) {
        parseLight(t, b);
        return b.getTreeBuilt();
    }

    public void parseLight(IElementType t, PsiBuilder b) {
        // The builder is adapted before any section is opened, and later helper calls use the
        // returned builder, not the one that was passed in.
        b = LightningGeneratedParserUtil.adapt_builder_(t, b, this, null);
        PsiBuilder.Marker m = LightningGeneratedParserUtil.enter_section_(b, 0, 1, null);
        boolean r;
        if (t == LightningElementTypeHolder.EXPRESSION) {
            r = expression(b, 0);
        } else {
            r = parse_root_(t, b, 0);
        }
        LightningGeneratedParserUtil.exit_section_(b, 0, m, t, r, true, LightningGeneratedParserUtil.TRUE_CONDITION);
    }

    protected boolean parse_root_(IElementType t, PsiBuilder b, int l) {
        return root(b, l + 1);
    }

    static boolean expr_start(PsiBuilder b, int l) {
        if (!LightningGeneratedParserUtil.recursion_guard_(b, l, "expr_start")) return false;
        // This lookahead makes the rule fail without creating a marker when neither opening token
        // comes next.
        if (!LightningGeneratedParserUtil.nextTokenIs(b, "", LIGHTNING_BOUND_EXPR_START, LIGHTNING_UNBOUND_EXPR_START))
            return false;
        PsiBuilder.Marker m = LightningGeneratedParserUtil.enter_section_(b);
        boolean r = LightningGeneratedParserUtil.consumeToken(b, LIGHTNING_BOUND_EXPR_START);
        // The bound opener is tried first, and the unbound opener is tried only when the bound one
        // does not match.
        if (!r) r = LightningGeneratedParserUtil.consumeToken(b, LIGHTNING_UNBOUND_EXPR_START);
        LightningGeneratedParserUtil.exit_section_(b, m, null, r);
        return r;
    }

    public static boolean expression(PsiBuilder b, int l) {
        if (!LightningGeneratedParserUtil.recursion_guard_(b, l, "expression")) return false;
        if (!LightningGeneratedParserUtil.nextTokenIs(b, "<expression>", LIGHTNING_BOUND_EXPR_START, LIGHTNING_UNBOUND_EXPR_START))
            return false;
        PsiBuilder.Marker m = LightningGeneratedParserUtil.enter_section_(b, l, 0, EXPRESSION, "<expression>");
        boolean r = expr_start(b, l + 1);
        // Because of the short-circuit, the injection token and the closing } are consumed only
        // after an opener matched, so an expression is exactly three tokens in order: opener,
        // injection, closing brace.
        r = r && LightningGeneratedParserUtil.consumeTokens(b, 0, APEX_EXPRESSION_INJECTION, LIGHTNING_EXPR_END);
        LightningGeneratedParserUtil.exit_section_(b, l, m, r, false, null);
        return r;
    }

    static boolean root(PsiBuilder b, int l) {
        if (!LightningGeneratedParserUtil.recursion_guard_(b, l, "root")) return false;
        PsiBuilder.Marker m = LightningGeneratedParserUtil.enter_section_(b);
        boolean r = root_0(b, l + 1);
        r = r && root_1(b, l + 1);
        LightningGeneratedParserUtil.exit_section_(b, m, null, r);
        return r;
    }

    private static boolean root_0(PsiBuilder b, int l) {
        if (!LightningGeneratedParserUtil.recursion_guard_(b, l, "root_0")) return false;
        PsiBuilder.Marker m = LightningGeneratedParserUtil.enter_section_(b, l, _NOT_);
        // This succeeds only when input remains, so empty input makes root fail; the _NOT_ section
        // acts as a lookahead that consumes nothing.
        boolean r = !LightningGeneratedParserUtil.eof(b, l + 1);
        LightningGeneratedParserUtil.exit_section_(b, l, m, r, false, null);
        return r;
    }

    private static boolean root_1(PsiBuilder b, int l) {
        if (!LightningGeneratedParserUtil.recursion_guard_(b, l, "root_1")) return false;
        // The loop ends at the first position where neither an expression nor HTML text matches,
        // and the empty-element guard also stops it when an iteration consumed nothing, which
        // would otherwise loop forever.
        while (true) {
            int c = LightningGeneratedParserUtil.current_position_(b);
            if (!root_1_0(b, l + 1)) break;
            if (!LightningGeneratedParserUtil.empty_element_parsed_guard_(b, "root_1", c)) break;
        }
        // Zero repetitions still count as success.
        return true;
    }

    private static boolean root_1_0(PsiBuilder b, int l) {
        if (!LightningGeneratedParserUtil.recursion_guard_(b, l, "root_1_0")) return false;
        PsiBuilder.Marker m = LightningGeneratedParserUtil.enter_section_(b);
        boolean r = expression(b, l + 1);
        // HTML text is tried only when no expression starts at this position.
        if (!r) r = LightningGeneratedParserUtil.html_text(b, l + 1);
        LightningGeneratedParserUtil.exit_section_(b, m, null, r);
        return r;
    }

}
