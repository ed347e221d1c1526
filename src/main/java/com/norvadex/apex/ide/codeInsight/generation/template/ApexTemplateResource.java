package com.norvadex.apex.ide.codeInsight.generation.template;

import org.jetbrains.annotations.NotNull;

/**
 * A named template of generated code, as the template combo of the generate dialogs shows it.
 */
public class ApexTemplateResource {
  private final String myName;
  private final String myTemplate;

  public ApexTemplateResource(@NotNull String name, @NotNull String template) {
    myName = name;
    myTemplate = template;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getTemplate() {
    return myTemplate;
  }

  /**
   * The template combo shows this value, so it must stay the name and not the template text.
   */
  @Override
  public String toString() {
    return myName;
  }
}
