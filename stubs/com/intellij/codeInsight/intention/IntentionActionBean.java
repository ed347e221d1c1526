// Stand-in for IntelliJ Platform's IntentionActionBean (not in the core jar): the bean of an intentionAction
// registration, which names the intention's class.
package com.intellij.codeInsight.intention;

import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.NotNull;

public class IntentionActionBean implements com.intellij.openapi.extensions.PluginAware {
  private com.intellij.openapi.extensions.PluginDescriptor myPluginDescriptor;

  @Override
  public void setPluginDescriptor(@NotNull com.intellij.openapi.extensions.PluginDescriptor pluginDescriptor) {
    myPluginDescriptor = pluginDescriptor;
  }

  @Tag("className")
  public String className;

  @Tag("category")
  public String category;

  @NotNull
  public IntentionAction instantiate() throws ReflectiveOperationException {
    java.lang.reflect.Constructor<?> constructor = Class.forName(className, true, myPluginDescriptor != null ? myPluginDescriptor.getPluginClassLoader() : IntentionActionBean.class.getClassLoader()).getDeclaredConstructor();
    constructor.setAccessible(true);
    return (IntentionAction) constructor.newInstance();
  }
}
