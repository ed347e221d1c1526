// Stand-in for IntelliJ Platform's TemplateEditingListener (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  void templateFinished(Template template, boolean brokenOff);
}
