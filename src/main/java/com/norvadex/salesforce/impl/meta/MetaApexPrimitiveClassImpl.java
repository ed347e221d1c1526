/*
 * Models an Apex primitive class as a class in the System namespace whose name may not be
 * namespace-qualified. Assignability is decided by a helper that holds an explicit set of
 * assignable primitive types, registered through addAssignableTypes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexPrimitiveClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;

@Tag("apexPrimitiveClass")
public class MetaApexPrimitiveClassImpl extends MetaApexClassImpl implements MetaApexPrimitiveClass {

    @Transient
    private final MetaApexAssignableFrom.AssignablePrimitiveHelper myAssignablePrimitiveHelper;

    public MetaApexPrimitiveClassImpl() {
        this(null);
    }

    public MetaApexPrimitiveClassImpl(String name) {
        super(name, "System", null);
        // FORBIDDEN qualification means the name is used without its namespace prefix.
        setNamespaceQualification(MetaApexNamespaceQualification.FORBIDDEN);
        // The helper receives this class and answers isAssignableFrom from the types registered
        // below.
        myAssignablePrimitiveHelper = new MetaApexAssignableFrom.AssignablePrimitiveHelper(this);
    }


    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignablePrimitiveHelper.isAssignableFrom(type);
    }

    public void addAssignableTypes(MetaApexPrimitiveClass... types) {
        // Each type is registered separately, so calling with no arguments changes nothing.
        for (MetaApexPrimitiveClass type : types)
            myAssignablePrimitiveHelper.addAssignableType(type);
    }
}
