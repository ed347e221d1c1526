/*
 * Keeps the compilation errors of the latest deploy and turns them into error highlights in the
 * editor. setDeployResult groups every error that has a position by its virtual file.
 * collectHighlights is called for each PSI file; it finds that file's group and adds one ERROR
 * highlight per error. Each group records the file's modification stamp on its first highlight
 * pass. After the file changes, the group is dropped and its errors stop showing. A new
 * setDeployResult replaces every group.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.cloud.ApexCompilationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class HighlightDeployErrorsService {
  /**
   * Null until the first setDeployResult; while null, collectHighlights adds nothing.
   */
  private ApexDeployResult myDeployResult;
  private Map<VirtualFile, FileHandler> myFile2Error;

  public static HighlightDeployErrorsService getInstance(Project project) {
    return ServiceManager.getService(project, HighlightDeployErrorsService.class);
  }

  public void setDeployResult(ApexDeployResult deployResult) {
    myDeployResult = deployResult;
    myFile2Error = new HashMap<>();
    for (ApexCompilationError error : deployResult.getCompilationErrors()) {
      // A line or column of -1 cannot be turned into an offset, so such errors are never
      // highlighted.
      if (error.getLine() == -1 || error.getColumn() == -1) {
        continue;
      }
      myFile2Error.computeIfAbsent(error.getVFile(), file -> new FileHandler()).addError(error);
    }
  }

  public void collectHighlights(HighlightInfoHolder holder, PsiFile psiFile) {
    if (myDeployResult == null) {
      return;
    }
    VirtualFile file = psiFile.getVirtualFile();
    if (file == null) {
      return;
    }
    FileHandler fileHandler = myFile2Error.get(file);
    if (fileHandler == null) {
      return;
    }
    if (!fileHandler.collectHighlights(holder, psiFile)) {
      // Once removed, the file's errors stay hidden even if its text is changed back, until a new
      // deploy result is set.
      myFile2Error.remove(file);
    }
  }

  private static class FileHandler {
    private final List<ApexCompilationError> myErrors = new ArrayList<>();
    /**
     * Null until the first highlight pass; that pass's stamp becomes the baseline.
     */
    private Long myModificationStamp;

    public void addError(ApexCompilationError error) {
      myErrors.add(error);
    }

    /**
     *
     * @return false if the file is changed
     */
    public boolean collectHighlights(HighlightInfoHolder holder, PsiFile psiFile) {
      long modificationStamp = psiFile.getModificationStamp();
      // E.g. the first pass sees stamp 5 and stores it; a later pass at 5 highlights again, while
      // one at 6 returns false and the caller drops this handler.
      if (myModificationStamp == null) {
        myModificationStamp = modificationStamp;
      } else if (myModificationStamp != modificationStamp) {
        return false;
      }
      String fileText = psiFile.getText();
      for (ApexCompilationError error : myErrors) {
        // Converts the error's line and column to an offset in the current text; errors whose
        // element is not found are skipped.
        int offset = StringUtil.lineColToOffset(fileText, error.getLine(), error.getColumn());
        PsiElement element = getLargestElementStartingAt(psiFile, offset);
        if (element != null) {
          String description = "Deploy error: " + error.getMessage();
          holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).range(element).descriptionAndTooltip(description).create());
        }
      }
      return true;
    }

    @Nullable
    private static PsiElement getLargestElementStartingAt(PsiFile psiFile, int offset) {
      // Climbs parents while they start at the same offset, so the highlight covers the widest
      // element beginning at the error, such as a whole statement rather than its first token.
      PsiElement element = psiFile.findElementAt(offset);
      if (element == null) {
        return null;
      }
      while (true) {
        PsiElement parent = element.getParent();
        if (parent == null || parent.getTextRange() == null || parent.getTextRange().getStartOffset() != offset) {
          return element;
        }
        element = parent;
      }
    }
  }
}
