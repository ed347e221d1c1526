// Stand-in for IntelliJ Platform's HtmlXmlExtension (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.xml;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.PsiFile;

/** HTML, and the markup of template files whose data language is HTML. */
public class HtmlXmlExtension extends DefaultXmlExtension {
  @Override
  public boolean isAvailable(PsiFile file) {
    return file.getLanguage().isKindOf(HTMLLanguage.INSTANCE);
  }
}
