/*
 * Decides whether two Apex meta methods match for overriding purposes by comparing names without
 * regard to case and parameter lists position by position. isCompatible wraps the static signature
 * check and rejects a method compared with itself. Parameter types are compared as resolved
 * entities, by assignability when either side is the SObject list primitive, and by raw type
 * strings when either side is unresolved. returnTypeEquals applies the same entity-or-string rule
 * to return types.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethodBase;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompatibleForOverridingHelper {
    private final MetaApexMethodBase myThis;

    public CompatibleForOverridingHelper(@NotNull MetaApexMethodBase metaMethod) {
        myThis = metaMethod;
    }

    public boolean isCompatible(@NotNull MetaApexMethodBase that) {
        // One is the same as the other
        if (myThis.isSameEntityAs(that)) {
            // A method is never treated as overriding itself, even though its signature trivially
            // matches.
            return false;
        }

        // Checks names and parameter types.
        return haveSameSignature(myThis, that);
    }

    /**
     * @return true if method1 and method2 have the same name (ignoring case) and compatible parameter lists
     * ("isAssignableFrom" is applied to SObject list parameters)
     */
    public static boolean haveSameSignature(@Nullable MetaApexMethodBase method1, @Nullable MetaApexMethodBase method2) {
        if (method1 == null || method2 == null) {
            return false;
        }
        if (!StringUtil.equalsIgnoreCase(method1.getName(), method2.getName())) {
            return false;
        }

        return isParametersCompatible(method1, method2);
    }

    private static boolean isParametersCompatible(@NotNull MetaApexMethodBase method1, @NotNull MetaApexMethodBase method2) {
        // Differing counts fail at once, so the loop below always walks two lists of equal length.
        if (method1.getParameters().size() != method2.getParameters().size()) {
            return false;
        }

        // The manager comes from method1 only. When it is null the SObject list rule is skipped
        // and plain entity identity is used.
        PrimitiveMetaManager primitives = method1.getPrimitivesManager();

        Iterator<MetaApexParameter> thisIt = method1.getParameters().iterator();
        Iterator<MetaApexParameter> thatIt = method2.getParameters().iterator();
        while (thisIt.hasNext() && thatIt.hasNext()) {
            MetaApexParameter nextThis = thisIt.next();
            MetaApexParameter nextThat = thatIt.next();

            MetaApexType nextThisType = nextThis.getType();
            MetaApexType nextThatType = nextThat.getType();

            boolean compatible;
            if (nextThisType != null && nextThatType != null) {
                // The check is directional: nextThisType must accept nextThatType. If method1
                // takes the SObject list and method2 takes a list that list accepts, they match,
                // but the result can differ with the arguments swapped.
                if (primitives != null
                        && (primitives.SOBJECT_LIST() == nextThisType || primitives.SOBJECT_LIST() == nextThatType)) {
                    compatible = nextThisType.isAssignableFrom(nextThatType);
                } else {
                    compatible = isSameEntities(nextThisType, nextThatType);
                }
            } else {
                // If either side failed to resolve, the declared type texts must be equal, case
                // included. For example, two unresolved "Foo" parameters match, while "Foo" and
                // "foo" do not.
                compatible = StringUtil.equals(nextThis.getTypeString(), nextThat.getTypeString());
            }

            if (!compatible) {
                return false;
            }
        }

        return true; // iterators are both finished
    }

    private static boolean isSameEntities(@Nullable MetaEntity a, @Nullable MetaEntity b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        // Identity is checked in both directions so that an asymmetric isSameEntityAs cannot make
        // the result depend on argument order.
        return a.isSameEntityAs(b) && b.isSameEntityAs(a);
    }

    public static boolean returnTypeEquals(@NotNull MetaApexMethod subMethod, @NotNull MetaApexMethod superMethod) {
        // Only a null sub return type triggers the string comparison. A resolved sub type against
        // an unresolved super type goes to isSameEntities, which then returns false.
        if (subMethod.getReturnType() == null) {
            return StringUtil.equals(subMethod.getReturnTypeString(), superMethod.getReturnTypeString());
        }
        return isSameEntities(subMethod.getReturnType(), superMethod.getReturnType());
    }
}
