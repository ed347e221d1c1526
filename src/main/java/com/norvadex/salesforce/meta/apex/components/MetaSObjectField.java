/*
 * Describes an object field with a field type and value set that may be null, a required flag, a
 * prefixed name and a managed flag.
 */
package com.norvadex.salesforce.meta.apex.components;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaSObjectField extends MetaApexField {
    /**
     * Lists the names a field can be referred to by: the prefixed name first when it is non-null,
     * then the plain name, but only when the field is not managed. A managed field with a null
     * prefixed name yields an empty list.
     */
    static List<String> getValidNamesFor(@NotNull MetaSObjectField field) {
        List<String> result = new ArrayList<>();
        String nameWithPrefix = field.getNameWithPrefix();
        if (nameWithPrefix != null) {
            result.add(nameWithPrefix);
        }
        String name = field.getName();
        if (name != null && !field.isManaged()) {
            result.add(name);
        }
        return result;
    }

    @Nullable
    String getFieldType();

    @Nullable
    MetaValueSet getValueSet();

    boolean isRequired();

    String getNameWithPrefix();

    boolean isManaged();
}
