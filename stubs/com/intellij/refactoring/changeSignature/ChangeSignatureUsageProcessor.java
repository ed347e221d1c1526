// Stand-in for IntelliJ Platform's ChangeSignatureUsageProcessor (not in the core jar): only the members this plug-in
// calls.
package com.intellij.refactoring.changeSignature;

import com.intellij.usageView.UsageInfo;

import org.jetbrains.annotations.NotNull;

public interface ChangeSignatureUsageProcessor {
    @NotNull
    UsageInfo[] findUsages(@NotNull ChangeInfo info);

    boolean processUsage(@NotNull ChangeInfo changeInfo, @NotNull UsageInfo usageInfo, boolean beforeMethodChange, @NotNull UsageInfo[] usages);

    boolean processPrimaryMethod(@NotNull ChangeInfo changeInfo);
}
