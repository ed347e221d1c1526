/*
 * Turns a stored Apex test run setup into a validated list of what to run. The state object holds
 * the test kind and the matching paths, method name or class-to-methods map. createTestContext
 * reads it and builds an insertion-ordered map from qualified test class name to method names,
 * plus the source files and their single module, and fails with ApexCantRunException on the first
 * check that fails. checkConfiguration runs the same logic to report errors early. writeExternal
 * and readExternal move the state to and from XML, clone copies it, and suggestedName and
 * getActionName derive display text from it.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RefactoringListenerProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.LinkedHashMap;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.deploy.RemoteActionDataWrapper;
import com.norvadex.apex.ide.testFramework.suiteEditor.ApexTestSuiteModel;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run configuration for Apex tests; builds the test context from the stored run configuration state.
 */
public class ApexTestRunConfiguration extends LocatableConfigurationBase implements RefactoringListenerProvider {
  /**
   * Single source of the user's settings; readExternal fills it in place and clone gives the copy
   * its own state object.
   */
  private ApexTestRunConfigState myRunConfigState;
  /**
   * Filled as a side effect of createTestContext, for CLASS, METHOD and ALL_IN_DIRECTORY kinds
   * only; entries are only added, so they build up across calls.
   */
  private Map<String, String> myTestNames2FilesPath = new HashMap<>();

  protected ApexTestRunConfiguration(Project project, @NotNull ConfigurationFactory factory, String name) {
    super(project, factory, name);
    myRunConfigState = new ApexTestRunConfigState();
  }

  @NotNull
  public ApexTestRunConfigState getRunConfigState() {
    return myRunConfigState;
  }

  /**
   * Validates by building the whole test context and throwing it away; the ApexCantRunException
   * message becomes the error shown in the configuration dialog. This also adds entries to
   * myTestNames2FilesPath.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
    try {
      this.createTestContext();
    } catch (ApexCantRunException ex) {
      throw new RuntimeConfigurationException(ex.getMessage());
    }
  }

  @NotNull
  public Map<String, String> getTestNames2FilesPath() {
    return this.myTestNames2FilesPath;
  }

  /**
   * Dispatches on the test kind and runs every check before anything is returned. For example,
   * METHOD with a file holding test class FooTest and method testA yields the map FooTest ->
   * [testA], the list [that file] and its module.
   */
  @NotNull
  public SFTestRunConfigContext createTestContext() throws ApexCantRunException {
    // LinkedHashMap keeps test classes in the order they were found or listed.
    Map<String, List<String>> testName2MethodsToRunMap = new LinkedHashMap();
    List<VirtualFile> testFiles = new ArrayList();
    ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(getProject());
    ApexTestKind testKind = this.myRunConfigState.getTestKind();
    // CLASS and METHOD share the file and class lookup; they differ only in which methods are
    // chosen.
    if (ApexTestKind.CLASS == testKind || ApexTestKind.METHOD == testKind) {
      String testFilePath = this.myRunConfigState.getTestFilePath();
      assertNotEmpty(testFilePath, ApexBundle.getText("ApexTestRunConfiguration.not.specified",
        "Test file"));
      VirtualFile testFile = findFileByPath(testFilePath);
      // A path that does not resolve leaves psiFile null, so a missing file and a non-PSI file
      // both give the same not-found error.
      PsiFile psiFile = testFile == null ? null : PsiManager.getInstance(getProject()).findFile(testFile);
      assertNotNull(psiFile, ApexBundle.getText("ApexTestRunConfiguration.not.found", "File", testFilePath));
      ApexClassDeclaration testClass =
        ApexTestIntegrationUtils.findOuterClass(psiFile);

      assertNotNull(testClass, ApexBundle.getText("ApexTestRunConfiguration.not.found.in", "class", testFilePath));
      // The class is converted to its meta model, which the name, annotation and method lookups
      // below use.
      MetaApexClass metaTestClass = adapter.adoptClass(testClass);
      String testName = QNameUtil.getQualifiedName(metaTestClass);
      assertAnnotatedAsIsTest(metaTestClass, testName);
      List<String> testMethodsToRun;
      if (ApexTestKind.CLASS == testKind) {
        // CLASS runs every test method of the class; a class with none is an error rather than an
        // empty run.
        testMethodsToRun = ApexUnitUtil.findAllTestMethodNames(metaTestClass);
        if (testMethodsToRun.isEmpty()) {
          throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.not.found.in",
            "test methods", testName));
        }
      } else {
        // METHOD needs a non-blank name that exists in the class and is marked as a test by
        // annotation or by modifier.
        String methodName = this.myRunConfigState.getMethodName();
        assertNotEmpty(methodName,
          ApexBundle.getText("ApexTestRunConfiguration.not.specified", "Method name"));
        MetaApexMethod foundTestMethod = ApexUnitUtil.findMethodByName(metaTestClass, methodName);
        assertNotNull(foundTestMethod,
          ApexBundle.getText("ApexTestRunConfiguration.not.found", "Method", methodName));
        assertAnnotatedAsIsTestOrTestMethodModifierExist(foundTestMethod,
          ApexBundle.getText("ApexTestRunConfiguration.is.not.test.method", methodName, testName));
        testMethodsToRun = Collections.singletonList(methodName);
      }

      // File, path and methods are recorded only after every check has passed.
      testFiles.add(testFile);
      this.myTestNames2FilesPath.put(testName, testFilePath);
      testName2MethodsToRunMap.put(testName, testMethodsToRun);
    } else if (ApexTestKind.ALL_IN_DIRECTORY == testKind) {
      String dirPath = this.myRunConfigState.getDirectoryPath();
      // Unlike CLASS, classes found here that have no test methods are skipped quietly in
      // collectTests.
      if (dirPath.isEmpty()) {
        throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.not.specified", "Directory"));
      }

      VirtualFile file = findFileByPath(dirPath);
      PsiDirectory dir = file != null ? PsiManager.getInstance(this.getProject()).findDirectory(file) : null;
      if (dir == null) {
        throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.not.found", "Directory",
          dirPath));
      }

      List<?> testClasses = ApexUnitUtil.findTestClassesInDir(dir);
      this.collectTests(ContainerUtil.map(testClasses, testClass -> adapter.adoptClass((ApexPsiClassDeclaration) testClass)),
        testName2MethodsToRunMap, testFiles, adapter);
    } else if (ApexTestKind.CUSTOM == testKind) {
      // CUSTOM copies the stored map, then checkClassToMethods validates each entry and supplies
      // the files.
      testName2MethodsToRunMap.putAll(this.myRunConfigState.getClassToMethodsMap());
      List<VirtualFile> files = this.checkClassToMethods(testName2MethodsToRunMap, adapter);
      testFiles.addAll(files);
    } else {
      // Only TEST_SUITE is left as a valid kind; any other kind is rejected by its id.
      if (ApexTestKind.TEST_SUITE != testKind) {
        throw new ApexCantRunException("The '" + testKind.getId() + "' test kind has not been supported yet");
      }

      // The suite is reloaded from its path on each call, and its map is validated like CUSTOM.
      ApexTestSuiteModel model = new ApexTestSuiteModel(this.getProject());
      model.reloadSuite(this.myRunConfigState.getTestSuitePath());
      testName2MethodsToRunMap.putAll(model.getClassToMethods());
      List<VirtualFile> files = this.checkClassToMethods(testName2MethodsToRunMap, adapter);
      testFiles.addAll(files);
    }

    // An empty map, such as a directory with no test classes, is an error; otherwise every file
    // must belong to one module.
    if (testName2MethodsToRunMap.isEmpty()) {
      throw new ApexCantRunException("No one test is found");
    } else {
      return new SFTestRunConfigContext(testName2MethodsToRunMap, testFiles,
        getCheckedModule(this.getProject(), testFiles));
    }
  }

  /**
   * For each class with test methods, records its name and methods, then converts it back to PSI
   * to reach its file. A class whose file has no virtual file still runs but is missing from
   * testFiles and the path map.
   */
  private void collectTests(List<MetaApexClass> tests, Map<String, List<String>> testName2MethodsToRunMap, List<VirtualFile> testFiles, ApexPsiMetaAdapterManager adapter) {
    for (MetaApexClass test : tests) {
      List<String> testMethodNames = ApexUnitUtil.findAllTestMethodNames(test);
      if (!testMethodNames.isEmpty()) {
        String testName = QNameUtil.getQualifiedName(test);
        testName2MethodsToRunMap.put(testName, testMethodNames);
        VirtualFile testFile = adapter.adoptClass(test).getContainingFile().getVirtualFile();
        if (testFile != null) {
          testFiles.add(testFile);
          this.myTestNames2FilesPath.put(testName, testFile.getPath());
        }
      }
    }

  }

  /**
   * Looks up each class by name in the full meta model, not by file. For each class it checks, in
   * this order, that the type exists, is a class, is annotated as a test, lists at least one
   * method, and that each method exists and is a test. It returns the declaring files in key
   * order.
   */
  protected List<VirtualFile> checkClassToMethods(Map<String, List<String>> classToMethods, ApexPsiMetaAdapterManager adapter) throws ApexCantRunException {
    List<VirtualFile> files = new ArrayList<>();
    NewFullMetaManager fm = NewFullMetaManager.getInstance(this.getProject());
    for (String className : classToMethods.keySet()) {
      MetaApexType type = fm.findTypeByName(className);
      if (type == null) {
        throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.not.found", "Type",
          className));
      }

      MetaApexClass metaApexClass = ObjectUtils.tryCast(type, MetaApexClass.class);
      if (metaApexClass == null) {
        throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.is.not.type",
          className, "an apex class"));
      }

      assertAnnotatedAsIsTest(metaApexClass, className);
      List<String> methodNames = classToMethods.get(className);
      // An empty list is an error; there is no shorthand meaning all methods.
      if (methodNames.isEmpty()) {
        throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.not.found.in",
          "test methods", className));
      }

      for (String methodName : methodNames) {
        MetaApexMethod foundTestMethod = ApexUnitUtil.findMethodByName(metaApexClass, methodName);
        assertNotNull(foundTestMethod,
          ApexBundle.getText("ApexTestRunConfiguration.not.found.in", methodName, className));
        assertAnnotatedAsIsTestOrTestMethodModifierExist(foundTestMethod,
          ApexBundle.getText("ApexTestRunConfiguration.is.not.test.method", methodName, className));
      }

      ApexPsiClassDeclaration classDeclaration = adapter.adoptClass(metaApexClass);
      PsiFile psiFile = classDeclaration.getContainingFile();
      // A file is added only when both the PSI file and its virtual file exist.
      if (psiFile != null && psiFile.getVirtualFile() != null) {
        files.add(psiFile.getVirtualFile());
      }
    }

    return files;
  }

  @NotNull
  public static Module getCheckedModule(Project project, List<VirtualFile> files) throws ApexCantRunException {
    if (!RemoteActionDataWrapper.isFromSameSalesforceModule(project, files.toArray(new VirtualFile[files.size()]))) {
      throw new ApexCantRunException("Test files are not from the same module");
    } else if (files == null || files.isEmpty()) {
      throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.not.specified", "Test files"));
    } else {
      Module module = ModuleUtilCore.findModuleForFile(files.get(0), project);
      if (module == null) {
        throw new ApexCantRunException("Test run failed. Module must be not null.");
      } else {
        return module;
      }
    }
  }

  /**
   * Backslashes become forward slashes before the lookup, so "C:\src\Foo.cls" is looked up as
   * "C:/src/Foo.cls"; returns null when nothing is there.
   */
  public static VirtualFile findFileByPath(String path) {
    return LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(path));
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    // Base attributes are written first, then the state's fields; the filter leaves out fields
    // equal to their defaults, so a fresh state writes nearly nothing.
    super.writeExternal(element);
    XmlSerializer.serializeInto(this.myRunConfigState, element, new SkipDefaultValuesSerializationFilters());
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // Mirrors writeExternal; fields absent from the element keep the values the state object
    // already has.
    super.readExternal(element);
    XmlSerializer.deserializeInto(this.myRunConfigState, element);
  }

  @NotNull
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    // One tab, titled with the platform's standard configuration tab title.
    SettingsEditorGroup<ApexTestRunConfiguration> group = new SettingsEditorGroup();
    group.addEditor(ExecutionBundle.message("run.configuration.configuration.tab.title", new Object[0]), new
      ApexTestConfigurationEditor(this.getProject()));

    return group;
  }

  @Nullable
  public String suggestedName() {
    ApexTestKind testKind = this.myRunConfigState.getTestKind();
    if (ApexTestKind.CLASS != testKind && ApexTestKind.METHOD != testKind) {
      if (ApexTestKind.ALL_IN_DIRECTORY == testKind) {
        return getAllInDirectoryTestKindPresentableText(this.myRunConfigState.getDirectoryPath());
      } else {
        return ApexTestKind.TEST_SUITE == testKind ? getFileName(this.myRunConfigState.getTestSuitePath()) : null;
      }
    } else {
      String testName = getFileName(this.myRunConfigState.getTestFilePath());
      return testKind == ApexTestKind.METHOD ? testName + "." + this.myRunConfigState.getMethodName() : testName;
    }
  }

  @Override
  @Nullable
  public String getActionName() {
    ApexTestKind testKind = this.myRunConfigState.getTestKind();
    if (testKind == ApexTestKind.METHOD) {
      return ProgramRunnerUtil.shortenName(this.myRunConfigState.getMethodName(), 2) + "()";
    } else if (testKind == ApexTestKind.CLASS) {
      return getFileName(this.myRunConfigState.getTestFilePath());
    } else if (testKind == ApexTestKind.ALL_IN_DIRECTORY) {
      return getAllInDirectoryTestKindPresentableText(this.myRunConfigState.getDirectoryPath());
    } else {
      return testKind == ApexTestKind.TEST_SUITE ? getFileName(this.myRunConfigState.getTestSuitePath()) : super.getActionName();
    }
  }

  @Nullable
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) throws ExecutionException {
    return new ApexTestRunProfileState(environment);
  }

  @Nullable
  public RefactoringElementListener getRefactoringElementListener(PsiElement element) {
    return null;
  }

  @Override
  public ApexTestRunConfiguration clone() {
    ApexTestRunConfiguration cloned = (ApexTestRunConfiguration) super.clone();
    cloned.myRunConfigState = this.myRunConfigState.clone();
    return cloned;
  }

  /**
   * Null, empty and whitespace-only strings all fail.
   */
  private static void assertNotEmpty(@Nullable String str, @NotNull String errorMsg) throws ApexCantRunException {
    if (StringUtil.isEmptyOrSpaces(str)) {
      throw new ApexCantRunException(errorMsg);
    }
  }

  private static void assertNotNull(@Nullable Object obj, @NotNull String errorMessage) throws ApexCantRunException {
    if (obj == null) {
      throw new ApexCantRunException(errorMessage);
    }
  }

  /**
   * The message names className as "not a test class"; used for class-level checks.
   */
  private static void assertAnnotatedAsIsTest(@NotNull MetaEntity entity, @NotNull String className) throws ApexCantRunException {
    if (false == ApexUnitUtil.isAnnotatedWithIsTest(entity)) {
      throw new ApexCantRunException(ApexBundle.getText("ApexTestRunConfiguration.is.not.type",
        className, "a test class"));
    }
  }

  /**
   * Passes if either test marker is present; public so other code can apply the same method rule.
   */
  public static void assertAnnotatedAsIsTestOrTestMethodModifierExist(@NotNull MetaEntity entity, @NotNull String errorMessage) throws ApexCantRunException {
    if (false == ApexUnitUtil.isAnnotatedWithIsTest(entity) && false == ApexUnitUtil.isTestMethodModifierExist(entity)) {
      throw new ApexCantRunException(errorMessage);
    }
  }

  @NotNull
  private static String getAllInDirectoryTestKindPresentableText(String directoryPath) {
    return ExecutionBundle.message("default.junit.config.name.all.in.module", StringUtil.getShortName(FileUtil.toSystemIndependentName(directoryPath), '/'));
  }

  @NotNull
  private static String getFileName(String filePath) {
    return FileUtil.getNameWithoutExtension(StringUtil.getShortName(FileUtil.toSystemIndependentName(filePath), '/'));
  }
}
