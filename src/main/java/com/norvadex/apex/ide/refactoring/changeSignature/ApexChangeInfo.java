/*
 * Describes a proposed change to an Apex method's signature (new name, visibility, return type and
 * parameters) measured against the method's current descriptor. The constructor compares
 * parameters once and caches three flags. The name, visibility and return-type checks compare
 * again on each call. The new return type text is resolved to a metadata type through the
 * project's meta manager.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexChangeInfo implements ChangeInfo {
    private final ApexMethodDescriptor myMethodDescriptor;
    private final String myNewName;
    private final String myNewVisibility;
    private final String myNewType;
    private final List<ApexParameterInfo> myNewParameters;
    /**
     * These three flags stay false when no new parameter list is given.
     */
    private boolean myParameterSetOrOrderChanged = false;
    private boolean myParameterTypesChanged = false;
    private boolean myParameterNamesChanged = false;

    public ApexChangeInfo(
            @NotNull ApexMethodDescriptor methodDescriptor,
            @NotNull String newName,
            @Nullable String newVisibility,
            @Nullable String newType,
            @Nullable List<ApexParameterInfo> newParameters
    ) {
        myMethodDescriptor = methodDescriptor;
        myNewName = newName;
        myNewVisibility = newVisibility;
        myNewType = newType;
        myNewParameters = newParameters;

        List<ApexParameterInfo> oldParameters = methodDescriptor.getParameters();

        if (myNewParameters != null) {
            // A count difference sets this flag, and so does a parameter whose old index is not its
            // new position (moved, or added in place of a removed one).
            myParameterSetOrOrderChanged = myMethodDescriptor.getParametersCount() != myNewParameters.size();
            for (ApexParameterInfo newParameter : newParameters) {
                int index = newParameters.indexOf(newParameter);
                if (newParameter.getOldIndex() != index) {
                    myParameterSetOrOrderChanged = true;
                }

                // Names and types are compared by position, so a new parameter beyond the old
                // list's length can only affect the set-or-order flag.
                if (oldParameters.size() <= index) {
                    continue;
                }

                // For example, old (a, b) and new (b, a): b's old index 1 differs from its
                // position 0, which sets the order flag, and comparing old a with new b sets the
                // names flag.
                ApexParameterInfo oldParameter = oldParameters.get(newParameters.indexOf(newParameter));
                if (!StringUtil.equals(oldParameter.getName(), newParameter.getName())) {
                    myParameterNamesChanged = true;
                }
                if (!StringUtil.equals(oldParameter.getTypeText(), newParameter.getTypeText())) {
                    myParameterTypesChanged = true;
                }
            }
        }
    }

    @Nullable
    public String getNewVisibility() {
        return myNewVisibility;
    }

    public MetaApexType getNewType() {
        // The type is looked up by name on every call, using the project that holds the method
        // being changed.
        return NewFullMetaManager.getInstance(getMethod().getProject()).findTypeByName(myNewType);
    }

    @Override
    @NotNull
    public ApexParameterInfo[] getNewParameters() {
        final ApexParameterInfo[] infos = myNewParameters.toArray(new ApexParameterInfo[myNewParameters.size()]);
        return infos;
    }

    public boolean isParameterSetOrOrderChanged() {
        return myParameterSetOrOrderChanged;
    }

    public boolean isParameterTypesChanged() {
        return myParameterTypesChanged;
    }

    public boolean isParameterNamesChanged() {
        return myParameterNamesChanged;
    }

    public boolean isGenerateDelegate() {
        // Creating a delegate that keeps the old signature is never offered.
        return false;
    }

    public boolean isNameChanged() {
        return !StringUtil.equals(myMethodDescriptor.getName(), myNewName);
    }

    public boolean isVisibilityChanged() {
        // A null visibility means no visibility change was requested.
        if (myNewVisibility == null) {
            return false;
        }
        return !StringUtil.equals(myMethodDescriptor.getVisibility(), myNewVisibility);
    }

    @Override
    public PsiElement getMethod() {
        return myMethodDescriptor.getMethod();
    }

    public boolean isReturnTypeChanged() {
        // A null type leaves the return type unchanged. Otherwise the text is compared with the
        // current type's qualified name, so a short name differing from it counts as a change.
        if (myNewType == null) {
            return false;
        }
        return !StringUtil.equals(myNewType, myMethodDescriptor.getType().getQualifiedName());
    }

    public String getNewName() {
        return myNewName;
    }

    public Language getLanguage() {
        return ApexLanguage.INSTANCE;
    }
}
