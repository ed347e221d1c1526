package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.components.MetaApexAnnotation;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The type Apex unit util. */
public class ApexUnitUtil {

  /**
   * Find test classes in dir
   *
   * @param dir the dir
   * @return the list
   */
  @NotNull
  public static List<ApexPsiClassDeclaration> findTestClassesInDir(@NotNull PsiDirectory dir) {
    // Files with no outer class, or whose outer class is not a test, map to null and are dropped.
    // Only the directory's direct files are scanned.
    return ContainerUtil.mapNotNull(
        dir.getFiles(),
        (PsiFile file) -> {
          final ApexClassDeclaration outerClass = ApexTestIntegrationUtils.findOuterClass(file);
          return outerClass != null && outerClass.isTest() ? outerClass : null;
        });
  }

  /**
   * Find method by name
   *
   * @param testClass the test class
   * @param methodName the method name
   * @return the apex method
   */
  @Nullable
  public static MetaApexMethod findMethodByName(
      @NotNull MetaApexClass testClass, @NotNull String methodName) {
    // Apex names are case-insensitive, so the match ignores case. The first matching method is
    // returned, or null when none matches.
    return ContainerUtil.find(
        testClass.getMethods(), it -> StringUtil.equalsIgnoreCase(it.getName(), methodName));
  }

  /**
   * Find all test method names
   *
   * @param testClass the test class
   * @return the list
   */
  @NotNull
  public static List<String> findAllTestMethodNames(@NotNull MetaApexClass testClass) {
    // Methods whose name is null are left out, so the result can be shorter than
    // findAllTestMethods.
    return ContainerUtil.mapNotNull(findAllTestMethods(testClass), MetaEntity::getName);
  }

  /**
   * Find all test methods
   *
   * @param testClass the test class
   * @return the list
   */
  @NotNull
  public static List<MetaApexMethod> findAllTestMethods(@NotNull MetaApexClass testClass) {
    // Methods are listed only when the class itself carries IsTest; otherwise the result is an
    // empty list even if some methods are marked as tests.
    if (!isAnnotatedWithIsTest(testClass)) {
      return ContainerUtil.emptyList();
    }
    // Methods qualify through either the IsTest annotation or the legacy testmethod modifier, as
    // in ApexUnitTestFramework.isTestMethod.
    return ContainerUtil.findAll(
        testClass.getMethods(),
        method -> isAnnotatedWithIsTest(method) || isTestMethodModifierExist(method));
  }

  /**
   * Is annotated with isTest
   *
   * @param entity the MetaEntity
   * @return the boolean
   */
  public static boolean isAnnotatedWithIsTest(@NotNull MetaEntity entity) {
    return entity.hasAnnotation(MetaApexAnnotation.IS_TEST);
  }

  /**
   * Is test method modifier exist
   *
   * @param entity the MetaEntity
   * @return the boolean
   */
  public static boolean isTestMethodModifierExist(@NotNull MetaEntity entity) {
    return entity.hasModifier("testmethod");
  }

  /**
   * Assert not null
   *
   * @param obj the obj
   * @param errorMessage the error message
   * @throws SFException the sf exception
   */
  public static void assertNotNull(@Nullable Object obj, @NotNull String errorMessage)
      throws SFException {
    // The null check is turned into a checked SFException, so callers handle it the same way as
    // other Salesforce errors.
    if (obj == null) {
      throw new SFException(errorMessage);
    }
  }
}
