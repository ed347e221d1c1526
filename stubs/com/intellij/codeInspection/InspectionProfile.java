// Stand-in for IntelliJ Platform's InspectionProfile (not in the core jar): the inspections registered as localInspection,
// each enabled as its registration says, with one settings object per inspection.
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InspectionProfile {
  private static final String EP_NAME = "com.intellij.localInspection";
  private final Map<String, LocalInspectionEP> myRegistrations = new LinkedHashMap<>();
  private final Map<String, LocalInspectionTool> myTools = new LinkedHashMap<>();

  public InspectionProfile() {
    if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(EP_NAME)) return;
    for (LocalInspectionEP ep : ExtensionPointName.<LocalInspectionEP>create(EP_NAME).getExtensionList()) {
      LocalInspectionTool tool = ep.getInstance();
      myRegistrations.put(ep.shortName != null ? ep.shortName : tool.getShortName(), ep);
    }
  }

  public boolean isToolEnabled(@Nullable HighlightDisplayKey key, @Nullable PsiElement element) {
    // Ignores the element and user settings, so only the registration's enabledByDefault counts;
    // the platform consults the profile's stored state.
    LocalInspectionEP ep = key == null ? null : myRegistrations.get(key.toString());
    return ep != null && ep.enabledByDefault;
  }

  @SuppressWarnings("unchecked")
  public <T> T getUnwrappedTool(@NotNull Key<T> shortNameKey, @NotNull PsiElement element) {
    return (T) getTool(shortNameKey.toString());
  }

  @Nullable
  private LocalInspectionTool getTool(@NotNull String shortName) {
    LocalInspectionEP ep = myRegistrations.get(shortName);
    return ep == null ? null : myTools.computeIfAbsent(shortName, name -> ep.getInstance());
  }

  /** The severity the inspection's registration gives its problems (WARNING when it names none). */
  @NotNull
  public HighlightSeverity getSeverity(@NotNull String shortName) {
    LocalInspectionEP ep = myRegistrations.get(shortName);
    String level = ep == null || ep.level == null ? "WARNING" : ep.level;
    switch (level) {
      case "ERROR": return HighlightSeverity.ERROR;
      case "WEAK WARNING": return HighlightSeverity.WEAK_WARNING;
      case "INFORMATION": case "INFO": return HighlightSeverity.INFORMATION;
      default: return HighlightSeverity.WARNING;
    }
  }

  /** The enabled inspections registered for the language of the element's file (or for any language). */
  @NotNull
  public List<LocalInspectionTool> getEnabledTools(@NotNull PsiElement element) {
    List<LocalInspectionTool> tools = new ArrayList<>();
    String language = element.getContainingFile().getLanguage().getID();
    for (Map.Entry<String, LocalInspectionEP> entry : myRegistrations.entrySet()) {
      LocalInspectionEP ep = entry.getValue();
      if (ep.enabledByDefault && (ep.language == null || ep.language.equals(language))) tools.add(getTool(entry.getKey()));
    }
    return tools;
  }

  /** The enabled tools registered for exactly that language id (a language met inside a file of another). */
  @NotNull
  public List<LocalInspectionTool> getEnabledToolsForLanguage(@NotNull String languageId) {
    List<LocalInspectionTool> tools = new ArrayList<>();
    for (Map.Entry<String, LocalInspectionEP> entry : myRegistrations.entrySet()) {
      if (entry.getValue().enabledByDefault && languageId.equals(entry.getValue().language)) tools.add(getTool(entry.getKey()));
    }
    return tools;
  }
}
