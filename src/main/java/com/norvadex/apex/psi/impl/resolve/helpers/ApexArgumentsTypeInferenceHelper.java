/*
 * Infers the types of the arguments passed at a call site so they can be set against the formal
 * parameters of candidate members. Subclasses say where the argument list lives through
 * getArguments. getActualParams turns each argument expression into an SFActualParameter, and the
 * static helpers do the same for any argument list and test it for composite types.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.sf.lang.resolve.helpers.SFActualParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexArgumentsTypeInferenceHelper<E extends ApexExpression, M extends ApexPsiMethodBaseDeclaration> extends ApexFormalParamsTypeInferenceHelper<E, M>{
    public ApexArgumentsTypeInferenceHelper(E expression) {
        super(expression, ApexTypeInferenceProvider.getInstance(), ApexPsiMetaAdapterManager.getInstance(expression.getProject()));
    }

    /**
     * A missing argument list yields an empty list rather than null.
     */
    @Override
    @NotNull
    protected List<SFActualParameter> getActualParams() {
        final ApexArguments arguments = getArguments();
        return arguments == null ? Collections.<SFActualParameter>emptyList() : getActualParametersFrom(arguments);
    }

    /**
     * Null when the element has no argument list.
     */
    @Nullable
    protected abstract ApexArguments getArguments();

    /**
     * True when at least one argument's inferred type is a MetaCompositeType, and false for an
     * empty argument list.
     */
    public static boolean hasCompositeTypeAsPassedArgument(@NotNull ApexArguments arguments){
        List<SFActualParameter> actualParameters = getActualParametersFrom(arguments);
        return ContainerUtil.exists(actualParameters, parameter -> parameter.getType() instanceof MetaCompositeType);
    }

    /**
     * Keeps argument order, producing one SFActualParameter per expression, each typed by the type
     * inference provider.
     */
    @NotNull
    private static List<SFActualParameter> getActualParametersFrom(@NotNull ApexArguments arguments) {

        List<SFActualParameter> result = new ArrayList<>();

        final Project project = arguments.getProject();
        final List<ApexExpression> actualParamExpressions = arguments.getExpressionList();

        for (ApexExpression actualParamExpression : actualParamExpressions) {
            MetaApexType actualParamType = ApexTypeInferenceProvider.getInstance().getTypeInference(actualParamExpression).getInferredType();

            // An argument whose text equals the name of the NULL primitive is typed as that NULL
            // class, replacing whatever inference returned for it.
            final MetaApexClass NULL = NewPrimitiveMetaManager.getInstance(project).NULL();
            if(actualParamExpression.getText().equals(NULL.getName())){
                actualParamType = NULL;
            }
            result.add(new SFActualParameter(actualParamType));
        }
        return result;
    }

}
