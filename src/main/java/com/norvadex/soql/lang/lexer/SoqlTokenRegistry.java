/*
 * Keeps SOQL token types in two static tables: a case-insensitive cache of types created by text
 * through getType, and a per-class table built by reflection from a holder class's public static
 * SoqlTokenType fields. initTypeMap must run for a class before getTokenProvider, which returns a
 * lookup over that class's keyword map; SoqlLexerBase calls them in that order. getType,
 * setTypeMap and getSafeMap are synchronized on the class, so each text gets one type instance and
 * the first registration for a class is kept.
 */
package com.norvadex.soql.lang.lexer;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.NullableFunction;
import com.intellij.util.PairProcessor;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.norvadex.soql.lang.SoqlTokenType;

import gnu.trove.THashMap;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlTokenRegistry {
    /**
     * Keys compare ignoring case, so getType("select") and getType("SELECT") return the same
     * instance.
     */
    private static final THashMap<String, IElementType> ourTokensMap = newTokenMap();
    /**
     * Per holder class: a TokenSet of its token types plus the case-insensitive map from each
     * type's debug name to the type.
     */
    private static final THashMap<Class, Pair<TokenSet, Map<String, SoqlTokenType>>> ourClassTokensMap = new THashMap<>();

    private SoqlTokenRegistry() {
    }

    @NotNull
    public synchronized static IElementType getType(@NonNls @NotNull final String text) {
        IElementType type = ourTokensMap.get(text);
        if (type == null) {
            // The text APEX_INJECTION gets a SoqlApexInjectionElementType; any other text gets a
            // plain SoqlTokenType, made once and cached.
            type = text.equals("APEX_INJECTION") ? new SoqlApexInjectionElementType() : new SoqlTokenType(text);
            ourTokensMap.put(text, type);
        }
        return type;
    }

    public static void initTypeMap(final Class tokenClass, @Nullable final Set<String> excludeFromMap) {
        final Map<String, SoqlTokenType> map = buildTokenMap(tokenClass, newTokenMap());
        // Names in excludeFromMap are dropped before registration; SoqlLexerBase passes null,
        // keeping all of them.
        if (excludeFromMap != null) map.keySet().removeAll(excludeFromMap);
        setTypeMap(tokenClass, map, false);
    }

    private synchronized static void setTypeMap(final Class tokenClass, final Map<String, SoqlTokenType> map, final boolean rewrite) {
        // With rewrite false the first map registered for a class wins, so repeated initTypeMap
        // calls change nothing.
        if (!rewrite && ourClassTokensMap.containsKey(tokenClass)) return;
        // The TokenSet is built from the map's values, so it holds one type per distinct name.
        ourClassTokensMap.put(tokenClass, Pair.create(TokenSet.create(map.values().toArray(new IElementType[map.size()])), map));
    }

    @NotNull
    public static NullableFunction<String, IElementType> getTokenProvider(@NotNull final Class tokenClass) {
        final Map<String, SoqlTokenType> map = getSafeMap(tokenClass).getSecond();
        final NullableFunction<String, IElementType> nullableFunction = new NullableFunction<String, IElementType>() {
            @Override
            public IElementType fun(final String s) {
                // Returns null for text that names no keyword, which getSOQLTokenType takes as
                // keeping the original token type.
                return map.get(s);
            }
        };
        return nullableFunction;
    }

    @NotNull
    private synchronized static Pair<TokenSet, Map<String, SoqlTokenType>> getSafeMap(final Class tokenClass) {
        final Pair<TokenSet, Map<String, SoqlTokenType>> result = ourClassTokensMap.get(tokenClass);
        // initTypeMap must have run for tokenClass first; the assert checks this only when
        // assertions are enabled.
        assert result != null : tokenClass + " token map not initialized";
        return result;
    }

    private static <T extends IElementType> THashMap<String, T> newTokenMap() {
        return new THashMap<>(CaseInsensitiveStringHashingStrategy.INSTANCE);
    }

    private static Map<String, SoqlTokenType> buildTokenMap(final Class tokenClass, final Map<String, SoqlTokenType> map) {
        processStaticFields(tokenClass, new PairProcessor<Field, Object>() {
            @Override
            public boolean process(final Field field, final Object object) {
                if (object instanceof SoqlTokenType) {
                    final SoqlTokenType tokenType = (SoqlTokenType) object;
                    // Keys are debug names via toString; a later field with the same name,
                    // ignoring case, overwrites an earlier one.
                    map.put(tokenType.toString(), tokenType);
                }
                return true;
            }
        });
        return map;
    }

    private static void processStaticFields(final Class tokenClassFrom, final PairProcessor<Field, Object> processor) {
        // Only public fields are visited, inherited ones included; values that are not
        // SoqlTokenType are ignored by the processor.
        for (final Field field : tokenClassFrom.getFields()) {
            try {
                final Object fieldValue = field.get(null);
                // A false from the processor stops the walk; buildTokenMap always returns true, so
                // every public field is visited.
                if (!processor.process(field, fieldValue)) break;
            } catch (final IllegalAccessException ignore) {
            }
        }
    }
}
