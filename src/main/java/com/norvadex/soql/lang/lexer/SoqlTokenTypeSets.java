/*
 * Groups the SOQL token types into the TokenSet constants that the parser definition and other
 * language features look up: whitespace, string literals, comments, booleans, keywords and
 * operators. Most members come from the generated SoqlElementTypeHolder, while the block comment
 * and the two datetime letter types are created here as SoqlElementType instances.
 * SoqlParserDefinition reads WHITE_SPACES, COMMENTS and STRINGS from here.
 */
package com.norvadex.soql.lang.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.lang.SoqlElementType;

public interface SoqlTokenTypeSets {
    /**
     * Block comments get their own type here and sit beside the holder's LINE_COMMENT in COMMENTS,
     * so the parser definition reports both kinds as comments.
     */
    IElementType BLOCK_COMMENT = new SoqlElementType("BLOCK_COMMENT");
    /**
     * DATETIME_T and DATETIME_Z are the types that SoqlGeneratedParserUtil passes for the texts T
     * and Z in its datetime_T and datetime_Z rules. Both are also members of KEYWORDS.
     */
    IElementType DATETIME_T = new SoqlElementType("DATETIME_T");
    IElementType DATETIME_Z = new SoqlElementType("DATETIME_Z");

    TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
    TokenSet STRINGS = TokenSet.create(SoqlElementTypeHolder.STRING_LITERAL);

    TokenSet COMMENTS = TokenSet.create(
            SoqlElementTypeHolder.LINE_COMMENT,
            BLOCK_COMMENT
    );

    /**
     * TRUE and FALSE appear here and again under KEYWORDS, so a check against either set matches
     * them.
     */
    TokenSet BOOLEANS = TokenSet.create(
            SoqlElementTypeHolder.TRUE,
            SoqlElementTypeHolder.FALSE
    );

    /**
     * Membership depends on token type alone; the grouping comments inside are only for reading
     * and do not change what the set contains.
     */
    TokenSet KEYWORDS = TokenSet.create(
            DATETIME_T,
            DATETIME_Z,

            //Important keywords
            SoqlElementTypeHolder.SELECT,
            SoqlElementTypeHolder.TYPE_OF,
            SoqlElementTypeHolder.FROM,
            SoqlElementTypeHolder.WHERE,
            SoqlElementTypeHolder.GROUP_BY,
            SoqlElementTypeHolder.HAVING,
            SoqlElementTypeHolder.ORDER_BY,
            SoqlElementTypeHolder.LIMIT,
            SoqlElementTypeHolder.OFFSET,
            SoqlElementTypeHolder.UPDATE,
            SoqlElementTypeHolder.AS,
            SoqlElementTypeHolder.USING_SCOPE,
            SoqlElementTypeHolder.WHEN,
            SoqlElementTypeHolder.THEN,
            SoqlElementTypeHolder.ELSE,
            SoqlElementTypeHolder.END,
            SoqlElementTypeHolder.LOGIC_OR,
            SoqlElementTypeHolder.LOGIC_AND,
            SoqlElementTypeHolder.LOGIC_NOT,

            //Types
            SoqlElementTypeHolder.NULL,
            SoqlElementTypeHolder.TRUE,
            SoqlElementTypeHolder.FALSE,

            //Operations
            SoqlElementTypeHolder.LIKE,
            SoqlElementTypeHolder.IN,
            SoqlElementTypeHolder.NOT_IN,
            SoqlElementTypeHolder.EXCLUDES,
            SoqlElementTypeHolder.INCLUDES,

            //Order by keywords
            SoqlElementTypeHolder.ASC,
            SoqlElementTypeHolder.DESC,
            SoqlElementTypeHolder.NULLS_FIRST,
            SoqlElementTypeHolder.NULLS_LAST,

            SoqlElementTypeHolder.TRACKING,
            SoqlElementTypeHolder.VIEWSTAT,
            SoqlElementTypeHolder.AT,
            SoqlElementTypeHolder.ABOVE_OR_BELOW,
            SoqlElementTypeHolder.BELOW,
            SoqlElementTypeHolder.ABOVE,
            SoqlElementTypeHolder.DATA_CATEGORY,
            SoqlElementTypeHolder.WITH,
            SoqlElementTypeHolder.FOR_REFERENCE,
            SoqlElementTypeHolder.FOR_VIEW,
            SoqlElementTypeHolder.CUBE,
            SoqlElementTypeHolder.POLLUP,
            SoqlElementTypeHolder.ALL_ROWS
    );

    /**
     * Arithmetic and comparison operator types are kept apart from KEYWORDS, so each group can be
     * matched on its own.
     */
    TokenSet OPERATIONS = TokenSet.create(
            SoqlElementTypeHolder.OP_PLUS,
            SoqlElementTypeHolder.OP_MINUS,
            SoqlElementTypeHolder.OP_ASSIGN,
            SoqlElementTypeHolder.OP_NOT_EQ,
            SoqlElementTypeHolder.OP_LESS,
            SoqlElementTypeHolder.OP_LESS_OR_EQUAL,
            SoqlElementTypeHolder.OP_GREATER_OR_EQUAL,
            SoqlElementTypeHolder.OP_GREATER
    );
}
