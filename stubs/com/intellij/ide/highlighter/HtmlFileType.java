// Stand-in for IntelliJ Platform's HTML file type (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.highlighter;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class HtmlFileType extends LanguageFileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  private HtmlFileType() {
    super(HTMLLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "HTML";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "HTML";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "html";
  }

  @Override
  public Icon getIcon() {
    // No icon in this stub, unlike the platform.
    return null;
  }
}
