/*
 * Describes an Apex method's current signature by reading its declaration anew on every call.
 * getParameters numbers the formal parameters from 0. Those numbers become the old indices by
 * which ApexChangeSignatureUsageProcessor finds each call's old argument and each renamed
 * parameter's uses.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.refactoring.changeSignature.MethodDescriptor;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.util.ApexVisibilityUtil;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The signature an Apex method has before the change; each call of getParameters gives new
 * parameter objects, which the dialog then edits.
 */
public class ApexMethodDescriptor implements MethodDescriptor<ApexParameterInfo, String> {
    private final ApexMethodDeclaration myMethod;

    public ApexMethodDescriptor(@NotNull ApexMethodDeclaration method) {
        myMethod = method;
    }

    @Override
    public String getName() {
        return myMethod.getName();
    }

    @Override
    public List<ApexParameterInfo> getParameters() {
        List<ApexParameterInfo> result = new ArrayList<>();
        List<ApexPsiParameter> parameters = myMethod.getFormalParameters();
        for (int i = 0; i < parameters.size(); i++) {
            ApexPsiParameter parameter = parameters.get(i);
            // A varargs parameter keeps its marker on the type text: the class name followed by
            // VAR_ARG_MARKER_TEXT.
            String type = parameter.getTypeClassName() + (parameter.isVarArg() ? ApexPsiParameter.VAR_ARG_MARKER_TEXT : "");
            // A parameter with no name gets an empty name rather than null.
            result.add(new ApexParameterInfo(i, StringUtil.notNullize(parameter.getName()), type));
        }
        return result;
    }

    @Override
    public int getParametersCount() {
        // Counts the same list without building parameter objects.
        return myMethod.getFormalParameters().size();
    }

    @Override
    public String getVisibility() {
        return ApexVisibilityUtil.getVisibilityModifier(myMethod);
    }

    @Override
    public ApexMethodDeclaration getMethod() {
        return myMethod;
    }

    @Override
    public ReadWriteOption canChangeReturnType() {
        // The return type can always be edited.
        return ReadWriteOption.ReadWrite;
    }

    /**
     * The declared return type, resolved by name; null when no type has that name.
     */
    @Nullable
    public MetaApexType getType() {
        return NewFullMetaManager.getInstance(myMethod.getProject()).findTypeByName(myMethod.getTypeClassName());
    }
}
