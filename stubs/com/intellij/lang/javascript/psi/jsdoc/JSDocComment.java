// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiComment;

/** A JSDoc comment; it is the first child of the statement or function it documents. */
public interface JSDocComment extends PsiComment, JSElement {
}
