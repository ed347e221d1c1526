/*
 * Base for light, non-source PSI elements that stand in for one metadata entity, which supplies
 * the name, modifiers and annotations. Renaming is refused. If the metadata holds an XML PSI
 * element under the adapter manager's key and that element is still valid, navigation goes there.
 * Subclasses turn nested metadata into PSI through the project's adapter manager.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManagerImpl;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LightMetaAsPsiEntity<M extends MetaEntity> extends LightElement
    implements ApexPsiEntityDeclaration, PsiNameIdentifierOwner {

    @NotNull
    private final M myMeta;

    protected LightMetaAsPsiEntity(@NotNull Project project, @NotNull M meta) {
        // LightElement needs the project's PsiManager and a language; passing Apex makes these
        // elements report as Apex PSI.
        super(PsiManager.getInstance(project), ApexLanguage.INSTANCE);
        myMeta = meta;
        PsiElement navigationPsiElement = meta.getDataHolder()
            .getUserData(ApexPsiMetaAdapterManagerImpl.XML_PSI_ELEMENT_KEY);
        // A missing or no longer valid element is skipped, so the element keeps LightElement's own
        // navigation target.
        if (navigationPsiElement != null && navigationPsiElement.isValid()) {
            setNavigationElement(navigationPsiElement);
        }
    }

    @NotNull
    protected ApexPsiMetaAdapterManager getAdapterManager() {
        return ApexPsiMetaAdapterManager.getInstance(getProject());
    }

    @NotNull
    public M getMeta() {
        return myMeta;
    }

    @NotNull
    @Override
    public String getName() {
        return myMeta.getName();
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        throw new UnsupportedOperationException("Light cannot set name");
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
        return null;
    }

    @Nullable
    @Override
    public String getModifierListPresentableText() {
        // For modifiers with texts public and static the loop gives "public static": a space goes
        // only between items, and with no modifiers the result is an empty string, not null.
        StringBuilder buffer = new StringBuilder();
        for (MetaApexModifier next : getMeta().getModifiers()) {
            if (buffer.length() > 0) buffer.append(" ");
            buffer.append(next.getText());
        }
        return buffer.toString();
    }

    @Override
    public boolean hasModifier(@NonNls @ApexPsiModifier.ModifierConstant @NotNull String modifierName) {
        return getMeta().hasModifier(modifierName);
    }

    @Override
    public boolean hasAnnotation(@Nullable String annotationName) {
        return getMeta().hasAnnotation(annotationName);
    }
}
