// Stand-in for IntelliJ Platform's HighlightInfoHolder (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects what highlight visitors report for one file. */
public class HighlightInfoHolder {
  private final PsiFile myContextFile;
  private final List<HighlightInfo> myInfos = new ArrayList<>();

  public HighlightInfoHolder(@NotNull PsiFile contextFile) {
    myContextFile = contextFile;
  }

  @NotNull
  public PsiFile getContextFile() {
    return myContextFile;
  }

  public boolean add(@Nullable HighlightInfo info) {
    return info != null && myInfos.add(info);
  }

  public void clear() {
    myInfos.clear();
  }

  public int size() {
    return myInfos.size();
  }

  @NotNull
  public HighlightInfo get(int i) {
    return myInfos.get(i);
  }
}
