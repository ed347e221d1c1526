/*
 * Declares the IntelliJ PSI element types for an Apex grammar and turns parsed tree nodes into
 * typed PSI wrappers. The interface holds two groups of IElementType constants. The first group is
 * composite node types, each either built directly as an ApexElementType or fetched by name from
 * ApexStubElementTypeFactory. The second group is token types, fetched by key from
 * ApexTokenRegistry. The nested Factory compares a node's element type by object identity against
 * the composite constants and wraps the node in the matching Impl class. So the AST nodes must
 * carry these same constant objects for the factory to recognise them.
 */
package com.norvadex.gen.apex;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ApexElementType;
import com.norvadex.apex.lexer.ApexTokenRegistry;
import com.norvadex.apex.stubs.ApexStubElementTypeFactory;
import com.norvadex.gen.apex.psi.impl.ApexAccessModifierImpl;
import com.norvadex.gen.apex.psi.impl.ApexAdditiveExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexAlternativeNotEqOpImpl;
import com.norvadex.gen.apex.psi.impl.ApexAnnotationImpl;
import com.norvadex.gen.apex.psi.impl.ApexArgumentsImpl;
import com.norvadex.gen.apex.psi.impl.ApexArrayAccessExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexArrayCreatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexArrayInitializerImpl;
import com.norvadex.gen.apex.psi.impl.ApexAssignmentExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexAssignmentOperatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexAttributeImpl;
import com.norvadex.gen.apex.psi.impl.ApexAttributeValueImpl;
import com.norvadex.gen.apex.psi.impl.ApexBitAndExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexBitOrExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexBlockAndClassBodyCombinationImpl;
import com.norvadex.gen.apex.psi.impl.ApexBlockElementImpl;
import com.norvadex.gen.apex.psi.impl.ApexBlockImpl;
import com.norvadex.gen.apex.psi.impl.ApexBlockOrClassBodyElementImpl;
import com.norvadex.gen.apex.psi.impl.ApexBooleanLiteralImpl;
import com.norvadex.gen.apex.psi.impl.ApexBracketsImpl;
import com.norvadex.gen.apex.psi.impl.ApexBreakStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexCallMethodExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexCatchBlockImpl;
import com.norvadex.gen.apex.psi.impl.ApexClassCreatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexClassDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexClassInitializerImpl;
import com.norvadex.gen.apex.psi.impl.ApexClassObjectAccessExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexConditionalExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexConstructorDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexContinueStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexDmlKeywordImpl;
import com.norvadex.gen.apex.psi.impl.ApexDmlObjectImpl;
import com.norvadex.gen.apex.psi.impl.ApexDmlStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexDoWhileStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexElseStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexEmptyPairOfBracketsImpl;
import com.norvadex.gen.apex.psi.impl.ApexEntityReferenceImpl;
import com.norvadex.gen.apex.psi.impl.ApexEnumDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexEnumLiteralImpl;
import com.norvadex.gen.apex.psi.impl.ApexEqualityExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexExactEqualityExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexExpressionStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexExtendsClauseImpl;
import com.norvadex.gen.apex.psi.impl.ApexFieldDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexFieldDeclaratorImpl;
import com.norvadex.gen.apex.psi.impl.ApexFinallyBlockImpl;
import com.norvadex.gen.apex.psi.impl.ApexForInitDeclaratorsImpl;
import com.norvadex.gen.apex.psi.impl.ApexForInitImpl;
import com.norvadex.gen.apex.psi.impl.ApexForStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexForUpdateImpl;
import com.norvadex.gen.apex.psi.impl.ApexForeachForControlImpl;
import com.norvadex.gen.apex.psi.impl.ApexGetOrSetKeywordImpl;
import com.norvadex.gen.apex.psi.impl.ApexGetOrSetStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexIfStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexImplementsClauseImpl;
import com.norvadex.gen.apex.psi.impl.ApexInstanceofExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexInterfaceDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexInterfaceMethodDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexLiteralExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexLocalVariableDeclaratorImpl;
import com.norvadex.gen.apex.psi.impl.ApexLocalVariableImpl;
import com.norvadex.gen.apex.psi.impl.ApexLogicalAndExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexLogicalOrExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexMapCreatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexMethodDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexMisplacedModifiersImpl;
import com.norvadex.gen.apex.psi.impl.ApexMisplacedReferenceImpl;
import com.norvadex.gen.apex.psi.impl.ApexMisplacedTypeImpl;
import com.norvadex.gen.apex.psi.impl.ApexModifierListImpl;
import com.norvadex.gen.apex.psi.impl.ApexMultiplicativeExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexNewInstanceExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexNormalForControlImpl;
import com.norvadex.gen.apex.psi.impl.ApexNullLiteralImpl;
import com.norvadex.gen.apex.psi.impl.ApexOptionalModifierImpl;
import com.norvadex.gen.apex.psi.impl.ApexParameterImpl;
import com.norvadex.gen.apex.psi.impl.ApexParameterListImpl;
import com.norvadex.gen.apex.psi.impl.ApexParenthesizedExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexPostfixExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexPrefixExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexPrefixOperatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexPropertyBodyImpl;
import com.norvadex.gen.apex.psi.impl.ApexPropertyDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexQualifiedRefDotClassImpl;
import com.norvadex.gen.apex.psi.impl.ApexQualifiedTypeRefImpl;
import com.norvadex.gen.apex.psi.impl.ApexReferenceExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexReturnStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexSharingModifierImpl;
import com.norvadex.gen.apex.psi.impl.ApexShiftExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexShiftOperatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexSoqlExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexSoslExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexStringLiteralImpl;
import com.norvadex.gen.apex.psi.impl.ApexSuperExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexSystemRunAsStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexTernaryIfExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexTestmethodModifierImpl;
import com.norvadex.gen.apex.psi.impl.ApexThisExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexThrowStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexTriggerAfterEventImpl;
import com.norvadex.gen.apex.psi.impl.ApexTriggerBeforeEventImpl;
import com.norvadex.gen.apex.psi.impl.ApexTriggerDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexTriggerEventsImpl;
import com.norvadex.gen.apex.psi.impl.ApexTriggerSObjectImpl;
import com.norvadex.gen.apex.psi.impl.ApexTryStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexTypeCastExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexTypeImpl;
import com.norvadex.gen.apex.psi.impl.ApexTypeReferenceImpl;
import com.norvadex.gen.apex.psi.impl.ApexTypeTemplateImpl;
import com.norvadex.gen.apex.psi.impl.ApexUnaryNotExpressionImpl;
import com.norvadex.gen.apex.psi.impl.ApexUnaryNotOperatorImpl;
import com.norvadex.gen.apex.psi.impl.ApexVoidDotClassImpl;
import com.norvadex.gen.apex.psi.impl.ApexWebserviceModifierImpl;
import com.norvadex.gen.apex.psi.impl.ApexWhileStatementImpl;
import com.norvadex.gen.apex.psi.impl.ApexXorExpressionImpl;

/**
 * Every field here is implicitly public, static and final, and none is a compile-time constant.
 * They are therefore all filled in textual order the first time any one of them is read, for
 * example by the first comparison in Factory.createElement. If any initializer below throws,
 * interface initialization fails with ExceptionInInitializerError and later reads fail as well.
 * The error therefore surfaces at the holder's first use, not where that particular constant is
 * read.
 */
public interface ApexElementTypeHolder {

    /**
     * Types built with new are distinct objects created once, during interface initialization, so
     * each is equal by == only to itself. Another ApexElementType constructed elsewhere with the
     * same string, say "ACCESS_MODIFIER", is a different object and would fail the == test in
     * Factory.
     */
    IElementType ACCESS_MODIFIER = new ApexElementType("ACCESS_MODIFIER");
    IElementType ADDITIVE_EXPRESSION = new ApexElementType("ADDITIVE_EXPRESSION");
    /**
     * ALTERNATIVE_NOT_EQ_OP is a composite node type built with new, separate from the OP_NOT_EQ
     * and OP_EXACT_NOT_EQ token types further down. The Factory wraps nodes of this type in
     * ApexAlternativeNotEqOpImpl and has no branch for those tokens.
     */
    IElementType ALTERNATIVE_NOT_EQ_OP = new ApexElementType("ALTERNATIVE_NOT_EQ_OP");
    IElementType ANNOTATION = new ApexElementType("ANNOTATION");
    IElementType ARGUMENTS = new ApexElementType("ARGUMENTS");
    IElementType ARRAY_ACCESS_EXPRESSION = new ApexElementType("ARRAY_ACCESS_EXPRESSION");
    IElementType ARRAY_CREATOR = new ApexElementType("ARRAY_CREATOR");
    IElementType ARRAY_INITIALIZER = new ApexElementType("ARRAY_INITIALIZER");
    IElementType ASSIGNMENT_EXPRESSION = new ApexElementType("ASSIGNMENT_EXPRESSION");
    IElementType ASSIGNMENT_OPERATOR = new ApexElementType("ASSIGNMENT_OPERATOR");
    IElementType ATTRIBUTE = new ApexElementType("ATTRIBUTE");
    IElementType ATTRIBUTE_VALUE = new ApexElementType("ATTRIBUTE_VALUE");
    IElementType BIT_AND_EXPRESSION = new ApexElementType("BIT_AND_EXPRESSION");
    IElementType BIT_OR_EXPRESSION = new ApexElementType("BIT_OR_EXPRESSION");
    IElementType BLOCK = new ApexElementType("BLOCK");
    IElementType BLOCK_AND_CLASS_BODY_COMBINATION = new ApexElementType("BLOCK_AND_CLASS_BODY_COMBINATION");
    IElementType BLOCK_ELEMENT = new ApexElementType("BLOCK_ELEMENT");
    IElementType BLOCK_OR_CLASS_BODY_ELEMENT = new ApexElementType("BLOCK_OR_CLASS_BODY_ELEMENT");
    IElementType BOOLEAN_LITERAL = new ApexElementType("BOOLEAN_LITERAL");
    /**
     * BRACKETS and EMPTY_PAIR_OF_BRACKETS are distinct composite objects, so a node carrying one
     * is never wrapped by the other's Impl. The LBRACKET and RBRACKET tokens are separate registry
     * types again.
     */
    IElementType BRACKETS = new ApexElementType("BRACKETS");
    IElementType BREAK_STATEMENT = new ApexElementType("BREAK_STATEMENT");
    IElementType CALL_METHOD_EXPRESSION = new ApexElementType("CALL_METHOD_EXPRESSION");
    IElementType CATCH_BLOCK = new ApexElementType("CATCH_BLOCK");
    IElementType CLASS_CREATOR = new ApexElementType("CLASS_CREATOR");
    /**
     * Unlike the plain composite types, this one is fetched by name from
     * ApexStubElementTypeFactory rather than constructed here. Its identity is whatever object
     * that factory returns for the string. The CLASS_DECLARATION branch in Factory only matches
     * nodes that carry that same returned object.
     */
    IElementType CLASS_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("CLASS_DECLARATION");
    IElementType CLASS_INITIALIZER = new ApexElementType("CLASS_INITIALIZER");
    IElementType CLASS_OBJECT_ACCESS_EXPRESSION = new ApexElementType("CLASS_OBJECT_ACCESS_EXPRESSION");
    IElementType CONDITIONAL_EXPRESSION = new ApexElementType("CONDITIONAL_EXPRESSION");
    IElementType CONSTRUCTOR_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("CONSTRUCTOR_DECLARATION");
    IElementType CONTINUE_STATEMENT = new ApexElementType("CONTINUE_STATEMENT");
    IElementType DML_KEYWORD = new ApexElementType("DML_KEYWORD");
    IElementType DML_OBJECT = new ApexElementType("DML_OBJECT");
    IElementType DML_STATEMENT = new ApexElementType("DML_STATEMENT");
    IElementType DO_WHILE_STATEMENT = new ApexElementType("DO_WHILE_STATEMENT");
    IElementType ELSE_STATEMENT = new ApexElementType("ELSE_STATEMENT");
    IElementType EMPTY_PAIR_OF_BRACKETS = new ApexElementType("EMPTY_PAIR_OF_BRACKETS");
    /**
     * ENTITY_REFERENCE and the two enum types after it also come from the stub factory. Whichever
     * way a type is obtained, the object stored in the field is the one Factory compares against.
     * Nodes built with any other object of the same name end in the AssertionError.
     */
    IElementType ENTITY_REFERENCE = ApexStubElementTypeFactory.getElementTypeByName("ENTITY_REFERENCE");
    IElementType ENUM_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("ENUM_DECLARATION");
    IElementType ENUM_LITERAL = ApexStubElementTypeFactory.getElementTypeByName("ENUM_LITERAL");
    IElementType EQUALITY_EXPRESSION = new ApexElementType("EQUALITY_EXPRESSION");
    IElementType EXACT_EQUALITY_EXPRESSION = new ApexElementType("EXACT_EQUALITY_EXPRESSION");
    IElementType EXPRESSION = new ApexElementType("EXPRESSION");
    IElementType EXPRESSION_STATEMENT = new ApexElementType("EXPRESSION_STATEMENT");
    /**
     * EXTENDS_CLAUSE and IMPLEMENTS_CLAUSE both come from the stub factory, whereas the EXTENDS
     * and IMPLEMENTS keyword types below come from ApexTokenRegistry. Only the clause types have
     * Factory branches; the keyword types have none.
     */
    IElementType EXTENDS_CLAUSE = ApexStubElementTypeFactory.getElementTypeByName("EXTENDS_CLAUSE");
    IElementType FIELD_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("FIELD_DECLARATION");
    IElementType FIELD_DECLARATOR = ApexStubElementTypeFactory.getElementTypeByName("FIELD_DECLARATOR");
    IElementType FINALLY_BLOCK = new ApexElementType("FINALLY_BLOCK");
    IElementType FOREACH_FOR_CONTROL = new ApexElementType("FOREACH_FOR_CONTROL");
    IElementType FOR_INIT = new ApexElementType("FOR_INIT");
    IElementType FOR_INIT_DECLARATORS = new ApexElementType("FOR_INIT_DECLARATORS");
    IElementType FOR_STATEMENT = new ApexElementType("FOR_STATEMENT");
    IElementType FOR_UPDATE = new ApexElementType("FOR_UPDATE");
    IElementType GET_OR_SET_KEYWORD = new ApexElementType("GET_OR_SET_KEYWORD");
    IElementType GET_OR_SET_STATEMENT = new ApexElementType("GET_OR_SET_STATEMENT");
    IElementType IF_STATEMENT = new ApexElementType("IF_STATEMENT");
    IElementType IMPLEMENTS_CLAUSE = ApexStubElementTypeFactory.getElementTypeByName("IMPLEMENTS_CLAUSE");
    IElementType INSTANCEOF_EXPRESSION = new ApexElementType("INSTANCEOF_EXPRESSION");
    /**
     * INTERFACE_DECLARATION and INTERFACE_METHOD_DECLARATION are stub-factory types kept apart
     * from CLASS_DECLARATION and METHOD_DECLARATION. Each of the four is paired with its own Impl
     * class in the Factory.
     */
    IElementType INTERFACE_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("INTERFACE_DECLARATION");
    IElementType INTERFACE_METHOD_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("INTERFACE_METHOD_DECLARATION");
    IElementType LITERAL_EXPRESSION = new ApexElementType("LITERAL_EXPRESSION");
    IElementType LOCAL_VARIABLE = new ApexElementType("LOCAL_VARIABLE");
    IElementType LOCAL_VARIABLE_DECLARATOR = new ApexElementType("LOCAL_VARIABLE_DECLARATOR");
    IElementType LOGICAL_AND_EXPRESSION = new ApexElementType("LOGICAL_AND_EXPRESSION");
    IElementType LOGICAL_OR_EXPRESSION = new ApexElementType("LOGICAL_OR_EXPRESSION");
    IElementType MAP_CREATOR = new ApexElementType("MAP_CREATOR");
    IElementType METHOD_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("METHOD_DECLARATION");
    IElementType MISPLACED_MODIFIERS = new ApexElementType("MISPLACED_MODIFIERS");
    IElementType MISPLACED_REFERENCE = new ApexElementType("MISPLACED_REFERENCE");
    IElementType MISPLACED_TYPE = new ApexElementType("MISPLACED_TYPE");
    /**
     * MODIFIER_LIST is fetched from the stub factory, while the individual modifier types such as
     * ACCESS_MODIFIER, SHARING_MODIFIER and WEBSERVICE_MODIFIER are plain objects built with new.
     */
    IElementType MODIFIER_LIST = ApexStubElementTypeFactory.getElementTypeByName("MODIFIER_LIST");
    IElementType MULTIPLICATIVE_EXPRESSION = new ApexElementType("MULTIPLICATIVE_EXPRESSION");
    IElementType NEW_INSTANCE_EXPRESSION = new ApexElementType("NEW_INSTANCE_EXPRESSION");
    IElementType NORMAL_FOR_CONTROL = new ApexElementType("NORMAL_FOR_CONTROL");
    IElementType NULL_LITERAL = new ApexElementType("NULL_LITERAL");
    IElementType OPTIONAL_MODIFIER = new ApexElementType("OPTIONAL_MODIFIER");
    /**
     * PARAMETER and PARAMETER_LIST are both stub-factory types, while LOCAL_VARIABLE and
     * LOCAL_VARIABLE_DECLARATOR above are built with new. The Factory handles both kinds the same
     * way: a reference test, then the node passed to the Impl constructor.
     */
    IElementType PARAMETER = ApexStubElementTypeFactory.getElementTypeByName("PARAMETER");
    IElementType PARAMETER_LIST = ApexStubElementTypeFactory.getElementTypeByName("PARAMETER_LIST");
    IElementType PARENTHESIZED_EXPRESSION = new ApexElementType("PARENTHESIZED_EXPRESSION");
    IElementType POSTFIX_EXPRESSION = new ApexElementType("POSTFIX_EXPRESSION");
    IElementType PREFIX_EXPRESSION = new ApexElementType("PREFIX_EXPRESSION");
    IElementType PREFIX_OPERATOR = new ApexElementType("PREFIX_OPERATOR");
    IElementType PROPERTY_BODY = new ApexElementType("PROPERTY_BODY");
    IElementType PROPERTY_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("PROPERTY_DECLARATION");
    IElementType QUALIFIED_REF_DOT_CLASS = new ApexElementType("QUALIFIED_REF_DOT_CLASS");
    IElementType QUALIFIED_TYPE_REF = new ApexElementType("QUALIFIED_TYPE_REF");
    IElementType REFERENCE_EXPRESSION = new ApexElementType("REFERENCE_EXPRESSION");
    IElementType RETURN_STATEMENT = new ApexElementType("RETURN_STATEMENT");
    IElementType SHARING_MODIFIER = new ApexElementType("SHARING_MODIFIER");
    IElementType SHIFT_EXPRESSION = new ApexElementType("SHIFT_EXPRESSION");
    IElementType SHIFT_OPERATOR = new ApexElementType("SHIFT_OPERATOR");
    IElementType SOQL_EXPRESSION = new ApexElementType("SOQL_EXPRESSION");
    IElementType SOSL_EXPRESSION = new ApexElementType("SOSL_EXPRESSION");
    IElementType STRING_LITERAL = new ApexElementType("STRING_LITERAL");
    IElementType SUPER_EXPRESSION = new ApexElementType("SUPER_EXPRESSION");
    IElementType SYSTEM_RUN_AS_STATEMENT = new ApexElementType("SYSTEM_RUN_AS_STATEMENT");
    IElementType TERNARY_IF_EXPRESSION = new ApexElementType("TERNARY_IF_EXPRESSION");
    IElementType TESTMETHOD_MODIFIER = new ApexElementType("TESTMETHOD_MODIFIER");
    IElementType THIS_EXPRESSION = new ApexElementType("THIS_EXPRESSION");
    IElementType THROW_STATEMENT = new ApexElementType("THROW_STATEMENT");
    IElementType TRIGGER_AFTER_EVENT = new ApexElementType("TRIGGER_AFTER_EVENT");
    IElementType TRIGGER_BEFORE_EVENT = new ApexElementType("TRIGGER_BEFORE_EVENT");
    /**
     * TRIGGER_DECLARATION is the only trigger type taken from the stub factory. The events,
     * before-event, after-event and sObject types below are plain ApexElementType objects.
     */
    IElementType TRIGGER_DECLARATION = ApexStubElementTypeFactory.getElementTypeByName("TRIGGER_DECLARATION");
    IElementType TRIGGER_EVENTS = new ApexElementType("TRIGGER_EVENTS");
    IElementType TRIGGER_S_OBJECT = new ApexElementType("TRIGGER_S_OBJECT");
    IElementType TRY_STATEMENT = new ApexElementType("TRY_STATEMENT");
    /**
     * TYPE is a plain composite type while TYPE_REFERENCE further down comes from the stub
     * factory. They are separate constants with separate Impl classes, ApexTypeImpl and
     * ApexTypeReferenceImpl.
     */
    IElementType TYPE = new ApexElementType("TYPE");
    IElementType TYPE_CAST_EXPRESSION = new ApexElementType("TYPE_CAST_EXPRESSION");
    IElementType TYPE_REFERENCE = ApexStubElementTypeFactory.getElementTypeByName("TYPE_REFERENCE");
    IElementType TYPE_TEMPLATE = new ApexElementType("TYPE_TEMPLATE");
    IElementType UNARY_NOT_EXPRESSION = new ApexElementType("UNARY_NOT_EXPRESSION");
    IElementType UNARY_NOT_OPERATOR = new ApexElementType("UNARY_NOT_OPERATOR");
    IElementType VOID_DOT_CLASS = new ApexElementType("VOID_DOT_CLASS");
    IElementType WEBSERVICE_MODIFIER = new ApexElementType("WEBSERVICE_MODIFIER");
    IElementType WHILE_STATEMENT = new ApexElementType("WHILE_STATEMENT");
    IElementType XOR_EXPRESSION = new ApexElementType("XOR_EXPRESSION");

    /**
     * The token types start here. Each is looked up in ApexTokenRegistry by a string key rather
     * than constructed, so the field holds whatever object the registry returns for that key. Keys
     * mix the token's source spelling, such as "abstract" or "{", with upper-case category names,
     * such as "DECIMAL_LITERAL", for tokens whose text varies. createElement names none of these
     * fields, so a leaf node of a token type passed to it ends in its AssertionError.
     */
    IElementType ABSTRACT = ApexTokenRegistry.getType("abstract");
    IElementType BREAK = ApexTokenRegistry.getType("break");
    IElementType CATCH = ApexTokenRegistry.getType("catch");
    IElementType COLON = ApexTokenRegistry.getType(":");
    IElementType COMMA = ApexTokenRegistry.getType(",");
    IElementType CONTINUE = ApexTokenRegistry.getType("continue");
    IElementType DECIMAL_LITERAL = ApexTokenRegistry.getType("DECIMAL_LITERAL");
    IElementType DO = ApexTokenRegistry.getType("do");
    IElementType DOT = ApexTokenRegistry.getType(".");
    IElementType DOUBLE_QUOTED_STRING_LITERAL = ApexTokenRegistry.getType("DOUBLE_QUOTED_STRING_LITERAL");
    IElementType ELSE = ApexTokenRegistry.getType("else");
    IElementType EXTENDS = ApexTokenRegistry.getType("extends");
    IElementType FALSE = ApexTokenRegistry.getType("false");
    IElementType FINAL = ApexTokenRegistry.getType("final");
    IElementType FINALLY = ApexTokenRegistry.getType("finally");
    IElementType FOR = ApexTokenRegistry.getType("for");
    IElementType GLOBAL = ApexTokenRegistry.getType("global");
    IElementType IMPLEMENTS = ApexTokenRegistry.getType("implements");
    IElementType INSTANCEOF = ApexTokenRegistry.getType("instanceof");
    IElementType INTEGER_LITERAL = ApexTokenRegistry.getType("INTEGER_LITERAL");
    /**
     * The class, enum and interface keyword fields carry a KEYWORD_ prefix, while most other
     * keyword fields, such as ABSTRACT or WHILE, are named after the word alone. For these three,
     * the key passed to the registry is still the bare word.
     */
    IElementType KEYWORD_CLASS = ApexTokenRegistry.getType("class");
    IElementType KEYWORD_ENUM = ApexTokenRegistry.getType("enum");
    IElementType KEYWORD_INTERFACE = ApexTokenRegistry.getType("interface");
    IElementType LBRACE = ApexTokenRegistry.getType("{");
    IElementType LBRACKET = ApexTokenRegistry.getType("[");
    IElementType LONG_LITERAL = ApexTokenRegistry.getType("LONG_LITERAL");
    IElementType LPAREN = ApexTokenRegistry.getType("(");
    IElementType MAP_INIT_OP = ApexTokenRegistry.getType("=>");
    /**
     * Identifiers use the key name_identifier, in lower case with an underscore, unlike upper-case
     * category keys such as INTEGER_LITERAL. When tracing where this token type comes from, search
     * for the key string rather than the field name.
     */
    IElementType NAME_IDENTIFIER = ApexTokenRegistry.getType("name_identifier");
    IElementType NULL = ApexTokenRegistry.getType("null");
    IElementType ON = ApexTokenRegistry.getType("on");
    IElementType OP_ASSIGN = ApexTokenRegistry.getType("=");
    IElementType OP_AT = ApexTokenRegistry.getType("@");
    IElementType OP_BIT_AND = ApexTokenRegistry.getType("&");
    IElementType OP_BIT_AND_ASSIGN = ApexTokenRegistry.getType("&=");
    IElementType OP_BIT_OR = ApexTokenRegistry.getType("|");
    IElementType OP_BIT_OR_ASSIGN = ApexTokenRegistry.getType("|=");
    IElementType OP_BIT_XOR = ApexTokenRegistry.getType("^");
    IElementType OP_BIT_XOR_ASSIGN = ApexTokenRegistry.getType("^=");
    IElementType OP_BSR_ASSIGN = ApexTokenRegistry.getType(">>>=");
    IElementType OP_COMPLEMENT = ApexTokenRegistry.getType("~");
    IElementType OP_COND_AND = ApexTokenRegistry.getType("&&");
    IElementType OP_COND_OR = ApexTokenRegistry.getType("||");
    IElementType OP_DIV = ApexTokenRegistry.getType("/");
    IElementType OP_DIV_ASSIGN = ApexTokenRegistry.getType("/=");
    IElementType OP_EQ = ApexTokenRegistry.getType("==");
    /**
     * OP_EXACT_EQ and OP_EXACT_NOT_EQ use three-character keys, distinct from the two-character
     * "==" and "!=" keys of OP_EQ and OP_NOT_EQ. Each operator spelling therefore maps to its own
     * field.
     */
    IElementType OP_EXACT_EQ = ApexTokenRegistry.getType("===");
    IElementType OP_EXACT_NOT_EQ = ApexTokenRegistry.getType("!==");
    IElementType OP_GREATER = ApexTokenRegistry.getType(">");
    IElementType OP_GREATER_OR_EQUAL = ApexTokenRegistry.getType(">=");
    IElementType OP_LESS = ApexTokenRegistry.getType("<");
    IElementType OP_LESS_OR_EQUAL = ApexTokenRegistry.getType("<=");
    IElementType OP_MINUS = ApexTokenRegistry.getType("-");
    IElementType OP_MINUS_ASSIGN = ApexTokenRegistry.getType("-=");
    IElementType OP_MINUS_MINUS = ApexTokenRegistry.getType("--");
    IElementType OP_MUL = ApexTokenRegistry.getType("*");
    IElementType OP_MUL_ASSIGN = ApexTokenRegistry.getType("*=");
    /**
     * OP_NOT is the registry token for "!". The composite UNARY_NOT_OPERATOR and
     * UNARY_NOT_EXPRESSION types above are separate objects, and only those two are tested in the
     * Factory.
     */
    IElementType OP_NOT = ApexTokenRegistry.getType("!");
    IElementType OP_NOT_EQ = ApexTokenRegistry.getType("!=");
    IElementType OP_PLUS = ApexTokenRegistry.getType("+");
    IElementType OP_PLUS_ASSIGN = ApexTokenRegistry.getType("+=");
    IElementType OP_PLUS_PLUS = ApexTokenRegistry.getType("++");
    IElementType OP_SL_ASSIGN = ApexTokenRegistry.getType("<<=");
    IElementType OP_SR_ASSIGN = ApexTokenRegistry.getType(">>=");
    IElementType OVERRIDE = ApexTokenRegistry.getType("override");
    IElementType PRIVATE = ApexTokenRegistry.getType("private");
    IElementType PROTECTED = ApexTokenRegistry.getType("protected");
    IElementType PUBLIC = ApexTokenRegistry.getType("public");
    IElementType QUEST = ApexTokenRegistry.getType("?");
    IElementType RBRACE = ApexTokenRegistry.getType("}");
    IElementType RBRACKET = ApexTokenRegistry.getType("]");
    IElementType RETURN = ApexTokenRegistry.getType("return");
    IElementType RPAREN = ApexTokenRegistry.getType(")");
    IElementType SEMICOLON = ApexTokenRegistry.getType(";");
    IElementType SINGLE_QUOTED_STRING_LITERAL = ApexTokenRegistry.getType("SINGLE_QUOTED_STRING_LITERAL");
    IElementType SOQL_INJECTION = ApexTokenRegistry.getType("SOQL_INJECTION");
    IElementType SOSL_INJECTION = ApexTokenRegistry.getType("SOSL_INJECTION");
    IElementType STATIC = ApexTokenRegistry.getType("static");
    IElementType SUPER = ApexTokenRegistry.getType("super");
    IElementType TESTMETHOD = ApexTokenRegistry.getType("testmethod");
    IElementType THIS = ApexTokenRegistry.getType("this");
    IElementType THROW = ApexTokenRegistry.getType("throw");
    IElementType THROWS = ApexTokenRegistry.getType("throws");
    IElementType TRANSIENT = ApexTokenRegistry.getType("transient");
    IElementType TRUE = ApexTokenRegistry.getType("true");
    IElementType TRY = ApexTokenRegistry.getType("try");
    IElementType VAR_ARG_MARKER = ApexTokenRegistry.getType("...");
    IElementType VIRTUAL = ApexTokenRegistry.getType("virtual");
    IElementType VOID = ApexTokenRegistry.getType("void");
    IElementType WEBSERVICE = ApexTokenRegistry.getType("webservice");
    IElementType WHILE = ApexTokenRegistry.getType("while");
    /**
     * Both sharing keys contain a space, so each two-word phrase is requested from the registry as
     * one token type rather than as two keywords. WITHOUT_SHARING and WITH_SHARING are the only
     * keys in this list with embedded whitespace.
     */
    IElementType WITHOUT_SHARING = ApexTokenRegistry.getType("without sharing");
    IElementType WITH_SHARING = ApexTokenRegistry.getType("with sharing");

    /**
     * Factory holds no state, and as a member of an interface it is implicitly public and static,
     * so callers reach it as ApexElementTypeHolder.Factory.createElement. Initializing Factory
     * alone does not initialize the holder; that happens when createElement first reads one of the
     * constants.
     */
    class Factory {
        /**
         * Maps one AST node to a new PSI wrapper by testing its element type against each
         * composite constant in turn with ==, which compares object identity rather than names. A
         * fresh Impl object is built on every call, and the node is handed to its constructor
         * unchanged. A null node fails on the first line with a NullPointerException.
         */
        public static PsiElement createElement(ASTNode node) {
            // The type is read once and reused by every comparison below, so each test is a plain
            // reference check against a field of the holder.
            IElementType type = node.getElementType();
            // The chain runs in alphabetical order of the constants and stops at the first match.
            // For example, a node whose type is the IF_STATEMENT object fails every earlier test
            // and returns new ApexIfStatementImpl(node). The types built with new are all distinct
            // objects, so moving one of their branches changes only how many comparisons come
            // first, not which Impl a node gets. A new composite type needs both a field above and
            // a branch here.
            if (type == ACCESS_MODIFIER) {
                return new ApexAccessModifierImpl(node);
            } else if (type == ADDITIVE_EXPRESSION) {
                return new ApexAdditiveExpressionImpl(node);
            } else if (type == ALTERNATIVE_NOT_EQ_OP) {
                return new ApexAlternativeNotEqOpImpl(node);
            } else if (type == ANNOTATION) {
                return new ApexAnnotationImpl(node);
            } else if (type == ARGUMENTS) {
                return new ApexArgumentsImpl(node);
            } else if (type == ARRAY_ACCESS_EXPRESSION) {
                return new ApexArrayAccessExpressionImpl(node);
            } else if (type == ARRAY_CREATOR) {
                return new ApexArrayCreatorImpl(node);
            } else if (type == ARRAY_INITIALIZER) {
                return new ApexArrayInitializerImpl(node);
            } else if (type == ASSIGNMENT_EXPRESSION) {
                return new ApexAssignmentExpressionImpl(node);
            } else if (type == ASSIGNMENT_OPERATOR) {
                return new ApexAssignmentOperatorImpl(node);
            } else if (type == ATTRIBUTE) {
                return new ApexAttributeImpl(node);
            } else if (type == ATTRIBUTE_VALUE) {
                return new ApexAttributeValueImpl(node);
            } else if (type == BIT_AND_EXPRESSION) {
                return new ApexBitAndExpressionImpl(node);
            } else if (type == BIT_OR_EXPRESSION) {
                return new ApexBitOrExpressionImpl(node);
            } else if (type == BLOCK) {
                return new ApexBlockImpl(node);
            } else if (type == BLOCK_AND_CLASS_BODY_COMBINATION) {
                return new ApexBlockAndClassBodyCombinationImpl(node);
            } else if (type == BLOCK_ELEMENT) {
                return new ApexBlockElementImpl(node);
            } else if (type == BLOCK_OR_CLASS_BODY_ELEMENT) {
                return new ApexBlockOrClassBodyElementImpl(node);
            } else if (type == BOOLEAN_LITERAL) {
                return new ApexBooleanLiteralImpl(node);
            } else if (type == BRACKETS) {
                return new ApexBracketsImpl(node);
            } else if (type == BREAK_STATEMENT) {
                return new ApexBreakStatementImpl(node);
            } else if (type == CALL_METHOD_EXPRESSION) {
                return new ApexCallMethodExpressionImpl(node);
            } else if (type == CATCH_BLOCK) {
                return new ApexCatchBlockImpl(node);
            } else if (type == CLASS_CREATOR) {
                return new ApexClassCreatorImpl(node);
            } else if (type == CLASS_DECLARATION) {
                return new ApexClassDeclarationImpl(node);
            } else if (type == CLASS_INITIALIZER) {
                return new ApexClassInitializerImpl(node);
            } else if (type == CLASS_OBJECT_ACCESS_EXPRESSION) {
                return new ApexClassObjectAccessExpressionImpl(node);
            } else if (type == CONDITIONAL_EXPRESSION) {
                return new ApexConditionalExpressionImpl(node);
            } else if (type == CONSTRUCTOR_DECLARATION) {
                return new ApexConstructorDeclarationImpl(node);
            } else if (type == CONTINUE_STATEMENT) {
                return new ApexContinueStatementImpl(node);
            } else if (type == DML_KEYWORD) {
                return new ApexDmlKeywordImpl(node);
            } else if (type == DML_OBJECT) {
                return new ApexDmlObjectImpl(node);
            } else if (type == DML_STATEMENT) {
                return new ApexDmlStatementImpl(node);
            } else if (type == DO_WHILE_STATEMENT) {
                return new ApexDoWhileStatementImpl(node);
            } else if (type == ELSE_STATEMENT) {
                return new ApexElseStatementImpl(node);
            } else if (type == EMPTY_PAIR_OF_BRACKETS) {
                return new ApexEmptyPairOfBracketsImpl(node);
            } else if (type == ENTITY_REFERENCE) {
                return new ApexEntityReferenceImpl(node);
            } else if (type == ENUM_DECLARATION) {
                return new ApexEnumDeclarationImpl(node);
            } else if (type == ENUM_LITERAL) {
                return new ApexEnumLiteralImpl(node);
            } else if (type == EQUALITY_EXPRESSION) {
                return new ApexEqualityExpressionImpl(node);
            } else if (type == EXACT_EQUALITY_EXPRESSION) {
                return new ApexExactEqualityExpressionImpl(node);
            } else if (type == EXPRESSION_STATEMENT) {
                return new ApexExpressionStatementImpl(node);
            } else if (type == EXTENDS_CLAUSE) {
                return new ApexExtendsClauseImpl(node);
            } else if (type == FIELD_DECLARATION) {
                return new ApexFieldDeclarationImpl(node);
            } else if (type == FIELD_DECLARATOR) {
                return new ApexFieldDeclaratorImpl(node);
            } else if (type == FINALLY_BLOCK) {
                return new ApexFinallyBlockImpl(node);
            } else if (type == FOREACH_FOR_CONTROL) {
                return new ApexForeachForControlImpl(node);
            } else if (type == FOR_INIT) {
                return new ApexForInitImpl(node);
            } else if (type == FOR_INIT_DECLARATORS) {
                return new ApexForInitDeclaratorsImpl(node);
            } else if (type == FOR_STATEMENT) {
                return new ApexForStatementImpl(node);
            } else if (type == FOR_UPDATE) {
                return new ApexForUpdateImpl(node);
            } else if (type == GET_OR_SET_KEYWORD) {
                return new ApexGetOrSetKeywordImpl(node);
            } else if (type == GET_OR_SET_STATEMENT) {
                return new ApexGetOrSetStatementImpl(node);
            } else if (type == IF_STATEMENT) {
                return new ApexIfStatementImpl(node);
            } else if (type == IMPLEMENTS_CLAUSE) {
                return new ApexImplementsClauseImpl(node);
            } else if (type == INSTANCEOF_EXPRESSION) {
                return new ApexInstanceofExpressionImpl(node);
            } else if (type == INTERFACE_DECLARATION) {
                return new ApexInterfaceDeclarationImpl(node);
            } else if (type == INTERFACE_METHOD_DECLARATION) {
                return new ApexInterfaceMethodDeclarationImpl(node);
            } else if (type == LITERAL_EXPRESSION) {
                return new ApexLiteralExpressionImpl(node);
            } else if (type == LOCAL_VARIABLE) {
                return new ApexLocalVariableImpl(node);
            } else if (type == LOCAL_VARIABLE_DECLARATOR) {
                return new ApexLocalVariableDeclaratorImpl(node);
            } else if (type == LOGICAL_AND_EXPRESSION) {
                return new ApexLogicalAndExpressionImpl(node);
            } else if (type == LOGICAL_OR_EXPRESSION) {
                return new ApexLogicalOrExpressionImpl(node);
            } else if (type == MAP_CREATOR) {
                return new ApexMapCreatorImpl(node);
            } else if (type == METHOD_DECLARATION) {
                return new ApexMethodDeclarationImpl(node);
            } else if (type == MISPLACED_MODIFIERS) {
                return new ApexMisplacedModifiersImpl(node);
            } else if (type == MISPLACED_REFERENCE) {
                return new ApexMisplacedReferenceImpl(node);
            } else if (type == MISPLACED_TYPE) {
                return new ApexMisplacedTypeImpl(node);
            } else if (type == MODIFIER_LIST) {
                return new ApexModifierListImpl(node);
            } else if (type == MULTIPLICATIVE_EXPRESSION) {
                return new ApexMultiplicativeExpressionImpl(node);
            } else if (type == NEW_INSTANCE_EXPRESSION) {
                return new ApexNewInstanceExpressionImpl(node);
            } else if (type == NORMAL_FOR_CONTROL) {
                return new ApexNormalForControlImpl(node);
            } else if (type == NULL_LITERAL) {
                return new ApexNullLiteralImpl(node);
            } else if (type == OPTIONAL_MODIFIER) {
                return new ApexOptionalModifierImpl(node);
            } else if (type == PARAMETER) {
                return new ApexParameterImpl(node);
            } else if (type == PARAMETER_LIST) {
                return new ApexParameterListImpl(node);
            } else if (type == PARENTHESIZED_EXPRESSION) {
                return new ApexParenthesizedExpressionImpl(node);
            } else if (type == POSTFIX_EXPRESSION) {
                return new ApexPostfixExpressionImpl(node);
            } else if (type == PREFIX_EXPRESSION) {
                return new ApexPrefixExpressionImpl(node);
            } else if (type == PREFIX_OPERATOR) {
                return new ApexPrefixOperatorImpl(node);
            } else if (type == PROPERTY_BODY) {
                return new ApexPropertyBodyImpl(node);
            } else if (type == PROPERTY_DECLARATION) {
                return new ApexPropertyDeclarationImpl(node);
            } else if (type == QUALIFIED_REF_DOT_CLASS) {
                return new ApexQualifiedRefDotClassImpl(node);
            } else if (type == QUALIFIED_TYPE_REF) {
                return new ApexQualifiedTypeRefImpl(node);
            } else if (type == REFERENCE_EXPRESSION) {
                return new ApexReferenceExpressionImpl(node);
            } else if (type == RETURN_STATEMENT) {
                return new ApexReturnStatementImpl(node);
            } else if (type == SHARING_MODIFIER) {
                return new ApexSharingModifierImpl(node);
            } else if (type == SHIFT_EXPRESSION) {
                return new ApexShiftExpressionImpl(node);
            } else if (type == SHIFT_OPERATOR) {
                return new ApexShiftOperatorImpl(node);
            } else if (type == SOQL_EXPRESSION) {
                return new ApexSoqlExpressionImpl(node);
            } else if (type == SOSL_EXPRESSION) {
                return new ApexSoslExpressionImpl(node);
            } else if (type == STRING_LITERAL) {
                return new ApexStringLiteralImpl(node);
            } else if (type == SUPER_EXPRESSION) {
                return new ApexSuperExpressionImpl(node);
            } else if (type == SYSTEM_RUN_AS_STATEMENT) {
                return new ApexSystemRunAsStatementImpl(node);
            } else if (type == TERNARY_IF_EXPRESSION) {
                return new ApexTernaryIfExpressionImpl(node);
            } else if (type == TESTMETHOD_MODIFIER) {
                return new ApexTestmethodModifierImpl(node);
            } else if (type == THIS_EXPRESSION) {
                return new ApexThisExpressionImpl(node);
            } else if (type == THROW_STATEMENT) {
                return new ApexThrowStatementImpl(node);
            } else if (type == TRIGGER_AFTER_EVENT) {
                return new ApexTriggerAfterEventImpl(node);
            } else if (type == TRIGGER_BEFORE_EVENT) {
                return new ApexTriggerBeforeEventImpl(node);
            } else if (type == TRIGGER_DECLARATION) {
                return new ApexTriggerDeclarationImpl(node);
            } else if (type == TRIGGER_EVENTS) {
                return new ApexTriggerEventsImpl(node);
            } else if (type == TRIGGER_S_OBJECT) {
                return new ApexTriggerSObjectImpl(node);
            } else if (type == TRY_STATEMENT) {
                return new ApexTryStatementImpl(node);
            } else if (type == TYPE) {
                return new ApexTypeImpl(node);
            } else if (type == TYPE_CAST_EXPRESSION) {
                return new ApexTypeCastExpressionImpl(node);
            } else if (type == TYPE_REFERENCE) {
                return new ApexTypeReferenceImpl(node);
            } else if (type == TYPE_TEMPLATE) {
                return new ApexTypeTemplateImpl(node);
            } else if (type == UNARY_NOT_EXPRESSION) {
                return new ApexUnaryNotExpressionImpl(node);
            } else if (type == UNARY_NOT_OPERATOR) {
                return new ApexUnaryNotOperatorImpl(node);
            } else if (type == VOID_DOT_CLASS) {
                return new ApexVoidDotClassImpl(node);
            } else if (type == WEBSERVICE_MODIFIER) {
                return new ApexWebserviceModifierImpl(node);
            } else if (type == WHILE_STATEMENT) {
                return new ApexWhileStatementImpl(node);
            } else if (type == XOR_EXPRESSION) {
                return new ApexXorExpressionImpl(node);
            }
            // Reached for any type that no branch above matches: registry token types, the
            // EXPRESSION type, or any IElementType not held in these fields. AssertionError is an
            // Error rather than an Exception, so a surrounding catch of Exception does not stop
            // it. The message appends the type's string form, or the text null when the type is
            // null.
            throw new AssertionError("Unknown element type: " + type);
        }
    }
}
