/*
 * Static predicates that the Apex formatter uses to decide spacing, alignment and indentation
 * between two adjacent blocks. Some classify element types from the generated type holder. Others
 * classify raw operator text by its first or last character, or relate two blocks through their
 * nearest common AST parent. A few walk the tree, counting BLOCK and BLOCK_ELEMENT ancestors at an
 * offset or descending a first-child chain. No state is kept between calls.
 */
package com.norvadex.apex.ide.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import static com.norvadex.gen.apex.ApexElementTypeHolder.*;

public class ApexFormattingUtils {
    /**
     * Matches the compound statement types plus CATCH_BLOCK, so a plain block or expression
     * statement gives false.
     */
    public static boolean isStatementOrCatch(IElementType type) {
        return type == IF_STATEMENT ||
                type == ELSE_STATEMENT ||
                type == FOR_STATEMENT ||
                type == WHILE_STATEMENT ||
                type == DO_WHILE_STATEMENT ||
                type == TRY_STATEMENT ||
                type == CATCH_BLOCK;
    }

    /**
     * Accepts only the assignment token types; unlike isAssignmentOperator, it does not accept the
     * composite ASSIGNMENT_OPERATOR node type.
     */
    public static boolean isAssign(IElementType type) {
        return type == OP_ASSIGN
                || type == OP_BIT_AND_ASSIGN
                || type == OP_BIT_OR_ASSIGN
                || type == OP_BIT_XOR_ASSIGN
                || type == OP_DIV_ASSIGN
                || type == OP_BSR_ASSIGN
                || type == OP_MINUS_ASSIGN
                || type == OP_PLUS_ASSIGN
                || type == OP_SL_ASSIGN
                || type == OP_SR_ASSIGN
                || type == OP_MUL_ASSIGN;
    }

    public static boolean isCharOrDigit(char c) {
        // Underscore counts as an identifier character, and Character.isLetter also accepts
        // non-ASCII letters.
        return (Character.isDigit(c) || Character.isLetter(c) || (c == '_'));
    }

    public static boolean isAccountedChar(char c) {
        // Same as isAccountedBreakChar except that '.' is also accepted.
        return (c == '(' || c == ')' || c == '.' || c == ',');
    }

    public static boolean isAccountedBreakChar(char c) {
        return (c == '(' || c == ')' || c == ',');
    }

    public static boolean isOpSign(char c) {
        // do not account -- or ++
        for(IElementType op : ApexElementTypeSets.OPERATORS.getTypes()) {
            String operator = op.toString();
            // Multi-character operator names are skipped, so c matches only when some operator
            // type's string is exactly that one character.
            if(operator.length(  ) > 1) {
                continue;
            }
            if(operator.charAt(0) == c) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAssignOpSign(String op) {
        // Only the last character is checked, so "+=" gives true, and so do "==", "!=", "<=" and
        // ">=". The string must be non-empty, or charAt(-1) throws.
        return op.charAt(op.length() - 1) == '=';
    }

    public static boolean isLogicalOpSign(String op) {
        // "&&", "||", "&" and "|" give true, while "&=" gives false because its last character is
        // '='.
        char c  = op.charAt(op.length() - 1);
        return c == '&' || c == '|';
    }

    public static boolean isEqualityOpSign(String op) {
        return "==".equals(op) || "!=".equals(op);
    }

    public static boolean isRelationalOpSign(String op) {
        // Only the first character is tested, so "<<", ">>", "<=" and ">=" all give true here.
        char c = op.charAt(0);
        return c == '<' || c == '>';
    }

    public static boolean isAdditiveOpSign(String op) {
        return "+".equals(op) || "-".equals(op);

    }

    public static boolean isMultiplicativeOpSign(String op) {
        return "*".equals(op) || "/".equals(op) || "%".equals(op);
    }

    public static boolean isUnaryOpSign(String op, boolean lastOneWasOpSign) {
        // Increment, decrement and logical not are unary wherever they appear.
        if("--".equals(op) || "++".equals(op) || "!".equals(op)) {
            return true;
        }
        char c = op.charAt(0);
        // A sign counts as unary only if it directly follows another operator: in "a * -b", "-"
        // with lastOneWasOpSign true gives true, while in "a - b" it gives false.
        return lastOneWasOpSign && (c == '-' || c == '+');
    }

    public static boolean isSameLineElse(AbstractBlock child1, IElementType type2) {
        // Treats the else as same-line when child1's text ends with '}'. The index comes from the
        // text range length, so child1 must have non-empty text.
        return (type2 == ELSE_STATEMENT &&
                child1.getNode().getText().charAt(child1.getTextRange().getLength() - 1) == '}');
    }

    public static boolean isBinaryOperator(IElementType type) {
        // Any member of the operator set that isUnaryOperator rejects counts as binary.
        if(ApexElementTypeSets.OPERATORS.contains(type)) {
            return !isUnaryOperator(type);
        }
        return false;
    }

    public static boolean isAssignmentOperator(IElementType type) {
        // Accepts the composite ASSIGNMENT_OPERATOR node as well as every compound-assignment
        // token.
        return (type == ASSIGNMENT_OPERATOR) ||
                (type == OP_ASSIGN) ||
                (type == OP_BIT_AND_ASSIGN) ||
                (type == OP_BIT_OR_ASSIGN) ||
                (type == OP_BIT_XOR_ASSIGN) ||
                (type == OP_DIV_ASSIGN) ||
                (type == OP_BSR_ASSIGN) ||
                (type == OP_MINUS_ASSIGN) ||
                (type == OP_PLUS_ASSIGN) ||
                (type == OP_SL_ASSIGN) ||
                (type == OP_SR_ASSIGN) ||
                (type ==OP_MUL_ASSIGN);
    }

    public static boolean isLogicalOperator(IElementType type) {
        return (type == OP_BIT_AND) ||
                (type == OP_BIT_OR) ||
                (type == OP_BIT_XOR) ||
                (type == OP_COND_AND) ||
                (type == OP_COND_OR);
    }

    public static boolean isEqualityOperator(IElementType type) {
        return (type == OP_EQ) ||
                (type == OP_EXACT_EQ) ||
                (type == OP_EXACT_NOT_EQ) ||
                (type == OP_NOT_EQ);
    }

    public static boolean isRelationalOperator(AbstractBlock child) {
        IElementType type = child.getNode().getElementType();
        // Uses the direct tree parent, so the node must not be the root.
        IElementType parentType = child.getNode().getTreeParent().getElementType();
        // A bare '<' or '>' is relational only outside TYPE_TEMPLATE and SHIFT_OPERATOR parents;
        // the "or equal" forms are relational under any parent.
        return (type == OP_GREATER && parentType != TYPE_TEMPLATE && parentType != SHIFT_OPERATOR) ||
                (type == OP_GREATER_OR_EQUAL) ||
                (type == OP_LESS && parentType != TYPE_TEMPLATE && parentType != SHIFT_OPERATOR) ||
                (type == OP_LESS_OR_EQUAL);
    }

    public static boolean isAdditiveOperator(IElementType type) {
        return (type == OP_PLUS) ||
                (type == OP_MINUS);
    }

    public static boolean isMultiplicativeOperator(IElementType type) {
        return (type == OP_MUL) ||
                (type == OP_DIV);
    }

    public static boolean isUnaryOperator(IElementType type) {
        // Covers the prefix and not operators; plain OP_MINUS and OP_PLUS are not listed, so
        // isBinaryOperator treats them as binary.
        return (type == UNARY_NOT_OPERATOR) ||
                (type == OP_NOT) ||
                (type == OP_MINUS_MINUS) ||
                (type == OP_PLUS_PLUS) ||
                (type == PREFIX_OPERATOR);
    }

    public static boolean isArithmeticExpression(IElementType parentType) {
        return (parentType == ADDITIVE_EXPRESSION) ||
                (parentType == MULTIPLICATIVE_EXPRESSION) ||
                (parentType == XOR_EXPRESSION) ||
                (parentType == SHIFT_EXPRESSION);
    }

    public static boolean isIfStatement(AbstractBlock child1, AbstractBlock child2) {
        // The nearest common AST ancestor of the two blocks decides which construct they sit in.
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());

        if (parent  == null) {
            return false;
        }

        IElementType parentElementType = parent.getElementType();

        if (parentElementType == IF_STATEMENT || parentElementType == ELSE_STATEMENT) return true;

// if ( ... )
        if (parentElementType == PARENTHESIZED_EXPRESSION) {
            IElementType parentParentType = parent.getTreeParent().getElementType();
            return  parentParentType == IF_STATEMENT;
        }

        return false;
    }

    public static boolean isForStatement(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        // Only a direct common parent of type FOR_STATEMENT matches, so two blocks inside the
        // for's body block give false.
        return parent != null && parent.getElementType() == FOR_STATEMENT;
    }

    public static boolean isWhileOrDoWhileStatement(AbstractBlock child1, AbstractBlock child2) {
        return isWhileStatement(child1, child2) || isDoWhileStatement(child1, child2);
    }

    public static boolean isWhileStatement(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        if (parent != null && parent.getElementType() == WHILE_STATEMENT) return true;

// while ( ... ) { ... }
        if (parent != null && parent.getElementType() == PARENTHESIZED_EXPRESSION) {
            IElementType parentParentType = parent.getTreeParent().getElementType();
            return parentParentType == WHILE_STATEMENT;
        }
        return  false;
    }

    public static boolean isDoWhileStatement(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        if (parent != null && parent.getElementType() == DO_WHILE_STATEMENT) return true;

// do { ... } while ( ... )
        if (parent != null && parent.getElementType() == PARENTHESIZED_EXPRESSION) {
            IElementType parentParentType = parent.getTreeParent().getElementType();
            return parentParentType == DO_WHILE_STATEMENT;
        }
        return false;
    }

    public static boolean isCatchBlock(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        return parent != null && parent.getElementType() == CATCH_BLOCK;
    }

    public static boolean isTernaryIfExpression(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        return parent != null && parent.getElementType() == TERNARY_IF_EXPRESSION;
    }

    public static boolean isTernaryIfExpression(ASTNode child) {
        // Searches every ancestor, so an operand nested at any depth inside a ternary gives true.
        return TreeUtil.findParent(child, TERNARY_IF_EXPRESSION) != null;
    }

    public static boolean isArguments(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        return parent != null && parent.getElementType() == ARGUMENTS;
    }

    public static boolean isMethodDeclaration(AbstractBlock child1, AbstractBlock child2) {
        ASTNode parent = TreeUtil.findCommonParent(child1.getNode(), child2.getNode());
        // The file-root check comes first because the root has no tree parent, and the
        // getTreeParent call below would otherwise fail.
        if (parent == null || parent.getElementType() == ApexElementTypeSets.APEX_FILE) {
            return false;
        }

        // Also matches when the common parent is a direct child of the method declaration, such as
        // its parameter list.
        return parent.getElementType() == ApexElementTypeHolder.METHOD_DECLARATION ||
               parent.getTreeParent().getElementType() == ApexElementTypeHolder.METHOD_DECLARATION;
    }

    public static boolean isClassOrInterfaceMethodDeclaration (IElementType type) {
        return type == ApexElementTypeHolder.METHOD_DECLARATION || type == ApexElementTypeHolder.INTERFACE_METHOD_DECLARATION;
    }
	
	public static boolean isClassDeclaration (AbstractBlock child) {
		// Only the immediate parent is tested; members nested deeper in the class body give false.
		ASTNode parent = child.getNode().getTreeParent();
        return parent != null && parent.getElementType() == ApexElementTypeHolder.CLASS_DECLARATION;
	}

    public static boolean isArrayInitialization(AbstractBlock child) {
        // Any ancestor of type ARRAY_INITIALIZER makes the block part of an array initialization.
        return TreeUtil.findParent(child.getNode(), ARRAY_INITIALIZER) != null;
    }

    public static boolean isNormallyIndentedType (IElementType type) {
        return type == ApexElementTypeHolder.BLOCK || type == ApexElementTypeHolder.BLOCK_ELEMENT;
    }
	
	public static boolean hasIfStatementChild(AbstractBlock child) {
		// Scans the node's children from the last one backward for an IF_STATEMENT.
		return TreeUtil.findChildBackward(child.getNode(), IF_STATEMENT) != null;
	}

    public static int getNormalIndentsCount(final ASTNode parent, final int breakBeforeChildIndex) {
        // The offset is resolved through findElementAt on the parent's PSI element, so it is
        // relative to that element.
        PsiElement breakElement = parent.getPsi().findElementAt(breakBeforeChildIndex);
        ASTNode breakNode = breakElement != null? breakElement.getNode() : null;
        // An offset that resolves to no element yields zero indents.
        if (breakNode == null) {
            return 0;
        }

        ASTNode breakParent = breakNode.getTreeParent();
        int normalIndentsCount = 0;
        // The walk runs up to the file root, not just to parent. For example, a leaf whose
        // ancestors include two BLOCK nodes and one BLOCK_ELEMENT gives 3.
        while (breakParent != null) {
            if (isNormallyIndentedType (breakParent.getElementType())) {
                ++normalIndentsCount;
            }
            breakParent = breakParent.getTreeParent();
        }
        return normalIndentsCount;
    }

    public static ASTNode findFirstChild(ASTNode parent, IElementType type){
        // The read-access assertion runs only when the platform's debug check is enabled.
        if (DebugUtil.CHECK_INSIDE_ATOMIC_ACTION_ENABLED) {
            ApplicationManager.getApplication().assertReadAccessAllowed();
        }

        ASTNode element = parent.getFirstChildNode();

        // Descends only along first children and never visits siblings: parent → A → B with B of
        // the requested type returns B, but a match that is the parent's second child is not
        // found.
        while (element != null) {
            if (element.getElementType() == type) return element;
            else element = element.getFirstChildNode();
        }
        return null;
    }

    public static boolean isBinaryExpressionWithBaseAlignment(IElementType parentType) {
        // Lists the parent types of a binary expression, such as variable declarators and
        // parenthesized expressions, for which this predicate gives true.
        return  parentType == LOCAL_VARIABLE_DECLARATOR ||
                parentType == LOCAL_VARIABLE ||
                parentType == FIELD_DECLARATOR ||
                parentType == PARENTHESIZED_EXPRESSION;
    }

}
