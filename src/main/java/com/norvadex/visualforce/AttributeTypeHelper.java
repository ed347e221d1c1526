/*
 * Computes Apex meta types and type names for Visualforce attribute values. When the attribute
 * contains an embedded outer-language element, the Apex expression after it is inferred through
 * ApexTypeInferenceProvider, with Object as the fallback. Otherwise the attribute's value text is
 * split on commas, and each part is parsed as a field initializer in a throwaway Apex class and
 * inferred, with String as the fallback. The parts then collapse to one type or to an array type.
 * calculateType turns the result into a name, with special handling for lists and maps.
 */
package com.norvadex.visualforce;

import com.intellij.openapi.project.Project;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexFileType;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexPrimitiveClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInference;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttributeTypeHelper {
  public static final String ARRAY_ELEMENT_SEPARATOR = ",";

  /**
   * Used for the String, Object and unbound map lookups; calculateTypeFromString uses the
   * element's project instead.
   */
  private final Project myProject;

  public AttributeTypeHelper(Project project) {
    myProject = project;
  }

  /**
   * Compute the type name for the element. Lists yield the name of their element type followed by
   * "[]", maps yield the name of the unbound map.
   */
  @NotNull
  public String calculateType(@NotNull PsiElement element) {
    MetaApexType result = calculateMetaApexType(element);
    // The first template binding gives the element type, so a list bound to Account yields
    // "Account[]"; with no binding the list type itself is kept and its simple name gets "[]".
    if (NewBuiltinMetaManager.isList(result)) {
      result =
          ((MetaApexTemplatedClass) result)
              .getTemplateBinding()
              .entrySet()
              .stream()
              .findFirst()
              .map(Map.Entry::getValue)
              .map(AttributeTypeHelper::unboundIfTemplated)
              .orElse(result);
      return result.getName() + "[]";
    }
    if (NewBuiltinMetaManager.isMap(result)) {
      // Every map gives the same unbound map name, whatever its bindings.
      return NewBuiltinMetaManager.getInstance(myProject).UNBOUND_MAP().getName();
    }
    return unboundIfTemplated(result).getQualifiedName();
  }

  @NotNull
  public MetaApexType calculateMetaApexType(@NotNull PsiElement element) {
    // A descendant outer-language element, meaning an embedded expression, takes priority over the
    // literal value text.
    OuterLanguageElement outerElement =
        PsiTreeUtil.findChildOfType(element, OuterLanguageElement.class);

    if (outerElement != null) {
      return calculateTypeFromExpression(outerElement);
    }

    Project project = element.getProject();
    // The manipulator yields only the value part of the element text, for example the text inside
    // the attribute's quotes.
    String value = ElementManipulators.getValueText(element);
    return calculateTypeFromString(project, value);
  }

  @NotNull
  public static MetaApexType unboundIfTemplated(@NotNull MetaApexType varType) {
    // Returns the "T" binding of a templated class; a non-templated type, or one with no "T"
    // binding, is returned unchanged.
    return Optional.of(varType)
        .filter(MetaApexTemplatedClass.class::isInstance)
        .map(MetaApexTemplatedClass.class::cast)
        .map(MetaApexTemplatedType::getTemplateBinding)
        .map(it -> it.get("T"))
        .orElse(varType);
  }

  /**
   * Infer the type of the Apex expression that follows the outer language element.
   *
   * @param element psi element for an Apex expression embedded in the attribute
   * @return the inferred type, or <em>Object</em> when it cannot be inferred
   */
  @NotNull
  public MetaApexType calculateTypeFromExpression(@NotNull OuterLanguageElement element) {
    // Walks from the leaf at the outer element's offset to its next sibling and then to that
    // sibling's first child, which is taken as the Apex expression; a null at any step, including
    // a null inferred type, gives Object.
    return Optional.of(element)
        .map(it -> it.getContainingFile().findElementAt(it.getTextOffset()))
        .map(PsiElement::getNextSibling)
        .map(PsiElement::getFirstChild)
        .map(
            expression ->
                    ApexTypeInferenceProvider.getInstance().getTypeInference(expression))
        .map(SFTypeInference::getInferredType)
        .orElse(OBJECT());
  }

  /**
   * Compute the type of a string that may contain multiple elements separated by {@link
   * #ARRAY_ELEMENT_SEPARATOR}.
   */
  @NotNull
  private MetaApexType calculateTypeFromString(@NotNull Project project, @NotNull String value) {
    MetaApexType resultType;
    // For example, "1,2" gives two parts, while an empty value still gives one empty part.
    String[] parts = value.split(ARRAY_ELEMENT_SEPARATOR);
    Set<MetaApexType> types =
        Arrays.stream(parts)
            .map(part -> getSingleValueType(project, part))
            .collect(Collectors.toSet());
    // For example, "1,2" infers one type for both parts, while "1,'a'" infers two distinct types
    // and falls back to String.
    boolean elementsSameType = types.size() == 1;
    resultType = elementsSameType ? types.iterator().next() : STRING();

    // A single value keeps its own type; only several values become an array type.
    if (parts.length == 1) return resultType;

    // Several elements map to the array type of their common element type
    NewBuiltinMetaManager metaManager = NewBuiltinMetaManager.getInstance(project);
    // Looks up, for example, "Integer[]" for "1,2" or "String[]" for mixed parts, and uses String
    // if no such class is known.
    return
        Optional.ofNullable(
                metaManager.findByNameOfType(
                    resultType.getQualifiedName() + "[]", MetaApexClass.class))
            .orElse(STRING());
  }

  @NotNull
  private MetaApexType getSingleValueType(@NotNull Project project, @NotNull String value) {
    ApexTypeInferenceProvider inferenceProvider = ApexTypeInferenceProvider.getInstance();
    // A part that parses to no expression, to an expression kind that is not allowed, or to one
    // whose type cannot be inferred counts as String.
    return Optional.ofNullable(createExpression(project, value))
        .map(
            it ->
                isAllowedExpression(it)
                    ? inferenceProvider.getTypeInference(it).getInferredType()
                    : null)
        .orElse(STRING());
  }

  /**
   * Only literals and prefix expressions are inferred, so value text never takes its type from
   * references or calls.
   */
  private static boolean isAllowedExpression(ApexExpression it) {
    return it instanceof ApexLiteralExpression || it instanceof ApexPrefixExpression;
  }

  @Nullable
  private static ApexExpression createExpression(@NotNull Project project, String expression) {
    // Embedding the part as a field initializer gives the Apex parser a complete declaration; the
    // part is inserted verbatim, so text that breaks the declaration may yield a different
    // expression or none.
    String textBeforeExpression = "class ApexAttributeTypeHelper {" + "    Object expression = %s;" + "}";
    String simpleExpressionText = String.format(textBeforeExpression, expression);
    PsiFile psiFile =
        PsiFileFactory.getInstance(project)
            .createFileFromText(
                "ApexAttributeTypeHelper.cls", ApexFileType.INSTANCE, simpleExpressionText);
    // The first expression found depth-first is the outermost expression of the initializer, or
    // null if none was parsed.
    return PsiTreeUtil.findChildOfType(psiFile, ApexExpression.class);
  }

  @NotNull
  private MetaApexClass STRING() {
    return
        NewPrimitiveMetaManager.getInstance(myProject)
            .STRING();
  }

  @NotNull
  private MetaApexClass OBJECT() {
    return
        NewPrimitiveMetaManager.getInstance(myProject)
            .OBJECT();
  }
}
