/*
 * Resolves the Apex System-namespace primitives and core classes once, in the constructor, from
 * the namespace supplied by the builtin manager, and then hands them out through fixed accessors.
 * Each lookup that finds nothing logs an error and substitutes a shared placeholder, so every
 * accessor still returns a non-null object. After the lookups, the constructor wires implicit
 * assignability between the numeric, text and date primitives. It also creates helper classes that
 * are not taken from the namespace, plus a composite type that spans SObject lists and any-SObject
 * forms. Name-based type search covers only the primitives array and ignores case.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.apex.ObjectMethod;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexPrimitiveClassImpl;
import com.norvadex.salesforce.impl.meta.MetaCompositeTypeImpl;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.CompositeTypeUsagePolicy;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexPrimitiveClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewPrimitiveMetaManager implements PrimitiveMetaManager {
    @NotNull
    public static NewPrimitiveMetaManager getInstance(@NotNull Project project) {
        // The manager is fetched from the project's service container, so callers share the one
        // per-project instance instead of constructing their own.
        return ServiceManager.getService(project, NewPrimitiveMetaManager.class);
    }

    public static boolean isPrimitiveName(@Nullable final String name) {
        // Returns true when the name equals any entry of Names.ALL, ignoring case. For example,
        // "string" yields true, a null name yields false, and "Object" yields false even though
        // ALL_PRIMITIVES contains Object.
        return ContainerUtil.exists(Names.ALL, new Condition<String>() {
            @Override
            public boolean value(String primitiveName) {
                return StringUtil.equalsIgnoreCase(primitiveName, name);
            }
        });
    }

    @NotNull
    @Override
    public MetaApexNamespace NS_SYSTEM() {
        // Both NS_SYSTEM and getNamespace return the same namespace, which is taken from the
        // builtin manager in the constructor.
        return mySystemNamespace;
    }

    @NotNull
    @Override
    public MetaApexNamespace getNamespace() {
        return mySystemNamespace;
    }

    @Nullable
    @Override
    public String getNamespaceName() {
        // The result may be null, as the annotation allows; it is simply whatever name the System
        // namespace object reports.
        return mySystemNamespace.getName();
    }

    private static final Logger LOG = Logger.getInstance(NewPrimitiveMetaManager.class);
    // Fallbacks returned when an expected class is missing from the System namespace
    private static final MetaApexPrimitiveClassImpl DUMMY_PRIMITIVE = new MetaApexPrimitiveClassImpl("DummyPrimitive"){
        @Override public String toString() {return "Dummy primitive class";}
    };
    /**
     * Unlike the primitive placeholder, this one is public; it stands in for any missing
     * non-primitive System class, such as Object, SObject, Type, Exception or Trigger.
     */
    public static final MetaApexClassImpl DUMMY_BUILTIN = new MetaApexClassImpl("DummyBuiltin"){
        @Override public String toString() {return "Dummy builtin class";}
    };

    private final MetaApexPrimitiveClassImpl myString;
    private final MetaApexPrimitiveClassImpl myInteger;
    private final MetaApexPrimitiveClassImpl myBoolean;
    private final MetaApexPrimitiveClassImpl myDecimal;
    private final MetaApexPrimitiveClassImpl myDouble;
    private final MetaApexPrimitiveClassImpl myLong;
    private final MetaApexPrimitiveClassImpl myBlob;
    private final MetaApexPrimitiveClassImpl myID;
    private final MetaApexPrimitiveClassImpl myDate;
    private final MetaApexPrimitiveClassImpl myTime;
    private final MetaApexPrimitiveClassImpl myDateTime;
    /**
     * Holds the eleven primitives plus Object, in the order built by the constructor; getAllTypes
     * and findTypeByName walk it in that order.
     */
    private final MetaApexClass [] myAllPrimitives;

    private final MetaApexNamespace mySystemNamespace;
    private final MetaApexClassImpl myObject;
    private final MetaApexClassImpl mySObject;
    private final MetaApexType mySObjectList;
    private final MetaApexClassImpl myType;
    private final MetaApexClassImpl myException;
    private final MetaApexClassImpl myTrigger;
    private final MetaApexClassImpl myVoid;
    private final MetaApexClassImpl myNull;
    private final MetaApexClassImpl myAnySObject;
    private final MetaCompositeTypeImpl myAnySObjectOrList;
    /**
     * Not declared final, but the shown code assigns it only once, at the end of the constructor.
     */
    private MetaApexClassImpl myAnyType;
    /**
     * Kept after construction because getListType delegates to it whenever a list type is needed.
     */
    private final NewBuiltinMetaManager myBuiltinManager;

    public static class Names {
        public static final String ANY_SOBJECT = "ANY SOBJECT";
        public static final String NULL = "null";
        public static final String VOID = "void";
        public static final String CLONE = "clone";
        public static final String OBJECT = "Object";
        public static final String TYPE = "Type";
        public static final String EXCEPTION = "Exception";
        public static final String TRIGGER = "Trigger";
        public static final String SOBJECT = "SObject";
        public static final String APEX_PAGES_COMPONENT = "ApexPages.Component";
        public static final String STRING = "String";
        public static final String BOOLEAN = "Boolean";
        public static final String BLOB = "Blob";
        public static final String TIME = "Time";
        public static final String DATE = "Date";
        public static final String DATE_TIME = "Datetime";
        public static final String DECIMAL = "Decimal";
        public static final String DOUBLE = "Double";
        public static final String INTEGER = "Integer";
        public static final String ID = "Id";
        public static final String LONG = "Long";
        /**
         * Lists eleven names and leaves out Object, so isPrimitiveName and ALL_PRIMITIVES disagree
         * about Object.
         */
        public static final String[] ALL = {STRING, BOOLEAN, BLOB, TIME, DATE, DATE_TIME, DECIMAL, DOUBLE, INTEGER, ID, LONG};
    }

    @NotNull
    @Override
    public MetaApexClass TYPE() {
        return myType;
    }

    @NotNull
    @Override
    public MetaApexClass EXCEPTION() {
        return myException;
    }

    @NotNull
    @Override
    public MetaApexClass TRIGGER() {
        return myTrigger;
    }

    @NotNull
    @Override
    public MetaApexClassImpl SOBJECT() {
        return mySObject;
    }

    @NotNull
    @Override
    public MetaApexClass OBJECT() {
        return myObject;
    }

    @NotNull
    @Override
    public MetaApexClass VOID() {
        return myVoid;
    }

    @NotNull
    @Override
    public MetaApexClass NULL() {
        return myNull;
    }

    @NotNull
    @Override
    public MetaApexClass ANY_SOBJECT() {
        return myAnySObject;
    }

    @NotNull
    @Override
    public MetaApexClass ANY_TYPE() {
        return myAnyType;
    }

    @NotNull
    @Override
    public MetaCompositeType ANY_SOBJECT_OR_LIST() {
        return myAnySObjectOrList;
    }

    @NotNull
    @Override
    public MetaApexType SOBJECT_LIST() {
        return mySObjectList;
    }

    @NotNull
    @Override
    public MetaApexClass[] ALL_PRIMITIVES() {
        // Returns the field array itself rather than a copy; getAllTypes reads the array through
        // this method.
        return myAllPrimitives;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass STRING() {
        return myString;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass INTEGER() {
        return myInteger;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass BOOLEAN() {
        return myBoolean;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass DECIMAL() {
        return myDecimal;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass DOUBLE() {
        return myDouble;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass LONG() {
        return myLong;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass BLOB() {
        return myBlob;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass ID() {
        return myID;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClass DATE() {
        return myDate;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClassImpl TIME() {
        return myTime;
    }

    @NotNull
    @Override
    public MetaApexPrimitiveClassImpl DATETIME() {
        return myDateTime;
    }

    @Nullable
    @Override
    public MetaApexType findTypeByName(@Nullable final String name) {
        // Scans getAllTypes linearly and returns the first case-insensitive name match. For
        // example, "datetime" finds the Datetime class, while "void" returns null because helper
        // classes are not in the primitives array.
        return ContainerUtil.find(getAllTypes(), new Condition<MetaApexType>() {
            @Override
            public boolean value(MetaApexType type) {
                return StringUtil.equalsIgnoreCase(name, type.getName());
            }
        });
    }

    @NotNull
    @Override
    public Collection<MetaApexType> getAllTypes() {
        // Builds a new list on every call, widening each MetaApexClass to MetaApexType while
        // keeping the array order.
        List<MetaApexType> list = ContainerUtil.map(ALL_PRIMITIVES(), new Function<MetaApexClass, MetaApexType>() {
            @Override
            public MetaApexType fun(MetaApexClass next) {
                return next;
            }
        });
        return list;
    }

    public NewPrimitiveMetaManager(@NotNull NewBuiltinMetaManager builtinManager) {
        // Order matters here: the builtin manager and the System namespace must be set before any
        // lookup below, because getListType and both finder methods read these fields.
        myBuiltinManager = builtinManager;
        mySystemNamespace = builtinManager.NS_SYSTEM();
        myString = getPrimitiveByName(Names.STRING);
        myInteger = getPrimitiveByName(Names.INTEGER);
        myBoolean = getPrimitiveByName(Names.BOOLEAN);
        myDecimal = getPrimitiveByName(Names.DECIMAL);
        myDouble = getPrimitiveByName(Names.DOUBLE);
        myLong = getPrimitiveByName(Names.LONG);
        myBlob = getPrimitiveByName(Names.BLOB);
        myID = getPrimitiveByName(Names.ID);
        myDate = getPrimitiveByName(Names.DATE);
        myTime = getPrimitiveByName(Names.TIME);
        myDateTime = getPrimitiveByName(Names.DATE_TIME);
        myObject = findInSystemNamespace(Names.OBJECT);
        mySObject = findInSystemNamespace(Names.SOBJECT);
        // This line depends on SObject having been resolved on the line above; if SObject is
        // missing, the list is built over the DUMMY_BUILTIN placeholder.
        mySObjectList = getListType(mySObject);
        myType = findInSystemNamespace(Names.TYPE);
        myException = findInSystemNamespace(Names.EXCEPTION);
        myTrigger = findInSystemNamespace(Names.TRIGGER);

        // The array is built only after all lookups, so it holds the resolved instances or their
        // placeholders.
        myAllPrimitives = new MetaApexClass[]{
                myString, myInteger, myBoolean, myDecimal, myDouble, myLong, myBlob, myID, myDate, myTime, myDateTime, myObject
        };

        // Each call registers the listed types as assignable types of the receiving primitive.
        // Decimal/Double and Id/String are registered both ways, while Long with Integer and
        // Datetime with Date are registered only one way.
        myLong.addAssignableTypes(myInteger);
        myDecimal.addAssignableTypes(myInteger, myLong, myDouble);
        myDouble.addAssignableTypes(myInteger, myLong, myDecimal);
        myID.addAssignableTypes(myString);
        myString.addAssignableTypes(myID);
        myDateTime.addAssignableTypes(myDate);

        // Helper classes are fresh instances rather than namespace lookups; each one gets the
        // builtin manager and forbidden namespace qualification.
        myVoid = createHelperClass(builtinManager, Names.VOID);
        myNull = createHelperClass(builtinManager, Names.NULL);
        myAnySObject = createHelperClass(builtinManager, Names.ANY_SOBJECT);
        // Must follow the creation of the any-SObject helper, because its accepted set holds that
        // class and the list of it. The base type is the real SObject list.
        myAnySObjectOrList = new MetaCompositeTypeImpl(mySObjectList, CompositeTypeUsagePolicy.COMPLETE_AND_RESOLVE_PREFERRED_ONLY,
                ContainerUtil.set(new MetaApexType[]{myAnySObject, getListType(myAnySObject)}));

        // Its name is a literal rather than a Names constant, so no other shown code refers to it
        // by name.
        myAnyType = createHelperClass(builtinManager, "ANY TYPE");
    }

    @NotNull
    private MetaApexType getListType(@NotNull MetaApexType listType) {
        // Delegates to the builtin manager, which must already be assigned when the constructor
        // calls this.
        return myBuiltinManager.getListType(listType);
    }

    @NotNull
    private MetaApexPrimitiveClassImpl getPrimitiveByName(@NotNull String primitiveName) {
        // A null result logs an error and returns the placeholder, which keeps the @NotNull fields
        // filled even when the namespace lacks a primitive.
        MetaApexPrimitiveClassImpl found = mySystemNamespace.findByNameOfType(primitiveName, MetaApexPrimitiveClassImpl.class);
        if (found == null) {
            LOG.error("Primitive class is expected: " + primitiveName);
            return DUMMY_PRIMITIVE;
        }
        return found;
    }

    private MetaApexClassImpl findInSystemNamespace(@NotNull String name) {
        // Same fallback pattern as for primitives, but it searches for MetaApexClassImpl and falls
        // back to DUMMY_BUILTIN.
        MetaApexClassImpl found = mySystemNamespace.findByNameOfType(name, MetaApexClassImpl.class);
        if (found == null) {
            LOG.error("Class from System namespace is expected: " + name);
            return DUMMY_BUILTIN;
        }
        return found;
    }

    private static MetaApexClassImpl createHelperClass(@NotNull NewBuiltinMetaManager builtinManager, String name) {
        // Static because it needs only the manager passed in; the chained setters yield the
        // configured class itself.
        return new MetaApexClassImpl(name).setManager(builtinManager).setNamespaceQualification(MetaApexNamespaceQualification.FORBIDDEN);
    }

    public static boolean isObjectMethod(@NotNull MetaApexMethod candidate, @NotNull ObjectMethod objectMethod) {
        // Compares only the names, ignoring case, so a candidate named "CLONE" matches an object
        // method named "clone"; parameters are not compared.
        return StringUtil.equalsIgnoreCase(candidate.getName(), objectMethod.getName());
    }
}
