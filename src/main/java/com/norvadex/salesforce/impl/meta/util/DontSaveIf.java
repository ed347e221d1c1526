package com.norvadex.salesforce.impl.meta.util;

import com.intellij.util.xmlb.Accessor;
import com.intellij.util.xmlb.SerializationFilter;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Groups custom filters that prevent meta information from being persisted.
 */
public interface DontSaveIf {

    /**
     * Prevents {@link List} values that are empty from being persisted.
     */
    class EmptyList implements SerializationFilter {

        public boolean accepts(@NotNull final Accessor accessor, final Object bean) {
            // Returning true keeps the property in the serialized output; returning false omits
            // it. Only a List that is present and empty is dropped, so a null value or a non-list
            // collection still passes.
            final Object o = accessor.read(bean);
            final boolean emptyCollection = o instanceof List && ((List<?>) o).isEmpty();
            return !emptyCollection;
        }
    }

    /**
     * Prevents {@link MetaApexRef} values without a name from being persisted.
     */
    class EmptyRef implements SerializationFilter {

        public boolean accepts(@NotNull final Accessor accessor, final Object bean) {
            final Object o = accessor.read(bean);
            // A null value or one of another type is kept; only a reference whose name is null is
            // dropped.
            final MetaApexRef ref = o instanceof MetaApexRef ? (MetaApexRef) o : null;
            final boolean isEmptyRef = ref != null && ref.getName() == null;
            return !isEmptyRef;
        }
    }

    /**
     * Prevents {@code null} values from being persisted.
     */
    class IsNull implements SerializationFilter {

        public boolean accepts(@NotNull final Accessor accessor, final Object bean) {
            final Object o = accessor.read(bean);
            return o != null;
        }
    }

    /**
     * Prevents {@link MetaApexNamespaceQualification#OPTIONAL} values from being persisted.
     */
    class OptionalQualification implements SerializationFilter {

        public boolean accepts(@NotNull final Accessor accessor, final Object bean) {
            final Object o = accessor.read(bean);
            // Compared by identity, which is exact for an enum constant; a null value is not
            // OPTIONAL and is therefore kept.
            return o != MetaApexNamespaceQualification.OPTIONAL;
        }
    }


    /**
     * Prevents boolean values that are false from being persisted.
     */
    class IsFalse implements SerializationFilter {

        public boolean accepts(@NotNull final Accessor accessor, final Object bean) {
            // The property must be a Boolean. A null value is unboxed on return and throws a
            // NullPointerException, so this filter only suits non-null flags.
            return (Boolean) accessor.read(bean);
        }
    }

}
