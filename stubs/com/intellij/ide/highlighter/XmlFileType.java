// Stand-in for IntelliJ Platform's XML file type (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.highlighter;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class XmlFileType extends LanguageFileType {
  public static final XmlFileType INSTANCE = new XmlFileType();
  public static final String DEFAULT_EXTENSION = "xml";

  private XmlFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "XML";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "XML";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Override
  public Icon getIcon() {
    // No icon in this stub, unlike the platform.
    return null;
  }
}
