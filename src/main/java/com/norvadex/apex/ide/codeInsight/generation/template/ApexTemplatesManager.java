package com.norvadex.apex.ide.codeInsight.generation.template;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The templates one kind of generated member may be written by, and the one used by default.
 */
public abstract class ApexTemplatesManager {
  @NotNull
  public abstract Collection<ApexTemplateResource> getAllTemplates();

  @NotNull
  public ApexTemplateResource getDefaultTemplate() {
    // The first template is the default; an empty collection makes this throw
    // NoSuchElementException.
    return getAllTemplates().iterator().next();
  }
}
