// Stand-in for IntelliJ Platform's ParameterInfoUtils (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParameterInfoUtils {

  /**
   * The innermost argument list around the offset whose parent is one the handler allows, not
   * past a stop class; with parameterStart >= 0, only the list starting there.
   */
  @Nullable
  public static PsiElement findArgumentList(PsiFile file, int offset, int parameterStart,
                                            @NotNull ParameterInfoHandlerWithTabActionSupport<?, ?, ?> handler) {
    PsiElement element = file.findElementAt(offset);
    if (element == null && offset > 0) element = file.findElementAt(offset - 1);
    for (PsiElement parent = element; parent != null && !(parent instanceof PsiFile); parent = parent.getParent()) {
      if (handler.getArgumentListClass().isInstance(parent)) {
        boolean startsAt = parameterStart < 0 || parent.getTextRange().getStartOffset() == parameterStart;
        boolean caretInside = parent.getTextRange().getStartOffset() < offset;
        if (startsAt && caretInside) {
          for (Class<?> allowed : handler.getArgumentListAllowedParentClasses()) {
            if (allowed.isInstance(parent.getParent())) return parent;
          }
        }
      }
      for (Class<?> stop : handler.getArgListStopSearchClasses()) {
        if (stop.isInstance(parent)) return null;
      }
    }
    return null;
  }

  /** The nearest parent of the type around the offset, unless one of the stop classes comes first. */
  @Nullable
  @SafeVarargs
  public static <T extends PsiElement> T findParentOfTypeWithStopElements(PsiFile file, int offset, Class<T> parentClass,
                                                                          @NotNull Class<? extends PsiElement>... stopAt) {
    PsiElement element = file.findElementAt(offset);
    if (element == null) return null;
    return PsiTreeUtil.getParentOfType(element, parentClass, false, stopAt);
  }

  /** The number of delimiters among the list's children that end at or before the offset. */
  public static int getCurrentParameterIndex(ASTNode argumentList, int offset, IElementType delimiterType) {
    int index = 0;
    for (ASTNode child = argumentList.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getStartOffset() >= offset) break;
      if (child.getElementType() == delimiterType) index++;
    }
    return index;
  }
}
