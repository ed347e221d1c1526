// Stand-in for IntelliJ Platform's InputValidator (not in the core jar).
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);
}
