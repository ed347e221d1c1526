/*
 * Helpers for Apex types. They test whether a class is the primitive Object, produce a default
 * literal from a type name, build the qualified name of a meta type, and add or replace a class's
 * extends clause in the PSI tree.
 */
package com.norvadex.apex.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParserFacade;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTypesUtil {

    /**
     * Literal returned as the default value of Integer.
     */
    private static final String ZERO_AS_STRING = "0";

    private ApexTypesUtil() {

    }

    /**
     * Indicates whether the given type is the primitive Object type or not
     *
     * @param psiClass The given type
     * @return <code>true</code> if the given type represents the primitive Object type
     */
    public static boolean isObject(@Nullable ApexPsiClassDeclaration psiClass) {
        // A null class answers false before any project service is looked up.
        if(psiClass == null) return false;
        final Project project = psiClass.getProject();
        final ApexPsiMetaAdapterManager metaAdapterManager = ApexPsiMetaAdapterManager.getInstance(project);

        MetaApexClass metaClass = metaAdapterManager.adoptClass(psiClass);
        NewPrimitiveMetaManager primitiveMetaManager = NewPrimitiveMetaManager.getInstance(project);

        // This is an identity comparison: the class counts as Object only if the adapter yields
        // the same instance the primitive manager holds for OBJECT.
        return metaClass == primitiveMetaManager.OBJECT();
    }

    /**
     * Retrieves the default value (literal) of the given type
     *
     * @param typeName The given type
     * @return Java-inspired textual value
     */
    @NotNull
    public static String getDefaultValueOfType(@NotNull String typeName) {
        // The array check runs first, so "Boolean[]" gives "new Boolean[0]" rather than "false".
        final boolean isArrayType = StringUtil.contains(typeName, "[]");
        if (isArrayType) {
            return getDefaultValueOfArrayType(typeName);
        }

        // The match ignores case, so "boolean" also gives "false"; every type other than Boolean,
        // Integer or an array gives "null".
        if (StringUtil.equalsIgnoreCase(typeName, "Boolean")) {
            return "false";
        }

        if (StringUtil.equalsIgnoreCase(typeName, "Integer")) {
            return ApexTypesUtil.ZERO_AS_STRING;
        }

        return "null";
    }

    /**
     * Builds a type's reference name, not a literal. SObjects and dynamic components give their
     * qualified name. Other types are prefixed with at most one outer class name and then, if
     * required, a namespace: an inner Inner of Outer whose qualification is REQUIRED under
     * namespace ns gives "ns.Outer.Inner".
     */
    @NotNull
    public static String getDefaultValueOfType(@NotNull MetaApexType type) {
        //Special case - make sure we reference the FQN type name
        //For SObjects and Dynamic components, they must ALWAYS be qualified,
        //even in an empty namespace
        if(type instanceof MetaSObject || type instanceof MetaDynamicComponent) {
            return type.getQualifiedName();
        } else {
            StringBuilder retData = new StringBuilder();

            retData.append(type.getName());

            MetaApexClass outer = type.getOuterClass();
            if(outer != null) {
                retData.insert(0, ".");
                retData.insert(0, outer.getName());
                // From here on the outer class stands in for the type, so the namespace rule is
                // checked on the outer class.
                type = outer;
            }

            // The namespace is prepended only when qualification is REQUIRED and the type is a
            // MetaApexTypeBase, which is where the namespace string comes from.
            if(type.getNamespaceQualification() == MetaApexNamespaceQualification.REQUIRED && type instanceof MetaApexTypeBase) {
                MetaApexTypeBase base = (MetaApexTypeBase) type;
                retData.insert(0, ".");
                retData.insert(0, base.getNamespaceString());
            }

            return retData.toString();
        }
    }

    private static String getDefaultValueOfArrayType(@NotNull String typeName) {
        // Every "[]" is replaced, so "Integer[]" gives "new Integer[0]" and "String[][]" gives
        // "new String[0][0]".
        typeName = typeName.replace("[]", "[0]");
        return "new " + typeName;
    }

    /**
     * Replaces the class's existing extends clause with "extends superName", or inserts one right
     * after the class name when there is none.
     */
    public static void addSuperClass(@NotNull final ApexClassDeclaration target, @NotNull final String superName, @NotNull final Project project) {
        final ApexExtendsClause oldClause = target.getExtendsClause();
        final PsiElement nameIdentifier = target.getNameIdentifier();
        ApexExtendsClause newClause = ApexElementsFactory.createExtendsClause("extends " + superName, project);
        if (newClause == null) {
            // Fails with IncorrectOperationException when the factory cannot build a clause from
            // the given name.
            throw new IncorrectOperationException("Failed to create 'extends clause'");
        }
        if (oldClause != null) {
            oldClause.replace(newClause);
        } else {
            target.addAfter(newClause, nameIdentifier);
            final PsiElement space = PsiParserFacade.SERVICE.getInstance(project).createWhiteSpaceFromText(" ");
            // Both insertions go right after the name, so this space, added second, lands between
            // the name and the clause: "Foo extends Bar".
            target.addAfter(space, nameIdentifier);
        }
    }
}
