// Stand-in for IntelliJ Platform's XmlSerializerUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

public class XmlSerializerUtil {
    /** Copies the instance fields of one bean to another of the same class. */
    public static <T> void copyBean(@NotNull T from, @NotNull T to) {
        // Copies every non-final field; the platform copies serialized properties.
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
