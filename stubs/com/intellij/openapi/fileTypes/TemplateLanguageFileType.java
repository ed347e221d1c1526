// Stand-in for IntelliJ Platform's TemplateLanguageFileType (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

public interface TemplateLanguageFileType {
}
