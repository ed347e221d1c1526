/*
 * Lazily loads, once per instance, an Apex class description from a metadata file. compute reads
 * all types from the URL given by the subclass, picks the one whose name equals the subclass's
 * class name, and binds it to the full meta manager. If no such class is found, it logs an error
 * and returns a shared placeholder class instead.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.AtomicNotNullLazyValue;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.MetaTypesIO;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexClass;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public abstract class FunctionsHolderBase extends AtomicNotNullLazyValue<MetaApexClass> {
    private static final Logger LOG = Logger.getInstance(FunctionsHolderBase.class);
    /**
     * A single placeholder shared by all holders. compute never binds a manager to it.
     */
    private static final MetaApexClass DUMMY_HOLDER = new MetaApexClassImpl("DummyHolder");
    private final NewFullMetaManager myFullMetaManager;

    public FunctionsHolderBase(@NotNull NewFullMetaManager fullMetaManager) {
        myFullMetaManager = fullMetaManager;
    }

    @Override
    @NotNull
    protected MetaApexClass compute() {
        MetaTypesIO reader = new MetaTypesIO(getHolderFile());
        // The name match is case-sensitive, and the first match in read order wins.
        MetaApexTypeBase found = ContainerUtil.find(reader.readTypes(), candidate -> getHolderClassName().equals(candidate.getName()));

        // The instanceof test also rejects null, which covers the case where no type matched.
        if (found instanceof MetaApexClass) {
            found.setManager(myFullMetaManager);
            return (MetaApexClass) found;
        }

        // fall back to an empty holder so callers always get a class
        LOG.error(String.format("Unable to read '%s' from %s", getHolderClassName(), getHolderFile().toExternalForm()));
        return DUMMY_HOLDER;
    }

    protected abstract URL getHolderFile();

    protected abstract String getHolderClassName();
}
