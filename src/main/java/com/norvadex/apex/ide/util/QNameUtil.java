/*
 * Builds dotted qualified names for Apex types, either from source declarations or from metadata
 * types. Both public paths feed one private builder that joins an optional namespace, an optional
 * single outer class name and the type name. The two paths differ only in when they keep the
 * namespace: the declaration path checks the qualification and a caller flag, while the metadata
 * path keeps it for any qualification other than FORBIDDEN. concatNameAndPrefix is a separate
 * helper with a delimiter chosen by the caller.
 */
package com.norvadex.apex.ide.util;

import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Util for fetching the fully qualified names (namespace, possible outer type, declaration itself). If declaration
 * is top-level then it's fully qualified name look like "Namespace.ClassName"; if class is an
 * inner class then fully qualified name look like "Namespace.OuterClassName.ClassName"; and
 * finally, a class without a namespace prefix has a fully qualified name like "ClassName".
 */
public class QNameUtil {

    /**
     * With name "Foo", prefix "ns" and delimiter "__" the result is "ns__Foo". A null prefix
     * returns the name untouched, so no delimiter is added.
     */
    public static String concatNameAndPrefix(@NotNull String name, @Nullable String namespacePrefix, @NotNull String delimiter) {
        return namespacePrefix != null ? namespacePrefix + delimiter + name : name;
    }

    @NotNull
    public static String getQualifiedName(@NotNull ApexPsiTypeDeclaration type, boolean wantPrefixIfItOptional) {
        ApexPsiNamespace namespace = type.getNamespace();
        MetaApexNamespaceQualification qualification = type.getNamespaceQualification();

        // The namespace name is used only when acceptableQualification allows it and the type
        // actually has a namespace; otherwise the result stays unqualified.
        String namespaceName = acceptableQualification(qualification, wantPrefixIfItOptional)
                ? (namespace != null ? namespace.getName() : null)
                : null;
        ApexPsiClassDeclaration outerClass = type.getOuterClass();
        String outerClassName = outerClass != null ? outerClass.getName() : null;

        return getQualifiedName(namespaceName, outerClassName, type.getName());
    }

    @NotNull
    public static String getQualifiedName(@NotNull MetaApexType type) {
        MetaApexNamespace namespace = type.getNamespace();
        // Unlike the declaration overload, OPTIONAL qualification keeps the namespace here without
        // any caller flag, and so does REQUIRED.
        String namespaceName = type.getNamespaceQualification() != MetaApexNamespaceQualification.FORBIDDEN
                    ? (namespace != null ? namespace.getName() : null)
                    : null;
        MetaApexClass outerClass = type.getOuterClass();
        String outerClassName = outerClass != null ? outerClass.getName() : null;

        final String name = type.getName();
        assert name != null;
        return getQualifiedName(namespaceName, outerClassName, name);
    }

    private static boolean acceptableQualification(@NotNull MetaApexNamespaceQualification qualification, boolean wantPrefixIfItOptional) {
        final boolean notForbidden = qualification != MetaApexNamespaceQualification.FORBIDDEN;
        final boolean required = qualification == MetaApexNamespaceQualification.REQUIRED;
        final boolean optional = qualification == MetaApexNamespaceQualification.OPTIONAL;

        // && binds tighter than ||, so this reads as required or (optional and wanted); for
        // example, OPTIONAL with the flag false yields false.
        return notForbidden && (required || optional && wantPrefixIfItOptional);
    }

    @NotNull
    private static String getQualifiedName(@Nullable String namespaceName, @Nullable String outerClassName, @NotNull String name) {
        StringBuilder buffer = new StringBuilder();
        // Only one outer level is added. Namespace "ns", outer "Outer" and name "Inner" give
        // "ns.Outer.Inner"; with both first parts null the result is just "Inner".
        if (namespaceName != null) {
            buffer.append(namespaceName).append(".");
        }
        if (outerClassName != null) {
            buffer.append(outerClassName).append(".");
        }
        buffer.append(name);

        return buffer.toString();
    }

}
