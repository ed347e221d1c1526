/*
 * Keeps two static registries of Apex element types. The first maps token text, ignoring case, to
 * a type that getType creates on first request and reuses afterwards. The second maps an
 * element-type holder class to a TokenSet and a name map of the ApexTokenType values found in its
 * public fields by reflection in initTypeMap. getTokenProvider reads only the second registry, so
 * initTypeMap must have run for that class first.
 */
package com.norvadex.apex.lexer;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.NullableFunction;
import com.intellij.util.PairProcessor;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.norvadex.apex.ApexTokenType;

import gnu.trove.THashMap;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTokenRegistry {

    private static final THashMap<String, IElementType> ourTokensMap = newTokenMap();

    private static final THashMap<Class, Pair<TokenSet, Map<String, ApexTokenType>>> ourClassTokensMap = new THashMap<Class, Pair<TokenSet, Map<String, ApexTokenType>>>();

    private ApexTokenRegistry() {
    }

    @NotNull
    public static synchronized IElementType getType(@NonNls @NotNull String text) {
        // The texts SOQL_INJECTION and SOSL_INJECTION get their own element-type classes, and any
        // other text becomes a plain ApexTokenType. The result is cached, so later calls in any
        // letter case share the same instance.
        IElementType elementType = ourTokensMap.get(text);
        if (elementType != null) return elementType;
        if ("SOQL_INJECTION".equals(text)) {
            elementType = new SoqlInjectionElementType();
        } else if ("SOSL_INJECTION".equals(text)) {
            elementType = new SoslInjectionElementType();
        } else {
            elementType = new ApexTokenType(text);
        }
        ourTokensMap.put(text, elementType);
        return elementType;
    }

    public static void initTypeMap(Class clazz, @Nullable Set<String> reusedTokens) {
        Map<String, ApexTokenType> tokenMap = buildTokenMap(clazz, newTokenMap());
        if (reusedTokens != null) {
            // Dropping these names means the provider for this class returns null for them.
            tokenMap.keySet().removeAll(reusedTokens);
        }
        setTypeMap(clazz, tokenMap, false);
    }

    private static synchronized void setTypeMap(Class clazz, Map<String, ApexTokenType> map, boolean force) {

        // initTypeMap always passes force as false, so a repeated call for the same class keeps
        // the first map.
        if (!force && ourClassTokensMap.containsKey(clazz)) {
            return;
        }
        ourClassTokensMap.put(clazz, Pair.create(
                TokenSet.create(map.values().toArray(new IElementType[map.size()]))
                , map));
    }

    @NotNull
    public static NullableFunction<String, IElementType> getTokenProvider(@NotNull Class elementTypeHolderClass) {
        final Map<String, ApexTokenType> map = getSafeMap(elementTypeHolderClass).getSecond();
        NullableFunction<String, IElementType> nullableFunction = new NullableFunction<String, IElementType>() {
            public IElementType fun(String s) {
                return map.get(s);
            }
        };
        return nullableFunction;
    }

    @NotNull
    private static synchronized Pair<TokenSet, Map<String, ApexTokenType>> getSafeMap(Class clazz) {
        Pair<TokenSet, Map<String, ApexTokenType>> pair = ourClassTokensMap.get(clazz);
        // A class never passed to initTypeMap has no entry here, which the assert reports.
        assert (pair != null) : (clazz + " token map not initialized");
        return pair;
    }

    private static <T extends IElementType> THashMap<String, T> newTokenMap() {
        return new THashMap<String, T>(CaseInsensitiveStringHashingStrategy.INSTANCE);
    }

    private static Map<String, ApexTokenType> buildTokenMap(Class elementTypeHolderClass, final Map<String, ApexTokenType> map) {
        processStaticFields(elementTypeHolderClass, new PairProcessor<Field, Object>() {
            public boolean process(Field field, Object value) {
                if ((value instanceof ApexTokenType)) {
                    ApexTokenType type = (ApexTokenType) value;
                    // Keys are each type's toString, so two types whose names differ only in case
                    // share one key, and the later field wins.
                    map.put(type.toString(), type);
                }
                return true;
            }
        });
        return map;
    }

    public static boolean processStaticFields(Class elementTypeHolderClass, PairProcessor<Field, Object> processor) {
        for (Field field : elementTypeHolderClass.getFields()) {
            try {
                // Static fields are read with a null receiver. Fields that cannot be accessed are
                // skipped, and a false answer from the processor stops the walk.
                Object value = field.get(null);
                if (!processor.process(field, value)) {
                    return false;
                }
            } catch (IllegalAccessException ignore) {
            }
        }
        return true;
    }
}
