// Stand-in for IntelliJ Platform's GuiUtils (not in the core jar): the host has one thread of its own, so the runnable runs at once.
package com.intellij.ui;

import com.intellij.openapi.application.ModalityState;

public class GuiUtils {
  public static void invokeLaterIfNeeded(Runnable runnable, ModalityState modalityState) {
    runnable.run();
  }
}
