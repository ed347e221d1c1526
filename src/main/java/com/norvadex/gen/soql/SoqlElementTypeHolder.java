/*
 * Declares the SOQL grammar's composite node types and its token types as shared constants, and
 * maps each composite node to the PSI class that wraps it. Composite types are built here, one
 * SoqlElementType per grammar rule. Token types are fetched from SoqlTokenRegistry by key, so
 * every user of a given field sees the same instance the registry hands out. Factory.createElement
 * reads a node's type and compares it by identity against the composite constants to choose a
 * wrapper class. This is why the constants must stay single, shared instances.
 */
package com.norvadex.gen.soql;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.psi.impl.SoqlActualParameterImpl;
import com.norvadex.gen.soql.psi.impl.SoqlAlternativeNotEqOpImpl;
import com.norvadex.gen.soql.psi.impl.SoqlAndExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlApexExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlArgumentsImpl;
import com.norvadex.gen.soql.psi.impl.SoqlAscOrDescImpl;
import com.norvadex.gen.soql.psi.impl.SoqlComparisonOperatorImpl;
import com.norvadex.gen.soql.psi.impl.SoqlConditionExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlCurrencyImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDataCategoryConditionExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDataCategoryExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDateCategoryChildsExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDateFormulaImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDateImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDatetimeImpl;
import com.norvadex.gen.soql.psi.impl.SoqlDayImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFieldExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFieldExpressionValueImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFieldImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFieldRefImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFieldValueImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFromStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFunctionAliasImpl;
import com.norvadex.gen.soql.psi.impl.SoqlFunctionCallImpl;
import com.norvadex.gen.soql.psi.impl.SoqlGroupByStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlHavingStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlHourImpl;
import com.norvadex.gen.soql.psi.impl.SoqlIntegerImpl;
import com.norvadex.gen.soql.psi.impl.SoqlLimitStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlMathOperatorImpl;
import com.norvadex.gen.soql.psi.impl.SoqlMinuteImpl;
import com.norvadex.gen.soql.psi.impl.SoqlMonthImpl;
import com.norvadex.gen.soql.psi.impl.SoqlNotExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlNotInImpl;
import com.norvadex.gen.soql.psi.impl.SoqlNullsFirstOrLastImpl;
import com.norvadex.gen.soql.psi.impl.SoqlNumberImpl;
import com.norvadex.gen.soql.psi.impl.SoqlNumberOfRowsImpl;
import com.norvadex.gen.soql.psi.impl.SoqlNumberOfRowsToSkipImpl;
import com.norvadex.gen.soql.psi.impl.SoqlOffsetStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlOrExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlOrderByStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlOrderedFieldImpl;
import com.norvadex.gen.soql.psi.impl.SoqlParentAliasExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlQualifiedRefImpl;
import com.norvadex.gen.soql.psi.impl.SoqlQueryImpl;
import com.norvadex.gen.soql.psi.impl.SoqlReferenceImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSecondImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSelectStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSetExprValueImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSetExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSimpleExpressionImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSobjectOrFieldAliasImpl;
import com.norvadex.gen.soql.psi.impl.SoqlSubQueryImpl;
import com.norvadex.gen.soql.psi.impl.SoqlTypeOfElseStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlTypeOfFieldImpl;
import com.norvadex.gen.soql.psi.impl.SoqlTypeOfStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlTypeOfWhenThenStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlTzhourImpl;
import com.norvadex.gen.soql.psi.impl.SoqlTzminuteImpl;
import com.norvadex.gen.soql.psi.impl.SoqlUpdateStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlUpdateValueImpl;
import com.norvadex.gen.soql.psi.impl.SoqlUsingScopeClauseImpl;
import com.norvadex.gen.soql.psi.impl.SoqlWhereStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlWithStatementImpl;
import com.norvadex.gen.soql.psi.impl.SoqlYearImpl;
import com.norvadex.soql.lang.SoqlElementType;
import com.norvadex.soql.lang.lexer.SoqlTokenRegistry;

/**
 * {@link IElementType} enumerations.
 */
public interface SoqlElementTypeHolder {
	/**
	 * Nested in the interface so it can use the constants by their simple names. Touching any of
	 * those fields from here initializes the interface first, so the comparisons never run against
	 * unset fields.
	 */
	class Factory {
		/**
		 * Precondition: the node's type must be one of the 65 composite constants declared below.
		 * Token types such as WHERE or COMMA have no branch, so a leaf node passed in here ends at
		 * the AssertionError. A null node fails on the first line with a NullPointerException
		 * before any comparison.
		 */
		public static PsiElement createElement(ASTNode node) {
			// Read once and reused by every comparison in the chain, rather than calling
			// getElementType on each branch.
			IElementType type = node.getElementType();
			// Matching is by reference (==), not by name. A second new
			// SoqlElementType("ACTUAL_PARAMETER") built elsewhere would not match here even though
			// its debug name is the same. Branches follow the alphabetical order of the constants
			// and test one at a time. A YEAR node, the last branch, fails 64 comparisons before it
			// matches, so lookup cost grows with a type's position in the list.
			if (type ==ACTUAL_PARAMETER) {
				// Each branch hands the same node to the chosen implementation and returns
				// straight away; later branches are never evaluated.
				return new SoqlActualParameterImpl(node);
			}
			else if (type ==ALTERNATIVE_NOT_EQ_OP) {
				return new SoqlAlternativeNotEqOpImpl(node);
			}
			else if (type ==AND_EXPRESSION) {
				return new SoqlAndExpressionImpl(node);
			}
			else if (type ==APEX_EXPRESSION) {
				return new SoqlApexExpressionImpl(node);
			}
			else if (type ==ARGUMENTS) {
				return new SoqlArgumentsImpl(node);
			}
			else if (type ==ASC_OR_DESC) {
				return new SoqlAscOrDescImpl(node);
			}
			else if (type ==COMPARISON_OPERATOR) {
				return new SoqlComparisonOperatorImpl(node);
			}
			else if (type ==CONDITION_EXPRESSION) {
				return new SoqlConditionExpressionImpl(node);
			}
			else if (type ==CURRENCY) {
				return new SoqlCurrencyImpl(node);
			}
			else if (type ==DATA_CATEGORY_CONDITION_EXPRESSION) {
				return new SoqlDataCategoryConditionExpressionImpl(node);
			}
			else if (type ==DATA_CATEGORY_EXPRESSION) {
				return new SoqlDataCategoryExpressionImpl(node);
			}
			else if (type ==DATE) {
				// DATE, DATETIME and DATE_CATEGORY_CHILDS_EXPRESSION are three separate constants
				// with three separate branches. A node of one type is never wrapped by another's
				// class, despite the shared prefix.
				return new SoqlDateImpl(node);
			}
			else if (type ==DATETIME) {
				return new SoqlDatetimeImpl(node);
			}
			else if (type ==DATE_CATEGORY_CHILDS_EXPRESSION) {
				return new SoqlDateCategoryChildsExpressionImpl(node);
			}
			else if (type ==DATE_FORMULA) {
				return new SoqlDateFormulaImpl(node);
			}
			else if (type ==DAY) {
				return new SoqlDayImpl(node);
			}
			else if (type ==FIELD) {
				return new SoqlFieldImpl(node);
			}
			else if (type ==FIELD_EXPRESSION) {
				return new SoqlFieldExpressionImpl(node);
			}
			else if (type ==FIELD_EXPRESSION_VALUE) {
				return new SoqlFieldExpressionValueImpl(node);
			}
			else if (type ==FIELD_REF) {
				return new SoqlFieldRefImpl(node);
			}
			else if (type ==FIELD_VALUE) {
				return new SoqlFieldValueImpl(node);
			}
			else if (type ==FROM_STATEMENT) {
				return new SoqlFromStatementImpl(node);
			}
			else if (type ==FUNCTION_ALIAS) {
				return new SoqlFunctionAliasImpl(node);
			}
			else if (type ==FUNCTION_CALL) {
				return new SoqlFunctionCallImpl(node);
			}
			else if (type ==GROUP_BY_STATEMENT) {
				return new SoqlGroupByStatementImpl(node);
			}
			else if (type ==HAVING_STATEMENT) {
				return new SoqlHavingStatementImpl(node);
			}
			else if (type ==HOUR) {
				return new SoqlHourImpl(node);
			}
			else if (type ==INTEGER) {
				// INTEGER here is the composite node type. It is not the INTEGER_LITERAL token
				// fetched from the registry further down, so a raw literal token reaching this
				// method would not match this branch.
				return new SoqlIntegerImpl(node);
			}
			else if (type ==LIMIT_STATEMENT) {
				return new SoqlLimitStatementImpl(node);
			}
			else if (type ==MATH_OPERATOR) {
				return new SoqlMathOperatorImpl(node);
			}
			else if (type ==MINUTE) {
				return new SoqlMinuteImpl(node);
			}
			else if (type ==MONTH) {
				return new SoqlMonthImpl(node);
			}
			else if (type ==NOT_EXPRESSION) {
				return new SoqlNotExpressionImpl(node);
			}
			else if (type ==NOT_IN) {
				// NOT_IN and NOT_EXPRESSION are separate node types with their own wrapper
				// classes; a node tagged with one is never built as the other.
				return new SoqlNotInImpl(node);
			}
			else if (type ==NULLS_FIRST_OR_LAST) {
				return new SoqlNullsFirstOrLastImpl(node);
			}
			else if (type ==NUMBER) {
				return new SoqlNumberImpl(node);
			}
			else if (type ==NUMBER_OF_ROWS) {
				return new SoqlNumberOfRowsImpl(node);
			}
			else if (type ==NUMBER_OF_ROWS_TO_SKIP) {
				return new SoqlNumberOfRowsToSkipImpl(node);
			}
			else if (type ==OFFSET_STATEMENT) {
				return new SoqlOffsetStatementImpl(node);
			}
			else if (type ==ORDERED_FIELD) {
				// ORDERED_FIELD is tested before ORDER_BY_STATEMENT and OR_EXPRESSION only because
				// of name sorting. Each constant is a distinct instance, so the order of these
				// three branches does not change which class is picked.
				return new SoqlOrderedFieldImpl(node);
			}
			else if (type ==ORDER_BY_STATEMENT) {
				return new SoqlOrderByStatementImpl(node);
			}
			else if (type ==OR_EXPRESSION) {
				return new SoqlOrExpressionImpl(node);
			}
			else if (type ==PARENT_ALIAS_EXPRESSION) {
				return new SoqlParentAliasExpressionImpl(node);
			}
			else if (type ==QUALIFIED_REF) {
				// QUALIFIED_REF, REFERENCE and FIELD_REF each have their own branch. A new
				// reference-like rule needs its own constant and branch here, or its nodes will
				// reach the AssertionError.
				return new SoqlQualifiedRefImpl(node);
			}
			else if (type ==QUERY) {
				return new SoqlQueryImpl(node);
			}
			else if (type ==REFERENCE) {
				return new SoqlReferenceImpl(node);
			}
			else if (type ==SECOND) {
				return new SoqlSecondImpl(node);
			}
			else if (type ==SELECT_STATEMENT) {
				return new SoqlSelectStatementImpl(node);
			}
			else if (type ==SET_EXPRESSION) {
				return new SoqlSetExpressionImpl(node);
			}
			else if (type ==SET_EXPR_VALUE) {
				return new SoqlSetExprValueImpl(node);
			}
			else if (type ==SIMPLE_EXPRESSION) {
				return new SoqlSimpleExpressionImpl(node);
			}
			else if (type ==SOBJECT_OR_FIELD_ALIAS) {
				return new SoqlSobjectOrFieldAliasImpl(node);
			}
			else if (type ==SUB_QUERY) {
				return new SoqlSubQueryImpl(node);
			}
			else if (type ==TYPE_OF_ELSE_STATEMENT) {
				return new SoqlTypeOfElseStatementImpl(node);
			}
			else if (type ==TYPE_OF_FIELD) {
				return new SoqlTypeOfFieldImpl(node);
			}
			else if (type ==TYPE_OF_STATEMENT) {
				// The four TYPE_OF_* composites are matched one by one. The token TYPE_OF declared
				// below is a different constant and is not handled by this method.
				return new SoqlTypeOfStatementImpl(node);
			}
			else if (type ==TYPE_OF_WHEN_THEN_STATEMENT) {
				return new SoqlTypeOfWhenThenStatementImpl(node);
			}
			else if (type ==TZHOUR) {
				return new SoqlTzhourImpl(node);
			}
			else if (type ==TZMINUTE) {
				return new SoqlTzminuteImpl(node);
			}
			else if (type ==UPDATE_STATEMENT) {
				return new SoqlUpdateStatementImpl(node);
			}
			else if (type ==UPDATE_VALUE) {
				return new SoqlUpdateValueImpl(node);
			}
			else if (type ==USING_SCOPE_CLAUSE) {
				// USING_SCOPE_CLAUSE is the composite node. The keyword token USING_SCOPE comes
				// from the registry under a different key and plays no part in this dispatch.
				return new SoqlUsingScopeClauseImpl(node);
			}
			else if (type ==WHERE_STATEMENT) {
				return new SoqlWhereStatementImpl(node);
			}
			else if (type ==WITH_STATEMENT) {
				return new SoqlWithStatementImpl(node);
			}
			else if (type ==YEAR) {
				return new SoqlYearImpl(node);
			}
			// Reached when no branch matched, including a node whose type is null: the constants
			// are never null, so every == is false and the message ends with "null". Adding a
			// constant below without a branch above makes every node of that type fail here at PSI
			// creation time.
			throw new AssertionError("Unknown element type: " + type);
		}
	}

	/**
	 * Interface fields are implicitly public, static and final. Each is built exactly once, in
	 * textual order, when the interface is first initialized, and its debug name matches the field
	 * name. Those single instances are what Factory.createElement compares against.
	 */
	IElementType ACTUAL_PARAMETER = new SoqlElementType("ACTUAL_PARAMETER");
	IElementType ALTERNATIVE_NOT_EQ_OP = new SoqlElementType("ALTERNATIVE_NOT_EQ_OP");
	IElementType AND_EXPRESSION = new SoqlElementType("AND_EXPRESSION");
	IElementType APEX_EXPRESSION = new SoqlElementType("APEX_EXPRESSION");
	IElementType ARGUMENTS = new SoqlElementType("ARGUMENTS");
	IElementType ASC_OR_DESC = new SoqlElementType("ASC_OR_DESC");
	IElementType COMPARISON_OPERATOR = new SoqlElementType("COMPARISON_OPERATOR");
	IElementType CONDITION_EXPRESSION = new SoqlElementType("CONDITION_EXPRESSION");
	IElementType CURRENCY = new SoqlElementType("CURRENCY");
	IElementType DATA_CATEGORY_CONDITION_EXPRESSION = new SoqlElementType("DATA_CATEGORY_CONDITION_EXPRESSION");
	IElementType DATA_CATEGORY_EXPRESSION = new SoqlElementType("DATA_CATEGORY_EXPRESSION");
	/**
	 * DATE and DATETIME are separate composite types with separate wrappers. Renaming either
	 * string alters only the debug name, not the identity Factory relies on.
	 */
	IElementType DATE = new SoqlElementType("DATE");
	IElementType DATETIME = new SoqlElementType("DATETIME");
	IElementType DATE_CATEGORY_CHILDS_EXPRESSION = new SoqlElementType("DATE_CATEGORY_CHILDS_EXPRESSION");
	IElementType DATE_FORMULA = new SoqlElementType("DATE_FORMULA");
	IElementType DAY = new SoqlElementType("DAY");
	IElementType FIELD = new SoqlElementType("FIELD");
	IElementType FIELD_EXPRESSION = new SoqlElementType("FIELD_EXPRESSION");
	IElementType FIELD_EXPRESSION_VALUE = new SoqlElementType("FIELD_EXPRESSION_VALUE");
	IElementType FIELD_REF = new SoqlElementType("FIELD_REF");
	IElementType FIELD_VALUE = new SoqlElementType("FIELD_VALUE");
	IElementType FROM_STATEMENT = new SoqlElementType("FROM_STATEMENT");
	IElementType FUNCTION_ALIAS = new SoqlElementType("FUNCTION_ALIAS");
	IElementType FUNCTION_CALL = new SoqlElementType("FUNCTION_CALL");
	IElementType GROUP_BY_STATEMENT = new SoqlElementType("GROUP_BY_STATEMENT");
	IElementType HAVING_STATEMENT = new SoqlElementType("HAVING_STATEMENT");
	IElementType HOUR = new SoqlElementType("HOUR");
	/**
	 * Composite type for an integer rule, distinct from the INTEGER_LITERAL token below; the two
	 * are separate instances and compare unequal.
	 */
	IElementType INTEGER = new SoqlElementType("INTEGER");
	IElementType LIMIT_STATEMENT = new SoqlElementType("LIMIT_STATEMENT");
	IElementType MATH_OPERATOR = new SoqlElementType("MATH_OPERATOR");
	IElementType MINUTE = new SoqlElementType("MINUTE");
	IElementType MONTH = new SoqlElementType("MONTH");
	IElementType NOT_EXPRESSION = new SoqlElementType("NOT_EXPRESSION");
	IElementType NOT_IN = new SoqlElementType("NOT_IN");
	IElementType NULLS_FIRST_OR_LAST = new SoqlElementType("NULLS_FIRST_OR_LAST");
	/**
	 * NUMBER is a composite node type, as are NUMBER_OF_ROWS and NUMBER_OF_ROWS_TO_SKIP. Each one
	 * needs its own branch in Factory.createElement.
	 */
	IElementType NUMBER = new SoqlElementType("NUMBER");
	IElementType NUMBER_OF_ROWS = new SoqlElementType("NUMBER_OF_ROWS");
	IElementType NUMBER_OF_ROWS_TO_SKIP = new SoqlElementType("NUMBER_OF_ROWS_TO_SKIP");
	IElementType OFFSET_STATEMENT = new SoqlElementType("OFFSET_STATEMENT");
	IElementType ORDERED_FIELD = new SoqlElementType("ORDERED_FIELD");
	IElementType ORDER_BY_STATEMENT = new SoqlElementType("ORDER_BY_STATEMENT");
	IElementType OR_EXPRESSION = new SoqlElementType("OR_EXPRESSION");
	IElementType PARENT_ALIAS_EXPRESSION = new SoqlElementType("PARENT_ALIAS_EXPRESSION");
	IElementType QUALIFIED_REF = new SoqlElementType("QUALIFIED_REF");
	IElementType QUERY = new SoqlElementType("QUERY");
	IElementType REFERENCE = new SoqlElementType("REFERENCE");
	IElementType SECOND = new SoqlElementType("SECOND");
	IElementType SELECT_STATEMENT = new SoqlElementType("SELECT_STATEMENT");
	IElementType SET_EXPRESSION = new SoqlElementType("SET_EXPRESSION");
	IElementType SET_EXPR_VALUE = new SoqlElementType("SET_EXPR_VALUE");
	IElementType SIMPLE_EXPRESSION = new SoqlElementType("SIMPLE_EXPRESSION");
	IElementType SOBJECT_OR_FIELD_ALIAS = new SoqlElementType("SOBJECT_OR_FIELD_ALIAS");
	IElementType SUB_QUERY = new SoqlElementType("SUB_QUERY");
	IElementType TYPE_OF_ELSE_STATEMENT = new SoqlElementType("TYPE_OF_ELSE_STATEMENT");
	IElementType TYPE_OF_FIELD = new SoqlElementType("TYPE_OF_FIELD");
	IElementType TYPE_OF_STATEMENT = new SoqlElementType("TYPE_OF_STATEMENT");
	IElementType TYPE_OF_WHEN_THEN_STATEMENT = new SoqlElementType("TYPE_OF_WHEN_THEN_STATEMENT");
	IElementType TZHOUR = new SoqlElementType("TZHOUR");
	IElementType TZMINUTE = new SoqlElementType("TZMINUTE");
	IElementType UPDATE_STATEMENT = new SoqlElementType("UPDATE_STATEMENT");
	IElementType UPDATE_VALUE = new SoqlElementType("UPDATE_VALUE");
	IElementType USING_SCOPE_CLAUSE = new SoqlElementType("USING_SCOPE_CLAUSE");
	IElementType WHERE_STATEMENT = new SoqlElementType("WHERE_STATEMENT");
	IElementType WITH_STATEMENT = new SoqlElementType("WITH_STATEMENT");
	/**
	 * Last composite constant. The 65 composites declared here line up one-to-one with the 65
	 * branches of Factory.createElement.
	 */
	IElementType YEAR = new SoqlElementType("YEAR");

	/**
	 * From here on, types are not constructed in this interface. Each is whatever
	 * SoqlTokenRegistry.getType returns for its key, so every user of the field shares that
	 * instance. The key string must match the registry's key exactly; in several places it differs
	 * from the field name.
	 */
	IElementType ABOVE = SoqlTokenRegistry.getType("ABOVE");
	IElementType ABOVE_OR_BELOW = SoqlTokenRegistry.getType("ABOVE_OR_BELOW");
	/**
	 * The key has a space ("ALL ROWS") while the field uses an underscore. The same holds for
	 * DATA_CATEGORY, FOR_REFERENCE, FOR_VIEW, GROUP_BY, NULLS_FIRST, NULLS_LAST, ORDER_BY and
	 * USING_SCOPE.
	 */
	IElementType ALL_ROWS = SoqlTokenRegistry.getType("ALL ROWS");
	IElementType APEX_INJECTION = SoqlTokenRegistry.getType("APEX_INJECTION");
	IElementType AS = SoqlTokenRegistry.getType("AS");
	IElementType ASC = SoqlTokenRegistry.getType("ASC");
	IElementType AT = SoqlTokenRegistry.getType("AT");
	IElementType BELOW = SoqlTokenRegistry.getType("BELOW");
	/**
	 * Punctuation tokens are keyed by the symbol itself, not by the field name. For example, COLON
	 * is looked up with ":" and COMMA with ",".
	 */
	IElementType COLON = SoqlTokenRegistry.getType(":");
	IElementType COMMA = SoqlTokenRegistry.getType(",");
	IElementType CUBE = SoqlTokenRegistry.getType("CUBE");
	IElementType DATA_CATEGORY = SoqlTokenRegistry.getType("DATA CATEGORY");
	IElementType DESC = SoqlTokenRegistry.getType("DESC");
	IElementType DOT = SoqlTokenRegistry.getType(".");
	IElementType ELSE = SoqlTokenRegistry.getType("ELSE");
	IElementType END = SoqlTokenRegistry.getType("END");
	IElementType EXCLUDES = SoqlTokenRegistry.getType("EXCLUDES");
	/**
	 * Unlike the upper-case keyword keys, the literal keys "false", "null" and "true" are lower
	 * case. The lookup string must keep that case.
	 */
	IElementType FALSE = SoqlTokenRegistry.getType("false");
	IElementType FOR_REFERENCE = SoqlTokenRegistry.getType("FOR REFERENCE");
	IElementType FOR_VIEW = SoqlTokenRegistry.getType("FOR VIEW");
	IElementType FROM = SoqlTokenRegistry.getType("FROM");
	IElementType GROUP_BY = SoqlTokenRegistry.getType("GROUP BY");
	IElementType HAVING = SoqlTokenRegistry.getType("HAVING");
	IElementType IN = SoqlTokenRegistry.getType("IN");
	IElementType INCLUDES = SoqlTokenRegistry.getType("INCLUDES");
	/**
	 * INTEGER_LITERAL and STRING_LITERAL are keyed by their own names rather than by source text.
	 * Both are tokens, separate from the INTEGER composite above.
	 */
	IElementType INTEGER_LITERAL = SoqlTokenRegistry.getType("INTEGER_LITERAL");
	/**
	 * For the relative date tokens from LAST_90_DAYS through LAST_YEAR, the key is identical to
	 * the field name, underscores included.
	 */
	IElementType LAST_90_DAYS = SoqlTokenRegistry.getType("LAST_90_DAYS");
	IElementType LAST_FISCAL_QUARTER = SoqlTokenRegistry.getType("LAST_FISCAL_QUARTER");
	IElementType LAST_FISCAL_YEAR = SoqlTokenRegistry.getType("LAST_FISCAL_YEAR");
	IElementType LAST_MONTH = SoqlTokenRegistry.getType("LAST_MONTH");
	IElementType LAST_N_DAYS = SoqlTokenRegistry.getType("LAST_N_DAYS");
	IElementType LAST_N_FISCAL_QUARTERS = SoqlTokenRegistry.getType("LAST_N_FISCAL_QUARTERS");
	IElementType LAST_N_FISCAL_YEARS = SoqlTokenRegistry.getType("LAST_N_FISCAL_YEARS");
	IElementType LAST_N_QUARTERS = SoqlTokenRegistry.getType("LAST_N_QUARTERS");
	IElementType LAST_N_YEARS = SoqlTokenRegistry.getType("LAST_N_YEARS");
	IElementType LAST_QUARTER = SoqlTokenRegistry.getType("LAST_QUARTER");
	IElementType LAST_WEEK = SoqlTokenRegistry.getType("LAST_WEEK");
	IElementType LAST_YEAR = SoqlTokenRegistry.getType("LAST_YEAR");
	IElementType LBRACE = SoqlTokenRegistry.getType("{");
	IElementType LIKE = SoqlTokenRegistry.getType("LIKE");
	IElementType LIMIT = SoqlTokenRegistry.getType("LIMIT");
	IElementType LINE_COMMENT = SoqlTokenRegistry.getType("LINE_COMMENT");
	/**
	 * The boolean operator fields carry a LOGIC_ prefix, but their keys are the bare words "AND",
	 * "NOT" and "OR".
	 */
	IElementType LOGIC_AND = SoqlTokenRegistry.getType("AND");
	IElementType LOGIC_NOT = SoqlTokenRegistry.getType("NOT");
	IElementType LOGIC_OR = SoqlTokenRegistry.getType("OR");
	IElementType LPAREN = SoqlTokenRegistry.getType("(");
	/**
	 * Another lower-case key, "name_identifier". A lookup spelled in upper case would be a
	 * different key.
	 */
	IElementType NAME_IDENTIFIER = SoqlTokenRegistry.getType("name_identifier");
	/**
	 * The NEXT_* date tokens, like the LAST_* ones, use a key identical to the field name.
	 */
	IElementType NEXT_90_DAYS = SoqlTokenRegistry.getType("NEXT_90_DAYS");
	IElementType NEXT_FISCAL_QUARTER = SoqlTokenRegistry.getType("NEXT_FISCAL_QUARTER");
	IElementType NEXT_FISCAL_YEAR = SoqlTokenRegistry.getType("NEXT_FISCAL_YEAR");
	IElementType NEXT_MONTH = SoqlTokenRegistry.getType("NEXT_MONTH");
	IElementType NEXT_N_DAYS = SoqlTokenRegistry.getType("NEXT_N_DAYS");
	IElementType NEXT_N_FISCAL_QUARTERS = SoqlTokenRegistry.getType("NEXT_N_FISCAL_QUARTERS");
	IElementType NEXT_N_FISCAL_YEARS = SoqlTokenRegistry.getType("NEXT_N_FISCAL_YEARS");
	IElementType NEXT_N_QUARTERS = SoqlTokenRegistry.getType("NEXT_N_QUARTERS");
	IElementType NEXT_N_YEARS = SoqlTokenRegistry.getType("NEXT_N_YEARS");
	IElementType NEXT_QUARTER = SoqlTokenRegistry.getType("NEXT_QUARTER");
	IElementType NEXT_WEEK = SoqlTokenRegistry.getType("NEXT_WEEK");
	IElementType NEXT_YEAR = SoqlTokenRegistry.getType("NEXT_YEAR");
	IElementType NULL = SoqlTokenRegistry.getType("null");
	IElementType NULLS_FIRST = SoqlTokenRegistry.getType("NULLS FIRST");
	IElementType NULLS_LAST = SoqlTokenRegistry.getType("NULLS LAST");
	IElementType OFFSET = SoqlTokenRegistry.getType("OFFSET");
	/**
	 * The operator fields are keyed by their symbols. OP_ASSIGN uses "=", and the comparison
	 * fields that follow use ">", ">=", "<" and "<=".
	 */
	IElementType OP_ASSIGN = SoqlTokenRegistry.getType("=");
	IElementType OP_GREATER = SoqlTokenRegistry.getType(">");
	IElementType OP_GREATER_OR_EQUAL = SoqlTokenRegistry.getType(">=");
	IElementType OP_LESS = SoqlTokenRegistry.getType("<");
	IElementType OP_LESS_OR_EQUAL = SoqlTokenRegistry.getType("<=");
	IElementType OP_MINUS = SoqlTokenRegistry.getType("-");
	/**
	 * The token keyed "!=" is separate from the composite ALTERNATIVE_NOT_EQ_OP declared above;
	 * one is a leaf token, the other a node type handled by Factory.
	 */
	IElementType OP_NOT_EQ = SoqlTokenRegistry.getType("!=");
	IElementType OP_PLUS = SoqlTokenRegistry.getType("+");
	IElementType ORDER_BY = SoqlTokenRegistry.getType("ORDER BY");
	IElementType POLLUP = SoqlTokenRegistry.getType("POLLUP");
	IElementType RBRACE = SoqlTokenRegistry.getType("}");
	IElementType RPAREN = SoqlTokenRegistry.getType(")");
	IElementType SELECT = SoqlTokenRegistry.getType("SELECT");
	IElementType STAR = SoqlTokenRegistry.getType("*");
	IElementType STRING_LITERAL = SoqlTokenRegistry.getType("STRING_LITERAL");
	IElementType THEN = SoqlTokenRegistry.getType("THEN");
	/**
	 * For the THIS_* date tokens and TODAY, TOMORROW and YESTERDAY, the key matches the field name
	 * exactly.
	 */
	IElementType THIS_FISCAL_QUARTER = SoqlTokenRegistry.getType("THIS_FISCAL_QUARTER");
	IElementType THIS_FISCAL_YEAR = SoqlTokenRegistry.getType("THIS_FISCAL_YEAR");
	IElementType THIS_MONTH = SoqlTokenRegistry.getType("THIS_MONTH");
	IElementType THIS_QUARTER = SoqlTokenRegistry.getType("THIS_QUARTER");
	IElementType THIS_WEEK = SoqlTokenRegistry.getType("THIS_WEEK");
	IElementType THIS_YEAR = SoqlTokenRegistry.getType("THIS_YEAR");
	IElementType TODAY = SoqlTokenRegistry.getType("TODAY");
	IElementType TOMORROW = SoqlTokenRegistry.getType("TOMORROW");
	IElementType TRACKING = SoqlTokenRegistry.getType("TRACKING");
	IElementType TRUE = SoqlTokenRegistry.getType("true");
	/**
	 * The key "TYPEOF" has no underscore, unlike the field name TYPE_OF.
	 */
	IElementType TYPE_OF = SoqlTokenRegistry.getType("TYPEOF");
	IElementType UPDATE = SoqlTokenRegistry.getType("UPDATE");
	IElementType USING_SCOPE = SoqlTokenRegistry.getType("USING SCOPE");
	IElementType VIEWSTAT = SoqlTokenRegistry.getType("VIEWSTAT");
	IElementType WHEN = SoqlTokenRegistry.getType("WHEN");
	IElementType WHERE = SoqlTokenRegistry.getType("WHERE");
	IElementType WITH = SoqlTokenRegistry.getType("WITH");
	/**
	 * Last token constant, and the last field to initialize. Every field above is assigned before
	 * any code outside the interface can read one of them.
	 */
	IElementType YESTERDAY = SoqlTokenRegistry.getType("YESTERDAY");
}
