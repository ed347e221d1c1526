// Stand-in for IntelliJ Platform's FormatterUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiWhiteSpace;

public class FormatterUtil {
  /** Whether the node holds nothing but white space (an empty node counts too). */
  public static boolean containsWhiteSpacesOnly(ASTNode node) {
    if (node.getPsi() instanceof PsiWhiteSpace) return true;
    if (node.getFirstChildNode() == null) return node.getTextLength() == 0;
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!containsWhiteSpacesOnly(child)) return false;
    }
    return true;
  }
}
