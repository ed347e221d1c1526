/*
 * Describes a named component: a kind supplies its presentable text, and the instance type is kept
 * as a name in a TypeRef. getType resolves that name only after setManager has passed a manager to
 * the reference. A flag, true by default, marks whether the component is offered in completion.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("component")
public class MetaComponentImpl extends MetaApexEntityImpl<MetaComponentImpl> implements MetaComponent {

    public MetaComponentImpl() {
        // With this form the kind stays null, so setKind must run before getPresentableText is
        // called.
        this(null, null, null);
    }

    public MetaComponentImpl(String name, String instanceTypeName, Kind componentKind) {
        super(name);
        this.myTypeRef.setName(instanceTypeName);
        this.myComponentKind = componentKind;
    }


    @Override
    @NotNull
    public String getPresentableText() {
        return myComponentKind.getPresentableText();
    }

    public void setKind(Kind kind) {
        myComponentKind = kind;
    }

    @Override
    @Nullable
    public MetaApexType getType() {
        return myTypeRef.getValue();
    }

    @Override
    public MetaComponentImpl setManager(RootMetaManager manager) {
        // The type reference is given the manager first, then the shared entity state is updated.
        myTypeRef.setManager(manager);
        super.setManager(manager);
        return getSelf();
    }

    @Override
    @Nullable
    public String getTypeString() {
        // The type string and the instance type string are the same value here.
        return getInstanceTypeString();
    }

    @Override
    @Nullable
    public String getInstanceTypeString() {
        return this.myTypeRef.getName();
    }

    public void setInstanceTypeName(String instanceTypeName) {
        this.myTypeRef.setName(instanceTypeName);
    }

    @Override
    public boolean isAvailableInCompletion() {
        return myAvailableInCompletion;
    }

    public void setAvailableInCompletion(boolean value) {
        this.myAvailableInCompletion = value;
    }

    @NotNull
    private MetaComponent.Kind myComponentKind;

    private boolean myAvailableInCompletion = true;

    private final MetaApexRef.TypeRef myTypeRef = new MetaApexRef.TypeRef();
}
