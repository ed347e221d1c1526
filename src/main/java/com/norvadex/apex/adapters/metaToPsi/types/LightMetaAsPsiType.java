/*
 * Presents a metadata type description as an IDE PSI type declaration, so metadata-only types can
 * appear where source declarations are expected. Name, qualification and managed-state queries
 * read straight from the wrapped meta object. Linked meta objects (namespace, outer class) are
 * converted into PSI form through the project's adapter manager. Icons follow the visibility flag,
 * and the presentation shows the file logo where the element icon shows the class logo.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LightMetaAsPsiType <T extends MetaApexType> extends LightMetaAsPsiEntity<T> implements ApexPsiTypeDeclaration {

    protected LightMetaAsPsiType(@NotNull Project project, @NotNull T meta) {
        super(project, meta);
    }

    @Override
    @Nullable
    public ApexPsiNamespace getNamespace() {
        MetaApexNamespace namespace = getMeta().getNamespace();
        if (namespace != null) {
            // A missing namespace short-circuits to null; only a present meta namespace is
            // converted, so callers get the PSI form.
            return getAdapterManager().adoptNamespace(namespace);
        }
        return null;
    }

    @Override
    @NotNull
    public MetaApexNamespaceQualification getNamespaceQualification() {
        return getMeta().getNamespaceQualification();
    }

    @Override
    public boolean isInner() {
        // Inner-ness comes only from the metadata having an outer class; a top-level type has none
        // and yields false.
        return getMeta().getOuterClass() != null;
    }

    @Override
    @NotNull
    public String getQualifiedName() {
        return getMeta().getQualifiedName();
    }

    @Override
    @Nullable
    public ApexPsiClassDeclaration getOuterClass() {
        return getAdoptedClassOrNull(getMeta().getOuterClass());
    }

    @Override
    public ItemPresentation getPresentation() {
        // The anonymous presentation overrides only the icon, ignores its boolean argument and
        // always adds the visibility marker.
        return new ApexItemPresentation(this) {
            @Nullable
            @Override
            public Icon getIcon(boolean unused) {
                return ApexIconPatcher.getTypeIconWithVisibility(LightMetaAsPsiType.this, ApexGrammarIcons.File_logo);
            }
        };
    }

    @Nullable
    protected Icon getElementIcon(int flags) {
        // Only the visibility flag (1, the platform's visibility icon flag) is checked; any other icon flags give the same class icon.
        if ((flags & 1) != 0) {
            return ApexIconPatcher.getTypeIconWithVisibility(this, ApexGrammarIcons.Class_logo);
        } else {
            return ApexIconPatcher.getTypeIcon(this, ApexGrammarIcons.Class_logo);
        }
    }

    @Nullable
    protected ApexPsiClassDeclaration getAdoptedClassOrNull(@Nullable MetaApexClass aClass) {
        // Shared null guard for converting meta classes to PSI: null in gives null out, so a
        // top-level type's outer class is null.
        return aClass != null ? getAdapterManager().adoptClass(aClass) : null;
    }

    @Override
    public boolean isManaged() {
        return getMeta().isManaged();
    }
}
