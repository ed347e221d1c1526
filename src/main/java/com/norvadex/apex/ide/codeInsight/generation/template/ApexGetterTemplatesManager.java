/*
 * Supplies the getter templates through one shared instance, which offers a single template
 * writing a public method that returns the field.
 */
package com.norvadex.apex.ide.codeInsight.generation.template;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The templates of generated getters: the default one returns the field.
 */
public class ApexGetterTemplatesManager extends ApexTemplatesManager {
  private static final ApexGetterTemplatesManager ourInstance = new ApexGetterTemplatesManager();
  private static final ApexTemplateResource DEFAULT = new ApexTemplateResource("Default",
      "public ${TYPE} get${NAME}() {\n    return ${FIELD};\n}");

  @NotNull
  public static ApexGetterTemplatesManager getInstance() {
    return ourInstance;
  }

  @NotNull
  @Override
  public Collection<ApexTemplateResource> getAllTemplates() {
    // A one-element list makes this template the default too, since getDefaultTemplate takes the
    // first element.
    return Collections.singletonList(DEFAULT);
  }
}
