/*
 * Adds parser helpers that the generated SOQL parser can call. Each one hands the current token to
 * the inherited remapIfTokenTextMatches, together with an expected text and a target token type.
 */
package com.norvadex.soql.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.norvadex.apex.util.ApexGeneratedParserUtil;
import com.norvadex.soql.lang.lexer.SoqlTokenTypeSets;

public class SoqlGeneratedParserUtil extends ApexGeneratedParserUtil {
    private static final String DATETIME_T_TEXT = "T";
    private static final String DATETIME_Z_TEXT = "Z";

    /**
     * Passes the rule name, the text T and DATETIME_T. datetime_Z below does the same with Z and
     * DATETIME_Z.
     */
    public static boolean datetime_T(PsiBuilder b, int l) {
        return remapIfTokenTextMatches(b, l, "datetime_T", DATETIME_T_TEXT, SoqlTokenTypeSets.DATETIME_T);
    }

    public static boolean datetime_Z(PsiBuilder b, int l) {
        return remapIfTokenTextMatches(b, l, "datetime_Z", DATETIME_Z_TEXT, SoqlTokenTypeSets.DATETIME_Z);
    }
}
