// Stand-in for the JavaScript plug-in's index of predefined libraries (not in the core jar): what it knows of a namespace's members.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JSPredefinedLibraryIndex {
  private JSPredefinedLibraryIndex() {
  }

  /**
   * The members of a namespace (e.g. "$A") in the predefined libraries' files: the implicit elements the framework
   * indexing handlers add from each doc comment, then the definitions "namespace.name = ..." of the library code.
   */
  @NotNull
  public static List<PsiElement> getMembers(@NotNull Project project, @NotNull String namespace) {
    List<PsiElement> implicitMembers = new ArrayList<>();
    List<PsiElement> definitions = new ArrayList<>();
    List<FrameworkIndexingHandler> handlers = extensions(FrameworkIndexingHandler.EP_NAME);
    for (JSPredefinedLibraryProvider provider : extensions(JSPredefinedLibraryProvider.EP_NAME)) {
      for (ScriptingLibraryModel library : provider.getPredefinedLibraries(project)) {
        for (VirtualFile file : library.getSourceFiles()) {
          PsiFile psiFile = file == null ? null : PsiManager.getInstance(project).findFile(file);
          if (psiFile == null) continue;
          for (JSDocComment comment : PsiTreeUtil.findChildrenOfType(psiFile, JSDocComment.class)) {
            JSElementIndexingData data = null;
            for (FrameworkIndexingHandler handler : handlers) data = handler.processJSDocComment(comment, data);
            if (data == null) continue;
            for (JSImplicitElement element : data.getImplicitElements()) {
              if (element.getNamespace() != null && namespace.equals(element.getNamespace().getQualifiedName())) implicitMembers.add(element);
            }
          }
          for (JSDefinitionExpression definition : PsiTreeUtil.findChildrenOfType(psiFile, JSDefinitionExpression.class)) {
            JSReferenceExpression reference = PsiTreeUtil.getChildOfType(definition, JSReferenceExpression.class);
            JSExpression qualifier = reference != null ? reference.getQualifier() : null;
            if (qualifier != null && namespace.equals(qualifier.getText())) definitions.add(definition);
          }
        }
      }
    }
    implicitMembers.addAll(definitions);
    return implicitMembers;
  }

  private static <T> List<T> extensions(ExtensionPointName<T> name) {
    return ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(name) ? name.getExtensionList() : Collections.emptyList();
  }
}
