// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css;

import com.intellij.psi.PsiNamedElement;

/** A class selector of a style sheet, ".name"; its name is without the dot. */
public interface CssClass extends PsiNamedElement {
}
