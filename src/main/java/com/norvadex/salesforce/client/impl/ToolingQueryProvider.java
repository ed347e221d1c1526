/*
 * Runs SOQL queries against the Salesforce Tooling API for a project and returns the records as
 * typed SObjects. Every query goes through doQuery, which blocks while it fetches each result
 * batch, so callers must run off the UI thread. queryOneOfType and queryAllOfType then pick out
 * records of the requested class. The lookup helpers build the query text by string concatenation.
 * The nested builder turns qualified names such as "ns.Foo" into a WHERE clause that groups the
 * names by namespace prefix.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFUIUtil;
import com.sforce.soap.tooling.QueryResult;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.AsyncApexJob;
import com.sforce.soap.tooling.sobject.CustomObject;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolingQueryProvider {

    private static final Logger LOG = Logger.getInstance(ToolingQueryProvider.class);

    private final SFClientApi myClientApi;

    /**
     * Returns the project-level service instance that ServiceManager registers.
     */
    @NotNull
    public static ToolingQueryProvider getInstance(@NotNull final Project project) {
        return ServiceManager.getService(project, ToolingQueryProvider.class);
    }

    /**
     * The client API is asked for its Tooling connection on every doQuery call, so no connection
     * is kept in this object.
     */
    public ToolingQueryProvider(@NotNull final SFClientApi clientApi) {
        myClientApi = clientApi;
    }

    /**
     * Returns null without querying when the name is null or reduces to null; otherwise returns
     * the first record of the requested type that matches the name.
     */
    @Nullable
    public <T extends SObject> T fetchByNameOfType(@Nullable final String name, @NotNull final Class<T> ofType) throws SFConnectionException {
        if (name == null) {
            return null;
        }
        // CustomObject records are matched on DeveloperName, and every other type on Name.
        final String nameToken = ofType == CustomObject.class ? "DeveloperName" : "Name";
        final String nameToFind;
        // Custom or external object names are replaced by the helper's reduced form before
        // matching.
        if (MetaSObject.NamespacePrefixHelper.isCustomOrExternalSObjectName(name)) {
            nameToFind = MetaSObject.NamespacePrefixHelper.getNameWithoutSuffix(name);
        } else {
            nameToFind = name;
        }
        if (nameToFind == null) {
            return null;
        }
        // The simple class name doubles as the table name, so ApexClass.class with "Foo" gives
        // "SELECT Id, Name FROM ApexClass WHERE Name=" followed by "Foo" as passed through
        // quoteIfNot.
        final String tableName = ofType.getSimpleName();
        return queryOneOfType(ofType, "SELECT Id, " + nameToken + " FROM " +  tableName +
                " WHERE " + nameToken + "=" + ApexStringUtil.quoteIfNot(nameToFind));
    }

    @NotNull
    public Collection<ApexClass> queryClassesByNames(@NotNull final Collection<String> names) throws SFConnectionException {
        // An empty input returns at once, so no query with an empty IN list is sent.
        return names.isEmpty() ? Collections.emptySet() : queryAllOfType(ApexClass.class, "SELECT Id,        Name,        NamespacePrefix" + " FROM ApexClass WHERE Name IN (" + ApexStringUtil.quoteEachAndJoinByComma(names) + ")");
    }

    @NotNull
    public Collection<ApexClass> queryClassesByQNames(@NotNull final Collection<String> names) throws SFConnectionException {
        if (names.isEmpty()) {
            return Collections.emptySet();
        }

        // For "ns.A", "ns.B" and "C", the clause is "(NamespacePrefix=" plus the quoted "ns" plus
        // " AND Name IN (...)) OR (NamespacePrefix=null AND Name='C')".
        final String where = new QualifiedClassNameQueryBuilder().buildWhere(names);
        return queryAllOfType(ApexClass.class, "SELECT Id,        Name,        NamespacePrefix FROM ApexClass WHERE " + where);

    }

    @Nullable
    public AsyncApexJob fetchAsyncApexJobById(@NotNull final String asyncJobId) throws SFConnectionException {
        final Collection<SObject> found = doQuery("SELECT Id," +
                "       ApexClassID," +
                "       CompletedDate," +
                "       ExtendedStatus," +
                "       JobItemsProcessed," +
                "       JobType," +
                "       MethodName," +
                "       NumberOfErrors," +
                "       Status," +
                "       TotalJobItems" +
                " FROM AsyncApexJob WHERE Id = " + ApexStringUtil.quoteIfNot(asyncJobId));
        // A second match only logs an assertion error; the method still returns the first
        // AsyncApexJob found, or null if none came back.
        LOG.assertTrue(found.size() <= 1, "Only one instance of AsyncApexJob is expected for id: " + asyncJobId);
        return ContainerUtil.findInstance(found, AsyncApexJob.class);
    }

    @Nullable
    public <T extends SObject> T queryOneOfType(@NotNull final Class<T> ofType, @NotNull final String query) throws SFConnectionException {
        // Returns the first record that is an instance of the type, or null when the query returns
        // none.
        return ContainerUtil.findInstance(doQuery(query), ofType);
    }

    @NotNull
    public <T extends SObject> List<T> queryAllOfType(@NotNull final Class<T> ofType, @NotNull final String query) throws SFConnectionException {
        final Collection<SObject> found = doQuery(query);
        final List<T> result = new SmartList<>();
        for (SObject t : found) {
            // Records of another class are logged as errors and dropped, so the list can be
            // shorter than the raw result.
            if (ofType.isInstance(t)) {
                @SuppressWarnings("unchecked") final T v = (T) t;
                result.add(v);
            } else {
                LOG.error("Expected: " + ofType.getName() + "\n Actual: " + (t == null ? null : t.getClass().getName()));
            }
        }
        return result;
    }

    @NotNull
    public Collection<SObject> doQuery(@NotNull final String query) throws SFConnectionException {
        try {
            // The query is a blocking network call, so it must not run on the event dispatch
            // thread.
            SFUIUtil.assertNotEDT("Querying can freeze UI, avoid calling from EDT");
            final ToolingConnection toolingConnection = myClientApi.getToolingConnection();
            QueryResult queryResult = toolingConnection.query(query);

            final List<SObject> result = new ArrayList<>();
            ContainerUtil.addAll(result, queryResult.getRecords());
            // The first response may hold only part of the rows; each queryMore call uses the
            // locator of the previous batch and appends its records in order until the server
            // reports done.
            while (!queryResult.getDone()) {
                queryResult = toolingConnection.queryMore(queryResult.getQueryLocator());
                ContainerUtil.addAll(result, queryResult.getRecords());
            }
            return result;
        } catch (ConnectionException ex) {
            throw new SFConnectionException(ex);
        }
    }

    /**
     * Splits a name at its first dot into a namespace and a class name; a name without a dot gets
     * the empty namespace.
     */
    public static class QualifiedClassName {
        private static final String DOT = ".";

        private final String myNamespace;

        private final String myName;

        @NotNull
        public static Map<String, List<String>> groupByNamespace(@NotNull final Collection<String> names) {
            // LinkedHashMap keeps namespaces in first-seen order, and each list keeps input order
            // and duplicates; "a.X", "Y", "a.Z" give {"a": [X, Z], "": [Y]}.
            return names.stream().map(QualifiedClassName::new).collect(Collectors.groupingBy(QualifiedClassName::getNamespace,
                    LinkedHashMap::new,
                    Collectors.mapping(QualifiedClassName::getName, Collectors.toList())));
        }

        public QualifiedClassName(@NotNull final String fqn) {
            // Only the first dot splits, so "ns.Outer.Inner" yields namespace "ns" and name
            // "Outer.Inner".
            final int splitIdx = fqn.indexOf(DOT);
            if (splitIdx < 0) {
                myNamespace = "";
                myName = fqn;
            } else {
                myNamespace = fqn.substring(0, splitIdx);
                myName = fqn.substring(splitIdx + DOT.length());
            }
        }

        @NotNull
        public String getName() {
            return myName;
        }

        @NotNull
        public String getNamespace() {
            return myNamespace;
        }
    }

    /**
     * Builds a WHERE clause from qualified class names, with one AND condition per namespace
     * joined by OR.
     */
    public static class QualifiedClassNameQueryBuilder {
        @NotNull
        public String buildWhere(final String... fqns) {
            // Empty input is checked only when assertions are enabled; otherwise the call ends in
            // the IllegalArgumentException from or.
            assert fqns.length > 0;
            return buildWhere(Arrays.asList(fqns));
        }

        @NotNull
        public String buildWhere(@NotNull final Collection<String> fqns) {
            assert !fqns.isEmpty();
            return buildWhere(QualifiedClassName.groupByNamespace(fqns));
        }

        public String buildWhere(@NotNull final Map<String, List<String>> namesByPrefix) {
            assert !namesByPrefix.isEmpty();

            // Each map entry becomes "NamespacePrefix=... AND <name condition>".
            final List<String> conditions = ContainerUtil.map(namesByPrefix.entrySet(), entry -> {
                return buildPrefixAndNames(entry.getKey(), entry.getValue());
            });
            return or(conditions);
        }

        /**
         * Zero conditions throw IllegalArgumentException, one is returned as is, and several are
         * each wrapped in parentheses so that every AND stays bound to its own group.
         */
        public static String or(final List<String> conditions) {
            switch (conditions.size()) {
                case 0:
                    throw new IllegalArgumentException();
                case 1:
                    return conditions.get(0);
                default:
                    final String[] surrounded = StringUtil.surround(ArrayUtil.toStringArray(conditions), "(", ")");
                    return StringUtil.join(surrounded, " OR ");
            }
        }

        public static String buildPrefixAndNames(@NotNull final String prefix, @NotNull final List<String> names) {
            return and(buildPrefix(prefix), buildNameList(names));
        }

        public static String buildPrefix(@Nullable final String prefix) {
            return "NamespacePrefix" + "=" + buildPrefixName(prefix);
        }

        public static String buildPrefixName(@Nullable final String prefix) {
            // A null or empty prefix becomes the unquoted literal null, which matches classes that
            // have no namespace.
            return StringUtil.isEmpty(prefix) ? "null" : ApexStringUtil.quoteIfNot(prefix);
        }

        public static String buildName(@NotNull final String name) {
            return "Name" + "=" + "'" + name + "'";
        }

        private static String and(@NotNull final String left, @NotNull final String right) {
            return left.isEmpty() ? right : left + " AND " + right;
        }

        private static String buildNameList(@NotNull final List<String> names) {
            assert !names.isEmpty();
            // One name gives Name='X'; two or more give an IN list of the quoted names.
            return names.size() == 1 ? buildName(names.get(0)) : "Name IN (" + ApexStringUtil.quoteEachAndJoinByComma(names) + ")";
        }
    }
}
