/*
 * Gathers in one interface the element types and token sets for Apex code. Its fields are
 * implicitly public static final. The three code-fragment types wrap generated node types, and the
 * two comment types are created here. The three keyword types come from ApexTokenRegistry.getType,
 * which returns one cached instance per text, ignoring case. The token sets are built from these
 * and from the generated ApexElementTypeHolder constants, and several larger sets are unions of
 * smaller ones, so a type added to a small set also joins every union built from it.
 */
package com.norvadex.apex.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.apex.ApexElementType;
import com.norvadex.apex.ApexFileElementType;
import com.norvadex.apex.psi.impl.codeFragment.elementTypes.ApexCodeFragmentElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;

/**
 * Holds only constants whose values are not compile-time constants, so they are all initialised
 * together when the interface is first initialised; the registry lookups below run at that moment.
 */
public interface ApexElementTypeSets {
  // ==========================================================
  // Code Fragments
  // ----------------------------------------------------------
  IElementType TYPE_CODE_FRAGMENT = new ApexCodeFragmentElementType("TYPE_CODE_FRAGMENT", ApexElementTypeHolder.TYPE);
  /**
   * Each code-fragment type pairs a fragment name with one generated node type: this one with
   * EXPRESSION, the one above with TYPE, and the next with BLOCK_AND_CLASS_BODY_COMBINATION.
   */
  IElementType EXPRESSION_CODE_FRAGMENT = new ApexCodeFragmentElementType("EXPRESSION_CODE_FRAGMENT",
          ApexElementTypeHolder.EXPRESSION);
  IElementType ANONYMOUS_CODE_BLOCK_FRAGMENT = new ApexCodeFragmentElementType("ANONYMOUS_CODE_BLOCK_FRAGMENT",
          ApexElementTypeHolder.BLOCK_AND_CLASS_BODY_COMBINATION);

  // ==========================================================
  // Generic Types
  // ----------------------------------------------------------
  IFileElementType APEX_FILE = new ApexFileElementType();
  /**
   * The comment types are new instances made here rather than generated holder constants, and
   * COMMENTS and COMMENTS_OR_WHITE_SPACES refer to exactly these instances.
   */
  IElementType LINE_COMMENT = new ApexElementType("LINE_COMMENT");
  IElementType BLOCK_COMMENT = new ApexElementType("BLOCK_COMMENT");

  // ==========================================================
  // Keyword Types
  // ----------------------------------------------------------
  IElementType TRIGGER_KEYWORD = ApexTokenRegistry.getType("trigger");
  /**
   * Keyword types are fetched by text from the registry, whose map ignores case, so asking it for
   * "NEW" or "New" returns this same instance.
   */
  IElementType NEW_KEYWORD = ApexTokenRegistry.getType("new");
  IElementType IF_KEYWORD = ApexTokenRegistry.getType("if");

  // ==========================================================
  // TokenSets
  // ----------------------------------------------------------

  // General Token Sets
  TokenSet ACCESS_MODIFIERS = TokenSet.create(
          ApexElementTypeHolder.GLOBAL,
          ApexElementTypeHolder.PUBLIC,
          ApexElementTypeHolder.PROTECTED,
          ApexElementTypeHolder.PRIVATE
  );

  /**
   * NEW_KEYWORD, IF_KEYWORD and TRIGGER_KEYWORD appear in both this set and KEYWORDS, while
   * DML_KEYWORD appears only here.
   */
  TokenSet IMPLICIT_KEYWORDS = TokenSet.create(
          TRIGGER_KEYWORD,
          NEW_KEYWORD,
          IF_KEYWORD,
          ApexElementTypeHolder.DML_KEYWORD
  );
  /**
   * Uses the platform's shared whitespace type, not an Apex-specific one, so it matches the
   * whitespace tokens that ApexLexer passes through.
   */
  TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);

  TokenSet COMMENTS = TokenSet.create(LINE_COMMENT, BLOCK_COMMENT);

  TokenSet STRINGS = TokenSet.create(
          ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL,
          ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL
  );

  /**
   * Has the same members as COMMENTS plus WHITE_SPACES, but is spelled out instead of combined
   * with orSet, so a change to either of those sets must be repeated here by hand.
   */
  TokenSet COMMENTS_OR_WHITE_SPACES = TokenSet.create(LINE_COMMENT, BLOCK_COMMENT, TokenType.WHITE_SPACE);

  TokenSet BOOLEANS = TokenSet.create(
          ApexElementTypeHolder.TRUE,
          ApexElementTypeHolder.FALSE
  );

  /**
   * The two keywords that can follow a class name to name supertypes; KEYWORDS includes them
   * through orSet.
   */
  TokenSet CLASS_INHERIT_KEYWORDS = TokenSet.create(
          ApexElementTypeHolder.EXTENDS,
          ApexElementTypeHolder.IMPLEMENTS
  );

  /**
   * The declaration keywords for the three kinds of type; KEYWORDS includes them through orSet.
   */
  TokenSet TYPE_KEYWORDS = TokenSet.create(
          ApexElementTypeHolder.KEYWORD_CLASS,
          ApexElementTypeHolder.KEYWORD_INTERFACE,
          ApexElementTypeHolder.KEYWORD_ENUM
  );

  // Expressions
  TokenSet BINARY_EXPRESSIONS = TokenSet.create(
          ApexElementTypeHolder.LOGICAL_OR_EXPRESSION,
          ApexElementTypeHolder.LOGICAL_AND_EXPRESSION,
          ApexElementTypeHolder.EQUALITY_EXPRESSION,
          ApexElementTypeHolder.EXACT_EQUALITY_EXPRESSION,
          ApexElementTypeHolder.SHIFT_EXPRESSION,
          ApexElementTypeHolder.ADDITIVE_EXPRESSION,
          ApexElementTypeHolder.MULTIPLICATIVE_EXPRESSION
  );

  /**
   * Node types for the parts of a for statement header, covering both the classic three-part
   * control and the for-each control.
   */
  TokenSet FOR_DECLARATION = TokenSet.create(
          ApexElementTypeHolder.NORMAL_FOR_CONTROL,
          ApexElementTypeHolder.FOREACH_FOR_CONTROL,
          ApexElementTypeHolder.FOR_INIT,
          ApexElementTypeHolder.FOR_INIT_DECLARATORS,
          ApexElementTypeHolder.FOR_UPDATE
  );

  /**
   * Besides methods, fields, properties and constructors, it also covers nested class, interface
   * and enum declarations and plain BLOCK nodes.
   */
  TokenSet CLASS_MEMBERS = TokenSet.create(
          ApexElementTypeHolder.PROPERTY_DECLARATION,
          ApexElementTypeHolder.CONSTRUCTOR_DECLARATION,
          ApexElementTypeHolder.METHOD_DECLARATION,
          ApexElementTypeHolder.FIELD_DECLARATION,
          ApexElementTypeHolder.INTERFACE_DECLARATION,
          ApexElementTypeHolder.ENUM_DECLARATION,
          ApexElementTypeHolder.CLASS_DECLARATION,
          ApexElementTypeHolder.BLOCK
  );

  TokenSet INTERFACE_MEMBERS = TokenSet.create(
          ApexElementTypeHolder.INTERFACE_METHOD_DECLARATION
  );

  TokenSet TRIGGER_MEMBERS = TokenSet.create(
          ApexElementTypeHolder.BLOCK_OR_CLASS_BODY_ELEMENT
  );

  /**
   * Union of the three member sets above, copied from their contents at initialisation. For
   * example, INTERFACE_METHOD_DECLARATION is in it through INTERFACE_MEMBERS alone.
   */
  TokenSet INDENTED_MEMBERS = TokenSet.orSet(
          CLASS_MEMBERS,
          INTERFACE_MEMBERS,
          TRIGGER_MEMBERS
  );

  TokenSet TRIGGER_EVENTS = TokenSet.create(
          ApexElementTypeHolder.TRIGGER_AFTER_EVENT,
          ApexElementTypeHolder.TRIGGER_BEFORE_EVENT
  );

  /**
   * A superset of ACCESS_MODIFIERS: the same four access modifiers plus the remaining modifier
   * tokens, including the two-word sharing types WITH_SHARING and WITHOUT_SHARING.
   */
  TokenSet MODIFIERS = TokenSet.create(
          ApexElementTypeHolder.PRIVATE,
          ApexElementTypeHolder.PROTECTED,
          ApexElementTypeHolder.PUBLIC,
          ApexElementTypeHolder.GLOBAL,
          ApexElementTypeHolder.VIRTUAL,
          ApexElementTypeHolder.ABSTRACT,
          ApexElementTypeHolder.STATIC,
          ApexElementTypeHolder.FINAL,
          ApexElementTypeHolder.OVERRIDE,
          ApexElementTypeHolder.TESTMETHOD,
          ApexElementTypeHolder.WEBSERVICE,
          ApexElementTypeHolder.TRANSIENT,
          ApexElementTypeHolder.WITH_SHARING,
          ApexElementTypeHolder.WITHOUT_SHARING
  );

  /**
   * Union of MODIFIERS, TYPE_KEYWORDS, CLASS_INHERIT_KEYWORDS and the statement keywords listed
   * inline. In that list, NEW_KEYWORD, IF_KEYWORD and TRIGGER_KEYWORD are the registry instances,
   * not generated constants.
   */
  TokenSet KEYWORDS = TokenSet.orSet(
          MODIFIERS,
          TYPE_KEYWORDS,
          CLASS_INHERIT_KEYWORDS,
          TokenSet.create(
                  ApexElementTypeHolder.NULL,
                  ApexElementTypeHolder.THIS,
                  ApexElementTypeHolder.SUPER,
                  ApexElementTypeHolder.RETURN,
                  NEW_KEYWORD,
                  ApexElementTypeHolder.THROWS,
                  ApexElementTypeHolder.VOID,
                  ApexElementTypeHolder.TRY,
                  ApexElementTypeHolder.CATCH,
                  ApexElementTypeHolder.DO,
                  ApexElementTypeHolder.WHILE,
                  IF_KEYWORD,
                  ApexElementTypeHolder.FOR,
                  ApexElementTypeHolder.BREAK,
                  ApexElementTypeHolder.CONTINUE,
                  ApexElementTypeHolder.THROW,
                  ApexElementTypeHolder.FINALLY,
                  ApexElementTypeHolder.INSTANCEOF,
                  ApexElementTypeHolder.ELSE,
                  TRIGGER_KEYWORD,
                  ApexElementTypeHolder.ON
          )
  );

  /**
   * A flat list of operator tokens; unlike KEYWORDS it is not assembled from other sets, so a new
   * operator has to be added directly to this list.
   */
  TokenSet OPERATORS = TokenSet.create(
          ApexElementTypeHolder.OP_PLUS,
          ApexElementTypeHolder.OP_MINUS,
          ApexElementTypeHolder.OP_MUL,
          ApexElementTypeHolder.OP_DIV,
          ApexElementTypeHolder.OP_AT,
          ApexElementTypeHolder.OP_ASSIGN,
          ApexElementTypeHolder.OP_PLUS_ASSIGN,
          ApexElementTypeHolder.OP_MINUS_ASSIGN,
          ApexElementTypeHolder.OP_MUL_ASSIGN,
          ApexElementTypeHolder.OP_DIV_ASSIGN,
          ApexElementTypeHolder.OP_BIT_AND_ASSIGN,
          ApexElementTypeHolder.OP_BIT_OR_ASSIGN,
          ApexElementTypeHolder.OP_BIT_XOR_ASSIGN,
          ApexElementTypeHolder.OP_SL_ASSIGN,
          ApexElementTypeHolder.OP_SR_ASSIGN,
          ApexElementTypeHolder.OP_BSR_ASSIGN,
          ApexElementTypeHolder.OP_EQ,
          ApexElementTypeHolder.OP_NOT_EQ,
          ApexElementTypeHolder.OP_NOT,
          ApexElementTypeHolder.OP_PLUS_PLUS,
          ApexElementTypeHolder.OP_MINUS_MINUS,
          ApexElementTypeHolder.OP_BIT_OR,
          ApexElementTypeHolder.OP_BIT_AND,
          ApexElementTypeHolder.OP_BIT_XOR,
          ApexElementTypeHolder.OP_COND_OR,
          ApexElementTypeHolder.OP_COND_AND,
          ApexElementTypeHolder.OP_LESS,
          ApexElementTypeHolder.OP_LESS_OR_EQUAL,
          ApexElementTypeHolder.OP_GREATER,
          ApexElementTypeHolder.OP_GREATER_OR_EQUAL
  );
}
