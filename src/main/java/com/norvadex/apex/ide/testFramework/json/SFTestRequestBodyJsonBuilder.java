/*
 * Turns a map from qualified test class name to methods to run into a run-tests request. One
 * Tooling query fetches the ApexClass records for all names; each record's name and namespace
 * prefix are joined by QNameUtil with "." and mapped to its ID. Every map entry then becomes
 * either a valid SFTestClass or an SFInvalidTestClass that carries the reason. Both kinds collect
 * in a private result object, which builds a body only when at least one class is valid.
 */
package com.norvadex.apex.ide.testFramework.json;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.sforce.soap.tooling.sobject.ApexClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFTestRequestBodyJsonBuilder {
    private final ToolingQueryProvider myQueryProvider;

    public SFTestRequestBodyJsonBuilder(@NotNull Project project) {
        myQueryProvider = ToolingQueryProvider.getInstance(project);
    }

    @NotNull
    public SFRunTestsRequestBodyBuildResult buildRunTestsRequestBody(@NotNull Map<String, List<String>> testName2MethodsToRunMap) {
        SFRunTestsRequestBodyBuildResultImpl result = new SFRunTestsRequestBodyBuildResultImpl();
        // An empty map returns before any query, giving a null body and no invalid classes.
        if (testName2MethodsToRunMap.isEmpty()) {
            return result;
        }
        Set<Map.Entry<String, List<String>>> entries = testName2MethodsToRunMap.entrySet();
        Map<String, String> className2IdMap;
        try {
            // A single query covers every key; on a connection failure, every requested class is
            // marked invalid with that same exception and no body is built.
            Collection<ApexClass> apexClasses = myQueryProvider.queryClassesByQNames(testName2MethodsToRunMap.keySet());
            // When two records yield the same qualified name, the merge function keeps the later
            // ID; without it, toMap would throw IllegalStateException.
            className2IdMap = ContainerUtil.mapNotNull(apexClasses,
                    apexClass -> Pair.create(QNameUtil.concatNameAndPrefix(apexClass.getName(),
                            apexClass.getNamespacePrefix(), "."), apexClass.getId()))
                    .stream().collect(Collectors.toMap(pair -> pair.first, pair -> pair.second, (first, second) -> second));
        } catch (SFConnectionException ex) {
            entries.forEach(entry -> result.addInvalidBuild(createInvalidClass(ex, entry.getKey(), entry.getValue())));
            return result;
        }
        entries.forEach(entry -> {
            String className = entry.getKey();
            List<String> methodsToRun = entry.getValue();
            // The key must equal the joined name exactly; a key that differs in letter case or
            // prefix from the queried record gets null here.
            String classId = className2IdMap.get(className);
            if (classId != null) {
                result.addValidClass(new SFTestClass(classId, className, methodsToRun));
            } else {
                // A class the query did not return ends up invalid with its methods kept, so the
                // caller can still report it.
                result.addInvalidBuild(createInvalidClass(new SFCantBuildJsonException("ID is 'null' for class '" + className + "'"), className, methodsToRun));
            }
        });
        return result;
    }

    @NotNull
    public static SFInvalidTestClass createInvalidClass(Exception cause, String className, List<String> testMethods) {
        SFInvalidTestClass invalid = new SFInvalidTestClass(cause);
        invalid.setClassName(className);
        invalid.setTestMethods(testMethods);
        return invalid;
    }

    /**
     * Accumulates outcomes in input order; only the enclosing builder fills it, through the
     * private add methods.
     */
    private static class SFRunTestsRequestBodyBuildResultImpl implements SFRunTestsRequestBodyBuildResult {
        private final List<SFTestClass> myValidClasses;
        private final List<SFInvalidTestClass> myInvalidClasses;

        public SFRunTestsRequestBodyBuildResultImpl() {
            myValidClasses = new ArrayList<>();
            myInvalidClasses = new ArrayList<>();
        }

        @Override
        @Nullable
        public SFRunTestsRequestBody getRequestBody() {
            // Null means nothing is runnable; the body receives the live internal list, not a
            // copy.
            if (myValidClasses.isEmpty()) {
                return null;
            }
            return new SFRunTestsRequestBody(myValidClasses);
        }

        @Override
        @NotNull
        public List<SFInvalidTestClass> getInvalidClasses() {
            return myInvalidClasses;
        }

        private void addValidClass(@NotNull SFTestClass valid) {
            myValidClasses.add(valid);
        }

        private void addInvalidBuild(@NotNull SFInvalidTestClass invalid) {
            myInvalidClasses.add(invalid);
        }
    }
}
