/*
 * Supplies the Apex handlers for introduce variable, introduce constant and change signature to
 * the platform's refactoring actions.
 */
package com.norvadex.apex.ide.refactoring;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;
import com.norvadex.apex.ide.refactoring.changeSignature.ApexChangeSignatureHandler;
import com.norvadex.apex.ide.refactoring.introduceConstant.ApexIntroduceConstantHandler;
import com.norvadex.apex.ide.refactoring.introduceVariable.ApexIntroduceLocalVarHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The refactorings Apex code offers beyond rename: introduce variable, introduce constant and
 * change signature.
 */
public class ApexRefactoringSupportProvider extends RefactoringSupportProvider {
    /**
     * Each call builds a new handler; none is cached between calls.
     */
    @NotNull
    @Override
    public RefactoringActionHandler getIntroduceVariableHandler() {
        return new ApexIntroduceLocalVarHandler();
    }

    @NotNull
    @Override
    public RefactoringActionHandler getIntroduceConstantHandler() {
        return new ApexIntroduceConstantHandler();
    }

    @NotNull
    @Override
    public ChangeSignatureHandler getChangeSignatureHandler() {
        // The same handler class serves every change-signature request for Apex code.
        return new ApexChangeSignatureHandler();
    }
}
