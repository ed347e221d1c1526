/*
 * Extracts a concrete SObject type from a type passed in by another macro as an
 * ApexPsiElementResult. The type itself is returned if it is a specific SObject; otherwise the
 * first template binding that is one, such as the element type of a generic class, is returned.
 * The type goes from PSI to metadata, where assignability and bindings can be checked, and back to
 * PSI for the result.
 */
package com.norvadex.apex.ide.liveTemplates.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtractSObjectTypeMacro extends Macro {

    @Override
    public String getName() {
        return "extractSObjectType";
    }

    @Override
    public String getPresentableName() {
        return "extractSObjectType()";
    }

    @Nullable
    @Override
    public Result calculateResult(@NotNull Expression[] params, ExpressionContext context) {
        // Only the first argument is read, and any further arguments are ignored.
        if (params.length == 0)
            return null;

        Result res = params[0].calculateResult(context);
        // Only a PSI element result is accepted, as produced by apexExpectedType. Plain text
        // results give null.
        if (!(res instanceof ApexPsiElementResult)) {
            return null;
        }

        ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(context.getProject());
        PsiElement element = ((ApexPsiElementResult)res).getElement();
        if (!(element instanceof ApexPsiTypeDeclaration)) {
            return null;
        }

        // Converting to the metadata type allows it to be checked against SObject and its template
        // bindings to be read.
        MetaApexType type = adapter.adoptType((ApexPsiTypeDeclaration)element);

        if (isNonGenericSObject(type)) {
            return new ApexPsiElementResult(adapter.adoptType(type));
        }

        // Formal parameters are tried in declared order and the first binding to a specific
        // SObject wins. For example, a parameter bound to an SObject subtype is returned, while a
        // parameter bound to a type not assignable to SObject is skipped.
        if (type instanceof MetaApexTemplatedClass) {
            MetaApexTemplatedClass templatedClass = (MetaApexTemplatedClass) type;
            List<String> formalParameters = templatedClass.getFormalTemplateParameters();
            for (String p : formalParameters) {
                MetaApexType templatedBinding = templatedClass.getTemplateBinding().get(p);
                if (isNonGenericSObject(templatedBinding)) {
                    return new ApexPsiElementResult(adapter.adoptType(templatedBinding));
                }
            }
        }

        return null;
    }

    /**
     * True only for types strictly below SObject. SObject itself is excluded by the identity
     * check, and a type with no primitives manager counts as false.
     */
    private static boolean isNonGenericSObject(MetaApexType type) {
        PrimitiveMetaManager primitives = type.getPrimitivesManager();
        if (primitives == null)
            return false;

        MetaApexClass sObject = primitives.SOBJECT();
        return sObject != type && sObject.isAssignableFrom(type);
    }
}
