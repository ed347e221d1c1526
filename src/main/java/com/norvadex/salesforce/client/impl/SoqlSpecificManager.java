/*
 * Project service holding SOQL-specific meta types, read from a bundled XML resource and
 * registered with this manager when it is built. A second resource supplies the AggregateFunctions
 * class, whose methods are the aggregate functions offered by getAggregateFunctions. When that
 * class or its no-argument COUNT is missing, an error is logged and a dummy stands in, so callers
 * always get a non-null result. DEFAULT_COUNT searches once and caches what it found.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlSpecificManager extends NewRootMetaManager {
    private static final MetaApexMethod DUMMY_METHOD = new MetaApexMethodImpl("Dummy method",null) {
        @Override
        public String toString() {
            return getName();
        }
    };
    private static final Logger LOG = Logger.getInstance(SoqlSpecificManager.class);
    private static final String AGGREGATE_FUNCTIONS_HOLDER = "AggregateFunctions";
    private static final URL FUNCTIONS_XML = SoqlSpecificManager.class.getResource("/functions/soql_functions.xml");
    /**
     * The leading slash resolves the resource from the classpath root via MetaTypesIO's class.
     */
    private static final URL SOQL_SPECIFIC_TYPES_FILE = MetaTypesIO.class
            .getResource("/builtInClasses/soql.specific.types.xml");
    
    @NotNull
    private final MetaApexClass myAggregateFunctionsHolder;
    private MetaApexMethod myDefaultCount;

    @NotNull
    public static SoqlSpecificManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, SoqlSpecificManager.class);
    }

    public SoqlSpecificManager(@NotNull NewFullMetaManager fullManager) {
        super(fullManager);
        
        // The SOQL types are registered before the aggregate holder is read.
        for (MetaApexTypeBase each : new MetaTypesIO(SOQL_SPECIFIC_TYPES_FILE).readTypes())
            registerType(each, this);
        myAggregateFunctionsHolder = initAggregateFunctionsHolder();
    }

    @NotNull
    public MetaApexMethod DEFAULT_COUNT() {
        if (myDefaultCount == null) {
            // A method named "count" matches because case is ignored, but COUNT(field) with one
            // parameter does not; the result, including the dummy, is cached, so the error is
            // logged at most once per instance.
            MetaApexMethod found = ContainerUtil.find(getAggregateFunctions(), new Condition<MetaApexMethod>() {
                @Override
                public boolean value(MetaApexMethod method) {
                    return StringUtil.equalsIgnoreCase(AggregateFunction.COUNT.getName(), method.getName()) && method.getParameters().size() == 0;
                }
            });
            if (found == null) {
                LOG.error("AggregateFunctions must contain COUNT()");
                found = DUMMY_METHOD;
            }
            myDefaultCount = found;
        }
        
        return myDefaultCount;
    }
    
    public boolean isAggregateFunction(@NotNull MetaApexMethod candidate) {
        // Membership uses equals against the holder's method list.
        return getAggregateFunctions().contains(candidate);
    }

    @NotNull
    private MetaApexClass initAggregateFunctionsHolder() {
        MetaTypesIO io = new MetaTypesIO(FUNCTIONS_XML);
        List<? extends MetaApexType> types = io.readTypes();
        // The manager is assigned inside the predicate, so it is set only on the types visited up
        // to and including the first match.
        MetaApexClass found = (MetaApexClass) ContainerUtil.find(types, new Condition<MetaApexType>() {
            @Override
            public boolean value(MetaApexType type) {
                if (type instanceof MetaApexTypeBase) {
                    MetaApexTypeBase base = (MetaApexTypeBase)type;
                    base.setManager(SoqlSpecificManager.this);
                }
                // Only a class whose name matches AggregateFunctions, ignoring case, is taken as
                // the holder.
                return type instanceof MetaApexClass && AGGREGATE_FUNCTIONS_HOLDER.equalsIgnoreCase(type.getName());
            }
        });
        if (found == null) {
            LOG.error(AGGREGATE_FUNCTIONS_HOLDER + " must not be null");
            // Keeps the field non-null; the aggregate functions are then the dummy's methods.
            found = NewPrimitiveMetaManager.DUMMY_BUILTIN;
        }
        
        return found;
    }

    @NotNull
    public List<MetaApexMethod> getAggregateFunctions() {
        return myAggregateFunctionsHolder.getMethods();
    }

    @NotNull
    @Override
    protected RootMetaManager getResolveScopeManager() {
        // Names are resolved within this manager itself.
        return this;
    }

    /**
     * Function names; DEFAULT_COUNT compares method names against COUNT's name.
     */
    private enum AggregateFunction {
        AVG("AVG"), COUNT("COUNT"), COUNT_DISTINCT("COUNT_DISTINCT"), MIN("MIN"), MAX("MAX"), SUM("SUM");
        
        private final String myName;
        
        AggregateFunction(String name) {
            myName = name;
        }
        
        @NotNull
        public String getName() {
            return myName;
        }
    }
}
