package com.norvadex.gen.soql.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import static com.norvadex.gen.soql.SoqlElementTypeHolder.*;
import static com.norvadex.soql.lang.parser.SoqlGeneratedParserUtil.*;

/**
 * Public rule methods name their node with an element type from SoqlElementTypeHolder;
 * package-private ones such as alias, select_body and ref_or_alias close their section with no
 * type, so their tokens and child nodes attach directly to the caller's node. Private helpers with
 * numeric suffixes each parse one optional, repeated or grouped part of the rule whose name they
 * extend.
 */
public class SoqlParser implements PsiParser, LightPsiParser {

    /**
     * Runs the light parse to fill the builder with markers, then asks the builder for the
     * finished tree; parseLight has to finish first because getTreeBuilt reads the markers it left
     * behind.
     */
    @Override
    public ASTNode parse(IElementType root_, PsiBuilder builder_) {
        parseLight(root_, builder_);
        return builder_.getTreeBuilt();
    }

    @Override
    public void parseLight(IElementType root_, PsiBuilder builder_) {
        boolean result_;
        // adapt_builder_ wraps the builder with the error-tracking state that the section helpers
        // read, so the reassigned builder_ is the one every later call must use; the null argument
        // registers no element-type extension sets.
        builder_ = adapt_builder_(root_, builder_, this, null);
        // Level 0 opens the outermost section, the one that becomes the root node once
        // exit_section_ runs below.
        Marker marker_ = enter_section_(builder_, 0, _COLLAPSE_, null);
        // Each branch lets a fragment be parsed as one specific element type; the chosen rule
        // starts at depth 0, and a rule that rejects its first token returns false with nothing
        // consumed.
        if (root_ == ACTUAL_PARAMETER) {
            result_ = actual_parameter(builder_, 0);
        }
        else if (root_ == ALTERNATIVE_NOT_EQ_OP) {
            result_ = alternative_not_eq_op(builder_, 0);
        }
        else if (root_ == AND_EXPRESSION) {
            result_ = and_expression(builder_, 0);
        }
        else if (root_ == APEX_EXPRESSION) {
            result_ = apex_expression(builder_, 0);
        }
        else if (root_ == ARGUMENTS) {
            result_ = arguments(builder_, 0);
        }
        else if (root_ == ASC_OR_DESC) {
            result_ = asc_or_desc(builder_, 0);
        }
        else if (root_ == COMPARISON_OPERATOR) {
            result_ = comparison_operator(builder_, 0);
        }
        else if (root_ == CONDITION_EXPRESSION) {
            result_ = condition_expression(builder_, 0);
        }
        else if (root_ == CURRENCY) {
            result_ = currency(builder_, 0);
        }
        else if (root_ == DATA_CATEGORY_CONDITION_EXPRESSION) {
            result_ = data_category_condition_expression(builder_, 0);
        }
        else if (root_ == DATA_CATEGORY_EXPRESSION) {
            result_ = data_category_expression(builder_, 0);
        }
        else if (root_ == DATE) {
            result_ = date(builder_, 0);
        }
        else if (root_ == DATE_CATEGORY_CHILDS_EXPRESSION) {
            result_ = date_category_childs_expression(builder_, 0);
        }
        else if (root_ == DATE_FORMULA) {
            result_ = date_formula(builder_, 0);
        }
        else if (root_ == DATETIME) {
            result_ = datetime(builder_, 0);
        }
        else if (root_ == DAY) {
            result_ = day(builder_, 0);
        }
        else if (root_ == FIELD) {
            result_ = field(builder_, 0);
        }
        else if (root_ == FIELD_EXPRESSION) {
            result_ = field_expression(builder_, 0);
        }
        else if (root_ == FIELD_EXPRESSION_VALUE) {
            result_ = field_expression_value(builder_, 0);
        }
        else if (root_ == FIELD_REF) {
            result_ = field_ref(builder_, 0);
        }
        else if (root_ == FIELD_VALUE) {
            result_ = field_value(builder_, 0);
        }
        else if (root_ == FROM_STATEMENT) {
            result_ = from_statement(builder_, 0);
        }
        else if (root_ == FUNCTION_ALIAS) {
            result_ = function_alias(builder_, 0);
        }
        else if (root_ == FUNCTION_CALL) {
            result_ = function_call(builder_, 0);
        }
        else if (root_ == GROUP_BY_STATEMENT) {
            result_ = group_by_statement(builder_, 0);
        }
        else if (root_ == HAVING_STATEMENT) {
            result_ = having_statement(builder_, 0);
        }
        else if (root_ == HOUR) {
            result_ = hour(builder_, 0);
        }
        else if (root_ == INTEGER) {
            result_ = integer(builder_, 0);
        }
        else if (root_ == LIMIT_STATEMENT) {
            result_ = limit_statement(builder_, 0);
        }
        else if (root_ == MATH_OPERATOR) {
            result_ = math_operator(builder_, 0);
        }
        else if (root_ == MINUTE) {
            result_ = minute(builder_, 0);
        }
        else if (root_ == MONTH) {
            result_ = month(builder_, 0);
        }
        else if (root_ == NOT_EXPRESSION) {
            result_ = not_expression(builder_, 0);
        }
        else if (root_ == NOT_IN) {
            result_ = not_in(builder_, 0);
        }
        else if (root_ == NULLS_FIRST_OR_LAST) {
            result_ = nulls_first_or_last(builder_, 0);
        }
        else if (root_ == NUMBER) {
            result_ = number(builder_, 0);
        }
        else if (root_ == NUMBER_OF_ROWS) {
            result_ = number_of_rows(builder_, 0);
        }
        else if (root_ == NUMBER_OF_ROWS_TO_SKIP) {
            result_ = number_of_rows_to_skip(builder_, 0);
        }
        else if (root_ == OFFSET_STATEMENT) {
            result_ = offset_statement(builder_, 0);
        }
        else if (root_ == OR_EXPRESSION) {
            result_ = or_expression(builder_, 0);
        }
        else if (root_ == ORDER_BY_STATEMENT) {
            result_ = order_by_statement(builder_, 0);
        }
        else if (root_ == ORDERED_FIELD) {
            result_ = ordered_field(builder_, 0);
        }
        else if (root_ == PARENT_ALIAS_EXPRESSION) {
            result_ = parent_alias_expression(builder_, 0);
        }
        else if (root_ == QUALIFIED_REF) {
            result_ = qualified_ref(builder_, 0);
        }
        else if (root_ == QUERY) {
            result_ = query(builder_, 0);
        }
        else if (root_ == REFERENCE) {
            result_ = reference(builder_, 0);
        }
        else if (root_ == SECOND) {
            result_ = second(builder_, 0);
        }
        else if (root_ == SELECT_STATEMENT) {
            result_ = select_statement(builder_, 0);
        }
        else if (root_ == SET_EXPR_VALUE) {
            result_ = set_expr_value(builder_, 0);
        }
        else if (root_ == SET_EXPRESSION) {
            result_ = set_expression(builder_, 0);
        }
        else if (root_ == SIMPLE_EXPRESSION) {
            result_ = simple_expression(builder_, 0);
        }
        else if (root_ == SOBJECT_OR_FIELD_ALIAS) {
            result_ = sobject_or_field_alias(builder_, 0);
        }
        else if (root_ == SUB_QUERY) {
            result_ = sub_query(builder_, 0);
        }
        else if (root_ == TYPE_OF_ELSE_STATEMENT) {
            result_ = type_of_else_statement(builder_, 0);
        }
        else if (root_ == TYPE_OF_FIELD) {
            result_ = type_of_field(builder_, 0);
        }
        else if (root_ == TYPE_OF_STATEMENT) {
            result_ = type_of_statement(builder_, 0);
        }
        else if (root_ == TYPE_OF_WHEN_THEN_STATEMENT) {
            result_ = type_of_when_then_statement(builder_, 0);
        }
        else if (root_ == TZHOUR) {
            result_ = tzhour(builder_, 0);
        }
        else if (root_ == TZMINUTE) {
            result_ = tzminute(builder_, 0);
        }
        else if (root_ == UPDATE_STATEMENT) {
            result_ = update_statement(builder_, 0);
        }
        else if (root_ == UPDATE_VALUE) {
            result_ = update_value(builder_, 0);
        }
        else if (root_ == USING_SCOPE_CLAUSE) {
            result_ = using_scope_clause(builder_, 0);
        }
        else if (root_ == WHERE_STATEMENT) {
            result_ = where_statement(builder_, 0);
        }
        else if (root_ == WITH_STATEMENT) {
            result_ = with_statement(builder_, 0);
        }
        else if (root_ == YEAR) {
            result_ = year(builder_, 0);
        }
        else {
            // Any root type without its own branch goes through parse_root_, which parses a whole
            // query.
            result_ = parse_root_(root_, builder_, 0);
        }
        // The root section is closed with the requested type even when the rule failed;
        // TRUE_CONDITION lets the helper keep consuming leftover tokens, so trailing input such as
        // a clause written out of order still ends up inside the root node with an error.
        exit_section_(builder_, 0, marker_, root_, result_, true, TRUE_CONDITION);
    }

    protected boolean parse_root_(final IElementType root_, final PsiBuilder builder_, final int level_) {
        // Overridable entry for root types without a dedicated branch; it runs the root rule one
        // level below the caller.
        return root(builder_, level_ + 1);
    }

    /**
     * actual parameter
     *   : field
     *   | field_value
     */
    public static boolean actual_parameter(PsiBuilder builder_, int level_) {
        // recursion_guard_ returns false once level_ passes the helper's depth limit, which stops
        // runaway nesting such as deeply parenthesised conditions; every rule in this class starts
        // with it and passes level_ + 1 to the rules it calls.
        if (!recursion_guard_(builder_, level_, "actual_parameter")) return false;
        boolean result_;
        // The frame name in angle brackets is what error messages show as expected when neither
        // alternative matches.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ACTUAL_PARAMETER, "<actual parameter>");
        // field is tried first; a literal such as STRING_LITERAL fails field's first-token check
        // at once and falls through to field_value, while a name becomes a FIELD node.
        result_ = field(builder_, level_ + 1);
        if (!result_) result_ = field_value(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * additional_condition_expression
     *   : LPAREN condition_expression RPAREN
     */
    static boolean additional_condition_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "additional_condition_expression")) return false;
        // nextTokenIs looks at the current token without consuming it, so a rule that cannot start
        // here returns before opening any marker.
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = consumeToken(builder_, LPAREN);
        // Once LPAREN is consumed the rule is committed. The lines below use pinned_ && part &&
        // result_, so each later part is still attempted after an earlier one failed, letting a
        // missing condition and a missing RPAREN both be reported, and the method returns true so
        // callers do not roll back.
        pinned_ = result_; // pin = 1
        // report_error_ records an expected-token error at the current position when its argument
        // is false and passes the value through unchanged.
        result_ = result_ && report_error_(builder_, condition_expression(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        // With pinned_ true the section is kept even on failure, so the consumed LPAREN and any
        // error markers stay in the tree rather than being rolled back.
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * alias
     *   : function_alias
     *   | sobject_or_field_alias
     */
    static boolean alias(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "alias")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // This short enter_section_/exit_section_ pair marks the position and, on failure, rolls
        // the builder back to it; on success with a null type the marker is dropped and the
        // children attach to the caller.
        Marker marker_ = enter_section_(builder_);
        // function_alias goes first because both alternatives begin with qualified_ref: for
        // NAME_IDENTIFIER LPAREN RPAREN NAME_IDENTIFIER, sobject_or_field_alias would stop at
        // LPAREN. For two names in a row, function_alias fails at the missing LPAREN and rolls
        // back, then sobject_or_field_alias takes the first name as the reference and the second
        // as the alias.
        result_ = function_alias(builder_, level_ + 1);
        if (!result_) result_ = sobject_or_field_alias(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * alternative_not_eq_op
     *   : OP_LESS OP_GREATER
     */
    public static boolean alternative_not_eq_op(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "alternative_not_eq_op")) return false;
        if (!nextTokenIs(builder_, OP_LESS)) return false;
        boolean result_;
        // Matches a not-equal operator written as two tokens, OP_LESS then OP_GREATER.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_LESS);
        // If OP_LESS is followed by anything else, result_ turns false and the exit rolls back the
        // consumed OP_LESS, leaving it for comparison_operator's own OP_LESS branch.
        result_ = result_ && consumeToken(builder_, OP_GREATER);
        exit_section_(builder_, marker_, ALTERNATIVE_NOT_EQ_OP, result_);
        return result_;
    }

    /**
     * and_expression
     *   : simple_expression LOGIC_AND simple_expression (LOGIC_AND simple_expression)*
     */
    public static boolean and_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "and_expression")) return false;
        // Both LPAREN and NAME_IDENTIFIER can start a simple_expression, so the pre-check lists
        // both; the frame name is what an error shows as expected.
        if (!nextTokenIs(builder_, "<and expression>", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, AND_EXPRESSION, "<and expression>");
        // At least two operands are needed: a lone simple_expression with no LOGIC_AND after it
        // makes this rule fail and roll back, so condition_expression can try or_expression on the
        // same tokens. Trace for A LOGIC_AND B LOGIC_AND C: operand A, LOGIC_AND, operand B, then
        // the loop takes LOGIC_AND C and stops at the next token that is not LOGIC_AND.
        result_ = simple_expression(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, LOGIC_AND);
        result_ = result_ && simple_expression(builder_, level_ + 1);
        // The loop continues only on LOGIC_AND, so a LOGIC_OR after the second operand ends the
        // rule successfully and leaves LOGIC_OR and what follows to the caller; operands joined by
        // different connectives have to be grouped with parentheses, which simple_expression
        // parses through additional_condition_expression.
        result_ = result_ && and_expression_3(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (LOGIC_AND simple_expression)*
    private static boolean and_expression_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "and_expression_3")) return false;
        while (true) {
            // The position before each pass lets empty_element_parsed_guard_ catch a pass that
            // matched without consuming anything; it reports an error and returns false, ending
            // the loop instead of spinning forever.
            int pos_ = current_position_(builder_);
            if (!and_expression_3_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "and_expression_3", pos_)) break;
        }
        // Zero repetitions count as success, so this optional tail never fails the enclosing rule.
        return true;
    }

    // LOGIC_AND simple_expression
    private static boolean and_expression_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "and_expression_3_0")) return false;
        boolean result_;
        // If LOGIC_AND is present but the operand after it fails, the exit rolls back LOGIC_AND
        // too, so the loop stops with the builder just before it.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LOGIC_AND);
        result_ = result_ && simple_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * apex_expression
     *   : COLON APEX_INJECTION
     */
    public static boolean apex_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "apex_expression")) return false;
        if (!nextTokenIs(builder_, COLON)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on COLON: a COLON with no APEX_INJECTION after it still returns true with an
        // error, so callers keep the COLON instead of backtracking to another alternative.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, APEX_EXPRESSION, null);
        result_ = consumeToken(builder_, COLON);
        pinned_ = result_; // pin = 1
        result_ = result_ && consumeToken(builder_, APEX_INJECTION);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * arguments
     *   : LPAREN parameters_list? RPAREN
     */
    public static boolean arguments(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ARGUMENTS, null);
        // Pinned on LPAREN, so once a name is followed by LPAREN the argument list is committed;
        // an empty pair LPAREN RPAREN is valid because arguments_1 returns true without a
        // parameter.
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, arguments_1(builder_, level_ + 1));
        // RPAREN is still required after a failed or partial parameter list; when it is missing,
        // the error lands right after the last complete parameter.
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // parameters_list?
    private static boolean arguments_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments_1")) return false;
        // The result is ignored: parameters_list rolls back any incomplete trailing part, leaving
        // the builder after the last complete parameter or where it started, and RPAREN is checked
        // next.
        parameters_list(builder_, level_ + 1);
        return true;
    }

    /**
     * asc_or_desc
     *   : ASC
     *   | DESC
     */
    public static boolean asc_or_desc(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "asc_or_desc")) return false;
        if (!nextTokenIs(builder_, "<asc or desc>", ASC, DESC)) return false;
        boolean result_;
        // The pre-check has already ensured ASC or DESC is next, so exactly one of the two
        // consumeToken calls succeeds.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ASC_OR_DESC, "<asc or desc>");
        result_ = consumeToken(builder_, ASC);
        if (!result_) result_ = consumeToken(builder_, DESC);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * comparison_operator
     *   : alternative_not_eq_op
     *   | OP_ASSIGN
     *   | OP_NOT_EQ
     *   | OP_LESS
     *   | OP_LESS_OR_EQUAL
     *   | OP_GREATER
     *   | OP_GREATER_OR_EQUAL
     *   | LIKE
     *   ;
     */
    public static boolean comparison_operator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "comparison_operator")) return false;
        boolean result_;
        // No first-token pre-check here, so an absent operator reaches exit_section_ with result
        // false and the frame name supplies the error text.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, COMPARISON_OPERATOR, "<comparison operator>");
        // alternative_not_eq_op is tried before OP_LESS because OP_LESS first would match only the
        // first of the two tokens and leave OP_GREATER behind. OP_LESS followed by a value fails
        // alternative_not_eq_op, rolls back, and is then matched by the OP_LESS branch below.
        result_ = alternative_not_eq_op(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, OP_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_NOT_EQ);
        if (!result_) result_ = consumeToken(builder_, OP_LESS);
        if (!result_) result_ = consumeToken(builder_, OP_LESS_OR_EQUAL);
        if (!result_) result_ = consumeToken(builder_, OP_GREATER);
        if (!result_) result_ = consumeToken(builder_, OP_GREATER_OR_EQUAL);
        if (!result_) result_ = consumeToken(builder_, LIKE);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * condition_expression
     *   : and_expression
     *   | or_expression
     *   | not_expression
     *   | simple_expression
     */
    public static boolean condition_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "condition_expression")) return false;
        boolean result_;
        // The alternatives are tried longest first and each failure rolls back, so the leading
        // simple_expression may be parsed up to three times.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CONDITION_EXPRESSION, "<condition expression>");
        // Trace for X OP_ASSIGN 1 LOGIC_OR Y OP_ASSIGN 2: and_expression parses the first
        // comparison, finds LOGIC_OR instead of LOGIC_AND and rolls back; or_expression then
        // parses both comparisons. A single comparison fails both compound forms and is taken by
        // simple_expression.
        result_ = and_expression(builder_, level_ + 1);
        if (!result_) result_ = or_expression(builder_, level_ + 1);
        // not_expression starts with LOGIC_NOT, which the pre-checks of and_expression and
        // or_expression reject at once, so it is reached without any re-parsing.
        if (!result_) result_ = not_expression(builder_, level_ + 1);
        if (!result_) result_ = simple_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * currency
     *   : NAME_IDENTIFIER number
     */
    public static boolean currency(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "currency")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // An identifier followed by a number; field_value tries this before number, and a
        // NAME_IDENTIFIER with no number after it rolls back so nothing is consumed.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && number(builder_, level_ + 1);
        exit_section_(builder_, marker_, CURRENCY, result_);
        return result_;
    }

    /**
     * data_category_condition_expression
     *   : date_category_childs_expression (LOGIC_AND date_category_childs_expression)*
     */
    public static boolean data_category_condition_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_condition_expression")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // At least one child expression is required and each further one needs LOGIC_AND in front
        // of it; a LOGIC_AND followed by something else is rolled back in
        // data_category_condition_expression_1_0 and stays for the caller.
        result_ = date_category_childs_expression(builder_, level_ + 1);
        result_ = result_ && data_category_condition_expression_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, DATA_CATEGORY_CONDITION_EXPRESSION, result_);
        return result_;
    }

    // (LOGIC_AND date_category_childs_expression)*
    private static boolean data_category_condition_expression_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_condition_expression_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // Each pass must consume a LOGIC_AND, so the guard only matters if the pass rules
            // change; a failed pass ends the loop with the builder before LOGIC_AND.
            if (!data_category_condition_expression_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "data_category_condition_expression_1", pos_)) break;
        }
        return true;
    }

    // LOGIC_AND date_category_childs_expression
    private static boolean data_category_condition_expression_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_condition_expression_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LOGIC_AND);
        result_ = result_ && date_category_childs_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * data_category_expression
     *   : DATA_CATEGORY data_category_condition_expression
     */
    public static boolean data_category_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_expression")) return false;
        if (!nextTokenIs(builder_, DATA_CATEGORY)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, DATA_CATEGORY_EXPRESSION, null);
        // Pinned on DATA_CATEGORY, so DATA_CATEGORY followed by a bad condition still yields a
        // DATA_CATEGORY_EXPRESSION node with an error, and with_statement treats it as matched.
        result_ = consumeToken(builder_, DATA_CATEGORY);
        pinned_ = result_; // pin = 1
        result_ = result_ && data_category_condition_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * data_category_field_list
     *   : LPAREN field (COMMA field)* RPAREN
     */
    static boolean data_category_field_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_field_list")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        // Pinned on LPAREN; the first field, the comma list and RPAREN are each attempted even if
        // an earlier one failed. Trace for LPAREN A COMMA B RPAREN: two FIELD nodes, with the
        // COMMA and both parentheses attached to the caller's node.
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, field(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, data_category_field_list_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA field)*
    private static boolean data_category_field_list_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_field_list_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // A COMMA with no field after it is rolled back by data_category_field_list_2_0, which
            // ends the loop and leaves RPAREN to be reported as missing.
            if (!data_category_field_list_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "data_category_field_list_2", pos_)) break;
        }
        return true;
    }

    // COMMA field
    private static boolean data_category_field_list_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "data_category_field_list_2_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && field(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * date: year '-' month '-' day;
     */
    public static boolean date(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date")) return false;
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        // Year, month and day are each a bare INTEGER_LITERAL joined by OP_MINUS; no range check
        // is made on the numbers.
        Marker marker_ = enter_section_(builder_);
        // Trace for INTEGER_LITERAL OP_MINUS INTEGER_LITERAL OP_MINUS INTEGER_LITERAL: YEAR, MONTH
        // and DAY nodes under one DATE node. If either OP_MINUS or a part is missing the whole
        // sequence rolls back, so a lone INTEGER_LITERAL is left for number.
        result_ = year(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, OP_MINUS);
        result_ = result_ && month(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, OP_MINUS);
        result_ = result_ && day(builder_, level_ + 1);
        exit_section_(builder_, marker_, DATE, result_);
        return result_;
    }

    /**
     * date_category_childs
     *   : ABOVE
     *   | BELOW
     *   | ABOVE_OR_BELOW
     *   | AT
     *   ;
     */
    static boolean date_category_childs(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_category_childs")) return false;
        boolean result_;
        // No pin and no pre-check: a token other than the four relation tokens rolls back and
        // makes date_category_childs_expression fail.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, ABOVE);
        if (!result_) result_ = consumeToken(builder_, BELOW);
        if (!result_) result_ = consumeToken(builder_, ABOVE_OR_BELOW);
        if (!result_) result_ = consumeToken(builder_, AT);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * date_category_childs_expression
     *   : NAME_IDENTIFIER date_category_childs (NAME_IDENTIFIER | data_category_field_list)
     */
    public static boolean date_category_childs_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_category_childs_expression")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Reads a category name, one relation token, then either a single name or a parenthesised
        // field list. Nothing is pinned, so a partial match rolls back entirely and
        // data_category_condition_expression fails with it.
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && date_category_childs(builder_, level_ + 1);
        result_ = result_ && date_category_childs_expression_2(builder_, level_ + 1);
        exit_section_(builder_, marker_, DATE_CATEGORY_CHILDS_EXPRESSION, result_);
        return result_;
    }

    // NAME_IDENTIFIER | data_category_field_list
    private static boolean date_category_childs_expression_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_category_childs_expression_2")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The bare NAME_IDENTIFIER is tried before the list; the list is reached only when the
        // next token is LPAREN, since data_category_field_list pre-checks for it.
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        if (!result_) result_ = data_category_field_list(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * date_formula
     *  : YESTERDAY
     *  | TODAY
     *  | TOMORROW
     *  | LAST_WEEK
     *  | THIS_WEEK
     *  | NEXT_WEEK
     *  | THIS_MONTH
     *  | LAST_MONTH
     *  | NEXT_MONTH
     *  | LAST_90_DAYS
     *  | NEXT_90_DAYS
     *  | LAST_N_DAYS COLON integer
     *  | NEXT_N_DAYS COLON integer
     *  | THIS_QUARTER
     *  | LAST_QUARTER
     *  | NEXT_QUARTER
     *  | NEXT_N_QUARTERS COLON integer
     *  | LAST_N_QUARTERS COLON integer
     *  | THIS_YEAR
     *  | LAST_YEAR
     *  | NEXT_YEAR
     *  | THIS_FISCAL_QUARTER
     *  | NEXT_N_YEARS COLON integer
     *  | LAST_N_YEARS COLON integer
     *  | LAST_FISCAL_QUARTER
     *  | NEXT_FISCAL_QUARTER
     *  | NEXT_N_FISCAL_QUARTERS COLON integer
     *  | LAST_N_FISCAL_QUARTERS COLON integer
     *  | THIS_FISCAL_YEAR
     *  | LAST_FISCAL_YEAR
     *  | NEXT_FISCAL_YEAR
     *  | NEXT_N_FISCAL_YEARS COLON integer
     *  | LAST_N_FISCAL_YEARS COLON integer
     *  ;
     */
    public static boolean date_formula(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula")) return false;
        boolean result_;
        // Each alternative begins with a different keyword token, so their order does not change
        // which one matches; a failed multi-token form rolls back so the next alternative sees the
        // same token.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, DATE_FORMULA, "<date formula>");
        // The single-token keywords match on their own; only the N-forms need a COLON and an
        // integer after the keyword.
        result_ = consumeToken(builder_, YESTERDAY);
        if (!result_) result_ = consumeToken(builder_, TODAY);
        if (!result_) result_ = consumeToken(builder_, TOMORROW);
        if (!result_) result_ = consumeToken(builder_, LAST_WEEK);
        if (!result_) result_ = consumeToken(builder_, THIS_WEEK);
        if (!result_) result_ = consumeToken(builder_, NEXT_WEEK);
        if (!result_) result_ = consumeToken(builder_, THIS_MONTH);
        if (!result_) result_ = consumeToken(builder_, LAST_MONTH);
        if (!result_) result_ = consumeToken(builder_, NEXT_MONTH);
        if (!result_) result_ = consumeToken(builder_, LAST_90_DAYS);
        if (!result_) result_ = consumeToken(builder_, NEXT_90_DAYS);
        // Trace for LAST_N_DAYS COLON INTEGER_LITERAL: the eleven single-token tries fail,
        // date_formula_11 consumes all three tokens, and the count becomes an INTEGER node inside
        // DATE_FORMULA. LAST_N_DAYS without a COLON rolls back and the whole rule fails.
        if (!result_) result_ = date_formula_11(builder_, level_ + 1);
        if (!result_) result_ = date_formula_12(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, THIS_QUARTER);
        if (!result_) result_ = consumeToken(builder_, LAST_QUARTER);
        if (!result_) result_ = consumeToken(builder_, NEXT_QUARTER);
        if (!result_) result_ = date_formula_16(builder_, level_ + 1);
        if (!result_) result_ = date_formula_17(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, THIS_YEAR);
        if (!result_) result_ = consumeToken(builder_, LAST_YEAR);
        if (!result_) result_ = consumeToken(builder_, NEXT_YEAR);
        if (!result_) result_ = consumeToken(builder_, THIS_FISCAL_QUARTER);
        if (!result_) result_ = date_formula_22(builder_, level_ + 1);
        if (!result_) result_ = date_formula_23(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, LAST_FISCAL_QUARTER);
        if (!result_) result_ = consumeToken(builder_, NEXT_FISCAL_QUARTER);
        if (!result_) result_ = date_formula_26(builder_, level_ + 1);
        if (!result_) result_ = date_formula_27(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, THIS_FISCAL_YEAR);
        if (!result_) result_ = consumeToken(builder_, LAST_FISCAL_YEAR);
        if (!result_) result_ = consumeToken(builder_, NEXT_FISCAL_YEAR);
        if (!result_) result_ = date_formula_31(builder_, level_ + 1);
        if (!result_) result_ = date_formula_32(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // LAST_N_DAYS COLON integer
    private static boolean date_formula_11(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_11")) return false;
        boolean result_;
        // No pin: any missing part rolls back the keyword as well. The count goes through integer,
        // so a sign such as OP_MINUS before the literal is accepted.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LAST_N_DAYS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // NEXT_N_DAYS COLON integer
    private static boolean date_formula_12(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_12")) return false;
        boolean result_;
        // Same keyword, COLON, signed integer sequence, rolled back as a unit when any part is
        // missing.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NEXT_N_DAYS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // NEXT_N_QUARTERS COLON integer
    private static boolean date_formula_16(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_16")) return false;
        boolean result_;
        // Keyword, COLON and integer are required together; the quarter count is not
        // range-checked.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NEXT_N_QUARTERS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // LAST_N_QUARTERS COLON integer
    private static boolean date_formula_17(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_17")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LAST_N_QUARTERS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // NEXT_N_YEARS COLON integer
    private static boolean date_formula_22(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_22")) return false;
        boolean result_;
        // A year count follows the COLON; like the other N-forms it is a signed integer with no
        // range check.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NEXT_N_YEARS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // LAST_N_YEARS COLON integer
    private static boolean date_formula_23(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_23")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LAST_N_YEARS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // NEXT_N_FISCAL_QUARTERS COLON integer
    private static boolean date_formula_26(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_26")) return false;
        boolean result_;
        // Same three-part sequence for the fiscal-quarter count; a bare keyword without COLON
        // fails here and no other alternative accepts it.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NEXT_N_FISCAL_QUARTERS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // LAST_N_FISCAL_QUARTERS COLON integer
    private static boolean date_formula_27(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_27")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LAST_N_FISCAL_QUARTERS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // NEXT_N_FISCAL_YEARS COLON integer
    private static boolean date_formula_31(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_31")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NEXT_N_FISCAL_YEARS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // LAST_N_FISCAL_YEARS COLON integer
    private static boolean date_formula_32(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "date_formula_32")) return false;
        boolean result_;
        // The last alternative of date_formula; when it fails the builder is back where
        // date_formula started and the rule reports its frame name.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LAST_N_FISCAL_YEARS);
        result_ = result_ && consumeToken(builder_, COLON);
        result_ = result_ && integer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * datetime
     *   : date 'T' hour ':' minute ':' second (('Z') | ('+' | '-') tzhour (':' tzminute)?)
     */
    public static boolean datetime(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "datetime")) return false;
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned only after both date and datetime_T match. A plain date therefore makes datetime
        // fail and roll back, which is why field_value can try datetime first and still fall
        // through to date.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, DATETIME, null);
        result_ = date(builder_, level_ + 1);
        result_ = result_ && datetime_T(builder_, level_ + 1);
        pinned_ = result_; // pin = 2
        // After the pin, hour, both COLONs, minute and second are each attempted in turn with
        // errors reported where they occur; the method still returns true because the rule is
        // pinned.
        result_ = result_ && report_error_(builder_, hour(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, COLON)) && result_;
        result_ = pinned_ && report_error_(builder_, minute(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, COLON)) && result_;
        // second goes through number, so a fractional second such as INTEGER_LITERAL DOT
        // INTEGER_LITERAL is accepted while hour and minute take a plain INTEGER_LITERAL.
        result_ = pinned_ && report_error_(builder_, second(builder_, level_ + 1)) && result_;
        // The zone part is required. datetime_Z is tried before a signed offset; a failed zone
        // makes result_ false, but the pinned section keeps the date and time already read.
        result_ = pinned_ && datetime_7(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // ('Z') | ('+' | '-') tzhour (':' tzminute)?
    private static boolean datetime_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "datetime_7")) return false;
        boolean result_;
        // A failure here rolls back only this group, leaving the committed date and time in place.
        Marker marker_ = enter_section_(builder_);
        result_ = datetime_Z(builder_, level_ + 1);
        if (!result_) result_ = datetime_7_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // ('+' | '-') tzhour (':' tzminute)?
    private static boolean datetime_7_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "datetime_7_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Trace for OP_PLUS INTEGER_LITERAL COLON INTEGER_LITERAL: the sign, a TZHOUR node, then
        // COLON and a TZMINUTE node; OP_MINUS works the same way. Without a sign nothing is
        // consumed.
        result_ = datetime_7_1_0(builder_, level_ + 1);
        result_ = result_ && tzhour(builder_, level_ + 1);
        result_ = result_ && datetime_7_1_2(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // '+' | '-'
    private static boolean datetime_7_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "datetime_7_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (':' tzminute)?
    private static boolean datetime_7_1_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "datetime_7_1_2")) return false;
        // Optional: a missing or incomplete COLON tzminute pair is rolled back and the offset ends
        // after tzhour.
        datetime_7_1_2_0(builder_, level_ + 1);
        return true;
    }

    // ':' tzminute
    private static boolean datetime_7_1_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "datetime_7_1_2_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COLON);
        result_ = result_ && tzminute(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * day: INTEGER_LITERAL;
     */
    public static boolean day(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "day")) return false;
        // A DAY node is one INTEGER_LITERAL; its value is not checked against a month length or
        // any range.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, DAY, result_);
        return result_;
    }

    /**
     * field
     *   : function_call
     *   | sub_query
     *   | field_ref
     */
    public static boolean field(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field")) return false;
        if (!nextTokenIs(builder_, "<field>", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        // Longer forms go first: function_call needs qualified_ref plus arguments, so for a name
        // followed by LPAREN RPAREN, trying field_ref first would stop after the name.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FIELD, "<field>");
        result_ = function_call(builder_, level_ + 1);
        if (!result_) result_ = sub_query(builder_, level_ + 1);
        // A plain name fails function_call at the missing LPAREN and rolls back, skips sub_query
        // through its LPAREN pre-check, and lands here as FIELD_REF.
        if (!result_) result_ = field_ref(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * field_expression
     *   : field (math_operator field)? comparison_operator field_expression_value
     */
    public static boolean field_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_expression")) return false;
        if (!nextTokenIs(builder_, "<field expression>", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on the first field: once a field is read the rule commits, and a missing operator
        // or value is reported as an error rather than letting simple_expression backtrack
        // further.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FIELD_EXPRESSION, "<field expression>");
        // Trace for NAME_IDENTIFIER OP_ASSIGN INTEGER_LITERAL: field reads the name as FIELD_REF,
        // the optional math part fails on OP_ASSIGN and rolls back, comparison_operator consumes
        // OP_ASSIGN, and field_expression_value takes the literal as a number.
        result_ = field(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        // The left side may be two fields joined by OP_PLUS or OP_MINUS; if no field follows the
        // operator, the operator is rolled back together with it by field_expression_1_0.
        result_ = result_ && report_error_(builder_, field_expression_1(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, comparison_operator(builder_, level_ + 1)) && result_;
        result_ = pinned_ && field_expression_value(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (math_operator field)?
    private static boolean field_expression_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_expression_1")) return false;
        // The result is ignored, so the arithmetic part is optional and this helper returns true.
        field_expression_1_0(builder_, level_ + 1);
        return true;
    }

    // math_operator field
    private static boolean field_expression_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_expression_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = math_operator(builder_, level_ + 1);
        result_ = result_ && field(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * field_expression_value
     *   : field_value
     *   | sub_query
     *   | apex_expression
     */
    public static boolean field_expression_value(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_expression_value")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FIELD_EXPRESSION_VALUE, "<field expression value>");
        // field_value is tried first; sub_query is reached only on LPAREN and apex_expression only
        // on COLON, since each pre-checks its first token.
        result_ = field_value(builder_, level_ + 1);
        if (!result_) result_ = sub_query(builder_, level_ + 1);
        if (!result_) result_ = apex_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * field_ref
     *   : qualified_ref
     */
    public static boolean field_ref(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_ref")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // Trace for NAME_IDENTIFIER DOT NAME_IDENTIFIER: one FIELD_REF node holding a
        // QUALIFIED_REF with two REFERENCE children and the DOT between them.
        Marker marker_ = enter_section_(builder_);
        result_ = qualified_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, FIELD_REF, result_);
        return result_;
    }

    /**
     * field_value
     *   : datetime
     *   | date_formula
     *   | date
     *   | NULL
     *   | TRUE
     *   | FALSE
     *   | currency
     *   | number
     *   | STRING_LITERAL
     *   ;
     */
    public static boolean field_value(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_value")) return false;
        boolean result_;
        // Order matters where one form is a prefix of another: datetime before date, since date
        // first would stop after the day and leave the time behind; date before number, since a
        // date's year is itself an INTEGER_LITERAL; currency before number only takes input that
        // starts with NAME_IDENTIFIER.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FIELD_VALUE, "<field value>");
        // Trace for a bare INTEGER_LITERAL: datetime and date both read the year, miss OP_MINUS
        // and roll back, date_formula and the keyword tokens fail, currency fails its
        // NAME_IDENTIFIER check, and number consumes the literal.
        result_ = datetime(builder_, level_ + 1);
        if (!result_) result_ = date_formula(builder_, level_ + 1);
        if (!result_) result_ = date(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, NULL);
        if (!result_) result_ = consumeToken(builder_, TRUE);
        if (!result_) result_ = consumeToken(builder_, FALSE);
        if (!result_) result_ = currency(builder_, level_ + 1);
        if (!result_) result_ = number(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, STRING_LITERAL);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * for_view_or_reference
     *   : FOR_VIEW | FOR_REFERENCE
     *   ;
     */
    static boolean for_view_or_reference(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_view_or_reference")) return false;
        if (!nextTokenIs(builder_, "", FOR_REFERENCE, FOR_VIEW)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Exactly one of the two tokens is consumed; limit_statement treats the whole rule as
        // optional.
        result_ = consumeToken(builder_, FOR_VIEW);
        if (!result_) result_ = consumeToken(builder_, FOR_REFERENCE);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * from_statement
     *   : FROM ref_or_alias using_scope_clause? parent_alias_expression*
     */
    public static boolean from_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "from_statement")) return false;
        if (!nextTokenIs(builder_, FROM)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on FROM: the source, the optional scope and the extra sources are attempted in
        // order even after a failure, so FROM with no name still yields a FROM_STATEMENT node with
        // an error.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FROM_STATEMENT, null);
        result_ = consumeToken(builder_, FROM);
        pinned_ = result_; // pin = 1
        // ref_or_alias tries the aliased form first: two names in a row become an alias, while a
        // name followed by a WHERE token falls back to a plain qualified_ref.
        result_ = result_ && report_error_(builder_, ref_or_alias(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, from_statement_2(builder_, level_ + 1)) && result_;
        // Each extra source starts with COMMA, so the loop ends at the first token that is not
        // COMMA.
        result_ = pinned_ && from_statement_3(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // using_scope_clause?
    private static boolean from_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "from_statement_2")) return false;
        using_scope_clause(builder_, level_ + 1);
        return true;
    }

    // parent_alias_expression*
    private static boolean from_statement_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "from_statement_3")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // parent_alias_expression is pinned on COMMA and so advances on every COMMA, which
            // keeps the empty-iteration guard from firing on a well-formed list.
            if (!from_statement_3_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "from_statement_3", pos_)) break;
        }
        return true;
    }

    // parent_alias_expression
    private static boolean from_statement_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "from_statement_3_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = parent_alias_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * function_alias
     *   : function_call AS? NAME_IDENTIFIER
     *   ;
     */
    public static boolean function_alias(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "function_alias")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // Unlike field, this requires a call followed by a name: NAME_IDENTIFIER LPAREN RPAREN AS
        // NAME_IDENTIFIER matches, while a call with no trailing name fails and rolls back so
        // select_expression falls through to field.
        Marker marker_ = enter_section_(builder_);
        result_ = function_call(builder_, level_ + 1);
        result_ = result_ && function_alias_1(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, marker_, FUNCTION_ALIAS, result_);
        return result_;
    }

    // AS?
    private static boolean function_alias_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "function_alias_1")) return false;
        // The result is ignored, so both the form with AS and the form with the name directly
        // after the call are accepted.
        consumeToken(builder_, AS);
        return true;
    }

    /**
     * function_call
     *   : qualified_ref arguments
     */
    public static boolean function_call(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "function_call")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // Not pinned: a name not followed by LPAREN rolls back here so field can retry it as
        // field_ref. Once arguments sees LPAREN it pins itself, so the call is kept even with a
        // broken argument list.
        Marker marker_ = enter_section_(builder_);
        result_ = qualified_ref(builder_, level_ + 1);
        result_ = result_ && arguments(builder_, level_ + 1);
        exit_section_(builder_, marker_, FUNCTION_CALL, result_);
        return result_;
    }

    /**
     * group_by_field_list
     *   : field (COMMA field)*
     */
    static boolean group_by_field_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_field_list")) return false;
        // LPAREN is among the expected first tokens because field may begin with one through
        // sub_query.
        if (!nextTokenIs(builder_, "", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // A COMMA-separated list of fields with no pin; a trailing COMMA with no field after it is
        // rolled back and left for the caller.
        result_ = field(builder_, level_ + 1);
        result_ = result_ && group_by_field_list_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA field)*
    private static boolean group_by_field_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_field_list_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!group_by_field_list_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "group_by_field_list_1", pos_)) break;
        }
        return true;
    }

    // COMMA field
    private static boolean group_by_field_list_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_field_list_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && field(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * group_by_field_list_in_parens
     *   : LPAREN group_by_field_list RPAREN
     */
    static boolean group_by_field_list_in_parens(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_field_list_in_parens")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        // Not pinned: if LPAREN is not followed by a valid list and RPAREN, the whole group rolls
        // back and group_by_statement reports the missing list.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LPAREN);
        result_ = result_ && group_by_field_list(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, RPAREN);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * group_by_statement
     *   : GROUP_BY pollup_or_cube? (group_by_field_list | group_by_field_list_in_parens) having_statement?
     */
    public static boolean group_by_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_statement")) return false;
        if (!nextTokenIs(builder_, GROUP_BY)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on GROUP_BY; the optional modifier, the field list and the optional HAVING clause
        // are attempted in turn even after an earlier failure.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, GROUP_BY_STATEMENT, null);
        result_ = consumeToken(builder_, GROUP_BY);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, group_by_statement_1(builder_, level_ + 1));
        // The unparenthesised list goes first. Trace for LPAREN A COMMA B RPAREN: field's
        // sub_query consumes LPAREN, fails because no SELECT follows and rolls back, field_ref
        // fails on LPAREN, so the list fails and group_by_field_list_in_parens parses the
        // parenthesised form.
        result_ = pinned_ && report_error_(builder_, group_by_statement_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && group_by_statement_3(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // pollup_or_cube?
    private static boolean group_by_statement_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_statement_1")) return false;
        // Accepts POLLUP or CUBE; the result is ignored, so the list may follow GROUP_BY directly.
        pollup_or_cube(builder_, level_ + 1);
        return true;
    }

    // group_by_field_list | group_by_field_list_in_parens
    private static boolean group_by_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_statement_2")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = group_by_field_list(builder_, level_ + 1);
        if (!result_) result_ = group_by_field_list_in_parens(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // having_statement?
    private static boolean group_by_statement_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "group_by_statement_3")) return false;
        having_statement(builder_, level_ + 1);
        return true;
    }

    /**
     * having_condition_expression
     *   : condition_expression (COMMA condition_expression)*
     */
    static boolean having_condition_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "having_condition_expression")) return false;
        boolean result_;
        // condition_expression entries separated by COMMA; no pin, so a trailing COMMA with no
        // condition after it is rolled back and left for the caller.
        Marker marker_ = enter_section_(builder_);
        result_ = condition_expression(builder_, level_ + 1);
        result_ = result_ && having_condition_expression_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA condition_expression)*
    private static boolean having_condition_expression_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "having_condition_expression_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!having_condition_expression_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "having_condition_expression_1", pos_)) break;
        }
        return true;
    }

    // COMMA condition_expression
    private static boolean having_condition_expression_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "having_condition_expression_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && condition_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * having_statement
     *   : HAVING condition_expression (COMMA condition_expression)*
     */
    public static boolean having_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "having_statement")) return false;
        if (!nextTokenIs(builder_, HAVING)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, HAVING_STATEMENT, null);
        // Pinned on HAVING. having_condition_expression has no first-token check, so HAVING
        // followed by nothing usable fails there and the pinned section keeps HAVING with an
        // error.
        result_ = consumeToken(builder_, HAVING);
        pinned_ = result_; // pin = 1
        result_ = result_ && having_condition_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * hour: INTEGER_LITERAL;
     */
    public static boolean hour(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "hour")) return false;
        // A single INTEGER_LITERAL; unlike second, no fractional part is accepted.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, HOUR, result_);
        return result_;
    }

    /**
     * integer
     *   : (OP_PLUS | OP_MINUS)? INTEGER_LITERAL
     */
    public static boolean integer(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "integer")) return false;
        boolean result_;
        // No pre-check because the optional sign lets OP_PLUS, OP_MINUS or INTEGER_LITERAL start
        // an integer.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, INTEGER, "<integer>");
        // Trace: OP_MINUS INTEGER_LITERAL gives one INTEGER node holding both tokens; OP_MINUS
        // followed by anything else fails at the literal and the exit rolls back the sign.
        result_ = integer_0(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (OP_PLUS | OP_MINUS)?
    private static boolean integer_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "integer_0")) return false;
        // When neither sign is next nothing is consumed and true is returned, so the literal alone
        // is enough.
        integer_0_0(builder_, level_ + 1);
        return true;
    }

    // OP_PLUS | OP_MINUS
    private static boolean integer_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "integer_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * limit_statement
     *   : LIMIT number_of_rows for_view_or_reference?
     */
    public static boolean limit_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "limit_statement")) return false;
        if (!nextTokenIs(builder_, LIMIT)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on LIMIT; the row count is required and reported if missing, then FOR_VIEW or
        // FOR_REFERENCE may follow.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, LIMIT_STATEMENT, null);
        result_ = consumeToken(builder_, LIMIT);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, number_of_rows(builder_, level_ + 1));
        // limit_statement_2 returns true whether or not a view or reference token is present, so
        // it never fails the clause itself.
        result_ = pinned_ && limit_statement_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // for_view_or_reference?
    private static boolean limit_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "limit_statement_2")) return false;
        for_view_or_reference(builder_, level_ + 1);
        return true;
    }

    /**
     * math_operator
     *   : OP_PLUS | OP_MINUS;
     */
    public static boolean math_operator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "math_operator")) return false;
        if (!nextTokenIs(builder_, "<math operator>", OP_PLUS, OP_MINUS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, MATH_OPERATOR, "<math operator>");
        // One arithmetic sign between two fields; field_expression makes the whole arithmetic part
        // optional.
        result_ = consumeToken(builder_, OP_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * minute
     *   : INTEGER_LITERAL
     */
    public static boolean minute(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "minute")) return false;
        // A single INTEGER_LITERAL wrapped as a MINUTE node; values such as 75 are not rejected
        // here.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, MINUTE, result_);
        return result_;
    }

    /**
     * month
     *   : INTEGER_LITERAL
     */
    public static boolean month(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "month")) return false;
        // A MONTH node is one INTEGER_LITERAL; any number is accepted, with no check that it lies
        // between 1 and 12.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, MONTH, result_);
        return result_;
    }

    /**
     * not_expression
     *   : LOGIC_NOT simple_expression
     */
    public static boolean not_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "not_expression")) return false;
        if (!nextTokenIs(builder_, LOGIC_NOT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Negates exactly one simple_expression; not pinned, so LOGIC_NOT followed by something
        // else rolls back.
        result_ = consumeToken(builder_, LOGIC_NOT);
        // LOGIC_NOT is not accepted directly as an operand of and_expression or or_expression,
        // whose operands are simple_expression; there it has to sit inside parentheses, which
        // additional_condition_expression parses as a full condition_expression.
        result_ = result_ && simple_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, NOT_EXPRESSION, result_);
        return result_;
    }

    /**
     * not_in
     *   : LOGIC_NOT IN
     */
    public static boolean not_in(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "not_in")) return false;
        if (!nextTokenIs(builder_, LOGIC_NOT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // LOGIC_NOT followed by anything but IN rolls back, so set_expression_1 fails and
        // simple_expression moves on to field_expression.
        result_ = consumeToken(builder_, LOGIC_NOT);
        result_ = result_ && consumeToken(builder_, IN);
        exit_section_(builder_, marker_, NOT_IN, result_);
        return result_;
    }

    /**
     * nulls_first_or_last
     *   : NULLS_FIRST
     *   | NULLS_LAST
     *   ;
     */
    public static boolean nulls_first_or_last(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "nulls_first_or_last")) return false;
        if (!nextTokenIs(builder_, "<nulls first or last>", NULLS_FIRST, NULLS_LAST)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, NULLS_FIRST_OR_LAST, "<nulls first or last>");
        // Consumes one of the two tokens; ordered_field makes it optional and expects it after any
        // direction token.
        result_ = consumeToken(builder_, NULLS_FIRST);
        if (!result_) result_ = consumeToken(builder_, NULLS_LAST);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * number
     *  : DOT INTEGER_LITERAL
     *  | integer (DOT INTEGER_LITERAL)?
     *  ;
     */
    public static boolean number(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number")) return false;
        boolean result_;
        // No pre-check, since DOT, OP_PLUS, OP_MINUS and INTEGER_LITERAL can all start a number.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, NUMBER, "<number>");
        // Trace for DOT INTEGER_LITERAL: number_0 matches a fraction with no integer part. For
        // OP_MINUS INTEGER_LITERAL DOT INTEGER_LITERAL, number_0 fails on OP_MINUS and rolls back,
        // then number_1 reads the signed integer and the optional fraction.
        result_ = number_0(builder_, level_ + 1);
        if (!result_) result_ = number_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // DOT INTEGER_LITERAL
    private static boolean number_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, DOT);
        result_ = result_ && consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // integer (DOT INTEGER_LITERAL)?
    private static boolean number_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = integer(builder_, level_ + 1);
        result_ = result_ && number_1_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (DOT INTEGER_LITERAL)?
    private static boolean number_1_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number_1_1")) return false;
        // A DOT not followed by INTEGER_LITERAL is rolled back and the number ends after the
        // integer, leaving DOT for the caller.
        number_1_1_0(builder_, level_ + 1);
        return true;
    }

    // DOT INTEGER_LITERAL
    private static boolean number_1_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number_1_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, DOT);
        result_ = result_ && consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * number_of_rows
     *   : INTEGER_LITERAL
     *   | apex_expression
     */
    public static boolean number_of_rows(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number_of_rows")) return false;
        if (!nextTokenIs(builder_, "<number of rows>", COLON, INTEGER_LITERAL)) return false;
        boolean result_;
        // Either a literal count or a COLON injection; the count has no range check.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, NUMBER_OF_ROWS, "<number of rows>");
        // The literal goes first; a COLON falls to apex_expression, which is pinned on COLON and
        // keeps it even without an injection token after it.
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        if (!result_) result_ = apex_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * number_of_rows_to_skip
     *   : INTEGER_LITERAL
     *   | apex_expression
     */
    public static boolean number_of_rows_to_skip(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "number_of_rows_to_skip")) return false;
        if (!nextTokenIs(builder_, "<number of rows to skip>", COLON, INTEGER_LITERAL)) return false;
        boolean result_;
        // Same two forms as number_of_rows under its own element type and frame name, so errors
        // after OFFSET name the skip count.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, NUMBER_OF_ROWS_TO_SKIP, "<number of rows to skip>");
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        if (!result_) result_ = apex_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * offset_statement
     *   : OFFSET number_of_rows_to_skip
     */
    public static boolean offset_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "offset_statement")) return false;
        if (!nextTokenIs(builder_, OFFSET)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on OFFSET; a missing count is reported by the pinned section and the
        // OFFSET_STATEMENT node is kept.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, OFFSET_STATEMENT, null);
        result_ = consumeToken(builder_, OFFSET);
        pinned_ = result_; // pin = 1
        result_ = result_ && number_of_rows_to_skip(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * or_expression
     *   : simple_expression LOGIC_OR simple_expression (LOGIC_OR simple_expression)*
     */
    public static boolean or_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "or_expression")) return false;
        if (!nextTokenIs(builder_, "<or expression>", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        // Same shape as and_expression with LOGIC_OR; it runs only after and_expression has failed
        // and rolled back, so the first operand is parsed again here.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, OR_EXPRESSION, "<or expression>");
        result_ = simple_expression(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, LOGIC_OR);
        result_ = result_ && simple_expression(builder_, level_ + 1);
        // A LOGIC_AND after an OR operand ends this loop and is left to the caller unconsumed.
        result_ = result_ && or_expression_3(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (LOGIC_OR simple_expression)*
    private static boolean or_expression_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "or_expression_3")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!or_expression_3_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "or_expression_3", pos_)) break;
        }
        return true;
    }

    // LOGIC_OR simple_expression
    private static boolean or_expression_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "or_expression_3_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // If LOGIC_OR is not followed by an operand, both are rolled back and the loop ends before
        // LOGIC_OR.
        result_ = consumeToken(builder_, LOGIC_OR);
        result_ = result_ && simple_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * order_by_field_list
     *   : ordered_field (COMMA ordered_field)*
     *   ;
     */
    static boolean order_by_field_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "order_by_field_list")) return false;
        if (!nextTokenIs(builder_, "", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        // Pinned on the first ordered_field: once one entry is read the list is committed, and the
        // method returns true even if a later entry breaks.
        result_ = ordered_field(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = result_ && order_by_field_list_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA ordered_field)*
    private static boolean order_by_field_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "order_by_field_list_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // Each pass either advances past a COMMA or fails, so the guard ends the loop only if
            // a pass succeeds without consuming.
            if (!order_by_field_list_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "order_by_field_list_1", pos_)) break;
        }
        return true;
    }

    // COMMA ordered_field
    private static boolean order_by_field_list_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "order_by_field_list_1_0")) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on COMMA: a trailing COMMA with no field after it is kept, the missing field is
        // reported, and true is returned; the next pass finds no COMMA and ends the list.
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = consumeToken(builder_, COMMA);
        pinned_ = result_; // pin = 1
        result_ = result_ && ordered_field(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * order_by_statement
     *   : ORDER_BY order_by_field_list
     *   ;
     */
    public static boolean order_by_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "order_by_statement")) return false;
        if (!nextTokenIs(builder_, ORDER_BY)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on ORDER_BY; the field list is required and its absence is reported inside the
        // ORDER_BY_STATEMENT node.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ORDER_BY_STATEMENT, null);
        result_ = consumeToken(builder_, ORDER_BY);
        pinned_ = result_; // pin = 1
        result_ = result_ && order_by_field_list(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * ordered_field
     *   : field asc_or_desc? nulls_first_or_last?
     *   ;
     */
    public static boolean ordered_field(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ordered_field")) return false;
        if (!nextTokenIs(builder_, "<ordered field>", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ORDERED_FIELD, "<ordered field>");
        // Field, then optional direction, then optional nulls order, in that order only:
        // NULLS_LAST followed by DESC ends the entry after NULLS_LAST and leaves DESC to the
        // caller.
        result_ = field(builder_, level_ + 1);
        result_ = result_ && ordered_field_1(builder_, level_ + 1);
        result_ = result_ && ordered_field_2(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // asc_or_desc?
    private static boolean ordered_field_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ordered_field_1")) return false;
        // The result is ignored, so an entry with no direction token is still complete.
        asc_or_desc(builder_, level_ + 1);
        return true;
    }

    // nulls_first_or_last?
    private static boolean ordered_field_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ordered_field_2")) return false;
        nulls_first_or_last(builder_, level_ + 1);
        return true;
    }

    /**
     * parameters_list
     *   : actual_parameter (COMMA actual_parameter)*
     */
    static boolean parameters_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameters_list")) return false;
        boolean result_;
        // Not pinned: a failed first parameter leaves nothing consumed, which arguments treats as
        // an empty list.
        Marker marker_ = enter_section_(builder_);
        // actual_parameter tries field before field_value, so a name argument becomes a FIELD and
        // a literal a FIELD_VALUE.
        result_ = actual_parameter(builder_, level_ + 1);
        result_ = result_ && parameters_list_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA actual_parameter)*
    private static boolean parameters_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameters_list_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!parameters_list_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "parameters_list_1", pos_)) break;
        }
        return true;
    }

    // COMMA actual_parameter
    private static boolean parameters_list_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameters_list_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // A COMMA with no parameter after it is rolled back, ending the list before the COMMA.
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && actual_parameter(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * parent_alias_expression
     *   : COMMA ref_or_alias using_scope_clause?
     */
    public static boolean parent_alias_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parent_alias_expression")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on COMMA, so each COMMA after the FROM source starts another source; a COMMA with
        // no name still forms a PARENT_ALIAS_EXPRESSION with an error.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PARENT_ALIAS_EXPRESSION, null);
        result_ = consumeToken(builder_, COMMA);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, ref_or_alias(builder_, level_ + 1));
        result_ = pinned_ && parent_alias_expression_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // using_scope_clause?
    private static boolean parent_alias_expression_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parent_alias_expression_2")) return false;
        // The result is ignored; each extra source may carry its own scope clause.
        using_scope_clause(builder_, level_ + 1);
        return true;
    }

    /**
     * pollup_or_cube
     *   : POLLUP
     *   | CUBE
     *   ;
     */
    static boolean pollup_or_cube(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "pollup_or_cube")) return false;
        if (!nextTokenIs(builder_, "", CUBE, POLLUP)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // POLLUP is tried before CUBE; the pre-check already ensures one of the two is next.
        result_ = consumeToken(builder_, POLLUP);
        if (!result_) result_ = consumeToken(builder_, CUBE);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * qualified_ref
     *   : reference (DOT reference)*
     */
    public static boolean qualified_ref(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_ref")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // Reads one or more REFERENCE nodes joined by DOT under a QUALIFIED_REF node.
        Marker marker_ = enter_section_(builder_);
        // Trace for A DOT B DOT C: three REFERENCE children. A trailing DOT with no name after it
        // is rolled back by qualified_ref_1_0, so the reference ends at the last name and the DOT
        // is left for the caller.
        result_ = reference(builder_, level_ + 1);
        result_ = result_ && qualified_ref_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, QUALIFIED_REF, result_);
        return result_;
    }

    // (DOT reference)*
    private static boolean qualified_ref_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_ref_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!qualified_ref_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "qualified_ref_1", pos_)) break;
        }
        return true;
    }

    // DOT reference
    private static boolean qualified_ref_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_ref_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, DOT);
        result_ = result_ && reference(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * query
     *   : select_statement
     *     from_statement
     *     where_statement?
     *     with_statement?
     *     group_by_statement?
     *     order_by_statement?
     *     limit_statement?
     *     offset_statement?
     *     update_statement?
     *   ;
     */
    public static boolean query(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query")) return false;
        if (!nextTokenIs(builder_, SELECT)) return false;
        boolean result_;
        boolean pinned_;
        // select_statement matches as soon as SELECT is consumed, and the rule is pinned from
        // there; FROM is then required and every later clause is tried once, in the fixed order
        // WHERE, WITH, GROUP BY, ORDER BY, LIMIT, OFFSET, UPDATE.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, QUERY, null);
        result_ = select_statement(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, from_statement(builder_, level_ + 1));
        // The optional-clause wrappers return true whether or not their clause is present, so
        // report_error_ just passes the value through. Trace for LIMIT written before WHERE:
        // query_2 sees LIMIT and skips, query_6 takes the LIMIT clause, and the WHERE after it is
        // left unparsed for the caller.
        result_ = pinned_ && report_error_(builder_, query_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, query_3(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, query_4(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, query_5(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, query_6(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, query_7(builder_, level_ + 1)) && result_;
        result_ = pinned_ && query_8(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // where_statement?
    private static boolean query_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_2")) return false;
        // The result is ignored: where_statement returns false without consuming when WHERE is not
        // next, and true once it has consumed WHERE.
        where_statement(builder_, level_ + 1);
        return true;
    }

    // with_statement?
    private static boolean query_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_3")) return false;
        // WITH is only looked for after the WHERE position, so a WITH clause before WHERE is not
        // recognised here.
        with_statement(builder_, level_ + 1);
        return true;
    }

    // group_by_statement?
    private static boolean query_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_4")) return false;
        group_by_statement(builder_, level_ + 1);
        return true;
    }

    // order_by_statement?
    private static boolean query_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_5")) return false;
        order_by_statement(builder_, level_ + 1);
        return true;
    }

    // limit_statement?
    private static boolean query_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_6")) return false;
        limit_statement(builder_, level_ + 1);
        return true;
    }

    // offset_statement?
    private static boolean query_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_7")) return false;
        offset_statement(builder_, level_ + 1);
        return true;
    }

    // update_statement?
    private static boolean query_8(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "query_8")) return false;
        // update_statement is not pinned, so an incomplete UPDATE clause is rolled back here and
        // left unconsumed.
        update_statement(builder_, level_ + 1);
        return true;
    }

    /**
     * ref_or_alias
     *   : sobject_or_field_alias
     *   | qualified_ref
     *   ;
     */
    static boolean ref_or_alias(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ref_or_alias")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // The aliased form goes first because it is a qualified_ref plus an extra name; without
        // the alias name it rolls back and qualified_ref alone is taken.
        Marker marker_ = enter_section_(builder_);
        result_ = sobject_or_field_alias(builder_, level_ + 1);
        if (!result_) result_ = qualified_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * reference
     *   : NAME_IDENTIFIER
     */
    public static boolean reference(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "reference")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // The leaf of every dotted name: one NAME_IDENTIFIER wrapped as a REFERENCE node.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, marker_, REFERENCE, result_);
        return result_;
    }

    // (!<<eof>>) query
    static boolean root(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "root")) return false;
        // Input that does not start with SELECT, including empty input, returns false here before
        // any section opens; parseLight still closes the root node over what remains.
        if (!nextTokenIs(builder_, SELECT)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        // root_0 is a lookahead that consumes nothing; its success pins the rule, so query runs
        // and its errors are kept even if query fails.
        result_ = root_0(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = result_ && query(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // !<<eof>>
    private static boolean root_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "root_0")) return false;
        boolean result_;
        // A _NOT_ section is a predicate: it is rolled back whatever happens, and the result is
        // the negation of eof, so it succeeds when a token remains.
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        result_ = !eof(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * second
     *   : number
     */
    public static boolean second(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "second")) return false;
        boolean result_;
        // Uses number rather than INTEGER_LITERAL, so seconds may be fractional: INTEGER_LITERAL
        // DOT INTEGER_LITERAL yields a SECOND node containing a NUMBER.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SECOND, "<second>");
        result_ = number(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * select_body
     *   : select_expression (COMMA select_expression)*
     */
    static boolean select_body(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_body")) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on the first select_expression: once one entry is read the list commits; with no
        // entry at all the section rolls back and select_statement reports the missing list.
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        // Trace for A COMMA COUNT LPAREN Id RPAREN c: A becomes a FIELD, the pinned COMMA starts
        // the second entry, and alias matches the call plus its trailing name as FUNCTION_ALIAS.
        result_ = select_expression(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = result_ && select_body_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA select_expression)*
    private static boolean select_body_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_body_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!select_body_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "select_body_1", pos_)) break;
        }
        return true;
    }

    // COMMA select_expression
    private static boolean select_body_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_body_1_0")) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on COMMA, so SELECT A COMMA FROM keeps the COMMA, reports the missing entry and
        // returns true; the next pass fails on FROM and ends the list.
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = consumeToken(builder_, COMMA);
        pinned_ = result_; // pin = 1
        result_ = result_ && select_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * select_expression
     *   : type_of_statement
     *   | alias
     *   | field
     *   ;
     */
    static boolean select_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_expression")) return false;
        boolean result_;
        // type_of_statement is rejected at once unless TYPE_OF is next; alias comes before field
        // because both can begin with the same qualified_ref and alias is the longer form.
        Marker marker_ = enter_section_(builder_);
        result_ = type_of_statement(builder_, level_ + 1);
        if (!result_) result_ = alias(builder_, level_ + 1);
        // A name with no alias after it fails both alias forms, rolls back, and becomes a FIELD
        // here.
        if (!result_) result_ = field(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // !FROM
    static boolean select_recover(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_recover")) return false;
        // Recovery predicate for select_statement: it is true while the next token is not FROM, so
        // the section helper skips tokens up to FROM or the end of input.
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        // The _NOT_ section rolls back the FROM consumed by select_recover_0, so the check never
        // moves the builder.
        boolean result_ = !select_recover_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // FROM
    private static boolean select_recover_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_recover_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The consumed FROM is undone by the enclosing predicate section; only the success flag
        // matters here.
        result_ = consumeToken(builder_, FROM);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * select_statement
     *   : SELECT select_body
     *   ;
     */
    public static boolean select_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "select_statement")) return false;
        boolean result_;
        boolean pinned_;
        // No pre-check here, so a missing SELECT reports the frame name as expected; query and
        // root already check for SELECT before calling.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SELECT_STATEMENT, "<select statement>");
        result_ = consumeToken(builder_, SELECT);
        pinned_ = result_; // pin = 1
        result_ = result_ && select_body(builder_, level_ + 1);
        // select_recover_parser_ runs when the section exits: tokens left between the select list
        // and FROM are skipped under an error, so a broken select list does not stop query from
        // finding FROM.
        exit_section_(builder_, level_, marker_, result_, pinned_, select_recover_parser_);
        return result_ || pinned_;
    }

    /**
     * Wraps select_recover in the Parser callback type that exit_section_ takes; it has no fields,
     * so one shared instance serves every parse.
     */
    static final GeneratedParserUtilBase.Parser select_recover_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            // Adds one level so the recovery predicate counts toward the same depth limit as the
            // rules it recovers.
            return select_recover(builder_, level_ + 1);
        }
    };

    /**
     * set_expr_value
     *   : field_value
     *   | apex_expression
     *   ;
     */
    public static boolean set_expr_value(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expr_value")) return false;
        boolean result_;
        // A literal or a COLON injection; field names are not accepted as values in a set list.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SET_EXPR_VALUE, "<set expr value>");
        result_ = field_value(builder_, level_ + 1);
        if (!result_) result_ = apex_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * set_expr_value_list
     *   : LPAREN set_expr_value (COMMA set_expr_value)* RPAREN
     */
    static boolean set_expr_value_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expr_value_list")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        // Not pinned: for LPAREN SELECT, set_expr_value fails at SELECT and the whole list rolls
        // back, which lets set_expression_2 try sub_query on the same LPAREN.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LPAREN);
        result_ = result_ && set_expr_value(builder_, level_ + 1);
        result_ = result_ && set_expr_value_list_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, RPAREN);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA set_expr_value)*
    private static boolean set_expr_value_list_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expr_value_list_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // A COMMA with no value after it is rolled back, so RPAREN is then expected at that
            // COMMA and the list fails as a whole.
            if (!set_expr_value_list_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "set_expr_value_list_2", pos_)) break;
        }
        return true;
    }

    // COMMA set_expr_value
    private static boolean set_expr_value_list_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expr_value_list_2_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && set_expr_value(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * set_expression
     *   : field_ref (INCLUDES | EXCLUDES | IN | not_in) (set_expr_value_list | sub_query | apex_expression)
     *   ;
     */
    public static boolean set_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expression")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned only after the field and the set operator, so a bad value list is reported here
        // rather than retried as field_expression.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SET_EXPRESSION, null);
        // Trace for NAME_IDENTIFIER IN LPAREN STRING_LITERAL COMMA STRING_LITERAL RPAREN:
        // FIELD_REF, IN, then a value list with two SET_EXPR_VALUE nodes. Without a set operator
        // the field is rolled back and simple_expression moves on to field_expression.
        result_ = field_ref(builder_, level_ + 1);
        result_ = result_ && set_expression_1(builder_, level_ + 1);
        pinned_ = result_; // pin = 2
        result_ = result_ && set_expression_2(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // INCLUDES | EXCLUDES | IN | not_in
    private static boolean set_expression_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expression_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Plain IN is a single token and NOT IN needs LOGIC_NOT first, so the IN branch cannot
        // shadow not_in.
        result_ = consumeToken(builder_, INCLUDES);
        if (!result_) result_ = consumeToken(builder_, EXCLUDES);
        if (!result_) result_ = consumeToken(builder_, IN);
        if (!result_) result_ = not_in(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // set_expr_value_list | sub_query | apex_expression
    private static boolean set_expression_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "set_expression_2")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The value list, a subquery and an injection are tried in turn; the list and the subquery
        // both start with LPAREN, which works because the list rolls back when its first value
        // fails.
        result_ = set_expr_value_list(builder_, level_ + 1);
        if (!result_) result_ = sub_query(builder_, level_ + 1);
        if (!result_) result_ = apex_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * simple_expression
     *   : additional_condition_expression
     *   | set_expression
     *   | field_expression
     */
    public static boolean simple_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "simple_expression")) return false;
        if (!nextTokenIs(builder_, "<simple expression>", LPAREN, NAME_IDENTIFIER)) return false;
        boolean result_;
        // A leading LPAREN is taken as a parenthesised condition first; a name goes to
        // set_expression, and only when no set operator follows does field_expression get it.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SIMPLE_EXPRESSION, "<simple expression>");
        result_ = additional_condition_expression(builder_, level_ + 1);
        if (!result_) result_ = set_expression(builder_, level_ + 1);
        // field_expression is pinned on its first field, so it comes last: any name that reaches
        // it commits the expression and reports missing parts as errors.
        if (!result_) result_ = field_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * sobject_or_field_alias
     *   : qualified_ref AS? NAME_IDENTIFIER
     */
    public static boolean sobject_or_field_alias(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "sobject_or_field_alias")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // The alias name is required, so a dotted name with no alias after it rolls back entirely.
        // Trace for NAME_IDENTIFIER DOT NAME_IDENTIFIER NAME_IDENTIFIER: a QUALIFIED_REF over the
        // first three tokens, then the last one as the alias.
        Marker marker_ = enter_section_(builder_);
        result_ = qualified_ref(builder_, level_ + 1);
        result_ = result_ && sobject_or_field_alias_1(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, marker_, SOBJECT_OR_FIELD_ALIAS, result_);
        return result_;
    }

    // AS?
    private static boolean sobject_or_field_alias_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "sobject_or_field_alias_1")) return false;
        // AS is optional; if it is consumed but no name follows, the exit of the enclosing rule
        // rolls AS back too.
        consumeToken(builder_, AS);
        return true;
    }

    /**
     * sub_query
     *   : LPAREN query RPAREN
     *   ;
     */
    public static boolean sub_query(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "sub_query")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned only after LPAREN and a query starting with SELECT. LPAREN followed by anything
        // else rolls back, which lets field, field_expression_value and set_expression_2 hand the
        // same LPAREN to their other alternatives.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SUB_QUERY, null);
        result_ = consumeToken(builder_, LPAREN);
        result_ = result_ && query(builder_, level_ + 1);
        pinned_ = result_; // pin = 2
        // A missing RPAREN after a parsed query is reported but the SUB_QUERY node is kept.
        result_ = result_ && consumeToken(builder_, RPAREN);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * type_of_else_statement
     *   : ELSE field_ref (COMMA field_ref)*
     */
    public static boolean type_of_else_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_else_statement")) return false;
        if (!nextTokenIs(builder_, ELSE)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on ELSE; the first field_ref is required and reported if absent, then more follow
        // while COMMA is next.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TYPE_OF_ELSE_STATEMENT, null);
        result_ = consumeToken(builder_, ELSE);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, field_ref(builder_, level_ + 1));
        result_ = pinned_ && type_of_else_statement_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA field_ref)*
    private static boolean type_of_else_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_else_statement_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // A COMMA not followed by a field_ref is rolled back, leaving it before END for
            // type_of_statement to report.
            if (!type_of_else_statement_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "type_of_else_statement_2", pos_)) break;
        }
        return true;
    }

    // COMMA field_ref
    private static boolean type_of_else_statement_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_else_statement_2_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && field_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * type_of_field
     *   : qualified_ref
     *   ;
     */
    public static boolean type_of_field(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_field")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        // The TYPEOF subject is a dotted name stored as a TYPE_OF_FIELD node around a
        // QUALIFIED_REF.
        Marker marker_ = enter_section_(builder_);
        result_ = qualified_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, TYPE_OF_FIELD, result_);
        return result_;
    }

    /**
     * type_of_statement
     *   : TYPE_OF type_of_field type_of_when_then_statement+ type_of_else_statement? END
     *   ;
     */
    public static boolean type_of_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_statement")) return false;
        if (!nextTokenIs(builder_, TYPE_OF)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on TYPE_OF; the subject, the WHEN branches, the optional ELSE and END are each
        // attempted even after a failure, so errors stay inside the TYPE_OF_STATEMENT node.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TYPE_OF_STATEMENT, null);
        result_ = consumeToken(builder_, TYPE_OF);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, type_of_field(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, type_of_statement_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, type_of_statement_3(builder_, level_ + 1)) && result_;
        // END is required whether or not an ELSE branch was present.
        result_ = pinned_ && consumeToken(builder_, END) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // type_of_when_then_statement+
    private static boolean type_of_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_statement_2")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // One or more WHEN branches: the first is required and the loop adds more while the next
        // token is WHEN; each branch is pinned on WHEN, so an incomplete branch still counts and
        // the loop advances past it.
        result_ = type_of_when_then_statement(builder_, level_ + 1);
        while (result_) {
            int pos_ = current_position_(builder_);
            if (!type_of_when_then_statement(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "type_of_statement_2", pos_)) break;
        }
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // type_of_else_statement?
    private static boolean type_of_statement_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_statement_3")) return false;
        type_of_else_statement(builder_, level_ + 1);
        return true;
    }

    /**
     * type_of_when_then_statement
     *   : WHEN qualified_ref THEN field_ref (COMMA field_ref)*
     *   ;
     */
    public static boolean type_of_when_then_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_when_then_statement")) return false;
        if (!nextTokenIs(builder_, WHEN)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on WHEN: the type name, THEN and the first field_ref are each reported if
        // missing.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TYPE_OF_WHEN_THEN_STATEMENT, null);
        result_ = consumeToken(builder_, WHEN);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, qualified_ref(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, THEN)) && result_;
        result_ = pinned_ && report_error_(builder_, field_ref(builder_, level_ + 1)) && result_;
        // field_refs after THEN are read while COMMA follows, stopping at the first other token
        // such as WHEN, ELSE or END.
        result_ = pinned_ && type_of_when_then_statement_4(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA field_ref)*
    private static boolean type_of_when_then_statement_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_when_then_statement_4")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!type_of_when_then_statement_4_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "type_of_when_then_statement_4", pos_)) break;
        }
        return true;
    }

    // COMMA field_ref
    private static boolean type_of_when_then_statement_4_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_of_when_then_statement_4_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // A COMMA with no field_ref after it is rolled back and the branch ends before it.
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && field_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * tzhour
     *   : INTEGER_LITERAL
     */
    public static boolean tzhour(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tzhour")) return false;
        // The zone hour is one INTEGER_LITERAL; the sign in front of it is consumed by
        // datetime_7_1_0.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, TZHOUR, result_);
        return result_;
    }

    /**
     * tzminute
     *   : INTEGER_LITERAL
     */
    public static boolean tzminute(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tzminute")) return false;
        // Only reached after a COLON in the offset; without it the offset ends at tzhour.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, TZMINUTE, result_);
        return result_;
    }

    /**
     * update_list
     *   : update_value COMMA update_value
     */
    static boolean update_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "update_list")) return false;
        // Both TRACKING and VIEWSTAT can open the list, so the pre-check names both.
        if (!nextTokenIs(builder_, "", TRACKING, VIEWSTAT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Exactly two values joined by COMMA: a single value makes update_list_1 fail, the list
        // rolls back, and update_statement rolls back its UPDATE as well.
        result_ = update_value(builder_, level_ + 1);
        result_ = result_ && update_list_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // COMMA update_value
    private static boolean update_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "update_list_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The second value is mandatory; a COMMA with nothing valid after it fails this helper and
        // the whole list.
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && update_value(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * update_statement
     *   : 'UPDATE' update_list
     *   ;
     */
    public static boolean update_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "update_statement")) return false;
        if (!nextTokenIs(builder_, UPDATE)) return false;
        boolean result_;
        // Not pinned, unlike the other clauses: any failure after UPDATE rolls back to before
        // UPDATE, so query_8 sees nothing consumed.
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, UPDATE);
        result_ = result_ && update_list(builder_, level_ + 1);
        exit_section_(builder_, marker_, UPDATE_STATEMENT, result_);
        return result_;
    }

    /**
     * update_value
     *   : TRACKING
     *   | VIEWSTAT
     */
    public static boolean update_value(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "update_value")) return false;
        if (!nextTokenIs(builder_, "<update value>", TRACKING, VIEWSTAT)) return false;
        boolean result_;
        // Either token forms an UPDATE_VALUE node; the same value may appear twice since nothing
        // compares the two.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, UPDATE_VALUE, "<update value>");
        result_ = consumeToken(builder_, TRACKING);
        if (!result_) result_ = consumeToken(builder_, VIEWSTAT);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * using_scope_clause
     *   : USING_SCOPE NAME_IDENTIFIER
     */
    public static boolean using_scope_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "using_scope_clause")) return false;
        if (!nextTokenIs(builder_, USING_SCOPE)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on USING_SCOPE, so the scope keyword with no name after it still forms a
        // USING_SCOPE_CLAUSE node with an error.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, USING_SCOPE_CLAUSE, null);
        result_ = consumeToken(builder_, USING_SCOPE);
        pinned_ = result_; // pin = 1
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * where_statement
     *   : WHERE condition_expression ALL_ROWS?
     *   ;
     */
    public static boolean where_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "where_statement")) return false;
        if (!nextTokenIs(builder_, WHERE)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on WHERE; an invalid condition is reported, yet the optional ALL_ROWS is still
        // tried after it.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, WHERE_STATEMENT, null);
        result_ = consumeToken(builder_, WHERE);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, condition_expression(builder_, level_ + 1));
        result_ = pinned_ && where_statement_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // ALL_ROWS?
    private static boolean where_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "where_statement_2")) return false;
        // The result is ignored, so the clause is complete with or without ALL_ROWS.
        consumeToken(builder_, ALL_ROWS);
        return true;
    }

    /**
     * with_statement
     *   : WITH data_category_expression
     */
    public static boolean with_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "with_statement")) return false;
        if (!nextTokenIs(builder_, WITH)) return false;
        boolean result_;
        boolean pinned_;
        // Pinned on WITH; data_category_expression is the only form accepted after it, so WITH
        // followed by anything but DATA_CATEGORY ends with an error inside WITH_STATEMENT.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, WITH_STATEMENT, null);
        result_ = consumeToken(builder_, WITH);
        pinned_ = result_; // pin = 1
        result_ = result_ && data_category_expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * year: INTEGER_LITERAL;
     */
    public static boolean year(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "year")) return false;
        // The year is one INTEGER_LITERAL; digit count and range are not checked, and date relies
        // on it failing fast so a non-integer start skips the whole date rule.
        if (!nextTokenIs(builder_, INTEGER_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        exit_section_(builder_, marker_, YEAR, result_);
        return result_;
    }

}
