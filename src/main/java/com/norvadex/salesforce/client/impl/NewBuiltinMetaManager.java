/*
 * Loads the builtin Apex types when the manager is built and registers each one. It then resolves
 * fixed entry points: the System, Schema and ApexPages namespaces, several Schema and System
 * classes, and the unbound List, Map and Set templates. A lookup that fails is logged as an error
 * and replaced by an empty placeholder, so construction always finishes and every accessor returns
 * a non-null value. The class also binds element types into List, tests whether a type is builtin
 * by matching qualified names, and checks whether a type is a List or a Map.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexEntityImpl;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.BuiltinMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The manager for all the builtins in the following namespaces:
 *  - Schema
 *  - System
 *  - ApexPages
 *
 */
public class NewBuiltinMetaManager extends NewRootMetaManager implements BuiltinMetaManager
{
    private static final Logger LOG = Logger.getInstance(NewBuiltinMetaManager.class);
    /**
     * Placeholder returned by initNamespace when a namespace is missing. Its lookups always return
     * null, so every class resolved from it also falls back to DUMMY_CLASS and logs a second
     * error.
     */
    private static final MetaApexNamespace DUMMY_NAMESPACE = new DummyNamespace();
    public static final String MAP = "Map";
    public static final String LIST = "List";
    public static final String SET = "Set";
    public static final String LIST_TYPE_PARAMETER_NAME = "T";
    public static final String ITERABLE = "Iterable";
    public static final String BATCHABLE = "Batchable";

    @NotNull
    public static NewBuiltinMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, NewBuiltinMetaManager.class);
    }

    private final MetaApexNamespace mySystemNamespace;
    private final MetaApexNamespace mySchemaNamespace;
    private final MetaApexClassImpl mySObjectTypeFields;
    private final MetaApexClassImpl myDescribeSObjectResult;
    private final MetaApexClassImpl myDescribeFieldResult;
    private final MetaApexClassImpl myFieldSet;
    private final MetaApexClassImpl mySObjectTypeFieldSets;
    private final MetaApexClassImpl myPageReference;
    private final MetaApexClassImpl myStandardController;
    private final MetaApexTemplatedClassImpl myUnboundList;
    private final MetaApexTemplatedClassImpl myUnboundMap;
    private final MetaApexTemplatedClassImpl myUnboundSet;

    public NewBuiltinMetaManager(@NotNull NewFullMetaManager fullManager)
    {
        super(fullManager);

        MetaTypesIO reader = MetaTypesIO.getBuiltInClassesMetaIO();

        // load builtin namespace types
        for (MetaApexTypeBase next : reader.readTypes()) {
            registerType(next);
        }

        mySystemNamespace = initNamespace(SYSTEM_NAMESPACE);
        mySchemaNamespace = initNamespace(SCHEMA_NAMESPACE);
        // ApexPages is needed only to resolve StandardController, so it stays a local variable
        // rather than a field.
        MetaApexNamespace apexPagesNamespace = initNamespace(APEX_PAGE_NAMESPACE);

        mySObjectTypeFields = initClass(Names.SOBJECT_TYPE_FIELDS, mySchemaNamespace);
        myDescribeSObjectResult = initClass(Names.DESCRIBE_SOBJECT_RESULT, mySchemaNamespace);
        myFieldSet = initClass(Names.FIELD_SET, mySchemaNamespace);
        mySObjectTypeFieldSets = initClass(Names.SOBJECT_TYPE_FIELD_SETS, mySchemaNamespace);
        myDescribeFieldResult = initClass(Names.DESCRIBE_FIELD_RESULT, mySchemaNamespace);
        myPageReference = initClass(Names.PAGE_REFERENCE, mySystemNamespace);
        myStandardController = initClass(Names.STANDARD_CONTROLLER, apexPagesNamespace);

        // These are the unbound generic forms that getListType binds and the UNBOUND_ accessors
        // return.
        myUnboundList = initTemplatedClass(LIST, mySystemNamespace);
        myUnboundMap = initTemplatedClass(MAP, mySystemNamespace);
        myUnboundSet = initTemplatedClass(SET, mySystemNamespace);
    }

    @NotNull
    private static MetaApexClassImpl initClass(@NotNull String name, @NotNull MetaApexNamespace namespace)
    {
        // A failed lookup is logged but not thrown. DUMMY_CLASS is a MetaApexTemplatedClassImpl,
        // so the same placeholder fits both this return type and the one in initTemplatedClass.
        MetaApexClassImpl result = namespace.findByNameOfType(name, MetaApexClassImpl.class);
        if (result == null) {
            LOG.error("Cannot initialize " + name);
            return DUMMY_CLASS;
        }

        return result;
    }

    @NotNull
    private static MetaApexTemplatedClassImpl initTemplatedClass(@NotNull String name, @NotNull MetaApexNamespace namespace)
    {
        MetaApexTemplatedClassImpl result = namespace.findByNameOfType(name, MetaApexTemplatedClassImpl.class);
        if (result == null) {
            LOG.error("Cannot initialize " + name);
            return DUMMY_CLASS;
        }

        return result;
    }

    /**
     * Uses the inherited findNamespaceByName. A miss logs an error and degrades to the empty
     * DUMMY_NAMESPACE instead of failing construction.
     */
    private MetaApexNamespace initNamespace(String name) {
        MetaApexNamespace found = findNamespaceByName(name);
        if (found != null) {
            return found;
        }

        LOG.error("Cannot initialize " + name + " namespace");

        return DUMMY_NAMESPACE;
    }

    @Override
    @NotNull
    public MetaApexType getListType(@NotNull MetaApexType elementType) {
        // Binds the unbound List to exactly one type argument; for example, elementType Account
        // gives the bound List<Account>. If binding yields null, the placeholder class is
        // returned, so callers never receive null.
        MetaApexClass bounded = myUnboundList.createBoundInstance(new MetaApexRef.TemplateBinder(myUnboundList,
            Collections.singletonList(elementType)
        ));
        return bounded != null ? bounded : DUMMY_CLASS;
    }

    @Override
    public boolean isBuiltIn(@Nullable MetaApexType type) {
        // A templated type is first reduced to its unbound form, so List<Account> is tested as
        // List. SObjects always count as not builtin, even when a namespace holds a type of the
        // same name.
        MetaApexType candidate = type instanceof MetaApexTemplatedType
            ? ((MetaApexTemplatedType)type).getUnboundInstance() : type;

        if (candidate == null || candidate instanceof MetaSObject) {
            return false;
        }

        // search for type by fully qualified name
        return getAllNamespaces().stream().anyMatch(namespace -> {
            String name = candidate.getName();
            if (name == null) return false;

            MetaApexType found = namespace.findByNameOfType(name, MetaApexType.class);
            return found != null && StringUtil.equalsIgnoreCase(
                candidate.getQualifiedName(),
                found.getQualifiedName()
            );
        });
    }

    /**
     * This and the accessors below return the values fixed in the constructor, which may be a
     * placeholder if resolution failed.
     */
    @NotNull
    public MetaApexNamespace NS_SYSTEM() {
        return mySystemNamespace;
    }

    @NotNull
    public MetaApexNamespace NS_SCHEMA() {
        return mySchemaNamespace;
    }

    @NotNull
    public MetaApexTemplatedClass UNBOUND_MAP() { return myUnboundMap; }

    @NotNull
    public MetaApexTemplatedClass UNBOUND_LIST() { return myUnboundList; }

    @NotNull
    public MetaApexTemplatedClass UNBOUND_SET() { return myUnboundSet; }

    @NotNull
    public MetaApexClass SOBJECT_TYPE_FIELDS() {
        return mySObjectTypeFields;
    }

    @NotNull
    public MetaApexClass DESCRIBE_SOBJECT_RESULT() {
        return myDescribeSObjectResult;
    }

    @NotNull
    public MetaApexClass DESCRIBE_FIELD_RESULT() {
        return myDescribeFieldResult;
    }

    @NotNull
    public MetaApexClass FIELD_SET() { return myFieldSet; }

    @NotNull
    public MetaApexClass SOBJECT_TYPE_FIELD_SETS() { return mySObjectTypeFieldSets; }

    @NotNull
    public MetaApexClass PAGE_REFERENCE() { return myPageReference; }

    @NotNull
    public MetaApexClass STANDARD_CONTROLLER() { return myStandardController; }

    public static boolean isList(@Nullable MetaApexType type) {
        return isTemplateClass(type, LIST);
    }

    public static boolean isMap(@Nullable MetaApexType type) {
        return isTemplateClass(type, MAP);
    }

    /**
     * Only templated classes qualify. The given name is compared with the unbound form's name,
     * ignoring case, so isList on a bound List<Account> whose unbound name is "list" returns true.
     */
    private static boolean isTemplateClass(@Nullable MetaApexType type, @NotNull String name) {
        if (!(type instanceof MetaApexTemplatedClass)) {
            return false;
        }

        MetaApexTemplatedClass unbound = ((MetaApexTemplatedClass)type).getUnboundInstance();
        if (unbound == null) return false;

        return StringUtil.equalsIgnoreCase(name, unbound.getName());
    }

    /**
     * Namespace that finds nothing and lists no types, so code holding it gets lookup misses
     * rather than null references.
     */
    private static class DummyNamespace extends MetaApexEntityImpl implements MetaApexNamespace {
        public DummyNamespace() {
            super("DummyNamespace");
        }

        @Override
        @Nullable
        public <T extends MetaApexType> T findByNameOfType(@NotNull String name, Class<T> ofType) {
            return null;
        }

        @Override
        @NotNull
        public Collection<MetaApexType> getTypes() {
            return Collections.emptyList();
        }

        @Override
        public String toString() {
            return "Dummy Namespace";
        }
    }

    /**
     * Shared placeholder for failed class lookups and failed List binding. As a static field it is
     * set during class initialization, before any constructor can use it.
     */
    private static final MetaApexTemplatedClassImpl DUMMY_CLASS = new MetaApexTemplatedClassImpl("DummyClass") {
        @Override
        public String toString() {
            return "Dummy Class";
        }
    };

    public static final String SYSTEM_NAMESPACE = "System";
    public static final String SCHEMA_NAMESPACE = "Schema";
    public static final String APEX_PAGE_NAMESPACE = "ApexPages";


    /**
     * Simple type names that the constructor looks up in the Schema, System and ApexPages
     * namespaces.
     */
    public static class Names {
        public static final String SOBJECT_TYPE = "sObjectType";
        public static final String DESCRIBE_SOBJECT_RESULT = "DescribeSObjectResult";
        public static final String DESCRIBE_FIELD_RESULT = "DescribeFieldResult";
        public static final String FIELD_SET = "FieldSet";
        public static final String SOBJECT_TYPE_FIELDS = "SObjectTypeFields";
        public static final String SOBJECT_TYPE_FIELD_SETS = "SObjectTypeFieldSets";
        public static final String PAGE_REFERENCE = "PageReference";
        public static final String STANDARD_CONTROLLER = "StandardController";
    }
}
