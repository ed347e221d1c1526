// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

/** Parses the text as a file of the language and hands back its root tag. */
public class XmlElementFactory {
  private final Project myProject;

  private XmlElementFactory(Project project) {
    myProject = project;
  }

  public static XmlElementFactory getInstance(Project project) {
    return new XmlElementFactory(project);
  }

  @NotNull
  public XmlTag createTagFromText(@NotNull CharSequence text, @NotNull Language language) throws IncorrectOperationException {
    PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText("dummy.xml", language, text, false, true);
    XmlTag tag = file instanceof XmlFile ? ((XmlFile) file).getRootTag() : null;
    if (tag == null) throw new IncorrectOperationException("Incorrect tag text: " + text);
    return tag;
  }
}
