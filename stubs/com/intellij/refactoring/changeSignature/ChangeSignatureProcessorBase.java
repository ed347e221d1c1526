// Stand-in for IntelliJ Platform's ChangeSignatureProcessorBase (not in the core jar): only the members this plug-in
// calls. The usages are what the registered usage processors find; each processes its usages, then the method.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ChangeSignatureProcessorBase extends BaseRefactoringProcessor {
    public static final ExtensionPointName<ChangeSignatureUsageProcessor> EP_NAME = ExtensionPointName.create("com.intellij.changeSignature.usageProcessor");

    protected final ChangeInfo myChangeInfo;

    protected ChangeSignatureProcessorBase(@NotNull Project project, @NotNull ChangeInfo changeInfo) {
        super(project);
        myChangeInfo = changeInfo;
    }

    @NotNull
    public ChangeInfo getChangeInfo() {
        return myChangeInfo;
    }

    @NotNull
    @Override
    protected UsageInfo[] findUsages() {
        List<UsageInfo> usages = new ArrayList<>();
        for (ChangeSignatureUsageProcessor processor : EP_NAME.getExtensionList()) {
            usages.addAll(Arrays.asList(processor.findUsages(myChangeInfo)));
        }
        return usages.toArray(UsageInfo.EMPTY_ARRAY);
    }

    @Override
    protected void performRefactoring(@NotNull UsageInfo[] usages) {
        // Only one pass over the usages runs here, with beforeMethodChange false, before the
        // method itself. The platform also runs a pass with true before it changes the method.
        for (UsageInfo usage : usages) {
            for (ChangeSignatureUsageProcessor processor : EP_NAME.getExtensionList()) {
                if (processor.processUsage(myChangeInfo, usage, false, usages)) break;
            }
        }
        for (ChangeSignatureUsageProcessor processor : EP_NAME.getExtensionList()) {
            if (processor.processPrimaryMethod(myChangeInfo)) break;
        }
    }

    @NotNull
    @Override
    protected String getCommandName() {
        return "Change Signature";
    }
}
