/*
 * Acts as a processor that keeps only the entities answering to one name; the inherited
 * CollectProcessor adds each entity that accept approves to the list that getResults also returns.
 * Each valid name of the entity is tried. For Apex types whose namespace qualification is not
 * FORBIDDEN, the "Namespace.Name" form is also tried.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.CommonProcessors;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the processed top-level types and namespaces whose name is the given one; Apex names
 * are compared ignoring case.
 */
public class TopLevelTypeCollector extends CommonProcessors.CollectProcessor<MetaEntity> {
    private final String myNameToFind;
    private final Collection<MetaEntity> myResults;

    public TopLevelTypeCollector(@NotNull String nameToFind) {
        // One list is created here and handed to both the superclass and the field, so getResults
        // sees exactly what the superclass collects.
        this(nameToFind, new ArrayList<>());
    }

    private TopLevelTypeCollector(@NotNull String nameToFind, @NotNull Collection<MetaEntity> results) {
        super(results);
        myNameToFind = nameToFind;
        myResults = results;
    }

    /**
     * A managed SObject answers only to its prefixed name; a type whose namespace may be written also answers to
     * "Namespace.Name".
     */
    @Override
    protected boolean accept(MetaEntity entity) {
        if (entity == null) return false;
        // SObjects can answer to several names, taken from getValidNamesFor; any other entity
        // answers only to getName.
        List<String> names = entity instanceof MetaSObject ? MetaSObject.getValidNamesFor((MetaSObject) entity) : Collections.singletonList(entity.getName());
        MetaApexNamespace namespace = entity instanceof MetaApexType && ((MetaApexType) entity).getNamespaceQualification() != MetaApexNamespaceQualification.FORBIDDEN
                ? ((MetaApexType) entity).getNamespace() : null;
        for (String name : names) {
            if (StringUtil.equalsIgnoreCase(myNameToFind, name)) return true;
            // Example: with namespace "ns" and type name "Foo", a search for "NS.foo" matches,
            // since case is ignored.
            if (namespace != null && StringUtil.equalsIgnoreCase(myNameToFind, namespace.getName() + "." + name)) return true;
        }
        return false;
    }

    @NotNull
    public Collection<MetaEntity> getResults() {
        return myResults;
    }
}
