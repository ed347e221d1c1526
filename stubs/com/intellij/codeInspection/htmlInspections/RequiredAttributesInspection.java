// Stand-in for the XML plug-in's required-attributes inspection (not in the core jar): it asks the XML extensions, as this plug-in's extension expects.
package com.intellij.codeInspection.htmlInspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlExtension;
import org.jetbrains.annotations.NotNull;

/** Reports a tag that lacks an attribute its descriptor marks required, unless an XML extension of the file counts it as given. */
public class RequiredAttributesInspection extends LocalInspectionTool {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (!(element instanceof XmlTag)) return;
        XmlTag tag = (XmlTag) element;
        XmlElementDescriptor descriptor = tag.getDescriptor();
        if (descriptor == null) return;
        for (XmlAttributeDescriptor attribute : descriptor.getAttributesDescriptors(tag)) {
          if (attribute.isRequired() && tag.getAttribute(attribute.getName()) == null && !implicitlyPresent(tag, attribute.getName())) {
            // Reports without a quick fix; the platform inspection offers one that inserts the
            // missing attribute.
            holder.registerProblem(tag, TextRange.from(1, tag.getName().length()), "Element " + tag.getName() + " doesn't have required attribute " + attribute.getName());
          }
        }
      }
    };
  }

  private static boolean implicitlyPresent(@NotNull XmlTag tag, @NotNull String name) {
    if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(XmlExtension.EP_NAME)) return false;
    for (XmlExtension extension : XmlExtension.EP_NAME.getExtensionList()) {
      if (extension.isAvailable(tag.getContainingFile()) && extension.isRequiredAttributeImplicitlyPresent(tag, name)) return true;
    }
    return false;
  }
}
