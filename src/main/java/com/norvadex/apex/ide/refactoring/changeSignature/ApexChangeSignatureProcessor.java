/*
 * Runs the Apex change-signature refactoring with the platform base processor, using the change
 * info built by the dialog. The only Apex-specific part is the usage view descriptor, which is
 * created from the changed method in that change info.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessorBase;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import org.jetbrains.annotations.NotNull;

public class ApexChangeSignatureProcessor extends ChangeSignatureProcessorBase {

    public ApexChangeSignatureProcessor(Project project, ChangeInfo changeInfo) {
        super(project, changeInfo);
    }

    @NotNull
    @Override
    protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages) {
        return new ApexChangeSignatureViewDescriptor(getChangeInfo().getMethod());
    }
}
