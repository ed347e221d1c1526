/*
 * Wraps one Apex method as an asynchronous call type, and that method is its whole identity. Two
 * instances are equal when their methods match under Objects.equals, which includes both being
 * null. The hash is the method's hash, or 0 when it is null, which keeps it consistent with
 * equals.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAsyncCall;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class MetaLightningAsyncCallImpl extends MetaApexTypeBase implements MetaLightningAsyncCall {

    /**
     * Set once by the constructor and never checked, so it may be null.
     */
    private final MetaApexMethod myCallingMethod;

    public MetaLightningAsyncCallImpl(MetaApexMethod callingMethod) {
        myCallingMethod = callingMethod;
    }

    @Override
    public MetaApexMethod getCallingMethod() {
        return myCallingMethod;
    }

    @Override
    public boolean isAssignableFrom(@Nullable MetaApexType type) {
        // No type is ever reported as assignable to an async call.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MetaLightningAsyncCallImpl)) return false;
        MetaLightningAsyncCallImpl other = (MetaLightningAsyncCallImpl) obj;
        return Objects.equals(getCallingMethod(), other.getCallingMethod());
    }

    @Override
    public int hashCode() {
        return getCallingMethod() != null ? getCallingMethod().hashCode() : 0;
    }
}
