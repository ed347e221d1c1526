/*
 * Turns the tokens of an Apex file, or of one construct, into a marker tree on one shared
 * PsiBuilder. parseLight picks the start rule from the requested root type. Every rule then reads
 * tokens and opens and closes markers on that builder. Alternatives are tried in a fixed order and
 * the first match wins, which decides between forms that start alike. Once a rule passes its pin
 * it commits, and later gaps become errors rather than backtracking. Recovery predicates and the
 * Parser objects at the end let helpers in ApexGeneratedParserUtil and GeneratedParserUtilBase
 * call rules passed as values.
 */
package com.norvadex.gen.apex.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import static com.norvadex.gen.apex.ApexElementTypeHolder.*;
import static com.norvadex.apex.util.ApexGeneratedParserUtil.*;

/**
 * Recursive-descent parser for Apex text. Each grammar rule is a static method taking the builder
 * and the current nesting level; it returns true when it matched, and rolls back through its marker
 * when it did not, so the next alternative starts from the same token. Expressions are parsed level
 * by level in the usual Java precedence; the binary, postfix, call and member-access forms are left
 * rules that wrap the operand parsed just before them.
 */
public class ApexParser implements PsiParser, LightPsiParser {

    @Override
    public ASTNode parse(IElementType root_, PsiBuilder builder_) {
        // The tree only exists once parseLight has closed the root marker, so the build must
        // finish before getTreeBuilt is asked for it.
        parseLight(root_, builder_);
        return builder_.getTreeBuilt();
    }

    @Override
    public void parseLight(IElementType root_, PsiBuilder builder_) {
        boolean result_;
        // From here on every rule works on the returned builder, which carries the error state
        // that report_error_, pins and recovery predicates read and update; a rule given the
        // original builder would run without that shared state.
        builder_ = adapt_builder_(root_, builder_, this, null);
        // The root section opens at level 0 and spans whatever the chosen rule consumes; the exit
        // at the end closes it as root_.
        Marker marker_ = enter_section_(builder_, 0, _COLLAPSE_, null);
        // Code fragments and ApexParseUtil parse one construct on its own: the requested element
        // type picks its rule. Any other type (the file) falls through to parse_root_.
        if (root_ == ACCESS_MODIFIER) {
            // Types are compared by identity, so a caller must pass the element type object from
            // ApexElementTypeHolder itself, not an equal-looking one.
            result_ = access_modifier(builder_, 0);
        }
        else if (root_ == ADDITIVE_EXPRESSION) {
            // Types built only by a left-wrapping tail have no rule of their own, so they are
            // parsed as a full expression. For 'a + b' the expression rule descends to
            // additive_level, and additive_tail wraps the node for 'a' together with '+ b' into
            // the ADDITIVE_EXPRESSION node.
            result_ = expression(builder_, 0);
        }
        else if (root_ == ALTERNATIVE_NOT_EQ_OP) {
            result_ = alternative_not_eq_op(builder_, 0);
        }
        else if (root_ == ANNOTATION) {
            result_ = annotation(builder_, 0);
        }
        else if (root_ == ARGUMENTS) {
            result_ = arguments(builder_, 0);
        }
        else if (root_ == ARRAY_ACCESS_EXPRESSION) {
            // As with the other tail-built types, 'a[0]' goes through expression: primary builds
            // the reference to 'a', then array_access_tail wraps it together with '[0]' into
            // ARRAY_ACCESS_EXPRESSION.
            result_ = expression(builder_, 0);
        }
        else if (root_ == ARRAY_CREATOR) {
            result_ = array_creator(builder_, 0);
        }
        else if (root_ == ARRAY_INITIALIZER) {
            result_ = array_initializer(builder_, 0);
        }
        else if (root_ == ASSIGNMENT_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == ASSIGNMENT_OPERATOR) {
            result_ = assignment_operator(builder_, 0);
        }
        else if (root_ == ATTRIBUTE) {
            result_ = attribute(builder_, 0);
        }
        else if (root_ == ATTRIBUTE_VALUE) {
            result_ = attribute_value(builder_, 0);
        }
        else if (root_ == BIT_AND_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == BIT_OR_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == BLOCK) {
            result_ = block(builder_, 0);
        }
        else if (root_ == BLOCK_AND_CLASS_BODY_COMBINATION) {
            result_ = block_and_class_body_combination(builder_, 0);
        }
        else if (root_ == BLOCK_ELEMENT) {
            result_ = block_element(builder_, 0);
        }
        else if (root_ == BLOCK_OR_CLASS_BODY_ELEMENT) {
            result_ = block_or_class_body_element(builder_, 0);
        }
        else if (root_ == BOOLEAN_LITERAL) {
            result_ = boolean_literal(builder_, 0);
        }
        else if (root_ == BRACKETS) {
            result_ = brackets(builder_, 0);
        }
        else if (root_ == BREAK_STATEMENT) {
            result_ = break_statement(builder_, 0);
        }
        else if (root_ == CALL_METHOD_EXPRESSION) {
            // 'foo(1)' also goes through expression: primary parses the reference 'foo', and
            // call_tail wraps it together with the argument list into CALL_METHOD_EXPRESSION.
            result_ = expression(builder_, 0);
        }
        else if (root_ == CATCH_BLOCK) {
            result_ = catch_block(builder_, 0);
        }
        else if (root_ == CLASS_CREATOR) {
            result_ = class_creator(builder_, 0);
        }
        else if (root_ == CLASS_DECLARATION) {
            result_ = class_declaration(builder_, 0);
        }
        else if (root_ == CLASS_INITIALIZER) {
            result_ = class_initializer(builder_, 0);
        }
        else if (root_ == CLASS_OBJECT_ACCESS_EXPRESSION) {
            result_ = class_object_access_expression(builder_, 0);
        }
        else if (root_ == CONDITIONAL_EXPRESSION) {
            // CONDITIONAL_EXPRESSION is the node relational_tail builds for '<', '>', '<=' and
            // '>='; the '?:' form is TERNARY_IF_EXPRESSION. Both need a left operand first, so
            // both start from the full expression rule.
            result_ = expression(builder_, 0);
        }
        else if (root_ == CONSTRUCTOR_DECLARATION) {
            result_ = constructor_declaration(builder_, 0);
        }
        else if (root_ == CONTINUE_STATEMENT) {
            result_ = continue_statement(builder_, 0);
        }
        else if (root_ == DML_KEYWORD) {
            result_ = dml_keyword(builder_, 0);
        }
        else if (root_ == DML_OBJECT) {
            result_ = dml_object(builder_, 0);
        }
        else if (root_ == DML_STATEMENT) {
            result_ = dml_statement(builder_, 0);
        }
        else if (root_ == DO_WHILE_STATEMENT) {
            result_ = do_while_statement(builder_, 0);
        }
        else if (root_ == ELSE_STATEMENT) {
            result_ = else_statement(builder_, 0);
        }
        else if (root_ == EMPTY_PAIR_OF_BRACKETS) {
            result_ = empty_pair_of_brackets(builder_, 0);
        }
        else if (root_ == ENTITY_REFERENCE) {
            result_ = entity_reference(builder_, 0);
        }
        else if (root_ == ENUM_DECLARATION) {
            result_ = enum_declaration(builder_, 0);
        }
        else if (root_ == ENUM_LITERAL) {
            result_ = enum_literal(builder_, 0);
        }
        else if (root_ == EQUALITY_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == EXACT_EQUALITY_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == EXPRESSION_STATEMENT) {
            result_ = expression_statement(builder_, 0);
        }
        else if (root_ == EXTENDS_CLAUSE) {
            result_ = extends_clause(builder_, 0);
        }
        else if (root_ == FIELD_DECLARATION) {
            result_ = field_declaration(builder_, 0);
        }
        else if (root_ == FIELD_DECLARATOR) {
            result_ = field_declarator(builder_, 0);
        }
        else if (root_ == FINALLY_BLOCK) {
            result_ = finally_block(builder_, 0);
        }
        else if (root_ == FOREACH_FOR_CONTROL) {
            result_ = foreach_for_control(builder_, 0);
        }
        else if (root_ == FOR_INIT) {
            result_ = for_init(builder_, 0);
        }
        else if (root_ == FOR_INIT_DECLARATORS) {
            result_ = for_init_declarators(builder_, 0);
        }
        else if (root_ == FOR_STATEMENT) {
            result_ = for_statement(builder_, 0);
        }
        else if (root_ == FOR_UPDATE) {
            result_ = for_update(builder_, 0);
        }
        else if (root_ == GET_OR_SET_KEYWORD) {
            result_ = get_or_set_keyword(builder_, 0);
        }
        else if (root_ == GET_OR_SET_STATEMENT) {
            result_ = get_or_set_statement(builder_, 0);
        }
        else if (root_ == IF_STATEMENT) {
            result_ = if_statement(builder_, 0);
        }
        else if (root_ == IMPLEMENTS_CLAUSE) {
            result_ = implements_clause(builder_, 0);
        }
        else if (root_ == INSTANCEOF_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == INTERFACE_DECLARATION) {
            result_ = interface_declaration(builder_, 0);
        }
        else if (root_ == INTERFACE_METHOD_DECLARATION) {
            result_ = interface_method_declaration(builder_, 0);
        }
        else if (root_ == LITERAL_EXPRESSION) {
            result_ = literal_expression(builder_, 0);
        }
        else if (root_ == LOCAL_VARIABLE) {
            result_ = local_variable(builder_, 0);
        }
        else if (root_ == LOCAL_VARIABLE_DECLARATOR) {
            result_ = local_variable_declarator(builder_, 0);
        }
        else if (root_ == LOGICAL_AND_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == LOGICAL_OR_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == MAP_CREATOR) {
            result_ = map_creator(builder_, 0);
        }
        else if (root_ == METHOD_DECLARATION) {
            result_ = method_declaration(builder_, 0);
        }
        else if (root_ == MISPLACED_MODIFIERS) {
            result_ = misplaced_modifiers(builder_, 0);
        }
        else if (root_ == MISPLACED_REFERENCE) {
            result_ = misplaced_reference(builder_, 0);
        }
        else if (root_ == MISPLACED_TYPE) {
            result_ = misplaced_type(builder_, 0);
        }
        else if (root_ == MODIFIER_LIST) {
            // MODIFIER_LIST comes from both modifier_list and local_modifier_list; a fragment of
            // this type uses modifier_list, which accepts every modifier kind rather than only
            // annotations and 'final'.
            result_ = modifier_list(builder_, 0);
        }
        else if (root_ == MULTIPLICATIVE_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else if (root_ == NEW_INSTANCE_EXPRESSION) {
            result_ = new_instance_expression(builder_, 0);
        }
        else if (root_ == NORMAL_FOR_CONTROL) {
            result_ = normal_for_control(builder_, 0);
        }
        else if (root_ == NULL_LITERAL) {
            result_ = null_literal(builder_, 0);
        }
        else if (root_ == OPTIONAL_MODIFIER) {
            // final_modifier inside local lists also builds OPTIONAL_MODIFIER nodes; a fragment
            // uses optional_modifier, whose six keywords include FINAL.
            result_ = optional_modifier(builder_, 0);
        }
        else if (root_ == PARAMETER) {
            result_ = parameter(builder_, 0);
        }
        else if (root_ == PARAMETER_LIST) {
            result_ = parameter_list(builder_, 0);
        }
        else if (root_ == PARENTHESIZED_EXPRESSION) {
            result_ = parenthesized_expression(builder_, 0);
        }
        else if (root_ == POSTFIX_EXPRESSION) {
            // 'i++' needs its operand parsed first, so POSTFIX_EXPRESSION is reached through
            // expression, whose postfix_level runs postfix_tail after the primary and its tails.
            result_ = expression(builder_, 0);
        }
        else if (root_ == PREFIX_EXPRESSION) {
            result_ = prefix_expression(builder_, 0);
        }
        else if (root_ == PREFIX_OPERATOR) {
            result_ = prefix_operator(builder_, 0);
        }
        else if (root_ == PROPERTY_BODY) {
            result_ = property_body(builder_, 0);
        }
        else if (root_ == PROPERTY_DECLARATION) {
            result_ = property_declaration(builder_, 0);
        }
        else if (root_ == QUALIFIED_REF_DOT_CLASS) {
            result_ = qualified_ref_dot_class(builder_, 0);
        }
        else if (root_ == QUALIFIED_TYPE_REF) {
            result_ = qualified_type_ref(builder_, 0);
        }
        else if (root_ == REFERENCE_EXPRESSION) {
            // Reads one name into REFERENCE_EXPRESSION; in a file, dotted forms such as 'a.b' get
            // their extra REFERENCE_EXPRESSION levels from reference_tail inside the expression
            // rules.
            result_ = reference_expression(builder_, 0);
        }
        else if (root_ == RETURN_STATEMENT) {
            result_ = return_statement(builder_, 0);
        }
        else if (root_ == SHARING_MODIFIER) {
            result_ = sharing_modifier(builder_, 0);
        }
        else if (root_ == SHIFT_EXPRESSION) {
            // 'a << 2' is only recognised after its left operand, so the fragment is parsed as an
            // expression, where shift_tail wraps the operand together with the shift.
            result_ = expression(builder_, 0);
        }
        else if (root_ == SHIFT_OPERATOR) {
            result_ = shift_operator(builder_, 0);
        }
        else if (root_ == SOQL_EXPRESSION) {
            result_ = soql_expression(builder_, 0);
        }
        else if (root_ == SOSL_EXPRESSION) {
            result_ = sosl_expression(builder_, 0);
        }
        else if (root_ == STRING_LITERAL) {
            result_ = string_literal(builder_, 0);
        }
        else if (root_ == SUPER_EXPRESSION) {
            result_ = super_expression(builder_, 0);
        }
        else if (root_ == SYSTEM_RUN_AS_STATEMENT) {
            result_ = system_run_as_statement(builder_, 0);
        }
        else if (root_ == TERNARY_IF_EXPRESSION) {
            // '?' only follows a parsed condition, so the conditional is built by ternary_tail
            // inside the expression chain.
            result_ = expression(builder_, 0);
        }
        else if (root_ == TESTMETHOD_MODIFIER) {
            result_ = testmethod_modifier(builder_, 0);
        }
        else if (root_ == THIS_EXPRESSION) {
            result_ = this_expression(builder_, 0);
        }
        else if (root_ == THROW_STATEMENT) {
            result_ = throw_statement(builder_, 0);
        }
        else if (root_ == TRIGGER_AFTER_EVENT) {
            result_ = trigger_after_event(builder_, 0);
        }
        else if (root_ == TRIGGER_BEFORE_EVENT) {
            result_ = trigger_before_event(builder_, 0);
        }
        else if (root_ == TRIGGER_DECLARATION) {
            result_ = trigger_declaration(builder_, 0);
        }
        else if (root_ == TRIGGER_EVENTS) {
            result_ = trigger_events(builder_, 0);
        }
        else if (root_ == TRIGGER_S_OBJECT) {
            result_ = trigger_s_object(builder_, 0);
        }
        else if (root_ == TRY_STATEMENT) {
            result_ = try_statement(builder_, 0);
        }
        else if (root_ == TYPE) {
            result_ = type(builder_, 0);
        }
        else if (root_ == TYPE_CAST_EXPRESSION) {
            result_ = type_cast_expression(builder_, 0);
        }
        else if (root_ == TYPE_REFERENCE) {
            result_ = type_reference(builder_, 0);
        }
        else if (root_ == TYPE_TEMPLATE) {
            result_ = type_template(builder_, 0);
        }
        else if (root_ == UNARY_NOT_EXPRESSION) {
            result_ = unary_not_expression(builder_, 0);
        }
        else if (root_ == UNARY_NOT_OPERATOR) {
            result_ = unary_not_operator(builder_, 0);
        }
        else if (root_ == VOID_DOT_CLASS) {
            result_ = void_dot_class(builder_, 0);
        }
        else if (root_ == WEBSERVICE_MODIFIER) {
            result_ = webservice_modifier(builder_, 0);
        }
        else if (root_ == WHILE_STATEMENT) {
            result_ = while_statement(builder_, 0);
        }
        else if (root_ == XOR_EXPRESSION) {
            result_ = expression(builder_, 0);
        }
        else {
            // Any other root, the file type included, goes to parse_root_, which is protected and
            // so can be replaced in a subclass.
            result_ = parse_root_(root_, builder_, 0);
        }
        // TRUE_CONDITION serves as the root's skip-while predicate, so tokens the chosen rule left
        // unread are still taken into the tree, marked as errors, instead of falling outside it.
        exit_section_(builder_, 0, marker_, root_, result_, true, TRUE_CONDITION);
    }

    protected boolean parse_root_(final IElementType root_, final PsiBuilder builder_, final int level_) {
        // The whole file is a repetition of file_item; level_ + 1 counts this call one level below
        // the root section.
        return apex_file(builder_, level_ + 1);
    }

    /**
     * access_modifier
     *   : GLOBAL | PUBLIC | PROTECTED | PRIVATE
     */
    public static boolean access_modifier(PsiBuilder builder_, int level_) {
        // Every rule opens with recursion_guard_, which reports an error and fails once level_
        // gets too deep, so extremely deep nesting, such as a long run of '(', ends in an error
        // rather than a stack overflow.
        if (!recursion_guard_(builder_, level_, "access_modifier")) return false;
        // Looking at the next token rejects the rule before any marker exists; when it fails, the
        // frame name '<access modifier>' is what the error lists as expected.
        if (!nextTokenIs(builder_, "<access modifier>", GLOBAL, PRIVATE, PROTECTED, PUBLIC)) return false;
        boolean result_;
        // A _NONE_ section typed ACCESS_MODIFIER: on success the consumed keyword is wrapped in
        // that node; on failure the marker rolls back and leaves nothing behind.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ACCESS_MODIFIER, "<access modifier>");
        // The four keywords are distinct token types, so the order of these tries cannot change
        // the result.
        result_ = consumeToken(builder_, GLOBAL);
        if (!result_) result_ = consumeToken(builder_, PUBLIC);
        if (!result_) result_ = consumeToken(builder_, PROTECTED);
        if (!result_) result_ = consumeToken(builder_, PRIVATE);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * additive_level
     *   : multiplicative_level additive_tail*
     */
    static boolean additive_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "additive_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Precedence comes from nesting: each operand of '+' or '-' is a multiplicative_level, so
        // '*' and '/' bind tighter.
        result_ = multiplicative_level(builder_, level_ + 1);
        // The tail loop runs only after an operand was parsed. For 'a + b * c', the product 'b *
        // c' is built inside the operand call, and then one additive_tail wraps 'a' with '+ b *
        // c'.
        result_ = result_ && additive_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // additive_tail*
    private static boolean additive_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "additive_level_1")) return false;
        while (true) {
            // The pattern of every '*' loop: remember the position, try one more item, and stop
            // when it fails.
            int pos_ = current_position_(builder_);
            if (!additive_tail(builder_, level_ + 1)) break;
            // empty_element_parsed_guard_ ends the loop with an error when an item succeeded
            // without consuming anything, so a rule that can match empty input cannot spin
            // forever.
            if (!empty_element_parsed_guard_(builder_, "additive_level_1", pos_)) break;
        }
        // A '*' repetition cannot fail; zero tails simply leave the operand alone.
        return true;
    }

    /**
     * additive_tail
     *   : (OP_PLUS | OP_MINUS) multiplicative_level
     */
    public static boolean additive_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "additive_tail")) return false;
        boolean result_;
        boolean pinned_;
        // _LEFT_ makes the new node wrap the node completed just before it, which is the left
        // operand. For 'a - b + c', the first pass builds ADDITIVE_EXPRESSION(a - b) and the
        // second wraps that node with '+ c', so the operators associate to the left.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, ADDITIVE_EXPRESSION, null);
        result_ = additive_tail_0(builder_, level_ + 1);
        // pin = 1: once '+' or '-' is consumed the tail is committed. For 'a +' followed by ';',
        // the missing operand is reported as an error inside the node instead of the '+' being
        // rolled back.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && multiplicative_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        // result_ || pinned_ reports success once the operator was read, so the loop in
        // additive_level keeps going. The next pass then fails cleanly at ';'.
        return result_ || pinned_;
    }

    // OP_PLUS | OP_MINUS
    private static boolean additive_tail_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "additive_tail_0")) return false;
        // With neither '+' nor '-' next, nothing is consumed and the tail fails, which ends the
        // loop in additive_level.
        if (!nextTokenIs(builder_, null, OP_MINUS, OP_PLUS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * alternative_not_eq_op
     *   : OP_LESS OP_GREATER
     */
    public static boolean alternative_not_eq_op(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "alternative_not_eq_op")) return false;
        // Reached from equality_tail_0 for the '<>' spelling of not-equal, which arrives as two
        // separate tokens, OP_LESS and then OP_GREATER.
        if (!nextTokenIs(builder_, OP_LESS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_LESS);
        result_ = result_ && consumeToken(builder_, OP_GREATER);
        // The pair becomes an ALTERNATIVE_NOT_EQ_OP node only when both tokens matched; after a
        // lone '<' the marker rolls back and the '<' stays for other rules.
        exit_section_(builder_, marker_, ALTERNATIVE_NOT_EQ_OP, result_);
        return result_;
    }

    /**
     * and_level
     *   : bit_or_level and_tail*
     */
    static boolean and_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "and_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Operands of '&&' are bit_or_level expressions, so '|', '^', '&' and the comparisons all
        // group before the logical and.
        result_ = bit_or_level(builder_, level_ + 1);
        result_ = result_ && and_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // and_tail*
    private static boolean and_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "and_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!and_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "and_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * and_tail
     *   : OP_COND_AND bit_or_level
     */
    public static boolean and_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "and_tail")) return false;
        boolean result_;
        boolean pinned_;
        // Each '&&' wraps the operand built so far, so 'a && b && c' nests as ((a && b) && c) in
        // LOGICAL_AND_EXPRESSION nodes.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, LOGICAL_AND_EXPRESSION, null);
        result_ = consumeToken(builder_, OP_COND_AND);
        pinned_ = result_; // pin = 1
        // The right side is a bit_or_level, not another and_level, so each pass adds one operand
        // and the loop in and_level does the chaining.
        result_ = pinned_ && bit_or_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * annotation
     *   : OP_AT NAME_IDENTIFIER annotation_attributes?
     */
    public static boolean annotation(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation")) return false;
        if (!nextTokenIs(builder_, OP_AT)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ANNOTATION, null);
        result_ = consumeToken(builder_, OP_AT);
        pinned_ = result_; // pin = 1
        // After '@' the annotation is committed. A missing name is reported, yet the attribute
        // list is still tried, because the line below checks pinned_ rather than result_.
        result_ = result_ && report_error_(builder_, consumeToken(builder_, NAME_IDENTIFIER));
        // annotation_2 always succeeds, so a bare '@Foo' without parentheses is complete once its
        // name is read.
        result_ = pinned_ && annotation_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // annotation_attributes?
    private static boolean annotation_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_2")) return false;
        // Without a '(' next, annotation_attributes fails at its pre-check, consumes nothing, and
        // the annotation remains complete.
        annotation_attributes(builder_, level_ + 1);
        return true;
    }

    /**
     * annotation_attributes
     *   : LPAREN (attribute (COMMA? attribute)*)? RPAREN
     */
    static boolean annotation_attributes(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_attributes")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        // A section with no element type: the parentheses and ATTRIBUTE nodes sit directly inside
        // the ANNOTATION node.
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        // The list may be empty: annotation_attributes_1 always succeeds, so '@Foo()' has no
        // attributes and no error. A first attribute that fails rolls back and leaves its tokens
        // for the ')' check.
        result_ = result_ && report_error_(builder_, annotation_attributes_1(builder_, level_ + 1));
        // The ')' check is guarded by pinned_, not result_, so even after a failed list the
        // closing parenthesis is consumed and the error stays inside this section.
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (attribute (COMMA? attribute)*)?
    private static boolean annotation_attributes_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_attributes_1")) return false;
        annotation_attributes_1_0(builder_, level_ + 1);
        return true;
    }

    // attribute (COMMA? attribute)*
    private static boolean annotation_attributes_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_attributes_1_0")) return false;
        // A list that does not start with a name consumes nothing here; the ')' check then reports
        // what was found.
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = attribute(builder_, level_ + 1);
        result_ = result_ && annotation_attributes_1_0_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA? attribute)*
    private static boolean annotation_attributes_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_attributes_1_0_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!annotation_attributes_1_0_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "annotation_attributes_1_0_1", pos_)) break;
        }
        return true;
    }

    // COMMA? attribute
    private static boolean annotation_attributes_1_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_attributes_1_0_1_0")) return false;
        // The comma is optional, so both '@A(x=1, y=2)' and '@A(x=1 y=2)' yield two ATTRIBUTE
        // nodes.
        if (!nextTokenIs(builder_, null, COMMA, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = annotation_attributes_1_0_1_0_0(builder_, level_ + 1);
        result_ = result_ && attribute(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // COMMA?
    private static boolean annotation_attributes_1_0_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "annotation_attributes_1_0_1_0_0")) return false;
        // Consumes a comma if present and succeeds either way; when no attribute follows, the
        // enclosing sequence fails and rolls the comma back.
        consumeToken(builder_, COMMA);
        return true;
    }

    /**
     * apex_file
     *   : file_item*
     */
    public static boolean apex_file(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "apex_file")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Zero items are accepted, so an empty file parses with no children and no error.
        result_ = apex_file_0(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // file_item*
    private static boolean apex_file_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "apex_file_0")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // The loop ends at end of input, where file_item's look-ahead fails. A declaration
            // that fails after its pin still reports success, so one broken declaration does not
            // stop the file.
            if (!file_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "apex_file_0", pos_)) break;
        }
        return true;
    }

    /**
     * arguments
     *   : LPAREN (expression (COMMA expression)*)? RPAREN
     */
    public static boolean arguments(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        // The ARGUMENTS node holds the parentheses, the argument expressions and the commas
        // between them.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ARGUMENTS, null);
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        // '()' is valid: arguments_1 always succeeds, and report_error_ only reports when the part
        // it wraps returned false.
        result_ = result_ && report_error_(builder_, arguments_1(builder_, level_ + 1));
        // ')' is still tried after an error in the list, so the error stays inside ARGUMENTS and
        // the parenthesis still closes the node.
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (expression (COMMA expression)*)?
    private static boolean arguments_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments_1")) return false;
        arguments_1_0(builder_, level_ + 1);
        return true;
    }

    // expression (COMMA expression)*
    private static boolean arguments_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Each argument is a full expression, assignments included, so 'f(x = 1)' has an
        // ASSIGNMENT_EXPRESSION as its argument.
        result_ = expression(builder_, level_ + 1);
        result_ = result_ && arguments_1_0_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA expression)*
    private static boolean arguments_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments_1_0_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!arguments_1_0_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "arguments_1_0_1", pos_)) break;
        }
        return true;
    }

    // COMMA expression
    private static boolean arguments_1_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "arguments_1_0_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        // Not pinned: in 'f(a,)' the comma is consumed, the expression fails at ')', and the
        // section rolls the comma back. The loop stops, and the ')' check in arguments then meets
        // the comma and reports an error there.
        result_ = result_ && expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * array_access_tail
     *   : brackets
     */
    public static boolean array_access_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_access_tail")) return false;
        boolean result_;
        // _LEFT_ again: in 'a[0][1]' the first pass wraps 'a' with '[0]', and the second wraps
        // that node with '[1]', so indexes apply from left to right.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, ARRAY_ACCESS_EXPRESSION, null);
        // The brackets rule has no pin, so '[' with no closing ']' fails quietly and the loop in
        // postfix_level stops before it.
        result_ = brackets(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * array_creator
     *   : empty_pair_of_brackets? array_initializer | LBRACKET expression RBRACKET
     */
    public static boolean array_creator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_creator")) return false;
        // Covers the three forms that can follow the type in 'new': '{1, 2}', '[]{1, 2}' and
        // '[5]'.
        if (!nextTokenIs(builder_, "<array creator>", LBRACE, LBRACKET)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ARRAY_CREATOR, "<array creator>");
        // The initializer form is tried first. For '[5]' its optional '[]' fails at '5' and rolls
        // back, array_initializer then fails at '[', and the second alternative reads '[5]'.
        result_ = array_creator_0(builder_, level_ + 1);
        if (!result_) result_ = array_creator_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // empty_pair_of_brackets? array_initializer
    private static boolean array_creator_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_creator_0")) return false;
        if (!nextTokenIs(builder_, null, LBRACE, LBRACKET)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = array_creator_0_0(builder_, level_ + 1);
        result_ = result_ && array_initializer(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // empty_pair_of_brackets?
    private static boolean array_creator_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_creator_0_0")) return false;
        empty_pair_of_brackets(builder_, level_ + 1);
        return true;
    }

    // LBRACKET expression RBRACKET
    private static boolean array_creator_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_creator_1")) return false;
        if (!nextTokenIs(builder_, LBRACKET)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Not pinned, so 'new Integer[]' with no initializer fails both alternatives and rolls
        // back; the error is then reported by the pinned new_instance_expression.
        result_ = consumeToken(builder_, LBRACKET);
        result_ = result_ && expression(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, RBRACKET);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * array_initializer
     *   : LBRACE (expression (COMMA expression)*)? RBRACE
     */
    public static boolean array_initializer(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_initializer")) return false;
        if (!nextTokenIs(builder_, LBRACE)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ARRAY_INITIALIZER, null);
        result_ = consumeToken(builder_, LBRACE);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, array_initializer_1(builder_, level_ + 1));
        // An initializer is committed by '{', so a missing '}' is reported here. '{}' gives an
        // empty ARRAY_INITIALIZER, because the element list is optional.
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (expression (COMMA expression)*)?
    private static boolean array_initializer_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_initializer_1")) return false;
        array_initializer_1_0(builder_, level_ + 1);
        return true;
    }

    // expression (COMMA expression)*
    private static boolean array_initializer_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_initializer_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = expression(builder_, level_ + 1);
        result_ = result_ && array_initializer_1_0_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA expression)*
    private static boolean array_initializer_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_initializer_1_0_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!array_initializer_1_0_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "array_initializer_1_0_1", pos_)) break;
        }
        return true;
    }

    // COMMA expression
    private static boolean array_initializer_1_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "array_initializer_1_0_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * assignment_level
     *   : ternary_level assignment_tail?
     */
    static boolean assignment_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "assignment_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Assignment sits above ternary_level, so in 'x = a ? b : c' the whole conditional becomes
        // the right-hand side.
        result_ = ternary_level(builder_, level_ + 1);
        result_ = result_ && assignment_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // assignment_tail?
    private static boolean assignment_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "assignment_level_1")) return false;
        // The result is ignored, so a plain 'a + b' stays as it is: assignment_tail fails without
        // consuming anything and adds no node.
        assignment_tail(builder_, level_ + 1);
        return true;
    }

    /**
     * assignment_operator
     *   : OP_ASSIGN | OP_PLUS_ASSIGN | OP_MINUS_ASSIGN | OP_MUL_ASSIGN | OP_DIV_ASSIGN | OP_BIT_AND_ASSIGN | OP_BIT_OR_ASSIGN | OP_BIT_XOR_ASSIGN | OP_SL_ASSIGN | OP_SR_ASSIGN | OP_BSR_ASSIGN
     */
    public static boolean assignment_operator(PsiBuilder builder_, int level_) {
        // No token pre-check here, so each of the eleven operator tokens is tried in turn;
        // '<assignment operator>' is the name that error messages give.
        if (!recursion_guard_(builder_, level_, "assignment_operator")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ASSIGNMENT_OPERATOR, "<assignment operator>");
        result_ = consumeToken(builder_, OP_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_PLUS_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_MUL_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_DIV_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_BIT_AND_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_BIT_OR_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_BIT_XOR_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_SL_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_SR_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, OP_BSR_ASSIGN);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * assignment_tail
     *   : (assignment_operator ternary_level)+
     */
    public static boolean assignment_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "assignment_tail")) return false;
        boolean result_;
        // One left-wrapping node holds the whole chain. For 'a = b = c' the loop below consumes '=
        // b' and '= c', so a single ASSIGNMENT_EXPRESSION contains a, b and c side by side.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, ASSIGNMENT_EXPRESSION, null);
        result_ = assignment_tail_0(builder_, level_ + 1);
        // Without an operator next, the section fails having consumed nothing and leaves no node
        // behind.
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (assignment_operator ternary_level)+
    private static boolean assignment_tail_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "assignment_tail_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // A '+' repetition: the first pair is required, later pairs are optional, and result_
        // reflects only the first.
        result_ = assignment_tail_0_0(builder_, level_ + 1);
        while (result_) {
            int pos_ = current_position_(builder_);
            if (!assignment_tail_0_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "assignment_tail_0", pos_)) break;
        }
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // assignment_operator ternary_level
    private static boolean assignment_tail_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "assignment_tail_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = assignment_operator(builder_, level_ + 1);
        // Each right side is a ternary_level, so a conditional can be assigned without
        // parentheses; the loop, not recursion, gathers any further operators.
        result_ = result_ && ternary_level(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * attribute
     *   : NAME_IDENTIFIER OP_ASSIGN attribute_value
     */
    public static boolean attribute(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "attribute")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ATTRIBUTE, null);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && consumeToken(builder_, OP_ASSIGN);
        // pin = 2: 'name =' commits the attribute, so '@A(x=)' reports the missing value. A bare
        // 'x' never reaches the pin; it rolls back, and the enclosing list stops there.
        pinned_ = result_; // pin = 2
        result_ = pinned_ && attribute_value(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * attribute_value
     *   : string_literal | boolean_literal | null_literal | INTEGER_LITERAL | LONG_LITERAL | DECIMAL_LITERAL | NAME_IDENTIFIER
     */
    public static boolean attribute_value(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "attribute_value")) return false;
        boolean result_;
        // No pre-check: seven alternatives are tried in order, and '<attribute value>' names the
        // expectation when all of them fail.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ATTRIBUTE_VALUE, "<attribute value>");
        // A value is a literal or a bare name. In '@A(x=1 + 2)' the value stops at '1', and the
        // '+' is then reported by the ')' check of annotation_attributes.
        result_ = string_literal(builder_, level_ + 1);
        if (!result_) result_ = boolean_literal(builder_, level_ + 1);
        if (!result_) result_ = null_literal(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, INTEGER_LITERAL);
        if (!result_) result_ = consumeToken(builder_, LONG_LITERAL);
        if (!result_) result_ = consumeToken(builder_, DECIMAL_LITERAL);
        if (!result_) result_ = consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * bit_and_level
     *   : equality_level bit_and_tail*
     */
    static boolean bit_and_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "bit_and_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // '&' operands are equality_level expressions, so 'a == b & c' groups as (a == b) & c.
        result_ = equality_level(builder_, level_ + 1);
        result_ = result_ && bit_and_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // bit_and_tail*
    private static boolean bit_and_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "bit_and_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!bit_and_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "bit_and_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * bit_and_tail
     *   : OP_BIT_AND equality_level
     */
    public static boolean bit_and_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "bit_and_tail")) return false;
        boolean result_;
        boolean pinned_;
        // Each '&' wraps the operand built so far into BIT_AND_EXPRESSION. The tail is pinned on
        // the operator, so a missing right side becomes an error inside the node.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, BIT_AND_EXPRESSION, null);
        result_ = consumeToken(builder_, OP_BIT_AND);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && equality_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * bit_or_level
     *   : xor_level bit_or_tail*
     */
    static boolean bit_or_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "bit_or_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // '|' binds looser than '^', because its operands come from xor_level.
        result_ = xor_level(builder_, level_ + 1);
        result_ = result_ && bit_or_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // bit_or_tail*
    private static boolean bit_or_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "bit_or_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!bit_or_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "bit_or_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * bit_or_tail
     *   : OP_BIT_OR xor_level
     */
    public static boolean bit_or_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "bit_or_tail")) return false;
        boolean result_;
        boolean pinned_;
        // The same left wrapping as the other binary tails: 'a | b | c' yields ((a | b) | c).
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, BIT_OR_EXPRESSION, null);
        result_ = consumeToken(builder_, OP_BIT_OR);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && xor_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * block
     *   : LBRACE block_item* RBRACE
     */
    public static boolean block(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block")) return false;
        if (!nextTokenIs(builder_, LBRACE)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, BLOCK, null);
        result_ = consumeToken(builder_, LBRACE);
        pinned_ = result_; // pin = 1
        // block_1 always succeeds, so a missing '}' is the only error a block reports for itself;
        // the statements inside report their own.
        result_ = result_ && report_error_(builder_, block_1(builder_, level_ + 1));
        // When the '}' is missing, BLOCK still closes here with an error, and the enclosing rule
        // continues from the token that stopped the items.
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // block_item*
    private static boolean block_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // block_item fails at '}', at end of input, and before tokens that open a declaration,
            // so the loop stops there and leaves that token to the '}' check or to the enclosing
            // rule.
            if (!block_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "block_1", pos_)) break;
        }
        return true;
    }

    /**
     * block_and_class_body_combination
     *   : block_or_class_body_item*
     */
    public static boolean block_and_class_body_combination(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_and_class_body_combination")) return false;
        boolean result_;
        // A typed _NONE_ section, so a BLOCK_AND_CLASS_BODY_COMBINATION node is created even for
        // empty input.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, BLOCK_AND_CLASS_BODY_COMBINATION, "<block and class body combination>");
        // The repetition always succeeds. It reads items until '}', end of input, or the first
        // token that no item accepts.
        result_ = block_and_class_body_combination_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // block_or_class_body_item*
    private static boolean block_and_class_body_combination_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_and_class_body_combination_0")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!block_or_class_body_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "block_and_class_body_combination_0", pos_)) break;
        }
        return true;
    }

    /**
     * block_element
     *   : block | if_statement | for_statement | while_statement | do_while_statement | try_statement | return_statement | throw_statement | break_statement | continue_statement | system_run_as_statement | dml_statement | misplaced_reference | local_variable | expression_statement | SEMICOLON
     */
    public static boolean block_element(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_element")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, BLOCK_ELEMENT, "<statement>");
        // Alternatives are tried in this order and the first match wins. Statements led by their
        // own keyword come first, then misplaced_reference, local_variable and
        // expression_statement. So 'Foo x;' becomes a declaration, and only text that is not one
        // falls through to an expression.
        result_ = block(builder_, level_ + 1);
        if (!result_) result_ = if_statement(builder_, level_ + 1);
        if (!result_) result_ = for_statement(builder_, level_ + 1);
        if (!result_) result_ = while_statement(builder_, level_ + 1);
        if (!result_) result_ = do_while_statement(builder_, level_ + 1);
        if (!result_) result_ = try_statement(builder_, level_ + 1);
        if (!result_) result_ = return_statement(builder_, level_ + 1);
        if (!result_) result_ = throw_statement(builder_, level_ + 1);
        if (!result_) result_ = break_statement(builder_, level_ + 1);
        if (!result_) result_ = continue_statement(builder_, level_ + 1);
        if (!result_) result_ = system_run_as_statement(builder_, level_ + 1);
        if (!result_) result_ = dml_statement(builder_, level_ + 1);
        if (!result_) result_ = misplaced_reference(builder_, level_ + 1);
        // For 'a.b();' local_variable reads 'a.b' as a type, finds '(' where a name should be,
        // rolls back before its pin, and lets expression_statement take the call.
        if (!result_) result_ = local_variable(builder_, level_ + 1);
        if (!result_) result_ = expression_statement(builder_, level_ + 1);
        // A lone ';' is an empty statement. As the last alternative it applies only when nothing
        // else matched.
        if (!result_) result_ = consumeToken(builder_, SEMICOLON);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * block_item
     *   : !(RBRACE | <<eof>> | OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE) (block_element | <<misplaced_statement_keyword>>)
     */
    static boolean block_item(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_item")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The negative look-ahead runs first. A block therefore stops before '}', end of input,
        // '@', type keywords and member modifiers, so after a missing '}' those tokens stay for
        // the enclosing class body instead of being read as statements.
        result_ = block_item_0(builder_, level_ + 1);
        result_ = result_ && block_item_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // !(RBRACE | <<eof>> | OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE)
    private static boolean block_item_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_item_0")) return false;
        boolean result_;
        // A _NOT_ section always rolls back whatever its inner rule consumed. The inverted result
        // succeeds exactly when none of the listed tokens is next.
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        result_ = !block_item_0_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // RBRACE | <<eof>> | OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE
    private static boolean block_item_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_item_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, RBRACE);
        if (!result_) result_ = eof(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, OP_AT);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_CLASS);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_INTERFACE);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_ENUM);
        if (!result_) result_ = consumeToken(builder_, GLOBAL);
        if (!result_) result_ = consumeToken(builder_, PUBLIC);
        if (!result_) result_ = consumeToken(builder_, PROTECTED);
        if (!result_) result_ = consumeToken(builder_, PRIVATE);
        // FINAL is missing from this list, unlike file_recover and member_recover, since 'final
        // Integer x;' is a valid local variable through local_modifier_list.
        if (!result_) result_ = consumeToken(builder_, ABSTRACT);
        if (!result_) result_ = consumeToken(builder_, OVERRIDE);
        if (!result_) result_ = consumeToken(builder_, STATIC);
        if (!result_) result_ = consumeToken(builder_, TRANSIENT);
        if (!result_) result_ = consumeToken(builder_, VIRTUAL);
        if (!result_) result_ = consumeToken(builder_, WITH_SHARING);
        if (!result_) result_ = consumeToken(builder_, WITHOUT_SHARING);
        if (!result_) result_ = consumeToken(builder_, TESTMETHOD);
        if (!result_) result_ = consumeToken(builder_, WEBSERVICE);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // block_element | <<misplaced_statement_keyword>>
    private static boolean block_item_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_item_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // misplaced_statement_keyword, from ApexGeneratedParserUtil, is tried only after every
        // statement form declined.
        result_ = block_element(builder_, level_ + 1);
        if (!result_) result_ = misplaced_statement_keyword(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * block_or_class_body_element
     *   : block | if_statement | for_statement | while_statement | do_while_statement | try_statement | return_statement | throw_statement | break_statement | continue_statement | system_run_as_statement | dml_statement | class_declaration | interface_declaration | enum_declaration | method_declaration | property_declaration | misplaced_reference | local_variable | expression_statement | misplaced_modifiers
     */
    public static boolean block_or_class_body_element(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_or_class_body_element")) return false;
        boolean result_;
        // Like block_element, but class, interface, enum, method and property declarations are
        // accepted between statements. They come after the keyword statements and before
        // local_variable, and misplaced_modifiers is the last resort.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, BLOCK_OR_CLASS_BODY_ELEMENT, "<statement or declaration>");
        result_ = block(builder_, level_ + 1);
        if (!result_) result_ = if_statement(builder_, level_ + 1);
        if (!result_) result_ = for_statement(builder_, level_ + 1);
        if (!result_) result_ = while_statement(builder_, level_ + 1);
        if (!result_) result_ = do_while_statement(builder_, level_ + 1);
        if (!result_) result_ = try_statement(builder_, level_ + 1);
        if (!result_) result_ = return_statement(builder_, level_ + 1);
        if (!result_) result_ = throw_statement(builder_, level_ + 1);
        if (!result_) result_ = break_statement(builder_, level_ + 1);
        if (!result_) result_ = continue_statement(builder_, level_ + 1);
        if (!result_) result_ = system_run_as_statement(builder_, level_ + 1);
        if (!result_) result_ = dml_statement(builder_, level_ + 1);
        if (!result_) result_ = class_declaration(builder_, level_ + 1);
        if (!result_) result_ = interface_declaration(builder_, level_ + 1);
        if (!result_) result_ = enum_declaration(builder_, level_ + 1);
        // method_declaration comes before local_variable. 'Integer f() {...}' is a method, while
        // 'Integer f = 1;' fails at the missing '(' and rolls back. property_declaration and
        // misplaced_reference then decline it, and local_variable reads it.
        if (!result_) result_ = method_declaration(builder_, level_ + 1);
        if (!result_) result_ = property_declaration(builder_, level_ + 1);
        if (!result_) result_ = misplaced_reference(builder_, level_ + 1);
        if (!result_) result_ = local_variable(builder_, level_ + 1);
        if (!result_) result_ = expression_statement(builder_, level_ + 1);
        if (!result_) result_ = misplaced_modifiers(builder_, level_ + 1);
        // A failed element leaves no node, and the caller may then try
        // misplaced_statement_keyword.
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * block_or_class_body_item
     *   : !(RBRACE | <<eof>>) (block_or_class_body_element | <<misplaced_statement_keyword>>)
     */
    static boolean block_or_class_body_item(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_or_class_body_item")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Only '}' and end of input stop these items, unlike block_item, so modifiers and type
        // keywords can start declarations in this body.
        result_ = block_or_class_body_item_0(builder_, level_ + 1);
        result_ = result_ && block_or_class_body_item_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // !(RBRACE | <<eof>>)
    private static boolean block_or_class_body_item_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_or_class_body_item_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        result_ = !block_or_class_body_item_0_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // RBRACE | <<eof>>
    private static boolean block_or_class_body_item_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_or_class_body_item_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, RBRACE);
        if (!result_) result_ = eof(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // block_or_class_body_element | <<misplaced_statement_keyword>>
    private static boolean block_or_class_body_item_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "block_or_class_body_item_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = block_or_class_body_element(builder_, level_ + 1);
        if (!result_) result_ = misplaced_statement_keyword(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * boolean_literal
     *   : TRUE | FALSE
     */
    public static boolean boolean_literal(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "boolean_literal")) return false;
        if (!nextTokenIs(builder_, "<boolean literal>", FALSE, TRUE)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, BOOLEAN_LITERAL, "<boolean literal>");
        // TRUE and FALSE are separate tokens; either way the node is BOOLEAN_LITERAL.
        result_ = consumeToken(builder_, TRUE);
        if (!result_) result_ = consumeToken(builder_, FALSE);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * brackets
     *   : LBRACKET expression RBRACKET
     */
    public static boolean brackets(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "brackets")) return false;
        if (!nextTokenIs(builder_, LBRACKET)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LBRACKET);
        result_ = result_ && expression(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, RBRACKET);
        // The simple section form builds BRACKETS on success and rolls everything back on failure.
        // There is no pin, so '[x' without ']' fails quietly and the caller decides what happens
        // next.
        exit_section_(builder_, marker_, BRACKETS, result_);
        return result_;
    }

    /**
     * break_statement
     *   : BREAK NAME_IDENTIFIER? SEMICOLON
     */
    public static boolean break_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "break_statement")) return false;
        if (!nextTokenIs(builder_, BREAK)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, BREAK_STATEMENT, null);
        result_ = consumeToken(builder_, BREAK);
        pinned_ = result_; // pin = 1
        // The label is optional, so 'break;' and 'break outer;' both match; after the BREAK pin, a
        // missing ';' is reported inside BREAK_STATEMENT.
        result_ = result_ && report_error_(builder_, break_statement_1(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, SEMICOLON) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // NAME_IDENTIFIER?
    private static boolean break_statement_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "break_statement_1")) return false;
        consumeToken(builder_, NAME_IDENTIFIER);
        return true;
    }

    /**
     * call_tail
     *   : arguments
     */
    public static boolean call_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "call_tail")) return false;
        boolean result_;
        // Wraps the node completed just before, such as the reference 'a.b' in 'a.b(1)', together
        // with the argument list into CALL_METHOD_EXPRESSION.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, CALL_METHOD_EXPRESSION, null);
        result_ = arguments(builder_, level_ + 1);
        // Not pinned; arguments itself is pinned on '(', so once '(' is seen the call always
        // succeeds here.
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * cast_operand
     *   : unary_not_expression | type_cast_expression | postfix_level
     */
    static boolean cast_operand(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "cast_operand")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // A cast operand cannot be a prefix_expression. In '(Integer) -x' the cast fails at '-'
        // and rolls back; unary_level then reads '(Integer)' as a parenthesized expression, and
        // additive_tail turns it into '(Integer) - x'.
        result_ = unary_not_expression(builder_, level_ + 1);
        if (!result_) result_ = type_cast_expression(builder_, level_ + 1);
        // postfix_level comes last, so '(T) a.b(c)' casts the whole call chain rather than just
        // 'a'.
        if (!result_) result_ = postfix_level(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * catch_block
     *   : CATCH LPAREN parameter RPAREN block
     */
    public static boolean catch_block(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "catch_block")) return false;
        if (!nextTokenIs(builder_, CATCH)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CATCH_BLOCK, null);
        result_ = consumeToken(builder_, CATCH);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, LPAREN));
        // After CATCH every later part is attempted even after an error. For 'catch (Exception e
        // {' the missing ')' is reported, and the parameter and block still land in CATCH_BLOCK.
        result_ = pinned_ && report_error_(builder_, parameter(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, RPAREN)) && result_;
        result_ = pinned_ && block(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * class_body_item
     *   : !(RBRACE | <<eof>>) class_member
     */
    static boolean class_body_item(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_body_item")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = class_body_item_0(builder_, level_ + 1);
        // The pin sits on the look-ahead itself. As soon as the next token is neither '}' nor end
        // of input the item is committed, so a token that no member accepts is reported instead of
        // silently ending the class body.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && class_member(builder_, level_ + 1) && result_;
        // After the item, member_recover_parser_ skips tokens as errors until one that can start a
        // member or close the body, so parsing resumes at the next member.
        exit_section_(builder_, level_, marker_, result_, pinned_, member_recover_parser_);
        return result_ || pinned_;
    }

    // !(RBRACE | <<eof>>)
    private static boolean class_body_item_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_body_item_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        result_ = !class_body_item_0_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // RBRACE | <<eof>>
    private static boolean class_body_item_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_body_item_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, RBRACE);
        if (!result_) result_ = eof(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * class_creator
     *   : arguments
     */
    public static boolean class_creator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_creator")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = arguments(builder_, level_ + 1);
        // CLASS_CREATOR wraps the ARGUMENTS node after 'new T'; the section has no pin because
        // arguments is pinned on '(' itself.
        exit_section_(builder_, marker_, CLASS_CREATOR, result_);
        return result_;
    }

    /**
     * class_declaration
     *   : modifier_list KEYWORD_CLASS NAME_IDENTIFIER extends_clause? implements_clause? <<consumeIncorrectTokensBeforeTypeBody>> LBRACE? class_body_item* RBRACE
     */
    public static boolean class_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CLASS_DECLARATION, "<class declaration>");
        // modifier_list succeeds even with no modifiers, so KEYWORD_CLASS decides. When it is
        // absent the section rolls back, modifiers included, and the next member alternative sees
        // those tokens again.
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, KEYWORD_CLASS);
        // pin = 2: 'class' commits the declaration, and each later part reports its own error, so
        // 'class {' without a name still yields a CLASS_DECLARATION with its body.
        pinned_ = result_; // pin = 2
        result_ = result_ && report_error_(builder_, consumeToken(builder_, NAME_IDENTIFIER));
        result_ = pinned_ && report_error_(builder_, class_declaration_3(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, class_declaration_4(builder_, level_ + 1)) && result_;
        // consumeIncorrectTokensBeforeTypeBody, from ApexGeneratedParserUtil, runs between the
        // header clauses and the opening brace.
        result_ = pinned_ && report_error_(builder_, consumeIncorrectTokensBeforeTypeBody(builder_, level_ + 1)) && result_;
        // The '{' is optional: without it the members are still read, and the closing '}' is still
        // required.
        result_ = pinned_ && report_error_(builder_, class_declaration_6(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, class_declaration_7(builder_, level_ + 1)) && result_;
        // The closing '}' is required; when it is missing the declaration closes with an error
        // where it stopped.
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // extends_clause?
    private static boolean class_declaration_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_declaration_3")) return false;
        // The result is ignored, so a header without EXTENDS consumes nothing here.
        extends_clause(builder_, level_ + 1);
        return true;
    }

    // implements_clause?
    private static boolean class_declaration_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_declaration_4")) return false;
        // The header order is fixed: extends is looked for before implements.
        implements_clause(builder_, level_ + 1);
        return true;
    }

    // LBRACE?
    private static boolean class_declaration_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_declaration_6")) return false;
        consumeToken(builder_, LBRACE);
        return true;
    }

    // class_body_item*
    private static boolean class_declaration_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_declaration_7")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            // class_body_item's look-ahead stops the loop at '}' or end of input. A failed member
            // still succeeds after its pin and recovery, so one bad member does not end the body.
            if (!class_body_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "class_declaration_7", pos_)) break;
        }
        return true;
    }

    /**
     * class_initializer
     *   : STATIC? block
     */
    public static boolean class_initializer(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_initializer")) return false;
        if (!nextTokenIs(builder_, "<class initializer>", LBRACE, STATIC)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CLASS_INITIALIZER, "<class initializer>");
        // STATIC is optional, so 'static { ... }' and a bare '{ ... }' in a class body both become
        // CLASS_INITIALIZER. There is no pin, so 'static' not followed by '{' rolls back and later
        // members can read it as a modifier.
        result_ = class_initializer_0(builder_, level_ + 1);
        result_ = result_ && block(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // STATIC?
    private static boolean class_initializer_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_initializer_0")) return false;
        consumeToken(builder_, STATIC);
        return true;
    }

    /**
     * class_member
     *   : misplaced_type | class_initializer | class_declaration | interface_declaration | enum_declaration | constructor_declaration | method_declaration | property_declaration | field_declaration | misplaced_modifiers
     */
    static boolean class_member(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_member")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<class member>");
        // misplaced_type is tried ahead of the real members; it hands type_parser_ and
        // misplaced_type_follower_parser_ to checkMisplacedTypeInClassBody.
        result_ = misplaced_type(builder_, level_ + 1);
        if (!result_) result_ = class_initializer(builder_, level_ + 1);
        if (!result_) result_ = class_declaration(builder_, level_ + 1);
        if (!result_) result_ = interface_declaration(builder_, level_ + 1);
        if (!result_) result_ = enum_declaration(builder_, level_ + 1);
        // constructor_declaration comes before method_declaration. 'Foo()' needs a name right
        // before '(', while 'Foo bar()' fails the constructor at 'bar', rolls back, and the method
        // rule reads 'Foo' as the return type.
        if (!result_) result_ = constructor_declaration(builder_, level_ + 1);
        if (!result_) result_ = method_declaration(builder_, level_ + 1);
        // property_declaration comes before field_declaration. 'Integer x { get; }' is a property,
        // while 'Integer x;' finds no '{' and falls through to the field rule.
        if (!result_) result_ = property_declaration(builder_, level_ + 1);
        if (!result_) result_ = field_declaration(builder_, level_ + 1);
        // misplaced_modifiers comes last and takes modifiers that no declaration followed.
        if (!result_) result_ = misplaced_modifiers(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * class_object_access_expression
     *   : qualified_ref_dot_class | void_dot_class
     */
    public static boolean class_object_access_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "class_object_access_expression")) return false;
        if (!nextTokenIs(builder_, "<class object access expression>", NAME_IDENTIFIER, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CLASS_OBJECT_ACCESS_EXPRESSION, "<class object access expression>");
        // 'Foo.class' and 'Foo[].class' come from qualified_ref_dot_class, 'void.class' from
        // void_dot_class.
        result_ = qualified_ref_dot_class(builder_, level_ + 1);
        if (!result_) result_ = void_dot_class(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * constructor_declaration
     *   : modifier_list NAME_IDENTIFIER parameter_list block
     */
    public static boolean constructor_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "constructor_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CONSTRUCTOR_DECLARATION, "<constructor declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && parameter_list(builder_, level_ + 1);
        // pin = 3: once the name and parameter list are read, the constructor is committed and a
        // missing body is reported; any failure before that rolls back.
        pinned_ = result_; // pin = 3
        result_ = pinned_ && block(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * continue_statement
     *   : CONTINUE NAME_IDENTIFIER? SEMICOLON
     */
    public static boolean continue_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "continue_statement")) return false;
        if (!nextTokenIs(builder_, CONTINUE)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, CONTINUE_STATEMENT, null);
        result_ = consumeToken(builder_, CONTINUE);
        pinned_ = result_; // pin = 1
        // The same shape as break: an optional label, committed by CONTINUE.
        result_ = result_ && report_error_(builder_, continue_statement_1(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, SEMICOLON) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // NAME_IDENTIFIER?
    private static boolean continue_statement_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "continue_statement_1")) return false;
        consumeToken(builder_, NAME_IDENTIFIER);
        return true;
    }

    /**
     * dml_keyword
     *   : 'insert' | 'update' | 'upsert' | 'delete' | 'undelete' | 'merge'
     */
    public static boolean dml_keyword(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dml_keyword")) return false;
        // DML words are not keyword tokens here. The pre-check requires a NAME_IDENTIFIER and each
        // consumeToken compares the token's text, so an identifier spelled 'insert' is also tried
        // as a DML keyword.
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, "insert");
        if (!result_) result_ = consumeToken(builder_, "update");
        if (!result_) result_ = consumeToken(builder_, "upsert");
        if (!result_) result_ = consumeToken(builder_, "delete");
        if (!result_) result_ = consumeToken(builder_, "undelete");
        if (!result_) result_ = consumeToken(builder_, "merge");
        exit_section_(builder_, marker_, DML_KEYWORD, result_);
        return result_;
    }

    /**
     * dml_object
     *   : expression
     */
    public static boolean dml_object(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dml_object")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, DML_OBJECT, "<dml object>");
        // A DML target is any expression, wrapped in its own DML_OBJECT node.
        result_ = expression(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * dml_statement
     *   : dml_keyword dml_object dml_object? SEMICOLON
     */
    public static boolean dml_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dml_statement")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, DML_STATEMENT, null);
        result_ = dml_keyword(builder_, level_ + 1);
        result_ = result_ && dml_object(builder_, level_ + 1);
        // pin = 2: 'insert acc' commits the statement. 'update = 5;' fails at '=' before the pin
        // and rolls back, so later statement forms read 'update' as a name.
        pinned_ = result_; // pin = 2
        // The optional second object allows 'merge a b;'; a missing ';' is then reported inside
        // DML_STATEMENT.
        result_ = result_ && report_error_(builder_, dml_statement_2(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, SEMICOLON) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // dml_object?
    private static boolean dml_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dml_statement_2")) return false;
        dml_object(builder_, level_ + 1);
        return true;
    }

    /**
     * do_while_statement
     *   : DO block_element WHILE parenthesized_expression SEMICOLON
     */
    public static boolean do_while_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "do_while_statement")) return false;
        if (!nextTokenIs(builder_, DO)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, DO_WHILE_STATEMENT, null);
        result_ = consumeToken(builder_, DO);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, block_element(builder_, level_ + 1));
        // After DO every part is attempted even after an error, so 'do { } (x);' records the
        // missing WHILE and still keeps the condition and ';' in DO_WHILE_STATEMENT.
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, WHILE)) && result_;
        result_ = pinned_ && report_error_(builder_, parenthesized_expression(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, SEMICOLON) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * else_statement
     *   : ELSE block_element
     */
    public static boolean else_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "else_statement")) return false;
        if (!nextTokenIs(builder_, ELSE)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ELSE_STATEMENT, null);
        result_ = consumeToken(builder_, ELSE);
        pinned_ = result_; // pin = 1
        // The else body is a single block_element, so 'else if (...)' becomes an ELSE_STATEMENT
        // that holds an IF_STATEMENT.
        result_ = pinned_ && block_element(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * empty_pair_of_brackets
     *   : LBRACKET RBRACKET
     */
    public static boolean empty_pair_of_brackets(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "empty_pair_of_brackets")) return false;
        if (!nextTokenIs(builder_, LBRACKET)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LBRACKET);
        result_ = result_ && consumeToken(builder_, RBRACKET);
        // Only an immediately closed '[]' matches. '[5]' fails at '5' and rolls back, which lets
        // array_creator and type try their other forms.
        exit_section_(builder_, marker_, EMPTY_PAIR_OF_BRACKETS, result_);
        return result_;
    }

    /**
     * entity_reference
     *   : NAME_IDENTIFIER
     */
    public static boolean entity_reference(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "entity_reference")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        // Builds ENTITY_REFERENCE, the stub-backed type whose stub keeps the referenced name.
        exit_section_(builder_, marker_, ENTITY_REFERENCE, result_);
        return result_;
    }

    /**
     * enum_declaration
     *   : modifier_list KEYWORD_ENUM NAME_IDENTIFIER <<consumeIncorrectTokensBeforeTypeBody>> LBRACE? enum_literals? RBRACE
     */
    public static boolean enum_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, ENUM_DECLARATION, "<enum declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, KEYWORD_ENUM);
        // pin = 2 after 'enum', as for classes; an enum header has no extends or implements
        // clause, and its body holds only literals.
        pinned_ = result_; // pin = 2
        result_ = result_ && report_error_(builder_, consumeToken(builder_, NAME_IDENTIFIER));
        result_ = pinned_ && report_error_(builder_, consumeIncorrectTokensBeforeTypeBody(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, enum_declaration_4(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, enum_declaration_5(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // LBRACE?
    private static boolean enum_declaration_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_declaration_4")) return false;
        // The '{' is optional, so the literals and the closing '}' are still read when it is
        // missing.
        consumeToken(builder_, LBRACE);
        return true;
    }

    // enum_literals?
    private static boolean enum_declaration_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_declaration_5")) return false;
        // The literal list may be absent, so 'enum E {}' is accepted.
        enum_literals(builder_, level_ + 1);
        return true;
    }

    /**
     * enum_literal
     *   : NAME_IDENTIFIER
     */
    public static boolean enum_literal(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_literal")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, marker_, ENUM_LITERAL, result_);
        return result_;
    }

    /**
     * enum_literals
     *   : enum_literal (COMMA enum_literal)* COMMA?
     */
    static boolean enum_literals(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_literals")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = enum_literal(builder_, level_ + 1);
        // A trailing comma is allowed. In 'A, B,' the loop consumes ', B'; then ',' followed by
        // '}' fails and rolls back, and enum_literals_2 takes that comma.
        result_ = result_ && enum_literals_1(builder_, level_ + 1);
        result_ = result_ && enum_literals_2(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA enum_literal)*
    private static boolean enum_literals_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_literals_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!enum_literals_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "enum_literals_1", pos_)) break;
        }
        return true;
    }

    // COMMA enum_literal
    private static boolean enum_literals_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_literals_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && enum_literal(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // COMMA?
    private static boolean enum_literals_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "enum_literals_2")) return false;
        consumeToken(builder_, COMMA);
        return true;
    }

    /**
     * equality_level
     *   : relational_level (equality_tail | exact_equality_tail)*
     */
    static boolean equality_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "equality_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = relational_level(builder_, level_ + 1);
        // Both equality forms share one loop and nest left to right, so 'a == b === c' gives
        // EXACT_EQUALITY_EXPRESSION(EQUALITY_EXPRESSION(a == b) === c).
        result_ = result_ && equality_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (equality_tail | exact_equality_tail)*
    private static boolean equality_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "equality_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!equality_level_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "equality_level_1", pos_)) break;
        }
        return true;
    }

    // equality_tail | exact_equality_tail
    private static boolean equality_level_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "equality_level_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // equality_tail goes first; its pre-check excludes the exact operators, so '===' falls
        // through to exact_equality_tail without anything being consumed.
        result_ = equality_tail(builder_, level_ + 1);
        if (!result_) result_ = exact_equality_tail(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * equality_tail
     *   : (OP_EQ | OP_NOT_EQ | alternative_not_eq_op) relational_level
     */
    public static boolean equality_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "equality_tail")) return false;
        boolean result_;
        boolean pinned_;
        // Operands are relational_level expressions, so 'a < b == c' groups as (a < b) == c.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, EQUALITY_EXPRESSION, null);
        result_ = equality_tail_0(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && relational_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // OP_EQ | OP_NOT_EQ | alternative_not_eq_op
    private static boolean equality_tail_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "equality_tail_0")) return false;
        // OP_LESS is in the pre-check only for the '<>' form; relational_level has already
        // declined '<' followed by '>'.
        if (!nextTokenIs(builder_, null, OP_EQ, OP_LESS, OP_NOT_EQ)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_EQ);
        if (!result_) result_ = consumeToken(builder_, OP_NOT_EQ);
        // For 'a <> b': relational_tail consumes '<', finds no operand at '>', and rolls back;
        // alternative_not_eq_op then takes '<' and '>' together as the operator.
        if (!result_) result_ = alternative_not_eq_op(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * exact_equality_tail
     *   : (OP_EXACT_EQ | OP_EXACT_NOT_EQ) relational_level
     */
    public static boolean exact_equality_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "exact_equality_tail")) return false;
        boolean result_;
        boolean pinned_;
        // Exact comparisons wrap the left operand the same way '==' does, but into
        // EXACT_EQUALITY_EXPRESSION.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, EXACT_EQUALITY_EXPRESSION, null);
        result_ = exact_equality_tail_0(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && relational_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // OP_EXACT_EQ | OP_EXACT_NOT_EQ
    private static boolean exact_equality_tail_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "exact_equality_tail_0")) return false;
        if (!nextTokenIs(builder_, null, OP_EXACT_EQ, OP_EXACT_NOT_EQ)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_EXACT_EQ);
        if (!result_) result_ = consumeToken(builder_, OP_EXACT_NOT_EQ);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * expression
     *   : assignment_level
     */
    public static boolean expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "expression")) return false;
        boolean result_;
        // An untyped _NONE_ section: it adds no node of its own, and its only role is to name
        // '<expression>' in error messages.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<expression>");
        // Every expression enters the precedence chain at its loosest level, assignment, and
        // descends from there to primary.
        result_ = assignment_level(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * expression_statement
     *   : expression <<parse_semicolon_with_assertion SEMICOLON>>
     */
    public static boolean expression_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "expression_statement")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, EXPRESSION_STATEMENT, "<expression statement>");
        result_ = expression(builder_, level_ + 1);
        // pin = 1: any parsed expression commits the statement, so the ';' check in
        // parse_semicolon_with_assertion, from ApexGeneratedParserUtil, decides how a missing
        // semicolon is handled.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && parse_semicolon_with_assertion(builder_, level_ + 1, SEMICOLON_parser_) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * extends_clause
     *   : EXTENDS qualified_type_ref (COMMA qualified_type_ref)*
     */
    public static boolean extends_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "extends_clause")) return false;
        if (!nextTokenIs(builder_, EXTENDS)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, EXTENDS_CLAUSE, null);
        result_ = consumeToken(builder_, EXTENDS);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, qualified_type_ref(builder_, level_ + 1));
        // Several comma-separated types are accepted; the same clause serves both classes and
        // interfaces.
        result_ = pinned_ && extends_clause_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA qualified_type_ref)*
    private static boolean extends_clause_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "extends_clause_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!extends_clause_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "extends_clause_2", pos_)) break;
        }
        return true;
    }

    // COMMA qualified_type_ref
    private static boolean extends_clause_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "extends_clause_2_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && qualified_type_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * field_declaration
     *   : modifier_list type <<parse_declarators_with_assertion field_declarators>> <<parse_semicolon_with_assertion SEMICOLON>>
     */
    public static boolean field_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FIELD_DECLARATION, "<field declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && type(builder_, level_ + 1);
        // pin = 2: a modifier list plus a type commits the field, so 'Integer;' reports the
        // missing declarator instead of rolling back. As the last real alternative in
        // class_member, it only sees tokens that every earlier form declined.
        pinned_ = result_; // pin = 2
        // field_declarators_parser_ hands the declarator list as a value to
        // parse_declarators_with_assertion from ApexGeneratedParserUtil.
        result_ = result_ && report_error_(builder_, parse_declarators_with_assertion(builder_, level_ + 1, field_declarators_parser_));
        result_ = pinned_ && parse_semicolon_with_assertion(builder_, level_ + 1, SEMICOLON_parser_) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * field_declarator
     *   : NAME_IDENTIFIER (OP_ASSIGN <<parse_expression_with_assertion expression>>)?
     */
    public static boolean field_declarator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declarator")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && field_declarator_1(builder_, level_ + 1);
        // Each name in 'Integer a = 1, b;' becomes its own FIELD_DECLARATOR, the stub-backed node
        // whose stub carries the name into the field index.
        exit_section_(builder_, marker_, FIELD_DECLARATOR, result_);
        return result_;
    }

    // (OP_ASSIGN <<parse_expression_with_assertion expression>>)?
    private static boolean field_declarator_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declarator_1")) return false;
        field_declarator_1_0(builder_, level_ + 1);
        return true;
    }

    // OP_ASSIGN <<parse_expression_with_assertion expression>>
    private static boolean field_declarator_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declarator_1_0")) return false;
        if (!nextTokenIs(builder_, OP_ASSIGN)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_ASSIGN);
        // The initializer is read through parse_expression_with_assertion with expression_parser_,
        // which calls expression one level deeper.
        result_ = result_ && parse_expression_with_assertion(builder_, level_ + 1, expression_parser_);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * field_declarators
     *   : field_declarator (COMMA field_declarator)*
     */
    static boolean field_declarators(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declarators")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = field_declarator(builder_, level_ + 1);
        // At least one declarator; the pre-check above fails when no name follows the type.
        result_ = result_ && field_declarators_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA field_declarator)*
    private static boolean field_declarators_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declarators_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!field_declarators_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "field_declarators_1", pos_)) break;
        }
        return true;
    }

    // COMMA field_declarator
    private static boolean field_declarators_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "field_declarators_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && field_declarator(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * file_item
     *   : !<<eof>> type_or_trigger_declaration
     */
    static boolean file_item(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "file_item")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = file_item_0(builder_, level_ + 1);
        // pin = 1 on the not-end look-ahead: wherever tokens remain, the item is committed, so
        // text that is not a declaration gets reported rather than ending the file.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && type_or_trigger_declaration(builder_, level_ + 1) && result_;
        // After the item, file_recover_parser_ skips tokens that cannot begin a top-level
        // declaration, marking them as errors, so the loop resumes at the next '@', modifier, type
        // keyword or 'trigger'.
        exit_section_(builder_, level_, marker_, result_, pinned_, file_recover_parser_);
        return result_ || pinned_;
    }

    // !<<eof>>
    private static boolean file_item_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "file_item_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        // An inverted end-of-input test, true while tokens remain.
        result_ = !eof(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * file_recover
     *   : !(OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE | 'trigger')
     */
    static boolean file_recover(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "file_recover")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = file_recover_0(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // !(OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE | 'trigger')
    private static boolean file_recover_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "file_recover_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        // As a skip-while predicate, true means keep skipping; it turns false at the first token
        // listed below, where a new declaration may begin.
        result_ = !file_recover_0_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE | 'trigger'
    private static boolean file_recover_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "file_recover_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_AT);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_CLASS);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_INTERFACE);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_ENUM);
        if (!result_) result_ = consumeToken(builder_, GLOBAL);
        if (!result_) result_ = consumeToken(builder_, PUBLIC);
        if (!result_) result_ = consumeToken(builder_, PROTECTED);
        if (!result_) result_ = consumeToken(builder_, PRIVATE);
        if (!result_) result_ = consumeToken(builder_, ABSTRACT);
        if (!result_) result_ = consumeToken(builder_, FINAL);
        if (!result_) result_ = consumeToken(builder_, OVERRIDE);
        if (!result_) result_ = consumeToken(builder_, STATIC);
        if (!result_) result_ = consumeToken(builder_, TRANSIENT);
        if (!result_) result_ = consumeToken(builder_, VIRTUAL);
        if (!result_) result_ = consumeToken(builder_, WITH_SHARING);
        if (!result_) result_ = consumeToken(builder_, WITHOUT_SHARING);
        if (!result_) result_ = consumeToken(builder_, TESTMETHOD);
        if (!result_) result_ = consumeToken(builder_, WEBSERVICE);
        // 'trigger' is matched by its text rather than by token type.
        if (!result_) result_ = consumeToken(builder_, "trigger");
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * final_modifier
     *   : FINAL
     */
    public static boolean final_modifier(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "final_modifier")) return false;
        if (!nextTokenIs(builder_, FINAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, FINAL);
        // Builds an OPTIONAL_MODIFIER node, the same type optional_modifier gives 'final', so
        // local and member 'final' look alike in the tree.
        exit_section_(builder_, marker_, OPTIONAL_MODIFIER, result_);
        return result_;
    }

    /**
     * finally_block
     *   : FINALLY block
     */
    public static boolean finally_block(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "finally_block")) return false;
        if (!nextTokenIs(builder_, FINALLY)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FINALLY_BLOCK, null);
        result_ = consumeToken(builder_, FINALLY);
        pinned_ = result_; // pin = 1
        // FINALLY commits the block; a missing body is reported inside FINALLY_BLOCK.
        result_ = pinned_ && block(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * for_control
     *   : foreach_for_control | normal_for_control
     */
    static boolean for_control(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_control")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<for control>");
        // foreach is tried first. In 'for (Integer i = 0; i < n; i++)' it reads the parameter
        // 'Integer i', meets '=' where ':' is expected, rolls back before its pin, and
        // normal_for_control takes over.
        result_ = foreach_for_control(builder_, level_ + 1);
        if (!result_) result_ = normal_for_control(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * for_init
     *   : for_init_declarators | expression (COMMA expression)*
     */
    public static boolean for_init(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FOR_INIT, "<for init>");
        result_ = for_init_declarators(builder_, level_ + 1);
        // Declarations come first, so 'Integer i = 0' becomes FOR_INIT_DECLARATORS. For 'i = 0'
        // the declaration form reads 'i' as a type, finds '=' instead of a name, rolls back, and
        // the expression list takes the text.
        if (!result_) result_ = for_init_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // expression (COMMA expression)*
    private static boolean for_init_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = expression(builder_, level_ + 1);
        result_ = result_ && for_init_1_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA expression)*
    private static boolean for_init_1_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init_1_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!for_init_1_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "for_init_1_1", pos_)) break;
        }
        return true;
    }

    // COMMA expression
    private static boolean for_init_1_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init_1_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * for_init_declarators
     *   : type local_variable_declarator (COMMA local_variable_declarator)*
     */
    public static boolean for_init_declarators(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init_declarators")) return false;
        if (!nextTokenIs(builder_, "<for init declarators>", NAME_IDENTIFIER, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FOR_INIT_DECLARATORS, "<for init declarators>");
        result_ = type(builder_, level_ + 1);
        // One type for all declarators, so 'Integer i = 0, j = 1' declares two Integer variables.
        result_ = result_ && local_variable_declarator(builder_, level_ + 1);
        result_ = result_ && for_init_declarators_2(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (COMMA local_variable_declarator)*
    private static boolean for_init_declarators_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init_declarators_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!for_init_declarators_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "for_init_declarators_2", pos_)) break;
        }
        return true;
    }

    // COMMA local_variable_declarator
    private static boolean for_init_declarators_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_init_declarators_2_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && local_variable_declarator(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * for_statement
     *   : FOR LPAREN for_control RPAREN block_element
     */
    public static boolean for_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_statement")) return false;
        if (!nextTokenIs(builder_, FOR)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FOR_STATEMENT, null);
        result_ = consumeToken(builder_, FOR);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, LPAREN));
        // After FOR each part runs even after an error. The loop body is a single block_element,
        // either a block or one statement.
        result_ = pinned_ && report_error_(builder_, for_control(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, RPAREN)) && result_;
        result_ = pinned_ && block_element(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * for_update
     *   : expression (COMMA expression)*
     */
    public static boolean for_update(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_update")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FOR_UPDATE, "<for update>");
        result_ = expression(builder_, level_ + 1);
        // The update part allows several comma-separated expressions, such as 'i++, j--'.
        result_ = result_ && for_update_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (COMMA expression)*
    private static boolean for_update_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_update_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!for_update_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "for_update_1", pos_)) break;
        }
        return true;
    }

    // COMMA expression
    private static boolean for_update_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "for_update_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * foreach_for_control
     *   : parameter COLON expression
     */
    public static boolean foreach_for_control(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "foreach_for_control")) return false;
        if (!nextTokenIs(builder_, "<foreach for control>", FINAL, NAME_IDENTIFIER, OP_AT, VOID)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, FOREACH_FOR_CONTROL, "<foreach for control>");
        result_ = parameter(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, COLON);
        // pin = 2: the parameter and ':' commit the foreach, so 'for (Integer i : )' reports the
        // missing collection expression.
        pinned_ = result_; // pin = 2
        result_ = pinned_ && expression(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * get_or_set_keyword
     *   : 'get' | 'set'
     */
    public static boolean get_or_set_keyword(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "get_or_set_keyword")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // 'get' and 'set' are matched by token text on a NAME_IDENTIFIER, like the DML words.
        result_ = consumeToken(builder_, "get");
        if (!result_) result_ = consumeToken(builder_, "set");
        exit_section_(builder_, marker_, GET_OR_SET_KEYWORD, result_);
        return result_;
    }

    /**
     * get_or_set_statement
     *   : access_modifier? get_or_set_keyword (SEMICOLON | block)
     */
    public static boolean get_or_set_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "get_or_set_statement")) return false;
        if (!nextTokenIs(builder_, "<get or set statement>", GLOBAL, NAME_IDENTIFIER, PRIVATE, PROTECTED, PUBLIC)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, GET_OR_SET_STATEMENT, "<get or set statement>");
        result_ = get_or_set_statement_0(builder_, level_ + 1);
        result_ = result_ && get_or_set_keyword(builder_, level_ + 1);
        // pin = 2 after the keyword, so in 'public get' followed by anything but ';' or '{' the
        // error stays inside GET_OR_SET_STATEMENT. An access modifier with no keyword after it
        // rolls back.
        pinned_ = result_; // pin = 2
        result_ = pinned_ && get_or_set_statement_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // access_modifier?
    private static boolean get_or_set_statement_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "get_or_set_statement_0")) return false;
        access_modifier(builder_, level_ + 1);
        return true;
    }

    // SEMICOLON | block
    private static boolean get_or_set_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "get_or_set_statement_2")) return false;
        if (!nextTokenIs(builder_, null, LBRACE, SEMICOLON)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // An accessor ends in ';', as in 'get;', or has a block body, as in 'set { ... }'.
        result_ = consumeToken(builder_, SEMICOLON);
        if (!result_) result_ = block(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * if_statement
     *   : <<if_keyword>> parenthesized_expression block_element else_statement?
     */
    public static boolean if_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "if_statement")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, IF_STATEMENT, "<if statement>");
        result_ = if_keyword(builder_, level_ + 1);
        // if_keyword, from ApexGeneratedParserUtil, decides whether an if statement starts here.
        // Once it matched, the condition, body and else part are each parsed with errors reported
        // in place.
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, parenthesized_expression(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, block_element(builder_, level_ + 1)) && result_;
        // The innermost if takes the else: in 'if (a) if (b) x(); else y();' the inner
        // if_statement consumes 'else y();' before the outer one looks for an else.
        result_ = pinned_ && if_statement_3(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // else_statement?
    private static boolean if_statement_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "if_statement_3")) return false;
        else_statement(builder_, level_ + 1);
        return true;
    }

    /**
     * implements_clause
     *   : IMPLEMENTS qualified_type_ref (COMMA qualified_type_ref)*
     */
    public static boolean implements_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "implements_clause")) return false;
        if (!nextTokenIs(builder_, IMPLEMENTS)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, IMPLEMENTS_CLAUSE, null);
        result_ = consumeToken(builder_, IMPLEMENTS);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, qualified_type_ref(builder_, level_ + 1));
        // Any number of comma-separated interfaces; a comma without a type after it rolls back and
        // is left to consumeIncorrectTokensBeforeTypeBody.
        result_ = pinned_ && implements_clause_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA qualified_type_ref)*
    private static boolean implements_clause_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "implements_clause_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!implements_clause_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "implements_clause_2", pos_)) break;
        }
        return true;
    }

    // COMMA qualified_type_ref
    private static boolean implements_clause_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "implements_clause_2_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && qualified_type_ref(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * instanceof_tail
     *   : INSTANCEOF type
     */
    public static boolean instanceof_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "instanceof_tail")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, INSTANCEOF_EXPRESSION, null);
        result_ = consumeToken(builder_, INSTANCEOF);
        // pin = 1: after 'instanceof' a missing type is an error inside INSTANCEOF_EXPRESSION,
        // which wraps the operand on its left.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && type(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * interface_body_item
     *   : !(RBRACE | <<eof>>) interface_member
     */
    static boolean interface_body_item(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_body_item")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_);
        result_ = interface_body_item_0(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && interface_member(builder_, level_ + 1) && result_;
        // Interfaces recover with the same member_recover_parser_ as classes, skipping to the next
        // token that may start a member or close the body.
        exit_section_(builder_, level_, marker_, result_, pinned_, member_recover_parser_);
        return result_ || pinned_;
    }

    // !(RBRACE | <<eof>>)
    private static boolean interface_body_item_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_body_item_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        result_ = !interface_body_item_0_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // RBRACE | <<eof>>
    private static boolean interface_body_item_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_body_item_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, RBRACE);
        if (!result_) result_ = eof(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * interface_declaration
     *   : modifier_list KEYWORD_INTERFACE NAME_IDENTIFIER extends_clause? <<consumeIncorrectTokensBeforeTypeBody>> LBRACE? interface_body_item* RBRACE
     */
    public static boolean interface_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, INTERFACE_DECLARATION, "<interface declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, KEYWORD_INTERFACE);
        // pin = 2 after 'interface'. Only an extends clause is read in the header, and the body
        // items are interface members, not class members.
        pinned_ = result_; // pin = 2
        result_ = result_ && report_error_(builder_, consumeToken(builder_, NAME_IDENTIFIER));
        result_ = pinned_ && report_error_(builder_, interface_declaration_3(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, consumeIncorrectTokensBeforeTypeBody(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, interface_declaration_5(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, interface_declaration_6(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // extends_clause?
    private static boolean interface_declaration_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_declaration_3")) return false;
        extends_clause(builder_, level_ + 1);
        return true;
    }

    // LBRACE?
    private static boolean interface_declaration_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_declaration_5")) return false;
        consumeToken(builder_, LBRACE);
        return true;
    }

    // interface_body_item*
    private static boolean interface_declaration_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_declaration_6")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!interface_body_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "interface_declaration_6", pos_)) break;
        }
        return true;
    }

    /**
     * interface_member
     *   : misplaced_type | interface_method_declaration | misplaced_modifiers
     */
    static boolean interface_member(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_member")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<interface method>");
        result_ = misplaced_type(builder_, level_ + 1);
        // Method signatures are the only real interface members; misplaced_type is tried before
        // them and misplaced_modifiers after.
        if (!result_) result_ = interface_method_declaration(builder_, level_ + 1);
        if (!result_) result_ = misplaced_modifiers(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * interface_method_declaration
     *   : modifier_list type NAME_IDENTIFIER parameter_list <<parse_semicolon_with_assertion SEMICOLON>>
     */
    public static boolean interface_method_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "interface_method_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, INTERFACE_METHOD_DECLARATION, "<interface method declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && type(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && parameter_list(builder_, level_ + 1);
        // pin = 4: a complete signature commits the declaration; the only body is the ';', checked
        // by parse_semicolon_with_assertion.
        pinned_ = result_; // pin = 4
        result_ = pinned_ && parse_semicolon_with_assertion(builder_, level_ + 1, SEMICOLON_parser_) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * literal_expression
     *   : INTEGER_LITERAL | LONG_LITERAL | DECIMAL_LITERAL | string_literal | boolean_literal | null_literal
     */
    public static boolean literal_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "literal_expression")) return false;
        // The pre-check lists every token a literal can start with, so anything else is rejected
        // before a marker is made.
        if (!nextTokenIs(builder_, "<literal expression>", DECIMAL_LITERAL, DOUBLE_QUOTED_STRING_LITERAL, FALSE, INTEGER_LITERAL, LONG_LITERAL, NULL, SINGLE_QUOTED_STRING_LITERAL, TRUE)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, LITERAL_EXPRESSION, "<literal expression>");
        result_ = consumeToken(builder_, INTEGER_LITERAL);
        if (!result_) result_ = consumeToken(builder_, LONG_LITERAL);
        if (!result_) result_ = consumeToken(builder_, DECIMAL_LITERAL);
        if (!result_) result_ = string_literal(builder_, level_ + 1);
        if (!result_) result_ = boolean_literal(builder_, level_ + 1);
        // Every alternative starts with a different token, so the order cannot change which one
        // matches.
        if (!result_) result_ = null_literal(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * local_modifier_list
     *   : (annotation | final_modifier)*
     */
    public static boolean local_modifier_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_modifier_list")) return false;
        boolean result_;
        // Local modifier lists also build MODIFIER_LIST nodes, so locals and parameters share the
        // element type of member modifier lists.
        Marker marker_ = enter_section_(builder_, level_, _NONE_, MODIFIER_LIST, "<local modifier list>");
        // The rule always succeeds, even with nothing to read, so an empty MODIFIER_LIST node
        // precedes every local variable and parameter type.
        result_ = local_modifier_list_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // (annotation | final_modifier)*
    private static boolean local_modifier_list_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_modifier_list_0")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!local_modifier_list_0_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "local_modifier_list_0", pos_)) break;
        }
        return true;
    }

    // annotation | final_modifier
    private static boolean local_modifier_list_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_modifier_list_0_0")) return false;
        if (!nextTokenIs(builder_, null, FINAL, OP_AT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Only annotations and 'final' are accepted, so 'static Integer x;' in a block does not
        // become a local variable with a modifier.
        result_ = annotation(builder_, level_ + 1);
        if (!result_) result_ = final_modifier(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * local_variable
     *   : local_modifier_list type local_variable_declarator (COMMA local_variable_declarator)* <<parse_semicolon_with_assertion SEMICOLON>>
     */
    public static boolean local_variable(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_variable")) return false;
        if (!nextTokenIs(builder_, "<local variable>", FINAL, NAME_IDENTIFIER, OP_AT, VOID)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, LOCAL_VARIABLE, "<local variable>");
        result_ = local_modifier_list(builder_, level_ + 1);
        result_ = result_ && type(builder_, level_ + 1);
        result_ = result_ && local_variable_declarator(builder_, level_ + 1);
        // pin = 3 after the first declarator. 'a.b();' fails at '(' before the pin and rolls back
        // to expression_statement, while 'Integer x' without ';' stays a LOCAL_VARIABLE with an
        // error.
        pinned_ = result_; // pin = 3
        // More declarators follow commas; a comma without a name after it rolls back and is left
        // to the semicolon check.
        result_ = result_ && report_error_(builder_, local_variable_3(builder_, level_ + 1));
        result_ = pinned_ && parse_semicolon_with_assertion(builder_, level_ + 1, SEMICOLON_parser_) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA local_variable_declarator)*
    private static boolean local_variable_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_variable_3")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!local_variable_3_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "local_variable_3", pos_)) break;
        }
        return true;
    }

    // COMMA local_variable_declarator
    private static boolean local_variable_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_variable_3_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && local_variable_declarator(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * local_variable_declarator
     *   : NAME_IDENTIFIER (OP_ASSIGN <<parse_expression_with_assertion expression>>)?
     */
    public static boolean local_variable_declarator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_variable_declarator")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && local_variable_declarator_1(builder_, level_ + 1);
        // LOCAL_VARIABLE_DECLARATOR holds the name and the optional '= initializer'.
        exit_section_(builder_, marker_, LOCAL_VARIABLE_DECLARATOR, result_);
        return result_;
    }

    // (OP_ASSIGN <<parse_expression_with_assertion expression>>)?
    private static boolean local_variable_declarator_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_variable_declarator_1")) return false;
        local_variable_declarator_1_0(builder_, level_ + 1);
        return true;
    }

    // OP_ASSIGN <<parse_expression_with_assertion expression>>
    private static boolean local_variable_declarator_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "local_variable_declarator_1_0")) return false;
        if (!nextTokenIs(builder_, OP_ASSIGN)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_ASSIGN);
        // As for fields, the initializer goes through parse_expression_with_assertion with
        // expression_parser_.
        result_ = result_ && parse_expression_with_assertion(builder_, level_ + 1, expression_parser_);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * map_creator
     *   : LBRACE map_entry (COMMA map_entry)* RBRACE
     */
    public static boolean map_creator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "map_creator")) return false;
        if (!nextTokenIs(builder_, LBRACE)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LBRACE);
        // At least one 'key => value' entry is needed and there is no pin. 'new List<Integer>{1,
        // 2}' fails at ',' where MAP_INIT_OP is expected, rolls back, and array_creator reads '{1,
        // 2}'. 'new Map<K, V>{}' likewise ends up as an empty array initializer.
        result_ = result_ && map_entry(builder_, level_ + 1);
        result_ = result_ && map_creator_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, RBRACE);
        exit_section_(builder_, marker_, MAP_CREATOR, result_);
        return result_;
    }

    // (COMMA map_entry)*
    private static boolean map_creator_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "map_creator_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!map_creator_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "map_creator_2", pos_)) break;
        }
        return true;
    }

    // COMMA map_entry
    private static boolean map_creator_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "map_creator_2_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && map_entry(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * map_entry
     *   : expression MAP_INIT_OP expression
     */
    static boolean map_entry(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "map_entry")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = expression(builder_, level_ + 1);
        // Keys and values are full expressions, separated by one MAP_INIT_OP token.
        result_ = result_ && consumeToken(builder_, MAP_INIT_OP);
        result_ = result_ && expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * member_recover
     *   : !(RBRACE | LBRACE | OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | VOID | NAME_IDENTIFIER | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE)
     */
    static boolean member_recover(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "member_recover")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The skip-while predicate for class and interface bodies. NAME_IDENTIFIER and VOID are in
        // its stop list, so recovery halts at almost any identifier, since one may start a type.
        result_ = member_recover_0(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // !(RBRACE | LBRACE | OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | VOID | NAME_IDENTIFIER | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE)
    private static boolean member_recover_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "member_recover_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        // Inverted like file_recover: it keeps returning true, and skipping goes on, until a token
        // from the list below is next.
        result_ = !member_recover_0_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // RBRACE | LBRACE | OP_AT | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | VOID | NAME_IDENTIFIER | GLOBAL | PUBLIC | PROTECTED | PRIVATE | ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL | WITH_SHARING | WITHOUT_SHARING | TESTMETHOD | WEBSERVICE
    private static boolean member_recover_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "member_recover_0_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, RBRACE);
        if (!result_) result_ = consumeToken(builder_, LBRACE);
        if (!result_) result_ = consumeToken(builder_, OP_AT);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_CLASS);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_INTERFACE);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_ENUM);
        if (!result_) result_ = consumeToken(builder_, VOID);
        if (!result_) result_ = consumeToken(builder_, NAME_IDENTIFIER);
        if (!result_) result_ = consumeToken(builder_, GLOBAL);
        if (!result_) result_ = consumeToken(builder_, PUBLIC);
        if (!result_) result_ = consumeToken(builder_, PROTECTED);
        if (!result_) result_ = consumeToken(builder_, PRIVATE);
        if (!result_) result_ = consumeToken(builder_, ABSTRACT);
        if (!result_) result_ = consumeToken(builder_, FINAL);
        if (!result_) result_ = consumeToken(builder_, OVERRIDE);
        if (!result_) result_ = consumeToken(builder_, STATIC);
        if (!result_) result_ = consumeToken(builder_, TRANSIENT);
        if (!result_) result_ = consumeToken(builder_, VIRTUAL);
        if (!result_) result_ = consumeToken(builder_, WITH_SHARING);
        if (!result_) result_ = consumeToken(builder_, WITHOUT_SHARING);
        if (!result_) result_ = consumeToken(builder_, TESTMETHOD);
        if (!result_) result_ = consumeToken(builder_, WEBSERVICE);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * method_body
     *   : block | SEMICOLON
     */
    static boolean method_body(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "method_body")) return false;
        if (!nextTokenIs(builder_, "<method body>", LBRACE, SEMICOLON)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<method body>");
        // A method body is either a block or a lone ';'.
        result_ = block(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, SEMICOLON);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * method_declaration
     *   : modifier_list type NAME_IDENTIFIER parameter_list method_body
     */
    public static boolean method_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "method_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, METHOD_DECLARATION, "<method declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && type(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && parameter_list(builder_, level_ + 1);
        // pin = 4: a complete header commits the method. 'Integer f = 1;' fails earlier, at the
        // missing '(', and rolls back.
        pinned_ = result_; // pin = 4
        result_ = pinned_ && method_body(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * misplaced_modifiers
     *   : modifier_list_item+ <<identifier_or_type_expected_error>>
     */
    public static boolean misplaced_modifiers(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_modifiers")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, MISPLACED_MODIFIERS, "<misplaced modifiers>");
        result_ = misplaced_modifiers_0(builder_, level_ + 1);
        // At least one modifier is required before identifier_or_type_expected_error, from
        // ApexGeneratedParserUtil, is called.
        result_ = result_ && identifier_or_type_expected_error(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // modifier_list_item+
    private static boolean misplaced_modifiers_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_modifiers_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = modifier_list_item(builder_, level_ + 1);
        // A '+' repetition: the first modifier is required, later ones are optional.
        while (result_) {
            int pos_ = current_position_(builder_);
            if (!modifier_list_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "misplaced_modifiers_0", pos_)) break;
        }
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * misplaced_reference
     *   : <<checkMisplacedElementInBlock local_modifier_list FINAL templated_type type expression misplaced_reference_follower>>
     */
    public static boolean misplaced_reference(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_reference")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, MISPLACED_REFERENCE, "<misplaced reference>");
        // The work is done by checkMisplacedElementInBlock from ApexGeneratedParserUtil, which
        // receives the local modifier list, 'final', templated-type, type, expression and follower
        // rules as Parser objects.
        result_ = checkMisplacedElementInBlock(builder_, level_ + 1, local_modifier_list_parser_, FINAL_parser_, templated_type_parser_, type_parser_, expression_parser_, misplaced_reference_follower_parser_);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * misplaced_reference_follower
     *   : !SEMICOLON !(NAME_IDENTIFIER (OP_ASSIGN | SEMICOLON)) block_element
     */
    static boolean misplaced_reference_follower(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_reference_follower")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = misplaced_reference_follower_0(builder_, level_ + 1);
        result_ = result_ && misplaced_reference_follower_1(builder_, level_ + 1);
        // The follower requires that neither ';', 'name =' nor 'name ;' comes next, and that a
        // statement then parses, so it matches only where the text continues with a statement
        // rather than a declarator.
        result_ = result_ && block_element(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // !SEMICOLON
    private static boolean misplaced_reference_follower_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_reference_follower_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        // A _NOT_ section rolls back the ';' it may consume, so this only peeks.
        result_ = !consumeToken(builder_, SEMICOLON);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // !(NAME_IDENTIFIER (OP_ASSIGN | SEMICOLON))
    private static boolean misplaced_reference_follower_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_reference_follower_1")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NOT_);
        // Peeks for 'x =' and 'x ;', the shapes a declarator starts with; both tokens are rolled
        // back either way.
        result_ = !misplaced_reference_follower_1_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // NAME_IDENTIFIER (OP_ASSIGN | SEMICOLON)
    private static boolean misplaced_reference_follower_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_reference_follower_1_0")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && misplaced_reference_follower_1_0_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // OP_ASSIGN | SEMICOLON
    private static boolean misplaced_reference_follower_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_reference_follower_1_0_1")) return false;
        if (!nextTokenIs(builder_, null, OP_ASSIGN, SEMICOLON)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_ASSIGN);
        if (!result_) result_ = consumeToken(builder_, SEMICOLON);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * misplaced_type
     *   : <<checkMisplacedTypeInClassBody type misplaced_type_follower>>
     */
    public static boolean misplaced_type(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_type")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, MISPLACED_TYPE, "<misplaced type>");
        // Delegates to checkMisplacedTypeInClassBody from ApexGeneratedParserUtil, passing the
        // type rule and the follower rule below.
        result_ = checkMisplacedTypeInClassBody(builder_, level_ + 1, type_parser_, misplaced_type_follower_parser_);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * misplaced_type_follower
     *   : modifier_list_item | KEYWORD_CLASS | KEYWORD_INTERFACE | KEYWORD_ENUM | LBRACE | RBRACE | NAME_IDENTIFIER LPAREN | type NAME_IDENTIFIER
     */
    static boolean misplaced_type_follower(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_type_follower")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The follower accepts a modifier, a type keyword, a brace, 'name(' or 'Type name'; the
        // first alternative that matches wins.
        result_ = modifier_list_item(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_CLASS);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_INTERFACE);
        if (!result_) result_ = consumeToken(builder_, KEYWORD_ENUM);
        if (!result_) result_ = consumeToken(builder_, LBRACE);
        if (!result_) result_ = consumeToken(builder_, RBRACE);
        if (!result_) result_ = misplaced_type_follower_6(builder_, level_ + 1);
        if (!result_) result_ = misplaced_type_follower_7(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // NAME_IDENTIFIER LPAREN
    private static boolean misplaced_type_follower_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_type_follower_6")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && consumeToken(builder_, LPAREN);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // type NAME_IDENTIFIER
    private static boolean misplaced_type_follower_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "misplaced_type_follower_7")) return false;
        if (!nextTokenIs(builder_, null, NAME_IDENTIFIER, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = type(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * modifier_list
     *   : modifier_list_item*
     */
    public static boolean modifier_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "modifier_list")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, MODIFIER_LIST, "<modifier list>");
        // Zero items are fine and the section is typed, so every declaration gets a MODIFIER_LIST
        // node, empty when no modifiers precede it.
        result_ = modifier_list_0(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // modifier_list_item*
    private static boolean modifier_list_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "modifier_list_0")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!modifier_list_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "modifier_list_0", pos_)) break;
        }
        return true;
    }

    /**
     * modifier_list_item
     *   : annotation | access_modifier | optional_modifier | sharing_modifier | testmethod_modifier | webservice_modifier | <<wrong_modifier>>
     */
    static boolean modifier_list_item(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "modifier_list_item")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Annotations come first, then the keyword groups; wrong_modifier, from
        // ApexGeneratedParserUtil, is the last resort.
        result_ = annotation(builder_, level_ + 1);
        if (!result_) result_ = access_modifier(builder_, level_ + 1);
        if (!result_) result_ = optional_modifier(builder_, level_ + 1);
        if (!result_) result_ = sharing_modifier(builder_, level_ + 1);
        if (!result_) result_ = testmethod_modifier(builder_, level_ + 1);
        if (!result_) result_ = webservice_modifier(builder_, level_ + 1);
        if (!result_) result_ = wrong_modifier(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * multiplicative_level
     *   : unary_level multiplicative_tail*
     */
    static boolean multiplicative_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "multiplicative_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Operands of '*' and '/' are unary expressions, so '-a * b' groups as (-a) * b.
        result_ = unary_level(builder_, level_ + 1);
        result_ = result_ && multiplicative_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // multiplicative_tail*
    private static boolean multiplicative_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "multiplicative_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!multiplicative_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "multiplicative_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * multiplicative_tail
     *   : (OP_MUL | OP_DIV) unary_level
     */
    public static boolean multiplicative_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "multiplicative_tail")) return false;
        boolean result_;
        boolean pinned_;
        // A left-wrapped MULTIPLICATIVE_EXPRESSION: 'a / b * c' becomes ((a / b) * c).
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, MULTIPLICATIVE_EXPRESSION, null);
        result_ = multiplicative_tail_0(builder_, level_ + 1);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && unary_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // OP_MUL | OP_DIV
    private static boolean multiplicative_tail_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "multiplicative_tail_0")) return false;
        if (!nextTokenIs(builder_, null, OP_DIV, OP_MUL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_MUL);
        if (!result_) result_ = consumeToken(builder_, OP_DIV);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * new_instance_expression
     *   : <<new_keyword>> qualified_type_ref (class_creator | map_creator | array_creator)
     */
    public static boolean new_instance_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "new_instance_expression")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, NEW_INSTANCE_EXPRESSION, "<new instance expression>");
        result_ = new_keyword(builder_, level_ + 1);
        // new_keyword, from ApexGeneratedParserUtil, starts and commits the expression; after it,
        // a missing type and a missing creator are both reported inside NEW_INSTANCE_EXPRESSION.
        pinned_ = result_; // pin = 1
        // The type may carry generic arguments, as in 'new Map<String, Integer>()', since
        // qualified_type_ref ends with an optional type_template.
        result_ = result_ && report_error_(builder_, qualified_type_ref(builder_, level_ + 1));
        result_ = pinned_ && new_instance_expression_2(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // class_creator | map_creator | array_creator
    private static boolean new_instance_expression_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "new_instance_expression_2")) return false;
        if (!nextTokenIs(builder_, null, LBRACE, LBRACKET, LPAREN)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // The token after the type picks the form: '(' a constructor call, '{' a map or array
        // initializer, '[' an array.
        result_ = class_creator(builder_, level_ + 1);
        if (!result_) result_ = map_creator(builder_, level_ + 1);
        if (!result_) result_ = array_creator(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * normal_for_control
     *   : for_init? SEMICOLON expression? SEMICOLON for_update?
     */
    public static boolean normal_for_control(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "normal_for_control")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, NORMAL_FOR_CONTROL, "<normal for control>");
        result_ = normal_for_control_0(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, SEMICOLON);
        // pin = 2 on the first ';', so 'for (;;)' is complete: init, condition and update are all
        // optional.
        pinned_ = result_; // pin = 2
        result_ = result_ && report_error_(builder_, normal_for_control_2(builder_, level_ + 1));
        // Once committed, the second ';' is required; 'for (i = 0; i < n)' reports it missing.
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, SEMICOLON)) && result_;
        result_ = pinned_ && normal_for_control_4(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // for_init?
    private static boolean normal_for_control_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "normal_for_control_0")) return false;
        for_init(builder_, level_ + 1);
        return true;
    }

    // expression?
    private static boolean normal_for_control_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "normal_for_control_2")) return false;
        // A missing condition is fine: expression fails at ';' having consumed nothing, and the
        // result is ignored.
        expression(builder_, level_ + 1);
        return true;
    }

    // for_update?
    private static boolean normal_for_control_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "normal_for_control_4")) return false;
        for_update(builder_, level_ + 1);
        return true;
    }

    /**
     * null_literal
     *   : NULL
     */
    public static boolean null_literal(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "null_literal")) return false;
        if (!nextTokenIs(builder_, NULL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NULL);
        // NULL becomes NULL_LITERAL; the same rule serves expressions and annotation values.
        exit_section_(builder_, marker_, NULL_LITERAL, result_);
        return result_;
    }

    /**
     * optional_modifier
     *   : ABSTRACT | FINAL | OVERRIDE | STATIC | TRANSIENT | VIRTUAL
     */
    public static boolean optional_modifier(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "optional_modifier")) return false;
        // The pre-check lists all six keywords. FINAL here is the member form; final_modifier
        // serves local lists with the same node type.
        if (!nextTokenIs(builder_, "<optional modifier>", ABSTRACT, FINAL, OVERRIDE, STATIC, TRANSIENT, VIRTUAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, OPTIONAL_MODIFIER, "<optional modifier>");
        result_ = consumeToken(builder_, ABSTRACT);
        if (!result_) result_ = consumeToken(builder_, FINAL);
        if (!result_) result_ = consumeToken(builder_, OVERRIDE);
        if (!result_) result_ = consumeToken(builder_, STATIC);
        if (!result_) result_ = consumeToken(builder_, TRANSIENT);
        if (!result_) result_ = consumeToken(builder_, VIRTUAL);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * or_level
     *   : and_level or_tail*
     */
    static boolean or_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "or_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // '||' is the loosest binary operator. Its operands are and_level expressions, so 'a || b
        // && c' groups as a || (b && c).
        result_ = and_level(builder_, level_ + 1);
        result_ = result_ && or_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // or_tail*
    private static boolean or_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "or_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!or_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "or_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * or_tail
     *   : OP_COND_OR and_level
     */
    public static boolean or_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "or_tail")) return false;
        boolean result_;
        boolean pinned_;
        // Each '||' wraps the expression built so far; the tail is pinned on the operator.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, LOGICAL_OR_EXPRESSION, null);
        result_ = consumeToken(builder_, OP_COND_OR);
        pinned_ = result_; // pin = 1
        result_ = pinned_ && and_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * parameter
     *   : local_modifier_list type VAR_ARG_MARKER? NAME_IDENTIFIER
     */
    public static boolean parameter(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter")) return false;
        // The pre-check accepts FINAL and '@' besides a type start, because a parameter begins
        // with its local modifier list.
        if (!nextTokenIs(builder_, "<parameter>", FINAL, NAME_IDENTIFIER, OP_AT, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PARAMETER, "<parameter>");
        result_ = local_modifier_list(builder_, level_ + 1);
        result_ = result_ && type(builder_, level_ + 1);
        // The optional var-arg marker sits between the type and the name.
        result_ = result_ && parameter_2(builder_, level_ + 1);
        // No pin, so a parameter without a name rolls back completely; in a foreach this lets
        // normal_for_control retry the same text.
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // VAR_ARG_MARKER?
    private static boolean parameter_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter_2")) return false;
        consumeToken(builder_, VAR_ARG_MARKER);
        return true;
    }

    /**
     * parameter_list
     *   : LPAREN (parameter (COMMA parameter)*)? RPAREN
     */
    public static boolean parameter_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter_list")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PARAMETER_LIST, null);
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        // '()' gives an empty PARAMETER_LIST. After '(' the list is committed, and errors in
        // parameters are reported in place.
        result_ = result_ && report_error_(builder_, parameter_list_1(builder_, level_ + 1));
        // The ')' is consumed even after an error, so the closing parenthesis stays inside
        // PARAMETER_LIST.
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (parameter (COMMA parameter)*)?
    private static boolean parameter_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter_list_1")) return false;
        parameter_list_1_0(builder_, level_ + 1);
        return true;
    }

    // parameter (COMMA parameter)*
    private static boolean parameter_list_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter_list_1_0")) return false;
        if (!nextTokenIs(builder_, null, FINAL, NAME_IDENTIFIER, OP_AT, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = parameter(builder_, level_ + 1);
        result_ = result_ && parameter_list_1_0_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (COMMA parameter)*
    private static boolean parameter_list_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!parameter_list_1_0_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "parameter_list_1_0_1", pos_)) break;
        }
        return true;
    }

    // COMMA parameter
    private static boolean parameter_list_1_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && parameter(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * parenthesized_expression
     *   : LPAREN expression RPAREN
     */
    public static boolean parenthesized_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "parenthesized_expression")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PARENTHESIZED_EXPRESSION, null);
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        // pin = 1 on '('. unary_level tries type_cast_expression first, so '(a + b)' fails as a
        // cast at '+' and lands here, where '(' commits.
        result_ = result_ && report_error_(builder_, expression(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * postfix_level
     *   : primary primary_tail* postfix_tail?
     */
    static boolean postfix_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "postfix_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = primary(builder_, level_ + 1);
        // Tails apply left to right after one primary: 'a.b(c)[0]' builds a REFERENCE_EXPRESSION,
        // then CALL_METHOD_EXPRESSION, then ARRAY_ACCESS_EXPRESSION, each wrapping the previous
        // node.
        result_ = result_ && postfix_level_1(builder_, level_ + 1);
        // At most one postfix operator follows the chain; in 'a++++' the second '++' is left to
        // the caller.
        result_ = result_ && postfix_level_2(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // primary_tail*
    private static boolean postfix_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "postfix_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!primary_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "postfix_level_1", pos_)) break;
        }
        return true;
    }

    // postfix_tail?
    private static boolean postfix_level_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "postfix_level_2")) return false;
        postfix_tail(builder_, level_ + 1);
        return true;
    }

    /**
     * postfix_tail
     *   : OP_PLUS_PLUS | OP_MINUS_MINUS
     */
    public static boolean postfix_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "postfix_tail")) return false;
        boolean result_;
        // POSTFIX_EXPRESSION wraps the chain just parsed, so 'a.b++' puts the reference 'a.b' and
        // '++' into one node.
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, POSTFIX_EXPRESSION, null);
        result_ = consumeToken(builder_, OP_PLUS_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS_MINUS);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * prefix_expression
     *   : prefix_operator unary_level
     */
    public static boolean prefix_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "prefix_expression")) return false;
        if (!nextTokenIs(builder_, "<prefix expression>", OP_COMPLEMENT, OP_MINUS, OP_MINUS_MINUS, OP_PLUS, OP_PLUS_PLUS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PREFIX_EXPRESSION, "<prefix expression>");
        result_ = prefix_operator(builder_, level_ + 1);
        // The operand is a unary_level, so '- -x' nests two PREFIX_EXPRESSION nodes and
        // '-(Integer) x' applies the sign to a cast.
        result_ = result_ && unary_level(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * prefix_operator
     *   : OP_PLUS_PLUS | OP_MINUS_MINUS | OP_PLUS | OP_MINUS | OP_COMPLEMENT
     */
    public static boolean prefix_operator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "prefix_operator")) return false;
        if (!nextTokenIs(builder_, "<prefix operator>", OP_COMPLEMENT, OP_MINUS, OP_MINUS_MINUS, OP_PLUS, OP_PLUS_PLUS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PREFIX_OPERATOR, "<prefix operator>");
        result_ = consumeToken(builder_, OP_PLUS_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS_MINUS);
        if (!result_) result_ = consumeToken(builder_, OP_PLUS);
        if (!result_) result_ = consumeToken(builder_, OP_MINUS);
        if (!result_) result_ = consumeToken(builder_, OP_COMPLEMENT);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * primary
     *   : literal_expression | this_expression | super_expression | parenthesized_expression | new_instance_expression | soql_expression | sosl_expression | class_object_access_expression | reference_expression
     */
    static boolean primary(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "primary")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Alternatives are tried in a fixed order and the first match wins; the two name-based
        // forms, class_object_access_expression and reference_expression, come last.
        result_ = literal_expression(builder_, level_ + 1);
        if (!result_) result_ = this_expression(builder_, level_ + 1);
        if (!result_) result_ = super_expression(builder_, level_ + 1);
        if (!result_) result_ = parenthesized_expression(builder_, level_ + 1);
        if (!result_) result_ = new_instance_expression(builder_, level_ + 1);
        // soql_expression goes before sosl_expression, which also starts with '[';
        // soql_query_start, from ApexGeneratedParserUtil, decides whether the query form applies.
        if (!result_) result_ = soql_expression(builder_, level_ + 1);
        if (!result_) result_ = sosl_expression(builder_, level_ + 1);
        // class_object_access_expression goes before reference_expression. For 'a.b.size()' it
        // reads 'a.b.size' as a type, needs '.' but finds '(', and rolls back.
        // reference_expression then reads 'a', and the tails take '.b', '.size' and '()'.
        if (!result_) result_ = class_object_access_expression(builder_, level_ + 1);
        if (!result_) result_ = reference_expression(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * primary_tail
     *   : reference_tail | call_tail | array_access_tail
     */
    static boolean primary_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "primary_tail")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // Reference tails first, then calls, then indexing; each begins with its own token, '.',
        // '(' or '['.
        result_ = reference_tail(builder_, level_ + 1);
        if (!result_) result_ = call_tail(builder_, level_ + 1);
        if (!result_) result_ = array_access_tail(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * property_body
     *   : LBRACE get_or_set_statement* RBRACE
     */
    public static boolean property_body(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "property_body")) return false;
        if (!nextTokenIs(builder_, LBRACE)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PROPERTY_BODY, null);
        result_ = consumeToken(builder_, LBRACE);
        pinned_ = result_; // pin = 1
        // Zero or more get/set accessors; the loop stops at the first token that cannot start one,
        // normally '}'.
        result_ = result_ && report_error_(builder_, property_body_1(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // get_or_set_statement*
    private static boolean property_body_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "property_body_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!get_or_set_statement(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "property_body_1", pos_)) break;
        }
        return true;
    }

    /**
     * property_declaration
     *   : modifier_list type NAME_IDENTIFIER property_body
     */
    public static boolean property_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "property_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, PROPERTY_DECLARATION, "<property declaration>");
        result_ = modifier_list(builder_, level_ + 1);
        result_ = result_ && type(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && property_body(builder_, level_ + 1);
        // The pin falls on the last element, so it only takes effect once every part matched. A
        // partial match such as 'Integer x;' still rolls back, and field_declaration reads the
        // same tokens.
        pinned_ = result_; // pin = 4
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * qualified_ref_dot_class
     *   : qualified_type_ref empty_pair_of_brackets? DOT KEYWORD_CLASS
     */
    public static boolean qualified_ref_dot_class(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_ref_dot_class")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = qualified_type_ref(builder_, level_ + 1);
        // The optional '[]' admits array class literals such as 'String[].class'.
        result_ = result_ && qualified_ref_dot_class_1(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, DOT);
        result_ = result_ && consumeToken(builder_, KEYWORD_CLASS);
        exit_section_(builder_, marker_, QUALIFIED_REF_DOT_CLASS, result_);
        return result_;
    }

    // empty_pair_of_brackets?
    private static boolean qualified_ref_dot_class_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_ref_dot_class_1")) return false;
        empty_pair_of_brackets(builder_, level_ + 1);
        return true;
    }

    /**
     * qualified_type_ref
     *   : type_reference (DOT type_reference)* type_template?
     */
    public static boolean qualified_type_ref(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_type_ref")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = type_reference(builder_, level_ + 1);
        result_ = result_ && qualified_type_ref_1(builder_, level_ + 1);
        // The template follows the last name. 'Map<String, List<Integer>>' reads 'Map', then a
        // TYPE_TEMPLATE whose second type has its own template; the two closing '>' are separate
        // OP_GREATER tokens, one per template.
        result_ = result_ && qualified_type_ref_2(builder_, level_ + 1);
        exit_section_(builder_, marker_, QUALIFIED_TYPE_REF, result_);
        return result_;
    }

    // (DOT type_reference)*
    private static boolean qualified_type_ref_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_type_ref_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!qualified_type_ref_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "qualified_type_ref_1", pos_)) break;
        }
        return true;
    }

    // DOT type_reference
    private static boolean qualified_type_ref_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_type_ref_1_0")) return false;
        if (!nextTokenIs(builder_, DOT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, DOT);
        // Each dotted part becomes its own TYPE_REFERENCE inside QUALIFIED_TYPE_REF.
        result_ = result_ && type_reference(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // type_template?
    private static boolean qualified_type_ref_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "qualified_type_ref_2")) return false;
        type_template(builder_, level_ + 1);
        return true;
    }

    /**
     * reference_expression
     *   : entity_reference
     */
    public static boolean reference_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "reference_expression")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = entity_reference(builder_, level_ + 1);
        // A single name becomes a REFERENCE_EXPRESSION around an ENTITY_REFERENCE; any dots after
        // it are handled by reference_tail.
        exit_section_(builder_, marker_, REFERENCE_EXPRESSION, result_);
        return result_;
    }

    /**
     * reference_tail
     *   : DOT entity_reference
     */
    public static boolean reference_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "reference_tail")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, REFERENCE_EXPRESSION, null);
        result_ = consumeToken(builder_, DOT);
        // 'a.b.c' nests as REFERENCE_EXPRESSION(REFERENCE_EXPRESSION(REFERENCE_EXPRESSION(a) . b)
        // . c), each level adding one ENTITY_REFERENCE. There is no pin, so a '.' without a name
        // after it rolls back.
        result_ = result_ && entity_reference(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * relational_level
     *   : shift_level (relational_tail | instanceof_tail)*
     */
    static boolean relational_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "relational_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = shift_level(builder_, level_ + 1);
        // Relational and instanceof tails share one loop, so such tails nest left to right in the
        // order they appear.
        result_ = result_ && relational_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (relational_tail | instanceof_tail)*
    private static boolean relational_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "relational_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!relational_level_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "relational_level_1", pos_)) break;
        }
        return true;
    }

    // relational_tail | instanceof_tail
    private static boolean relational_level_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "relational_level_1_0")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = relational_tail(builder_, level_ + 1);
        if (!result_) result_ = instanceof_tail(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * relational_tail
     *   : (OP_LESS_OR_EQUAL | OP_GREATER_OR_EQUAL | OP_LESS | OP_GREATER) shift_level
     */
    public static boolean relational_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "relational_tail")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, CONDITIONAL_EXPRESSION, null);
        // Not pinned: the operator and its operand must both match, so '<' followed by '>' rolls
        // back and leaves '<>' to equality_tail.
        result_ = relational_tail_0(builder_, level_ + 1);
        result_ = result_ && shift_level(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // OP_LESS_OR_EQUAL | OP_GREATER_OR_EQUAL | OP_LESS | OP_GREATER
    private static boolean relational_tail_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "relational_tail_0")) return false;
        if (!nextTokenIs(builder_, null, OP_GREATER, OP_GREATER_OR_EQUAL, OP_LESS, OP_LESS_OR_EQUAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_LESS_OR_EQUAL);
        if (!result_) result_ = consumeToken(builder_, OP_GREATER_OR_EQUAL);
        if (!result_) result_ = consumeToken(builder_, OP_LESS);
        if (!result_) result_ = consumeToken(builder_, OP_GREATER);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * return_statement
     *   : RETURN expression? SEMICOLON
     */
    public static boolean return_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "return_statement")) return false;
        if (!nextTokenIs(builder_, RETURN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, RETURN_STATEMENT, null);
        result_ = consumeToken(builder_, RETURN);
        pinned_ = result_; // pin = 1
        // The value is optional, so 'return;' matches; after RETURN a missing ';' is an error
        // inside RETURN_STATEMENT.
        result_ = result_ && report_error_(builder_, return_statement_1(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, SEMICOLON) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // expression?
    private static boolean return_statement_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "return_statement_1")) return false;
        expression(builder_, level_ + 1);
        return true;
    }

    /**
     * sharing_modifier
     *   : WITH_SHARING | WITHOUT_SHARING
     */
    public static boolean sharing_modifier(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "sharing_modifier")) return false;
        if (!nextTokenIs(builder_, "<sharing modifier>", WITHOUT_SHARING, WITH_SHARING)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SHARING_MODIFIER, "<sharing modifier>");
        result_ = consumeToken(builder_, WITH_SHARING);
        if (!result_) result_ = consumeToken(builder_, WITHOUT_SHARING);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * shift_level
     *   : additive_level shift_tail*
     */
    static boolean shift_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = additive_level(builder_, level_ + 1);
        // Shift operands are additive_level expressions, so 'a + b << 2' groups as (a + b) << 2.
        result_ = result_ && shift_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // shift_tail*
    private static boolean shift_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!shift_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "shift_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * shift_operator
     *   : OP_LESS OP_LESS | OP_GREATER OP_GREATER OP_GREATER | OP_GREATER OP_GREATER
     */
    public static boolean shift_operator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_operator")) return false;
        if (!nextTokenIs(builder_, "<shift operator>", OP_GREATER, OP_LESS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SHIFT_OPERATOR, "<shift operator>");
        // Order matters: '>>>' is tried before '>>'. Otherwise 'a >>> 2' would take two '>' as the
        // shift and leave the third '>' to fail as an operand. '<<' has no three-token form.
        result_ = shift_operator_0(builder_, level_ + 1);
        if (!result_) result_ = shift_operator_1(builder_, level_ + 1);
        if (!result_) result_ = shift_operator_2(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // OP_LESS OP_LESS
    private static boolean shift_operator_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_operator_0")) return false;
        if (!nextTokenIs(builder_, OP_LESS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_LESS);
        // Two OP_LESS tokens form '<<'; a single '<' fails here and rolls back, leaving it for
        // relational_tail.
        result_ = result_ && consumeToken(builder_, OP_LESS);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // OP_GREATER OP_GREATER OP_GREATER
    private static boolean shift_operator_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_operator_1")) return false;
        if (!nextTokenIs(builder_, OP_GREATER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_GREATER);
        result_ = result_ && consumeToken(builder_, OP_GREATER);
        result_ = result_ && consumeToken(builder_, OP_GREATER);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // OP_GREATER OP_GREATER
    private static boolean shift_operator_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_operator_2")) return false;
        if (!nextTokenIs(builder_, OP_GREATER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_GREATER);
        result_ = result_ && consumeToken(builder_, OP_GREATER);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * shift_tail
     *   : shift_operator additive_level
     */
    public static boolean shift_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "shift_tail")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, SHIFT_EXPRESSION, null);
        // Not pinned, so a lone '>' that is not followed by another makes the tail fail having
        // consumed nothing, and the relational rule takes the token.
        result_ = shift_operator(builder_, level_ + 1);
        result_ = result_ && additive_level(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * soql_expression
     *   : <<soql_query_start>> LBRACKET SOQL_INJECTION RBRACKET
     */
    public static boolean soql_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "soql_expression")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SOQL_EXPRESSION, "<soql expression>");
        result_ = soql_query_start(builder_, level_ + 1);
        // soql_query_start, from ApexGeneratedParserUtil, decides whether a query starts here.
        // Once it has, a missing '[', query body token or ']' is each reported.
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, LBRACKET));
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, SOQL_INJECTION)) && result_;
        result_ = pinned_ && consumeToken(builder_, RBRACKET) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * sosl_expression
     *   : LBRACKET SOSL_INJECTION RBRACKET
     */
    public static boolean sosl_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "sosl_expression")) return false;
        if (!nextTokenIs(builder_, LBRACKET)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SOSL_EXPRESSION, null);
        result_ = consumeToken(builder_, LBRACKET);
        result_ = result_ && consumeToken(builder_, SOSL_INJECTION);
        // pin = 2: '[' alone does not commit, so a '[' without a SOSL body rolls back. After '['
        // and the body, a missing ']' is reported.
        pinned_ = result_; // pin = 2
        result_ = pinned_ && consumeToken(builder_, RBRACKET) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * string_literal
     *   : SINGLE_QUOTED_STRING_LITERAL | DOUBLE_QUOTED_STRING_LITERAL
     */
    public static boolean string_literal(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "string_literal")) return false;
        if (!nextTokenIs(builder_, "<string literal>", DOUBLE_QUOTED_STRING_LITERAL, SINGLE_QUOTED_STRING_LITERAL)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, STRING_LITERAL, "<string literal>");
        // Single-quoted and double-quoted strings both become STRING_LITERAL nodes.
        result_ = consumeToken(builder_, SINGLE_QUOTED_STRING_LITERAL);
        if (!result_) result_ = consumeToken(builder_, DOUBLE_QUOTED_STRING_LITERAL);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * super_expression
     *   : SUPER
     */
    public static boolean super_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "super_expression")) return false;
        if (!nextTokenIs(builder_, SUPER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, SUPER);
        exit_section_(builder_, marker_, SUPER_EXPRESSION, result_);
        return result_;
    }

    /**
     * system_run_as_statement
     *   : <<assert_run_as_method_call>> expression block
     */
    public static boolean system_run_as_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "system_run_as_statement")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, SYSTEM_RUN_AS_STATEMENT, "<system run as statement>");
        result_ = assert_run_as_method_call(builder_, level_ + 1);
        // assert_run_as_method_call, from ApexGeneratedParserUtil, commits the statement; an
        // expression and then a block must follow.
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, expression(builder_, level_ + 1));
        result_ = pinned_ && block(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * templated_type
     *   : NAME_IDENTIFIER (DOT NAME_IDENTIFIER)* OP_LESS
     */
    static boolean templated_type(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "templated_type")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        result_ = result_ && templated_type_1(builder_, level_ + 1);
        // Used only as a look-ahead shape for misplaced_reference: a possibly dotted name followed
        // by '<', such as 'List<'. The section builds no node, and only its success counts.
        result_ = result_ && consumeToken(builder_, OP_LESS);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // (DOT NAME_IDENTIFIER)*
    private static boolean templated_type_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "templated_type_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!templated_type_1_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "templated_type_1", pos_)) break;
        }
        return true;
    }

    // DOT NAME_IDENTIFIER
    private static boolean templated_type_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "templated_type_1_0")) return false;
        if (!nextTokenIs(builder_, DOT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, DOT);
        result_ = result_ && consumeToken(builder_, NAME_IDENTIFIER);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * ternary_level
     *   : or_level ternary_tail?
     */
    static boolean ternary_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ternary_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = or_level(builder_, level_ + 1);
        // At most one conditional tail follows an or_level; chained conditionals come from the
        // false branch.
        result_ = result_ && ternary_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // ternary_tail?
    private static boolean ternary_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ternary_level_1")) return false;
        ternary_tail(builder_, level_ + 1);
        return true;
    }

    /**
     * ternary_tail
     *   : QUEST expression COLON ternary_level
     */
    public static boolean ternary_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ternary_tail")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, TERNARY_IF_EXPRESSION, null);
        result_ = consumeToken(builder_, QUEST);
        // pin = 1 on '?': a missing ':' or branch is reported inside TERNARY_IF_EXPRESSION.
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, expression(builder_, level_ + 1));
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, COLON)) && result_;
        // The false branch is a ternary_level, so 'a ? b : c ? d : e' nests to the right, the
        // second conditional being the false branch of the first. The true branch is a full
        // expression, assignments included.
        result_ = pinned_ && ternary_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * testmethod_modifier
     *   : TESTMETHOD
     */
    public static boolean testmethod_modifier(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "testmethod_modifier")) return false;
        if (!nextTokenIs(builder_, TESTMETHOD)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, TESTMETHOD);
        // TESTMETHOD becomes TESTMETHOD_MODIFIER; modifier_list_item reaches it after access,
        // optional and sharing modifiers.
        exit_section_(builder_, marker_, TESTMETHOD_MODIFIER, result_);
        return result_;
    }

    /**
     * this_expression
     *   : THIS
     */
    public static boolean this_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "this_expression")) return false;
        if (!nextTokenIs(builder_, THIS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, THIS);
        // THIS_EXPRESSION is a primary, so 'this.x' goes on through reference_tail.
        exit_section_(builder_, marker_, THIS_EXPRESSION, result_);
        return result_;
    }

    /**
     * throw_statement
     *   : THROW expression SEMICOLON
     */
    public static boolean throw_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "throw_statement")) return false;
        if (!nextTokenIs(builder_, THROW)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, THROW_STATEMENT, null);
        result_ = consumeToken(builder_, THROW);
        pinned_ = result_; // pin = 1
        // After THROW, a missing expression and a missing ';' are both reported in
        // THROW_STATEMENT.
        result_ = result_ && report_error_(builder_, expression(builder_, level_ + 1));
        result_ = pinned_ && consumeToken(builder_, SEMICOLON) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * trigger_after_event
     *   : 'after' dml_keyword
     */
    public static boolean trigger_after_event(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_after_event")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TRIGGER_AFTER_EVENT, null);
        result_ = consumeToken(builder_, "after");
        // 'after' is matched by text and commits the event; the DML word after it is required.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && dml_keyword(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * trigger_before_event
     *   : 'before' dml_keyword
     */
    public static boolean trigger_before_event(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_before_event")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TRIGGER_BEFORE_EVENT, null);
        result_ = consumeToken(builder_, "before");
        // Mirrors trigger_after_event, for 'before'.
        pinned_ = result_; // pin = 1
        result_ = pinned_ && dml_keyword(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * trigger_declaration
     *   : <<trigger_keyword>> NAME_IDENTIFIER trigger_s_object trigger_events LBRACE block_or_class_body_item* RBRACE
     */
    public static boolean trigger_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_declaration")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TRIGGER_DECLARATION, "<trigger declaration>");
        result_ = trigger_keyword(builder_, level_ + 1);
        // trigger_keyword, from ApexGeneratedParserUtil, commits the declaration. The name, 'on
        // Object', the event list and both braces are then each reported where missing.
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, NAME_IDENTIFIER));
        result_ = pinned_ && report_error_(builder_, trigger_s_object(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, trigger_events(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, LBRACE)) && result_;
        // Unlike a class body, the trigger body mixes statements and declarations through
        // block_or_class_body_item, and its '{' is required.
        result_ = pinned_ && report_error_(builder_, trigger_declaration_5(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, RBRACE) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // block_or_class_body_item*
    private static boolean trigger_declaration_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_declaration_5")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!block_or_class_body_item(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "trigger_declaration_5", pos_)) break;
        }
        return true;
    }

    /**
     * trigger_event
     *   : trigger_before_event | trigger_after_event
     */
    static boolean trigger_event(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_event")) return false;
        if (!nextTokenIs(builder_, "<trigger event>", NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<trigger event>");
        // 'before' is tried first. Each event rule checks its word by text, so the order only
        // decides which rule fails first.
        result_ = trigger_before_event(builder_, level_ + 1);
        if (!result_) result_ = trigger_after_event(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * trigger_events
     *   : LPAREN trigger_event (COMMA trigger_event)* RPAREN
     */
    public static boolean trigger_events(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_events")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TRIGGER_EVENTS, null);
        result_ = consumeToken(builder_, LPAREN);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, trigger_event(builder_, level_ + 1));
        // At least one event, then any number more after commas, as in '(before insert, after
        // update)'.
        result_ = pinned_ && report_error_(builder_, trigger_events_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, RPAREN) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // (COMMA trigger_event)*
    private static boolean trigger_events_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_events_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!trigger_events_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "trigger_events_2", pos_)) break;
        }
        return true;
    }

    // COMMA trigger_event
    private static boolean trigger_events_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_events_2_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && trigger_event(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * trigger_s_object
     *   : ON type_reference
     */
    public static boolean trigger_s_object(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "trigger_s_object")) return false;
        if (!nextTokenIs(builder_, ON)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TRIGGER_S_OBJECT, null);
        result_ = consumeToken(builder_, ON);
        pinned_ = result_; // pin = 1
        // ON commits the clause; the object is a single TYPE_REFERENCE name.
        result_ = pinned_ && type_reference(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * try_statement
     *   : TRY block catch_block* finally_block?
     */
    public static boolean try_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "try_statement")) return false;
        if (!nextTokenIs(builder_, TRY)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TRY_STATEMENT, null);
        result_ = consumeToken(builder_, TRY);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, block(builder_, level_ + 1));
        // Any number of catch blocks and an optional finally; the rule also accepts 'try { }' with
        // neither.
        result_ = pinned_ && report_error_(builder_, try_statement_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && try_statement_3(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    // catch_block*
    private static boolean try_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "try_statement_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!catch_block(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "try_statement_2", pos_)) break;
        }
        return true;
    }

    // finally_block?
    private static boolean try_statement_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "try_statement_3")) return false;
        finally_block(builder_, level_ + 1);
        return true;
    }

    /**
     * type
     *   : VOID | qualified_type_ref empty_pair_of_brackets?
     */
    public static boolean type(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type")) return false;
        if (!nextTokenIs(builder_, "<type>", NAME_IDENTIFIER, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, TYPE, "<type>");
        result_ = consumeToken(builder_, VOID);
        // VOID stands alone. Otherwise the type is a possibly qualified, possibly templated name
        // with at most one '[]', so in 'Integer[][]' the second pair is left unread.
        if (!result_) result_ = type_1(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    // qualified_type_ref empty_pair_of_brackets?
    private static boolean type_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_1")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = qualified_type_ref(builder_, level_ + 1);
        result_ = result_ && type_1_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // empty_pair_of_brackets?
    private static boolean type_1_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_1_1")) return false;
        empty_pair_of_brackets(builder_, level_ + 1);
        return true;
    }

    /**
     * type_cast_expression
     *   : LPAREN type RPAREN cast_operand
     */
    public static boolean type_cast_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_cast_expression")) return false;
        if (!nextTokenIs(builder_, LPAREN)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, LPAREN);
        // No pin: when '(a)' is not followed by a valid cast operand, everything rolls back, and
        // unary_level then tries postfix_level, where '(a)' is a parenthesized expression.
        result_ = result_ && type(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, RPAREN);
        result_ = result_ && cast_operand(builder_, level_ + 1);
        exit_section_(builder_, marker_, TYPE_CAST_EXPRESSION, result_);
        return result_;
    }

    /**
     * type_or_trigger_declaration
     *   : trigger_declaration | class_declaration | interface_declaration | enum_declaration
     */
    static boolean type_or_trigger_declaration(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_or_trigger_declaration")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<class, interface, enum or trigger>");
        // The trigger form starts with trigger_keyword. Each type form reads a modifier list and
        // rolls it back when its keyword does not follow, so 'public interface I {}' is first
        // tried and rejected as a class.
        result_ = trigger_declaration(builder_, level_ + 1);
        if (!result_) result_ = class_declaration(builder_, level_ + 1);
        if (!result_) result_ = interface_declaration(builder_, level_ + 1);
        if (!result_) result_ = enum_declaration(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * type_reference
     *   : NAME_IDENTIFIER
     */
    public static boolean type_reference(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_reference")) return false;
        if (!nextTokenIs(builder_, NAME_IDENTIFIER)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, NAME_IDENTIFIER);
        // TYPE_REFERENCE covers one name; qualified_type_ref builds the dotted and templated forms
        // from these.
        exit_section_(builder_, marker_, TYPE_REFERENCE, result_);
        return result_;
    }

    /**
     * type_template
     *   : OP_LESS type (COMMA type)* OP_GREATER
     */
    public static boolean type_template(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_template")) return false;
        if (!nextTokenIs(builder_, OP_LESS)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_LESS);
        result_ = result_ && type(builder_, level_ + 1);
        result_ = result_ && type_template_2(builder_, level_ + 1);
        // Not pinned, so in an expression such as 'a < b' the attempt to read 'a<b' as a templated
        // type fails at the missing '>' and rolls back, leaving '<' to relational_tail.
        result_ = result_ && consumeToken(builder_, OP_GREATER);
        exit_section_(builder_, marker_, TYPE_TEMPLATE, result_);
        return result_;
    }

    // (COMMA type)*
    private static boolean type_template_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_template_2")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!type_template_2_0(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "type_template_2", pos_)) break;
        }
        return true;
    }

    // COMMA type
    private static boolean type_template_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "type_template_2_0")) return false;
        if (!nextTokenIs(builder_, COMMA)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, COMMA);
        result_ = result_ && type(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    /**
     * unary_level
     *   : prefix_expression | unary_not_expression | type_cast_expression | postfix_level
     */
    static boolean unary_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "unary_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, "<expression>");
        // Order: prefix operators, '!', cast, then plain postfix chains. The cast comes before
        // postfix_level so '(T) x' is read as a cast; a failed cast rolls back to a parenthesized
        // expression.
        result_ = prefix_expression(builder_, level_ + 1);
        if (!result_) result_ = unary_not_expression(builder_, level_ + 1);
        if (!result_) result_ = type_cast_expression(builder_, level_ + 1);
        if (!result_) result_ = postfix_level(builder_, level_ + 1);
        exit_section_(builder_, level_, marker_, result_, false, null);
        return result_;
    }

    /**
     * unary_not_expression
     *   : unary_not_operator unary_level
     */
    public static boolean unary_not_expression(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "unary_not_expression")) return false;
        if (!nextTokenIs(builder_, OP_NOT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = unary_not_operator(builder_, level_ + 1);
        // The operand is again a unary_level, so '!!a' nests two UNARY_NOT_EXPRESSION nodes, each
        // holding its own UNARY_NOT_OPERATOR.
        result_ = result_ && unary_level(builder_, level_ + 1);
        exit_section_(builder_, marker_, UNARY_NOT_EXPRESSION, result_);
        return result_;
    }

    /**
     * unary_not_operator
     *   : OP_NOT
     */
    public static boolean unary_not_operator(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "unary_not_operator")) return false;
        if (!nextTokenIs(builder_, OP_NOT)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, OP_NOT);
        exit_section_(builder_, marker_, UNARY_NOT_OPERATOR, result_);
        return result_;
    }

    /**
     * void_dot_class
     *   : VOID DOT KEYWORD_CLASS
     */
    public static boolean void_dot_class(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "void_dot_class")) return false;
        if (!nextTokenIs(builder_, VOID)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, VOID);
        result_ = result_ && consumeToken(builder_, DOT);
        // 'void.class' needs all three tokens; anything shorter rolls back.
        result_ = result_ && consumeToken(builder_, KEYWORD_CLASS);
        exit_section_(builder_, marker_, VOID_DOT_CLASS, result_);
        return result_;
    }

    /**
     * webservice_modifier
     *   : WEBSERVICE
     */
    public static boolean webservice_modifier(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "webservice_modifier")) return false;
        if (!nextTokenIs(builder_, WEBSERVICE)) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        result_ = consumeToken(builder_, WEBSERVICE);
        // WEBSERVICE becomes WEBSERVICE_MODIFIER inside the modifier list.
        exit_section_(builder_, marker_, WEBSERVICE_MODIFIER, result_);
        return result_;
    }

    /**
     * while_statement
     *   : WHILE parenthesized_expression block_element
     */
    public static boolean while_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "while_statement")) return false;
        if (!nextTokenIs(builder_, WHILE)) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _NONE_, WHILE_STATEMENT, null);
        result_ = consumeToken(builder_, WHILE);
        pinned_ = result_; // pin = 1
        // After WHILE, the condition and the body are both attempted even after an error; the body
        // is a single block_element.
        result_ = result_ && report_error_(builder_, parenthesized_expression(builder_, level_ + 1));
        result_ = pinned_ && block_element(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * xor_level
     *   : bit_and_level xor_tail*
     */
    static boolean xor_level(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "xor_level")) return false;
        boolean result_;
        Marker marker_ = enter_section_(builder_);
        // '^' sits between '|' and '&': its operands are bit_and_level expressions.
        result_ = bit_and_level(builder_, level_ + 1);
        result_ = result_ && xor_level_1(builder_, level_ + 1);
        exit_section_(builder_, marker_, null, result_);
        return result_;
    }

    // xor_tail*
    private static boolean xor_level_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "xor_level_1")) return false;
        while (true) {
            int pos_ = current_position_(builder_);
            if (!xor_tail(builder_, level_ + 1)) break;
            if (!empty_element_parsed_guard_(builder_, "xor_level_1", pos_)) break;
        }
        return true;
    }

    /**
     * xor_tail
     *   : OP_BIT_XOR bit_and_level
     */
    public static boolean xor_tail(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "xor_tail")) return false;
        boolean result_;
        boolean pinned_;
        Marker marker_ = enter_section_(builder_, level_, _LEFT_, XOR_EXPRESSION, null);
        result_ = consumeToken(builder_, OP_BIT_XOR);
        pinned_ = result_; // pin = 1
        // A left-wrapped XOR_EXPRESSION, pinned on '^'.
        result_ = pinned_ && bit_and_level(builder_, level_ + 1) && result_;
        exit_section_(builder_, level_, marker_, result_, pinned_, null);
        return result_ || pinned_;
    }

    /**
     * Rules as values, handed to helpers in ApexGeneratedParserUtil and to exit_section_ for
     * recovery; this one only consumes FINAL, while the rule-based ones call their rule one level
     * deeper.
     */
    static final GeneratedParserUtilBase.Parser FINAL_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return consumeToken(builder_, FINAL);
        }
    };

    /**
     * Passed to parse_semicolon_with_assertion wherever a ';' ends a statement or declaration.
     */
    static final GeneratedParserUtilBase.Parser SEMICOLON_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return consumeToken(builder_, SEMICOLON);
        }
    };

    /**
     * Used both by parse_expression_with_assertion for initializers and by
     * checkMisplacedElementInBlock.
     */
    static final GeneratedParserUtilBase.Parser expression_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return expression(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser field_declarators_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return field_declarators(builder_, level_ + 1);
        }
    };

    /**
     * The skip-while predicate for file_item: tokens are skipped as long as file_recover returns
     * true.
     */
    static final GeneratedParserUtilBase.Parser file_recover_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return file_recover(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser local_modifier_list_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return local_modifier_list(builder_, level_ + 1);
        }
    };

    /**
     * Shared by class_body_item and interface_body_item as their skip-while predicate.
     */
    static final GeneratedParserUtilBase.Parser member_recover_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return member_recover(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser misplaced_reference_follower_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return misplaced_reference_follower(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser misplaced_type_follower_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return misplaced_type_follower(builder_, level_ + 1);
        }
    };

    /**
     * Used only by misplaced_reference, as its templated-type look-ahead.
     */
    static final GeneratedParserUtilBase.Parser templated_type_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return templated_type(builder_, level_ + 1);
        }
    };

    /**
     * Used by both misplaced_reference and misplaced_type.
     */
    static final GeneratedParserUtilBase.Parser type_parser_ = new GeneratedParserUtilBase.Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return type(builder_, level_ + 1);
        }
    };
}
