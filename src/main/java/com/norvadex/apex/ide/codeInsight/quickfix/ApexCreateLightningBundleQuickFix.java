/*
 * Holds a part name and type captured at construction, which set the fix title and are passed to
 * LightningUtil when the fix runs, together with the template chosen by getTemplateName.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.featureStatistics.StandardDirectorySearcher;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a Lightning bundle part with the specified name in the standard Lightning bundle directory
 */
public class ApexCreateLightningBundleQuickFix extends LocalQuickFixBase {
  private final LightningBundlePartType myType;
  private final String myName;

  public ApexCreateLightningBundleQuickFix(String name, LightningBundlePartType type) {
    super(ApexBundle.getText("LightningReferenceProvider.interface.fix.createBundle", name, type.getName()));
    myName = name;
    myType = type;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // If the project has no standard Lightning bundle directory, the fix returns without creating
    // anything or reporting a problem.
    PsiDirectory dir = StandardDirectorySearcher.findStandardDirectory(project, SFMetaComponentType.LIGHTNING_BUNDLE);
    if (dir==null) {
        return;
    }
    LightningUtil.createLightningPart(myType, myName, dir, getTemplateName());
  }

  /**
   * Hook for subclasses to pick a template; this base class passes null to
   * LightningUtil.createLightningPart.
   */
  protected String getTemplateName() {
    return null;
  }
}
