/*
 * Builds a type reference from metadata rather than from source. The constructor adapts the meta
 * type once into a type declaration, and every resolveType call returns that same declaration. The
 * factory methods take the type from a typed meta element. When that type is missing, they log the
 * element and fall back to the project's any-type, so a reference object is always produced. Array
 * and template queries report a plain, non-generic type.
 */
package com.norvadex.apex.psi;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaTypedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiTypeRefWrapper implements ApexPsiTypeRef {
    private static final Logger LOG = Logger.getInstance(ApexPsiTypeRefWrapper.class);
    @NotNull
    private final ApexPsiTypeDeclaration myTypeRefType;

    @NotNull
    public static ApexPsiTypeRef checkTypeAndCreate(@NotNull MetaTypedElement typedElement,
                                                    @NotNull Project project) {
        // Passes along the element's own type, which may be null; the overload below handles that
        // case.
        return checkTypeAndCreate(typedElement,
                                  typedElement.getType(),
                                  project);
    }

    @NotNull
    public static ApexPsiTypeRef checkTypeAndCreate(@NotNull MetaTypedElement meta,
                                                    @Nullable MetaApexType typeFromMeta,
                                                    @NotNull Project project) {
        if (typeFromMeta == null) {
            LOG.info(String.format("Return 'null' type from meta,\n type= %s, meta = %s",
                                   meta.getTypeString(),
                                   meta));
            // A null type is replaced here rather than passed on, because the constructor's
            // parameter must not be null.
            typeFromMeta = NewPrimitiveMetaManager.getInstance(project)
                    .ANY_TYPE();
        }
        return new ApexPsiTypeRefWrapper(typeFromMeta,
                                         project);
    }

    public ApexPsiTypeRefWrapper(@NotNull MetaApexType typeRefType,
                                 @NotNull Project project) {
        myTypeRefType = ApexPsiMetaAdapterManager.getInstance(project)
                .adoptType(typeRefType);
    }

    @Nullable
    @Override
    public ApexPsiTypeDeclaration resolveType() {
        return myTypeRefType;
    }

    @NotNull
    @Override
    public String getRefTextWithoutTemplateParams() {
        // This method throws on every call, so callers must not use it on wrapped meta types.
        throw new UnsupportedOperationException(
                "We expect this method is unused, but you can override it if really need");
    }

    @Override
    public boolean isArray() {
        // Wrapped meta types are never reported as arrays, and getTypeTemplate below always
        // returns null, so they are never treated as generic.
        return false;
    }

    @Nullable
    @Override
    public ApexTypeTemplate getTypeTemplate() {
        return null;
    }
}
