/*
 * Supplies extra members that can follow a reference qualified by an SObject field. isAvailableFor
 * accepts only ApexPsiSobjectField qualifiers, and getMembers repeats that cast, so any other
 * qualifier yields an empty list. A field that is neither a relationship nor static receives the
 * primitive SObject type's addError methods, which the meta adapter manager turns into PSI
 * elements. A static field named rowCause, matched without regard to case, receives two public
 * String properties: manual and territoryManual.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implicit Schema Field Provider
 */
public class SObjectFieldImplicitMembersProvider implements ImplicitMembersProvider {

    private static final String ADD_ERROR_METHOD_NAME = "addError";
    private static final String ROW_CAUSE_FIELD_NAME = "rowCause";
    private static final String MANUAL_PROPERTY_NAME = "manual";
    private static final String TERRITORY_MANUAL_PROPERTY_NAME = "territoryManual";


    @Override
    public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable PsiElement qualifier) {
        return qualifier instanceof ApexPsiSobjectField;
    }

    @NotNull
    @Override
    public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        ApexPsiSobjectField sobjectField = ObjectUtils.tryCast(qualifier, ApexPsiSobjectField.class);
        if (sobjectField == null) return Collections.emptyList();

        List<PsiNamedElement> result = new ArrayList<>();

        // The two flags are checked independently, so a static relationship field named rowCause
        // still reaches the second branch.
        boolean isRelationship = sobjectField instanceof ApexPsiSObjectRelationship;
        boolean isStatic = sobjectField.hasModifier("static");

        Project project = sobjectField.getProject();
        // Only plain instance fields get addError. Every method named addError on the SObject
        // primitive is kept, so the result can hold several overloads.
        if (!isRelationship && !isStatic) {
            NewPrimitiveMetaManager primitives = NewPrimitiveMetaManager.getInstance(project);
            List<MetaApexMethod> addErrorMethods = ContainerUtil.filter(
                    primitives.SOBJECT().getMethods(),
                    m -> StringUtil.equals(ADD_ERROR_METHOD_NAME, m.getName())
            );
            ApexPsiMetaAdapterManager metaAdapterManager = ApexPsiMetaAdapterManager.getInstance(project);
            result.addAll(
                    ContainerUtil.map(addErrorMethods, metaAdapterManager::adoptMethod)
            );
        }

        // Case-insensitive, so RowCause or ROWCAUSE also match. A non-static rowCause field gets
        // only the addError methods and not these properties.
        boolean isRowCause = StringUtil.equalsIgnoreCase(ROW_CAUSE_FIELD_NAME, sobjectField.getName());
        if (isStatic && isRowCause) {
            result.add(ImplicitMemberHelperBase.createDynamicProperty(project, MANUAL_PROPERTY_NAME, "String", true, "public"));
            result.add(ImplicitMemberHelperBase.createDynamicProperty(project, TERRITORY_MANUAL_PROPERTY_NAME, "String", true, "public"));
        }

        // Empty when neither branch applies, for example for a static field with any name other
        // than rowCause.
        return result;
    }

}
