/*
 * Decides whether a Lightning XML attribute value holds a JSON-like object or array literal and,
 * if so, injects JavaScript 1.5 over the value's text range. getLanguagesToInject filters the host
 * and strips its quotes. isJson then uses the start and end helpers below to check that, apart
 * from surrounding whitespace, the text opens and closes with the same kind of bracket.
 */
package com.norvadex.js.lightning;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;
import com.norvadex.lightning.LightningUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Injects JavaScript into Lightning XML attribute values that look like JSON.
 */
public class LightningJsInjector implements LanguageInjector {

    /**
     * Language used for every injection; when it is null, getLanguagesToInject returns without
     * injecting anything.
     */
    public static Language JAVA_15_LANGUAGE = JavaScriptSupportLoader.JAVASCRIPT_1_5;

    @Override
    public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces places) {
        // Only XML attribute values inside Lightning are handled.
        if (JAVA_15_LANGUAGE == null || !LightningUtil.isInsideLightning(host) || !(host instanceof XmlAttributeValue)) {
            return;
        }

        // The host text still includes the attribute's quotes, which is why it is trimmed and
        // unquoted before the bracket checks.
        final String value = host.getText();
        if (StringUtil.isEmpty(value)) {
            return;
        }

        final String trimmed = value.trim();
        if (!StringUtil.isQuotedString(trimmed)) {
            return;
        }
        final String unquoted = StringUtil.unquoteString(trimmed);

        if (isJson(unquoted)) {
            TextRange valueTextRange = ElementManipulators.getValueTextRange(host);
            // The parentheses wrap the injected text so that a leading '{' is read by JavaScript
            // as an object literal expression rather than a block statement.
            places.addPlace(JAVA_15_LANGUAGE, valueTextRange, "(", ")");
        }
    }

    /**
     * Example: '{a: 1}' and '[1, 2]' pass, while '{!v.items}' fails because of the '!' and '{a:
     * 1]' fails because neither bracket kind is both opened and closed.
     */
    public static boolean isJson(String properlyQuotedText) {
        return (startsWithCurlyBracket(properlyQuotedText) && endsWithCurlyBracket(properlyQuotedText)) ||
                (startsWithSquareBracket(properlyQuotedText) && endsWithSquareBracket(properlyQuotedText));
    }

    private static boolean startsWithCurlyBracket(@NotNull String jsonString) {
        int curlyBracketIndex = jsonString.indexOf("{");
        int charAfterCurlyBracketIndex = curlyBracketIndex + 1;

        // Rejects text with no '{' and text whose '{' is the last character, which also keeps the
        // charAt below within bounds.
        if (curlyBracketIndex == -1 || charAfterCurlyBracketIndex >= jsonString.length()) {
            return false;
        }

        // A '!' or '#' after the bracket marks an expression, not JSON
        char charAfterCurlyBracket = jsonString.charAt(charAfterCurlyBracketIndex);
        if (charAfterCurlyBracket == '!' || charAfterCurlyBracket == '#') {
            return false;
        }

        return isStringStartEmpty(jsonString, curlyBracketIndex);
    }

    private static boolean endsWithCurlyBracket(@NotNull String jsonString) {
        int curlyBracketIndex = jsonString.lastIndexOf("}");
        // Requiring an index above zero means a '}' in the first position never counts, so the
        // text '}' alone fails.
        return curlyBracketIndex > 0 && isStringEndEmpty(jsonString, curlyBracketIndex);
    }

    private static boolean startsWithSquareBracket(@NotNull String jsonString) {
        int squareBracketIndex = jsonString.indexOf("[");
        // Unlike the curly case, the character after '[' is not inspected.
        return squareBracketIndex > -1 && isStringStartEmpty(jsonString, squareBracketIndex);
    }

    private static boolean endsWithSquareBracket(@NotNull String jsonString) {
        int squareBracketIndex = jsonString.lastIndexOf("]");
        return squareBracketIndex > 0 && isStringEndEmpty(jsonString, squareBracketIndex);
    }

    private static boolean isStringStartEmpty(@NotNull String jsonString, int firstUsefulChar) {
        // True when only whitespace precedes the given index, as for '  {' at index 2.
        return jsonString.substring(0, firstUsefulChar).trim().isEmpty();
    }

    private static boolean isStringEndEmpty(@NotNull String jsonString, int lastUsefulChar) {
        return jsonString.substring(lastUsefulChar + 1).trim().isEmpty();
    }
}
