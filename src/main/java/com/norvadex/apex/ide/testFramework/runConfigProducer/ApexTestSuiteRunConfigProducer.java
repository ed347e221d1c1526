/*
 * Builds an Apex test run configuration from a test suite file, recognised by its extension
 * matching the APEX_TEST_SUITE metadata component type. getSuiteFile resolves the context
 * element's containing XML file to its virtual file and checks that extension.
 * isWithinExpectedContext and setupConfigurationFromContext both depend on it, and setup stores
 * the TEST_SUITE kind and the suite file's path.
 */
package com.norvadex.apex.ide.testFramework.runConfigProducer;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.testFramework.ApexTestKind;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigState;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;

public class ApexTestSuiteRunConfigProducer extends ApexBaseRunConfigProducer {

  @Override
  protected boolean isWithinExpectedContext(@NotNull ApexTestRunConfiguration configuration,
                                            @NotNull ConfigurationContext context) {
    return getSuiteFile(context) != null;
  }

  @Override
  protected boolean setupConfigurationFromContext(ApexTestRunConfiguration configuration,
                                                  ConfigurationContext context, Ref<PsiElement> sourceElement) {
    Project project = context.getProject();
    // A context without a project yields no configuration.
    if (project == null) {
      return false;
    }
    VirtualFile suiteFile = getSuiteFile(context);
    if (suiteFile == null) {
      return false;
    }
    ApexTestRunConfigState configState = configuration.getRunConfigState();
    configState.setTestKind(ApexTestKind.TEST_SUITE);
    // The suite path is the state that later comparisons match on; no source element is set.
    configState.setTestSuitePath(suiteFile.getPath());
    configuration.setGeneratedName();
    return true;
  }

  /**
   * Returns null for a missing context element, a containing file that is not XML, or one with no
   * virtual file. It also returns null for an extension other than the suite extension, including
   * none at all, because equals on a null extension is false.
   */
  protected static VirtualFile getSuiteFile(ConfigurationContext context) {
    PsiElement xmlElement = context.getPsiLocation();
    if (xmlElement == null) {
      return null;
    }
    XmlFile xmlFile = ObjectUtils.tryCast(xmlElement.getContainingFile(), XmlFile.class);
    if (xmlFile == null) {
      return null;
    }
    VirtualFile file = xmlFile.getVirtualFile();
    return file != null && SFMetaComponentType.APEX_TEST_SUITE.getExtension().equals(file.getExtension()) ? file : null;
  }
}
