// Stand-in for IntelliJ Platform's CodeStyleAbstractPanel (not in the core jar): only the members this plug-in calls.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public abstract class CodeStyleAbstractPanel {
  private final CodeStyleSettings mySettings;

  protected CodeStyleAbstractPanel(@NotNull CodeStyleSettings settings) {
    mySettings = settings;
  }

  @NotNull
  protected CodeStyleSettings getSettings() {
    return mySettings;
  }

  /** A preview sample: the resource of that name beside the class. */
  public static String readFromFile(@NotNull Class<?> resourceContainerClass, @NotNull String fileName) {
    try (InputStream stream = resourceContainerClass.getResourceAsStream(fileName)) {
      if (stream == null) return "";
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "";
    }
  }
}
