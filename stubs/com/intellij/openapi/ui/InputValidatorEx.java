// Stand-in for IntelliJ Platform's InputValidatorEx (not in the core jar).
package com.intellij.openapi.ui;

import org.jetbrains.annotations.Nullable;

public interface InputValidatorEx extends InputValidator {
    @Nullable
    String getErrorText(String inputString);
}
