/*
 * Adapts a metadata field declarator to the Apex PSI declarator interface, taking its metadata
 * from the wrapping field and returning that field as the containing declaration. Having no source
 * text, it reports a fixed placeholder as the initializer text, and expression and name-identifier
 * lookups throw.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiField;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightFieldDeclarator extends LightMetaAsPsiEntity<MetaApexField> implements ApexPsiFieldDeclarator {

    /**
     * The field declaration that owns this declarator; the constructor also reads the metadata
     * passed to the base class from it.
     */
    @NotNull
    private final LightMetaAsPsiField myLightField;

    public LightFieldDeclarator(@NotNull Project project,
                                @NotNull LightMetaAsPsiField lightField) {
        super(project, lightField.getMeta());
        myLightField = lightField;
    }

    @Nullable
    @Override
    public String getExpressionText() {
        // A constant, the same for every field, since the metadata carries no initializer source.
        return "(hidden)";
    }

    @Nullable
    @Override
    public ApexExpression getExpression() {
        throw new UnsupportedOperationException();
    }

    @NotNull
    @Override
    public PsiElement getNameIdentifier() {
        throw new UnsupportedOperationException("Meta cannot return NameIdentifier");
    }

    @Override
    public String toString() {
        return "Light Field Declarator: " + getName();
    }

    @NotNull
    @Override
    public ApexPsiFieldDeclaration getContainingField() {
        return myLightField;
    }
}
