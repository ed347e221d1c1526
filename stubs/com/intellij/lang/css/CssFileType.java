// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.css;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class CssFileType extends LanguageFileType {
  public static final CssFileType INSTANCE = new CssFileType();

  private CssFileType() {
    super(CSSLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "CSS";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Style sheets";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "css";
  }

  @Override
  public Icon getIcon() {
    // Null here, unlike the platform's icon.
    return null;
  }
}
