/*
 * Reports Apex highlighting problems through the IDE's highlight visitor hooks. analyze stores the
 * holder for one pass, runs the given action (which walks elements through visit), then adds the
 * highlights collected by HighlightDeployErrorsService, and finally drops the holder. A parse
 * error whose parent is the file itself triggers a check: if the file reports an undefined
 * declaration, all highlights gathered so far are discarded and replaced by one error spanning the
 * whole file. suitableForFile accepts Apex files and multi-language files that have an Apex view.
 */
package com.norvadex.apex.codeInsight;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.deploy.HighlightDeployErrorsService;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexHighlightVisitor extends ApexVisitor implements HighlightVisitor {
  private static final int ORDER = 1;
  /**
   * Set only while analyze runs and null otherwise, so visit and addInfo work only inside
   * analyze's action.
   */
  private HighlightInfoHolder myHolder;

  @Override
  public void visitErrorElement(PsiErrorElement element) {
    super.visitErrorElement(element);
    PsiElement parent = element.getParent();
    if (parent instanceof ApexFile) {
      checkUndefinedDeclaration((ApexFile)parent);
    }
  }

  private void checkUndefinedDeclaration(ApexFile apexFile) {
    if (apexFile.isUndefinedDeclaration()) {
      // Clearing first leaves this error as the only one from the walk. If several top-level error
      // elements occur, each one clears and re-adds, so one file-wide error remains. Deploy errors
      // are collected after the action and are kept.
      myHolder.clear();
      addInfo(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                .range(apexFile.getTextRange())
                .descriptionAndTooltip(ApexErrorMessages.getText("ApexHighlightClassUtil.undefined.declaration.info"))
                .create());
    }
  }


  @Override
  public boolean suitableForFile(@NotNull PsiFile file) {
    return file instanceof ApexFile ||
           ContainerUtil.exists(file.getViewProvider().getAllFiles(), psi -> psi instanceof ApexFile);
  }

  private void addInfo(@Nullable HighlightInfo info) {
    myHolder.add(info);
  }

  @Override
  public void visit(@NotNull PsiElement element) {
    element.accept(this);
  }

  @Override
  public boolean analyze(@NotNull PsiFile file, boolean updateWholeFile, @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
    myHolder = holder;
    try {
      action.run();
      HighlightDeployErrorsService.getInstance(file.getProject()).collectHighlights(myHolder, file);
    }
    finally {
      // Reset in finally so no holder outlives the pass, even when the action throws.
      myHolder = null;
    }
    return true;
  }

  @NotNull
  @Override
  public HighlightVisitor clone() {
    // Returns a fresh visitor whose holder is unset, so copies never share one.
    return new ApexHighlightVisitor();
  }

  @Override
  public int order() {
    return ORDER;
  }
}
