// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import org.jetbrains.annotations.NotNull;

public class JSFileImpl extends PsiFileBase implements JSFile {
  public JSFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, JavascriptLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return JavaScriptFileType.INSTANCE;
  }

  @Override
  public String toString() {
    return "JSFile:" + getName();
  }
}
