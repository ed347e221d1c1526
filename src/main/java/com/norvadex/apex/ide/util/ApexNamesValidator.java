/*
 * Validates Apex names for refactoring. A name is a keyword when it equals the string form of a
 * token in the Apex keyword set. A name is an identifier when it matches the identifier pattern
 * and is not a keyword.
 */
package com.norvadex.apex.ide.util;

import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.lexer.ApexElementTypeSets;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ApexNamesValidator implements NamesValidator {
    private static final Logger LOG = Logger.getInstance(ApexNamesValidator.class);

    @NotNull
    public static ApexNamesValidator getInstance() {
        NamesValidator instance = LanguageNamesValidation.INSTANCE.forLanguage(ApexLanguage.INSTANCE);
        // If another validator is registered for Apex, the assertion logs an error, and the cast
        // below then throws.
        LOG.assertTrue(instance instanceof ApexNamesValidator, "We expect: " + ApexNamesValidator.class.getName() + ", got: " + instance);

        return (ApexNamesValidator) instance;
    }

    /**
     * The first character must be a letter, '$' or '_', followed by letters, digits, '$' or '_'.
     * "_count1" matches, but "1abc" does not.
     */
    private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("[a-zA-Z$_][a-zA-Z0-9$_]*");

    @Override
    public boolean isKeyword(@NotNull String name, Project project) {
        TokenSet types = ApexElementTypeSets.KEYWORDS;
        for (IElementType type : types.getTypes()) {
            // The comparison against each keyword token's toString is an exact, case-sensitive
            // string match.
            if (type.toString().equals(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isIdentifier(@NotNull String name, Project project) {
        return IDENTIFIER_PATTERN.matcher(name).matches() && !isKeyword(name, project);
    }
}
