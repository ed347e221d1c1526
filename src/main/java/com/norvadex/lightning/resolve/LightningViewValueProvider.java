/*
 * Provides the Lightning view value provider "v", which stands for the component bundle whose name
 * matches the current file. isAvailable narrows the base checks to a bare v that is not preceded
 * by a dot. getMembers looks the file's base name up in getCNamespace of the custom bundle manager
 * and returns a single ViewValueProvider element or nothing. That element carries the bundle as
 * its type through an ApexPsiTypeRefWrapper.
 */
package com.norvadex.lightning.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.lightning.managers.LightningCustomBundlesMetaManager;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttributeOwner;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningBundle;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningViewValueProvider extends LightningValueProviderBase {
    private static final String PRESENTABLE_NAME = "View";
    private static final String VIEW_VALUE_PROVIDER_NAME = "v";

    public LightningViewValueProvider() {
        super(VIEW_VALUE_PROVIDER_NAME, PRESENTABLE_NAME);
    }

    @Override
    public boolean isAvailable(@NotNull ApexPsiEntityReference refUnderCaret, @Nullable PsiElement qualifier) {
        // A preceding dot, even across comments and whitespace, means v is a member of something
        // else, as in x.v, and is rejected.
        return qualifier == null
                && !SFResolveHelper.isDot(SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(refUnderCaret, true));
    }

    @Override
    @NotNull
    public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        final PsiElement refElement = refUnderCaret.getElement();
        final Project project = refElement.getProject();
        final LightningCustomBundlesMetaManager componentManager = LightningCustomBundlesMetaManager.getInstance(project);

        // The component is matched by file base name: for myButton.cmp the lookup key is myButton.
        final String nameWithoutExt = FileUtil.getNameWithoutExtension(refElement.getContainingFile().getName());
        final MetaLightningAttributeOwner found = componentManager.getCNamespace()
                .findByNameOfType(nameWithoutExt, MetaLightningAttributeOwner.class);
        // A file whose base name matches no attribute owner in that namespace yields an empty
        // list.
        return found != null
                ? Collections.singletonList(new ViewValueProvider(found, project))
                : Collections.emptyList();
    }

    /**
     * Synthetic PSI element standing for v. It is its own navigation target and answers type
     * queries from the bundle.
     */
    public class ViewValueProvider extends BaseValueProvider implements ApexPsiTypedElement {
        private final MetaLightningBundle myLightingBundle;
        private final ApexPsiTypeRefWrapper myTypedDelegate;

        protected ViewValueProvider(@NotNull MetaLightningBundle lightingBundle, @NotNull Project project) {
            super(project);
            myLightingBundle = lightingBundle;
            // The wrapper is built once and serves both as the type reference and as the source of
            // the resolved type declaration.
            myTypedDelegate = new ApexPsiTypeRefWrapper(lightingBundle, project);
        }

        @NotNull
        public ApexPsiLightningBundle getLightingBundle() {
            // Each call asks the adapter manager for a PSI form of the stored meta bundle; nothing
            // is cached in this object.
            return ApexPsiMetaAdapterManager.getInstance(getProject()).adoptLightningBundle(myLightingBundle);
        }

        @Override
        @NotNull
        public PsiElement getNavigationElement() {
            return this;
        }

        @Nullable
        @Override
        public ApexPsiTypeDeclaration getTypeClass() {
            return myTypedDelegate.resolveType();
        }

        @NotNull
        @Override
        public String getTypeClassName() {
            // The type name comes straight from the bundle's qualified name, without resolving the
            // type.
            return myLightingBundle.getQualifiedName();
        }

        @NotNull
        @Override
        public ApexPsiTypeRef getTypeRef() {
            return myTypedDelegate;
        }
    }
}
