/*
 * Declares accessors for the primitive and special Apex types, the System namespace, and string
 * constants for their names. Most accessors return a class entry; ANY_SOBJECT_OR_LIST returns a
 * composite type and SOBJECT_LIST a plain type. Since it extends NamespaceMetaManager, an
 * implementation also acts as the manager of one namespace and can look up types by name.
 */
package com.norvadex.salesforce.meta;

import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;

import org.jetbrains.annotations.NotNull;

/**
 * Manages meta information for the primitive and special Apex types.
 */
public interface PrimitiveMetaManager extends NamespaceMetaManager {

    // Primitive Types
    @NotNull
    MetaApexClass STRING();

    @NotNull
    MetaApexClass INTEGER();

    @NotNull
    MetaApexClass BOOLEAN();

    @NotNull
    MetaApexClass DECIMAL();

    @NotNull
    MetaApexClass DOUBLE();

    @NotNull
    MetaApexClass LONG();

    @NotNull
    MetaApexClass BLOB();

    @NotNull
    MetaApexClass ID();

    @NotNull
    MetaApexClass DATE();

    @NotNull
    MetaApexClass TIME();

    @NotNull
    MetaApexClass DATETIME();

    // Void is not really a primitive or a special apex type
    @NotNull
    MetaApexClass VOID();

    @NotNull
    MetaApexClass TYPE();

    @NotNull
    MetaApexClass EXCEPTION();

    @NotNull
    MetaApexClass TRIGGER();

    // Special Apex Types
    @NotNull
    MetaApexClassImpl SOBJECT();

    @NotNull
    MetaApexClass OBJECT();

    @NotNull
    MetaApexClass NULL();

    @NotNull
    MetaApexClass ANY_SOBJECT();

    @NotNull
    MetaApexClass ANY_TYPE();

    /**
     * The only accessor here returning a composite type; its name constant is ANY_SOBJECT_OR_LIST
     * below.
     */
    @NotNull
    MetaCompositeType ANY_SOBJECT_OR_LIST();

    /**
     * Typed as MetaApexType rather than MetaApexClass, so callers cannot assume a class entry.
     */
    @NotNull
    MetaApexType SOBJECT_LIST();

    @NotNull
    MetaApexClass[] ALL_PRIMITIVES();

    @NotNull
    MetaApexNamespace NS_SYSTEM();

    // Constants
    String SYSTEM_NAMESPACE = "System";

    /**
     * The names below, up to LONG, are written in the same casing as Apex source.
     */
    String STRING = "String";
    String BOOLEAN = "Boolean";
    String BLOB = "Blob";
    String TIME = "Time";
    String DATE = "Date";
    String DATE_TIME = "Datetime";
    String DECIMAL = "Decimal";
    String DOUBLE = "Double";
    String INTEGER = "Integer";
    String ID = "Id";
    String LONG = "Long";

    /**
     * OBJECT and OBJECT_NAME hold the same text "Object", so either constant can be used in a
     * comparison.
     */
    String OBJECT = "Object";
    /**
     * These names contain spaces, which Apex identifiers cannot, so they never equal a type name
     * written in source.
     */
    String ANY_SOBJECT = "ANY SOBJECT";
    String ANY_SOBJECT_OR_LIST = "ANY SOBJECT OR LIST";
    String ANY_TYPE = "ANY TYPE";
    String NULL = "null";
    String VOID = "void";
    String OBJECT_NAME = "Object";
    String EXCEPTION_NAME = "Exception";
    String TRIGGER = "Trigger";
}
