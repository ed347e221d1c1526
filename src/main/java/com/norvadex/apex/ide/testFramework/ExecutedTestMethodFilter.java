/*
 * Filters per-method coverage records down to those produced by test methods that actually ran.
 * The static create path takes a map from test class names, optionally namespace-qualified as
 * prefix.name, to executed method names. It queries the Tooling API for the matching classes and
 * rekeys the map by class Id, because coverage records identify their test class by Id. The
 * finished filter holds only that map and judges each record by an Id lookup followed by a
 * method-name membership test.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.testFramework.coverage.PerMethodCoverageInfoRecord;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.sforce.soap.tooling.sobject.ApexClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The executed test method filter
 */
public class ExecutedTestMethodFilter implements Condition<PerMethodCoverageInfoRecord> {

  private static final Logger LOG = Logger.getInstance(ExecutedTestMethodFilter.class);

  /**
   * A test name containing this separator is treated as namespace-qualified.
   */
  private static final String PREFIX_SEPARATOR = ".";

  /**
   * Keyed by test class Id; each value holds the executed method names, matched with
   * List.contains, which is case-sensitive.
   */
  private final Map<String, List<String>> myTestId2Methods;

  /**
   * Create from testName2ExecutedMethodsMap
   *
   * @param testName2ExecutedMethodsMap the testName2ExecutedMethodsMap
   * @param project the project
   * @return the ExecutedTestMethodFilter
   * @throws SFConnectionException the exception
   */
  public static ExecutedTestMethodFilter create(
          @NotNull Map<String, List<String>> testName2ExecutedMethodsMap,
          @NotNull Project project
  ) throws SFConnectionException {

    Application app = ApplicationManager.getApplication();
    // This only logs; the server queries still run afterwards, and unit-test mode is exempt.
    if (app.isDispatchThread() && !app.isUnitTestMode()) {
      LOG.error("I'm called from EDT, this is probably a bug because I can freeze UI");
    }

    final Collection<ApexClass> testClasses = queryTestClassesIds(testName2ExecutedMethodsMap, project);
    // The Id map has to be built from the queried classes, since the caller knows only names.
    final Map<String, List<String>> testId2MethodsMap = buildTestId2MethodsMap(testName2ExecutedMethodsMap, testClasses);
    return new ExecutedTestMethodFilter(testId2MethodsMap);
  }

  /**
   * Create with the Map of (Test ID => List(executed method))
   *
   * @param testId2Methods the testId2Methods map
   */
  public ExecutedTestMethodFilter(@NotNull Map<String, List<String>> testId2Methods) {
    // The map is stored as given rather than copied, so later changes made through it are seen by
    // value.
    this.myTestId2Methods = testId2Methods;
  }

  @Override
  public boolean value(@NotNull PerMethodCoverageInfoRecord record) {
    final String testClassId = record.getApexTestClassId();
    final String testMethodName = record.getTestMethodName();
    // An Id missing from the map rejects the record. For example, a record for class Id X and
    // method foo passes only if the map holds X mapped to a list containing foo.
    final List<String> testMethods = myTestId2Methods.get(testClassId);
    return testMethods != null && testMethods.contains(testMethodName);
  }

  /**
   * Query the test classes ids
   * query by qname if exists the '.' char, else by class name
   *
   * @param testName2ExecutedMethodsMap the testName2ExecutedMethodsMap
   * @param project the project
   * @return the collection
   */
  @NotNull
  private static Collection<ApexClass> queryTestClassesIds(
          @NotNull Map<String, List<String>> testName2ExecutedMethodsMap,
          @NotNull Project project
  ) throws SFConnectionException {

    final ToolingQueryProvider queryProvider = ToolingQueryProvider.getInstance(project);
    final Collection<ApexClass> testClasses = new ArrayList<>(testName2ExecutedMethodsMap.size());

    final List<String> namesWithPrefix = new ArrayList<>();
    final List<String> namesWithoutPrefix = new ArrayList<>();

    testName2ExecutedMethodsMap.keySet().forEach(
            testName -> {
              // For example, ns.MyTest goes to the qualified-name query, while MyTest goes to the
              // plain-name query.
              if (testName.contains(PREFIX_SEPARATOR)) {
                namesWithPrefix.add(testName);
              } else {
                namesWithoutPrefix.add(testName);
              }
            }
    );
    // The results of the two queries are concatenated, so the same class could appear twice if
    // both queries return it.
    testClasses.addAll(queryProvider.queryClassesByQNames(namesWithPrefix));
    testClasses.addAll(queryProvider.queryClassesByNames(namesWithoutPrefix));
    return testClasses;
  }

  /**
   * @param testName2ExecutedMethodsMap the testName2ExecutedMethodsMap
   * @param testClasses the querying testClasses
   * @return the Map of (Test ID => List(executed method))
   */
  @NotNull
  private static Map<String, List<String>> buildTestId2MethodsMap(
          @NotNull Map<String, List<String>> testName2ExecutedMethodsMap,
          @NotNull Collection<ApexClass> testClasses
  ) {
    // Filled as a side effect of the mapping lambda with returned classes whose rebuilt name
    // matches no caller key.
    final List<ApexClass> wrongClasses = new ArrayList<>();

    final Map<String, List<String>> testId2MethodsMap = ContainerUtil.mapNotNull(
            testClasses,
            clazz -> {
              final String prefix = clazz.getNamespacePrefix();
              final String className = clazz.getName();
              // Rebuilds the caller's key from the server class: prefix and name joined by the
              // separator when a prefix is set, otherwise the bare name. For example, ns and
              // MyTest give ns.MyTest. A plain-name query that returns a namespaced class would
              // produce ns.MyTest, miss the key MyTest and land in wrongClasses.
              final List<String> testMethods = testName2ExecutedMethodsMap.get(
                      StringUtil.isEmpty(prefix) ? className : prefix + PREFIX_SEPARATOR + className
              );
              if (testMethods == null) {
                wrongClasses.add(clazz);
                return null;
              }
              // The merge function in the collect below keeps the later list on duplicate Ids,
              // where toMap would otherwise throw.
              return Pair.create(clazz.getId(), testMethods);
            }
    ).stream().collect(Collectors.toMap(pair -> pair.first, pair -> pair.second, (first, second) -> second));

    // Unmatched classes are not fatal: their Ids are simply absent, so their records are rejected.
    // The mismatch is logged with the counts and each class, and the user sees a coverage error
    // pointing to the log.
    if (!wrongClasses.isEmpty()) {
      StringBuilder buff = new StringBuilder();
      buff.append("testNames2RunnedMethodsMap size: ").append(testName2ExecutedMethodsMap.size()).append("\n");
      buff.append("testId2MethodsMap size: ").append(testId2MethodsMap.size()).append("\n");
      buff.append("wrongClasses size: ").append(wrongClasses.size()).append("\n");
      wrongClasses.forEach(
              clazz -> {
                buff.append("Class: ").append("id=").append(clazz.getId());
                buff.append(", name=").append(clazz.getName());
                buff.append(", prefix=").append(clazz.getNamespacePrefix());
              }
      );
      LOG.warn(buff.toString());
      new SFUINotifier()
              .withTittle("Coverage")
              .showError(ApexBundle.getText("error.and.see.idea.log.hint", "Incompatible server coverage filter"));
    }

    return testId2MethodsMap;
  }

}
