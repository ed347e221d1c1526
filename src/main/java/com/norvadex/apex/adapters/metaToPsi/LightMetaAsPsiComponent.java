/*
 * Wraps a metadata component as an Apex PSI component, passing presentation and completion queries
 * straight to the metadata. The type reference is built once in the constructor from the component
 * and project, and getTypeClass resolves through it. The type class name is instead read directly
 * from the metadata string.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.MetaComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiComponent extends LightMetaAsPsiEntity<MetaComponent> implements ApexPsiComponent {

    private static final Logger LOG = Logger.getInstance(LightMetaAsPsiComponent.class);

    private final ApexPsiTypeRef myTypeRefDelegate;

    public LightMetaAsPsiComponent(@NotNull Project project, @NotNull MetaComponent component) {
        super(project, component);
        // Created once per wrapper, so getTypeRef hands back the same delegate each time, while
        // resolveType is called again on every getTypeClass.
        myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(component, project);
    }

    @NotNull
    @Override
    public String getPresentableText() {
        return getMeta().getPresentableText();
    }

    @Override
    public boolean isAvailableInCompletion() {
        return getMeta().isAvailableInCompletion();
    }

    @Override
    public String toString() {
        return "Light component: " + getName();
    }

    @Nullable
    @Override
    public ApexPsiTypeDeclaration getTypeClass() {
        return myTypeRefDelegate.resolveType();
    }

    @NotNull
    @Override
    public ApexPsiTypeRef getTypeRef() {
        return myTypeRefDelegate;
    }

    @NotNull
    @Override
    public String getTypeClassName() {
        String typeName = getMeta().getInstanceTypeString();
        // A missing type name is only logged at info level, and notNullize turns it into an empty
        // string so callers still get the NotNull result.
        if (typeName == null) {
            LOG.info("Meta for " + this + " has type name 'null'");
        }
        return StringUtil.notNullize(typeName);
    }
}
