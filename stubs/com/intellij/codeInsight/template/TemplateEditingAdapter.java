// Stand-in for IntelliJ Platform's TemplateEditingAdapter (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

public abstract class TemplateEditingAdapter implements TemplateEditingListener {
  @Override
  public void templateFinished(Template template, boolean brokenOff) {
  }
}
