// Stand-in for IntelliJ Platform's ParameterTableModelItemBase (not in the core jar): only the members this plug-in
// calls.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiCodeFragment;

import org.jetbrains.annotations.NotNull;

public class ParameterTableModelItemBase<P extends ParameterInfo> {
    @NotNull
    public final P parameter;
    public final PsiCodeFragment typeCodeFragment;
    public final PsiCodeFragment defaultValueCodeFragment;

    public ParameterTableModelItemBase(@NotNull P parameter, PsiCodeFragment typeCodeFragment, PsiCodeFragment defaultValueCodeFragment) {
        this.parameter = parameter;
        this.typeCodeFragment = typeCodeFragment;
        this.defaultValueCodeFragment = defaultValueCodeFragment;
    }
}
