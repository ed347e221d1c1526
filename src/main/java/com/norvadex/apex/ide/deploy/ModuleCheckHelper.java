/*
 * Runs the IDE's own highlighting over every Apex class and trigger under a module's source roots
 * and turns each highlight into a compilation error. check walks each source root.
 * checkSFMetaComponentType finds a component type's folder and visits every file in it that
 * ComponentTypeManager accepts as that type. collectComponentTypeErrors highlights one such file
 * and converts its highlights. One ApexDeployResult is created per check call and passed down as
 * the shared collector, so errors from all roots and both types end up in that single result.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.cloud.ApexCompilationErrorSeverity;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModuleCheckHelper {

  private static final Logger LOG = Logger.getInstance("#" + ModuleCheckHelper.class.getName());
  private final Module myModule;

  public ModuleCheckHelper(Module module) {
    myModule = module;
  }

  /**
   * Returns an empty result when the module has no source roots, or when none of them holds a
   * class or trigger folder. Within each root, classes are checked before triggers.
   */
  public ApexDeployResult check(ProgressIndicator indicator) throws SFException {
    ApexDeployResult result = new ApexDeployResult();
    ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(myModule);
    for (VirtualFile nextSourceRoot : moduleRootManager.getSourceRoots()) {
      checkSFMetaComponentType(nextSourceRoot, SFMetaComponentType.APEX_CLASS, result, indicator);
      checkSFMetaComponentType(nextSourceRoot, SFMetaComponentType.APEX_TRIGGER, result, indicator);
    }
    return result;
  }

  private void validateLightningAndPages(VirtualFile sourceRoot, ApexDeployResult result,
                                         ProgressIndicator indicator) {
    checkSFMetaComponentType(sourceRoot, SFMetaComponentType.LIGHTNING_BUNDLE, result, indicator);
    checkSFMetaComponentType(sourceRoot, SFMetaComponentType.APEX_PAGE, result, indicator);
  }

  private void checkSFMetaComponentType(VirtualFile sourceRoot, SFMetaComponentType metaComponentType,
                                        ApexDeployResult result, ProgressIndicator indicator) {
    // The type's folder is resolved relative to the root being checked, so a root without that
    // folder adds nothing.
    VirtualFile componentDir = VfsUtil.findRelativeFile(sourceRoot, metaComponentType.getFolder());
    if (componentDir == null) return;
    ComponentTypeManager typeManager = ComponentTypeManager.getInstance(myModule.getProject());
    // The walk also descends into subfolders. The visitor always returns true, so the traversal
    // continues through every file in the folder.
    VfsUtilCore.processFilesRecursively(componentDir, file -> {
      if (typeManager.isComponentOfType(metaComponentType, file)) {
        collectComponentTypeErrors(file, indicator, result);
      }
      return true;
    });
  }

  private void collectComponentTypeErrors(@NotNull final VirtualFile file, @NotNull final ProgressIndicator indicator,
                                          @NotNull final ApexDeployResult errorsHolder) {
    // The progress text names the file being highlighted and is cleared again once that file is
    // done.
    indicator.setText("Checking " + file.getName());
    new HighlightHelper(myModule.getProject()) {
      @Override
      protected void handleHighlights(@NotNull final PsiFile psiFile, final List<HighlightInfo> highlights) {
        final String fileText = psiFile.getText();
        for (final HighlightInfo highlight : highlights) {
          final String description = highlight.getDescription();
          // Highlights without a description are logged and skipped, because the error record
          // needs a message.
          if (description == null) {
            LOG.info("No highlight description: " + highlight.toString());
            continue;
          }
          final int offset = highlight.getStartOffset();
          final int line = StringUtil.offsetToLineNumber(fileText, offset);
          final int col = offset - StringUtil.lineColToOffset(fileText, line, 0);
          // Only ERROR severity is reported as an error. Every other severity, such as a warning,
          // maps to the non-error severity.
          final boolean isErrorNotWarning = HighlightSeverity.ERROR.equals(highlight.getSeverity());
          errorsHolder.addCompilationError(
              new ApexCompilationError(file, SFMetaComponentType.APEX_CLASS.getName(), description, line, col,
                  ApexCompilationErrorSeverity.get(isErrorNotWarning)));
        }
      }
    }.highlightFile(file, indicator);
    indicator.setText("");
  }
}
