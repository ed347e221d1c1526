/*
 * Describes an Apex enum type whose literals are kept in memory and added one at a time through
 * addLiteral. Its methods are not stored; ImplicitEnumMethodsHelper produces them on each call.
 * The literal list is excluded from direct serialization and is exposed to the XML serializer
 * through getSerializedLiterals, which wraps the same list. Assignability checks go to an
 * enum-specific helper, and identity checks extend the base checks with a comparison of literals.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.apex.psi.impl.resolve.helpers.ImplicitEnumMethodsHelper;
import com.norvadex.salesforce.impl.meta.components.MetaApexLiteralImpl;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("apexEnum")
public class MetaApexEnumImpl extends MetaApexTypeBase<MetaApexEnumImpl> implements MetaApexEnum {

    @Transient
    private final MetaApexAssignableFrom.AssignableEnumHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableEnumHelper(this);

    /**
     * Marked transient so that the literals reach the serializer only through
     * getSerializedLiterals.
     */
    @Transient
    private List<MetaApexLiteral> myLiterals = new ArrayList<>();

    /**
     * The no-argument constructor leaves both name and namespace null.
     */
    public MetaApexEnumImpl() {
        this(null, null);
    }

    public MetaApexEnumImpl(String name) {
        this(name, null);
    }

    public MetaApexEnumImpl(String name, @Nullable String namespace) {
        this(name, namespace, Collections.emptyList());
    }

    public MetaApexEnumImpl(String name, @Nullable String namespace, List<String> modifiers) {
        super(name, namespace, modifiers);
    }

    @NotNull
    @Override
    public List<MetaApexLiteral> getLiterals() {
        return myLiterals;
    }

    @NotNull
    @Override
    public List<MetaApexMethod> getMethods() {
        // A new helper is built on every call, because the enum keeps no method list of its own.
        ImplicitEnumMethodsHelper helper = new ImplicitEnumMethodsHelper(this);
        return helper.getImplicitMethods();
    }

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaApexLiteralImpl.class})
    public List<MetaEntity> getSerializedLiterals() {
        // The wrapper is rebuilt on each call and backed by myLiterals, registered under the
        // MetaApexLiteralImpl element type declared above.
        BackedMembersList result = new BackedMembersList();
        result.addBackerList(MetaApexLiteralImpl.class, myLiterals);
        return result;
    }

    // Intentionally empty: present only for the XML serializer.
    public void setSerializedLiterals(List<MetaApexLiteral> literals) {
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        // Delegates to the enum helper, which was created with this instance when the field was
        // initialized.
        return myAssignableHelper.isAssignableFrom(type);
    }

    public MetaApexEnumImpl addLiteral(MetaApexLiteralImpl literal) {
        // Fails once a manager is attached; otherwise the literal goes through adaptMember before
        // it is stored.
        assertWritable();
        myLiterals.add(adaptMember(literal));
        return this;
    }

    @Override
    public void checkIdentical(MetaEntity that, CheckLog log) {
        // Base name checks run first, then the two literal lists are compared under the literals
        // label.
        super.checkIdentical(that, log);
        MetaApexEnum copy = log.checkType(that, MetaApexEnum.class);
        log.checkCollection("literals: ", getLiterals(), copy.getLiterals());
    }
}
