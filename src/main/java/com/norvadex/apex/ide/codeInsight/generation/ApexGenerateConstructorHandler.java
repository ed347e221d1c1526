/*
 * Builds a constructor from the fields the user picks in the shared member chooser. getMembers
 * offers every field declaration of the class, and cleanupFromExistElements removes none of them.
 * The list overload of generateMemberPrototypes overrides the base's per-member loop and turns all
 * chosen fields into a single constructor through ApexGenerateMembersUtil. The new constructor is
 * inserted at the caret.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.project.Project;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Generates one public constructor that takes a parameter for each chosen field and assigns it, e.g. for the fields
 * count and label "public Shape(Integer count, String label) { this.count = count; this.label = label; }". With no
 * field chosen the constructor takes no parameters.
 */
public class ApexGenerateConstructorHandler extends ApexGenerateMembersHandlerBase {
  public ApexGenerateConstructorHandler() {
    super(CodeInsightBundle.message("generate.constructor.fields.chooser.title"));
  }

  @Override
  @NotNull
  protected List<ApexGenerationInfo> generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember[] members)
      throws IncorrectOperationException {
    final List<String> parameters = new ArrayList<>();
    final StringBuilder body = new StringBuilder();
    for (ApexClassMember member : members) {
      // A chosen element that is not a field declaration is skipped, as is a field for which no
      // declarator name is found. Neither gets a parameter or an assignment.
      if (!(member.getElement() instanceof ApexFieldDeclaration)) continue;
      final ApexFieldDeclaration field = (ApexFieldDeclaration) member.getElement();
      // Only one name is taken for each field declaration: the one getFirstDeclaratorName returns.
      final String name = ApexGenerateMembersUtil.getFirstDeclaratorName(field);
      if (name == null) continue;
      // The type text is copied as written, so each parameter keeps its field's declared type
      // spelling.
      parameters.add(field.getType().getText() + " " + name);
      body.append("\nthis.").append(name).append(" = ").append(name).append(";");
    }
    final ApexConstructorDeclaration constructor = ApexGenerateMembersUtil.createConstructor(aClass, "public",
        "(" + String.join(", ", parameters) + ")", body.toString());
    return Arrays.asList(ApexGenerateMembersUtil.createGenerateInfos(aClass, new ApexPsiMemberDeclaration[]{constructor}));
  }

  @Override
  @NotNull
  protected ApexGenerationInfo[] generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember originalMember) {
    // Wraps the single member in an array and reuses the list form, so the result is a
    // one-parameter constructor for that field.
    return generateMemberPrototypes(project, aClass, new ApexClassMember[]{originalMember}).toArray(ApexGenerationInfo.EMPTY_ARRAY);
  }

  @Override
  @NotNull
  protected List<ApexPsiMemberDeclaration> getMembers(@NotNull ApexClassDeclaration aClass) {
    return new ArrayList<>(aClass.getFieldDeclarationList());
  }

  /**
   * Nothing is removed here, so fields that an existing constructor already sets are still
   * offered.
   */
  @Override
  protected void cleanupFromExistElements(@NotNull ApexClassDeclaration aClass, @NotNull List<ApexClassMember> list) {
  }

  @Override
  protected boolean insertMembersAtBeginningOfClass() {
    // Inserting at the caret rather than just after the class's opening brace.
    return false;
  }

  @Override
  @NotNull
  protected String getNothingFoundMessage() {
    return "No fields have been found to initialize in a constructor";
  }
}
