/*
 * Generates getter and setter methods for the fields the user chooses. The chooser shows a header
 * panel for picking a getter template. Each chosen field that passes canGeneratePrototypeFor
 * yields one getter and one setter, both built by ApexGenerateMembersUtil.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.codeInsight.generation.template.ApexGetterTemplatesManager;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generates a getter and a setter for each chosen field, the getter first.
 */
public class ApexGenerateGetterAndSetterHandler extends ApexGenerateGetterSetterHandlerBase {
  public ApexGenerateGetterAndSetterHandler() {
    super(CodeInsightBundle.message("generate.getter.setter.title"));
  }

  @Override
  @Nullable
  protected JComponent getHeaderPanel(Project project) {
    // The header offers the templates held by ApexGetterTemplatesManager. Its label reuses the
    // platform's equals/hashCode template message.
    return getHeaderPanel(project, ApexGetterTemplatesManager.getInstance(), CodeInsightBundle.message("generate.equals.hashcode.template"));
  }

  @Override
  @NotNull
  protected ApexGenerationInfo[] generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember member)
      throws IncorrectOperationException {
    final PsiNamedElement obj = member.getElement();
    // Elements that are not fields, and fields rejected by canGeneratePrototypeFor, yield an empty
    // array rather than an error.
    if (obj instanceof ApexFieldDeclaration && canGeneratePrototypeFor((ApexFieldDeclaration) obj)) {
      final ApexMethodDeclaration getter = ApexGenerateMembersUtil.generateGetterPrototype((ApexFieldDeclaration) obj);
      final ApexMethodDeclaration setter = ApexGenerateMembersUtil.generateSetterPrototype((ApexFieldDeclaration) obj);
      // The order of this array fixes the insertion order, so the getter comes before the setter.
      return ApexGenerateMembersUtil.createGenerateInfos(aClass, new ApexMethodDeclaration[]{getter, setter});
    }
    return ApexGenerationInfo.EMPTY_ARRAY;
  }

  @Override
  @NotNull
  protected String getNothingFoundMessage() {
    return "No fields have been found to generate getters/setters for";
  }

  @Override
  @NotNull
  protected String getNothingAcceptedMessage() {
    return "No fields without getter/setter were found";
  }
}
