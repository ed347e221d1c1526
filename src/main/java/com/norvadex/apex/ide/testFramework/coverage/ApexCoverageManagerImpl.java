/*
 * Pulls Apex code coverage from the org through REST query requests, both per test method and
 * aggregated, and follows the result paging until each query is done. The coverage records' class
 * or trigger ids are split by their key prefix and resolved to names and namespace prefixes
 * through tooling queries. buildCoverageSessionFileData then merges both kinds of coverage into
 * one entry per class or trigger. Per-method data is applied first, and aggregated data only fills
 * in ids that no test method touched.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.ContainerUtilRt;
import com.intellij.util.containers.HashSet;
import com.intellij.util.containers.hash.HashMap;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.testFramework.ApexUnitUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.client.impl.rest.SFHTTPMethod;
import com.norvadex.salesforce.client.impl.rest.SFRestClient;
import com.norvadex.salesforce.client.impl.rest.SFRestClientRequest;
import com.norvadex.salesforce.client.impl.rest.SFRestClientResponse;
import com.norvadex.salesforce.client.impl.rest.SFUriPathManager;
import com.norvadex.salesforce.cloud.connection.SFConnectionBuilder;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.ApexTrigger;
import com.sforce.soap.tooling.sobject.SObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each call builds its own request from the connection builder and URI path manager, so nothing
 * from earlier fetches is cached here besides the collaborators created in the constructor.
 */
class ApexCoverageManagerImpl implements ApexCoverageManager {
    private static final Logger LOG = Logger.getInstance(ApexCoverageManagerImpl.class);
    /**
     * Id prefixes that sort record ids into classes ("01p") and triggers ("01q") in
     * buildIdInfoForRecords; an id with any other prefix makes that method throw.
     */
    private static final String APEX_CLASS_OBJECT_CODE = "01p";
    private static final String APEX_TRIGGER_OBJECT_CODE = "01q";
    /**
     * Bounds how many class ids go into one IN clause in queryClassesAndTriggersById; it is only
     * checked for classes, and trigger ids are queried in a single request.
     */
    public static final int MAX_CLASS_IDS_IN_QUERY = 100;

    private final SFRestClient myRestClient;
    private final SFUriPathManager myUriPathManager;
    private final SFConnectionBuilder myConnectionBuilder;
    private final ToolingQueryProvider myQueryProvider;
    private final CoverageSerializationProvider mySerializationProvider;

    /**
     * All collaborators are bound to the given project, so one instance serves one project's
     * connection and query provider.
     */
    public ApexCoverageManagerImpl(@NotNull final Project project) {
        myConnectionBuilder = new SFConnectionBuilder(project);
        myUriPathManager = new SFUriPathManager(project);
        myRestClient = new SFRestClient();
        myQueryProvider = ToolingQueryProvider.getInstance(project);
        mySerializationProvider = CoverageSerializationProvider.create();
    }

    @Override
    @NotNull
    public CoverageSerializationProvider getSerializationProvider() {
        //noinspection ConstantConditions
        return mySerializationProvider;
    }

    /**
     * Returns one record per test method and class or trigger pair. An IOException while reading
     * or parsing is rethrown as SFInvalidCoverageException, so callers only handle SFException
     * types.
     */
    @Override
    @NotNull
    public PerMethodCoverageInfo fetchPerMethodCoverageInfo() throws SFException {
        final String fetchQuery = "SELECT Id," +
                "        ApexTestClassId," +
                "        TestMethodName," +
                "        ApexClassOrTriggerId," +
                "        NumLinesCovered," +
                "        NumLinesUncovered," +
                "        Coverage" +
                " FROM ApexCodeCoverage";
        final PerMethodCoverageInfo result;
        try {
            result = doFetch(fetchQuery, PerMethodCoverageInfo.class);
        } catch (IOException e) {
            throw new SFInvalidCoverageException(e);
        }
        //noinspection ConstantConditions
        return result;
    }

    /**
     * Same flow as the per-method fetch, but the aggregate table holds one record per class or
     * trigger with its line counts and coverage.
     */
    @NotNull
    @Override
    public AggregatedCoverageInfo fetchAggregatedCoverageInfo() throws SFException {
        final String fetchQuery = "SELECT Id," +
                "        ApexClassOrTriggerId," +
                "        NumLinesCovered," +
                "        NumLinesUncovered," +
                "        Coverage" +
                " FROM ApexCodeCoverageAggregate";
        final AggregatedCoverageInfo result;
        try {
            result = doFetch(fetchQuery, AggregatedCoverageInfo.class);
        } catch (IOException e) {
            throw new SFInvalidCoverageException(e);
        }
        //noinspection ConstantConditions
        return result;
    }

    /**
     * The first request carries the SOQL text as the "q" parameter on the execute-query path.
     * Later pages are requested from the returned nextRecordsUrl with the same instance URL and
     * session id, and each page is joined into the first result object, which is then returned.
     */
    @NotNull
    private <T extends BaseCoverageInfo<T>> T doFetch(final String fetchQuery, final Class<T> clazz) throws SFException, IOException {
        final String instanceUrl = myUriPathManager.getInstanceUrl();
        final String queryPath = myUriPathManager.getExecuteQueryPath();
        final String sessionId = myConnectionBuilder.getSessionId();

        SFRestClientRequest request = createSFClientRequest(instanceUrl, queryPath, sessionId);
        request.addParameter("q", fetchQuery);
        @NotNull T result = fetch(myRestClient, request, getSerializationProvider(), clazz);

        // A result that reports done on the first page returns at once; otherwise the loop runs
        // once per extra page.
        while (!result.isDone()) {
            final String nextUri = result.getNextRecordsUrl();
            // A page that is not done but gives no next URL would loop forever, so it is turned
            // into an error instead.
            if (nextUri == null) {
                throw new SFInvalidCoverageException("Fetch of AggregatedCoverageInfo cannot be finished. Query is not done but nextRecordsUrl is null");
            }

            request = createSFClientRequest(instanceUrl, nextUri, sessionId);
            final T nextInfo = fetch(myRestClient, request, getSerializationProvider(), clazz);
            result.join(nextInfo);
        }
        return result;

    }

    /**
     * Builds a GET request that authenticates with the session id as a bearer token; the same
     * helper serves both the first query and the paging URLs.
     */
    private static SFRestClientRequest createSFClientRequest(final String instanceUrl, final String queryUri, final String sessionId) {
        final SFRestClientRequest request = new SFRestClientRequest(SFHTTPMethod.GET, instanceUrl, queryUri);
        request.addHeader("Authorization", "Bearer " + sessionId);
        request.addHeader("Content-Type", "application/json");
        return request;
    }

    @NotNull
    private static <T extends BaseCoverageInfo<T>> T fetch(final SFRestClient client,
                                                           final SFRestClientRequest request,
                                                           final CoverageSerializationProvider provider,
                                                           final Class<T> clazz) throws IOException, SFException {
        final SFRestClientResponse response = client.submitRequest(request);
        final String responseText = response.getResponseText();
        // A null body is reported with the HTTP status so the failure can be told apart from a
        // parse error.
        ApexUnitUtil.assertNotNull(responseText, "Response status: " + response.getStatus() + "\nResponse text: null");
        // The provider parses into the requested class, which is why the cast below to T is
        // unchecked.
        final BaseCoverageInfo<?> info = provider.readCoverageInfoFromString(responseText, clazz);
        //noinspection ConstantConditions,unchecked
        return (T) info;
    }

    /**
     * Duplicate ids across records collapse in the set, so many test methods hitting one class
     * give a single class id. For example, ids {"01p…", "01q…", "00X…"} give a set of 3 but only 1
     * class and 1 trigger, and the sizes differ, so the method throws.
     */
    @Override
    @NotNull
    public RecordsIdInfo buildIdInfoForRecords(@NotNull final List<? extends RecordWithId> recordWithIds) throws SFInvalidCoverageException {
        final HashSet<String> uniqueIds = new HashSet<>();
        recordWithIds.forEach(record -> uniqueIds.add(record.getApexClassOrTriggerId()));
        final List<String> classIds = ContainerUtil.findAll(uniqueIds, aClassId -> aClassId.startsWith(APEX_CLASS_OBJECT_CODE));
        final List<String> triggerIds = ContainerUtil.findAll(uniqueIds, aTriggerId -> aTriggerId.startsWith(APEX_TRIGGER_OBJECT_CODE));
        if (uniqueIds.size() != classIds.size() + triggerIds.size()) {
            final String error = "Mismatch amount of IDs" +
                    "\n  Unique ids size: " + uniqueIds.size() +
                    "\n  Class ids size: " + classIds.size() +
                    "\n  Trigger ids size: " + triggerIds.size();
            throw new SFInvalidCoverageException(ApexBundle.getText("error.and.see.idea.log.hint", error));
        }
        final RecordsIdInfo recordsIdInfo = new RecordsIdInfo(classIds, triggerIds);
        //noinspection ConstantConditions
        return recordsIdInfo;
    }


    /**
     * Returns classes and triggers found by the tooling queries. An id that matches no row simply
     * has no entry in the returned lists.
     */
    @Override
    @NotNull
    public ApexClassesAndTriggersContainer queryClassesAndTriggersById(@NotNull final RecordsIdInfo info) throws SFConnectionException {
        final List<String> classIds = new ArrayList<>(info.getClassIds());

        // class ids are queried in chunks to keep the IN clause bounded
        final List<ApexClass> classes = new ArrayList<>();
        // Works on a copy of the class ids, so removing processed ids never changes the caller's
        // RecordsIdInfo.
        while (!classIds.isEmpty()) {
            // When the remaining ids exceed MAX_CLASS_IDS_IN_QUERY, a leading sublist is queried.
            // Otherwise all remaining ids go in this last request.
            final List<String> idsSubList = classIds.size() > MAX_CLASS_IDS_IN_QUERY
                    ? classIds.subList(0, MAX_CLASS_IDS_IN_QUERY - 1)
                    : classIds;

            final String classNameQuery = "SELECT Id," +
                    "        Name," +
                    "        NamespacePrefix" +
                    " FROM ApexClass" +
                    " WHERE Id IN (" + ApexStringUtil.quoteEachAndJoinByComma(idsSubList) + ")";
            final List<ApexClass> queryResult = queryAllOfType(ApexClass.class, classNameQuery);
            // Removing the queried ids shrinks the working list, which is what ends the loop.
            classIds.removeAll(idsSubList);

            classes.addAll(queryResult);
        }


        final List<String> triggerIds = info.getTriggerIds();
        // An empty trigger list skips the query, which would otherwise contain an empty IN clause.
        final List<ApexTrigger> triggers = triggerIds.isEmpty()
                ? ContainerUtilRt.emptyList()
                : queryAllOfType(ApexTrigger.class, "SELECT Id," +
                        "        Name," +
                        "        NamespacePrefix" +
                        " FROM ApexTrigger" +
                        " WHERE Id IN (" + ApexStringUtil.quoteEachAndJoinByComma(triggerIds) + ")");

        final ApexClassesAndTriggersContainer result = new ApexClassesAndTriggersContainer(classes, triggers);
        //noinspection ConstantConditions
        return result;
    }

    /**
     * The two adding steps must run in this order. The aggregated step skips any id already in the
     * map, so per-method line data is never overwritten by the all-uncovered fill.
     */
    @Override
    @NotNull
    public CoverageSessionFileData buildCoverageSessionFileData(
            @NotNull final PerMethodCoverageInfo perMethodCoverage,
            @NotNull final AggregatedCoverageInfo aggregatedCoverage
    ) throws SFException {
        final Map<String, ClassOrTriggerCoverageData> id2CoverageMap = new HashMap<>();

        addDataForCoveredByRunnedTestMethods(id2CoverageMap, perMethodCoverage);
        addDataForUncoveredByRunnedTestMethods(id2CoverageMap, aggregatedCoverage);

        // Runs only after both sources have filled the map, so each entry sees its final covered
        // and uncovered lines.
        id2CoverageMap.values().forEach(ClassOrTriggerCoverageData::calcNotExecutableLines);

        final CoverageSessionFileData result = new CoverageSessionFileData(ContainerUtil.newArrayList(id2CoverageMap.values()));
        //noinspection ConstantConditions
        return result;
    }

    /**
     * Seeds the map with every class and trigger the per-method records name, then merges each
     * record's covered and uncovered lines into its entry. A record whose id was not resolved by
     * the tooling query is logged and skipped, and one error notice is shown for all skips.
     */
    private void addDataForCoveredByRunnedTestMethods(
            @NotNull final Map<String, ClassOrTriggerCoverageData> id2CoverageMap,
            @NotNull final PerMethodCoverageInfo perMethodCoverage) throws SFException {


        final RecordsIdInfo coveredRecordsIdInfo = buildIdInfoForRecords(perMethodCoverage.getRecords());
        final ApexClassesAndTriggersContainer coveredClassesAndTriggers = queryClassesAndTriggersById(coveredRecordsIdInfo);

        // put replaces any entry with the same id, so each resolved class or trigger starts with a
        // fresh, empty entry.
        coveredClassesAndTriggers.getFirst().forEach(clazz -> {
            final String id = clazz.getId();
            id2CoverageMap.put(id, new ClassOrTriggerCoverageData(id, clazz.getName(), clazz.getNamespacePrefix()));
        });
        coveredClassesAndTriggers.getSecond().forEach(trigger -> {
            final String id = trigger.getId();
            id2CoverageMap.put(id, new ClassOrTriggerCoverageData(id, trigger.getName(), trigger.getNamespacePrefix()));
        });

        // Collected across the loop so the user sees a single notification, not one per skipped
        // record.
        boolean skippedPerMethodRecord = false;

        for (PerMethodCoverageInfoRecord record : perMethodCoverage.getRecords()) {
            final ClassOrTriggerCoverageData coverageData = id2CoverageMap.get(record.getApexClassOrTriggerId());
            if (coverageData != null) {
                final RecordCoverage recordCoverage = record.getCoverage();
                coverageData.mergeCoveredLinesWith(recordCoverage.getCoveredLines());
                coverageData.mergeUncoveredLinesWith(recordCoverage.getUncoveredLines());
            } else {
                LOG.warn(
                        "Unable to find coverage data for class or trigger with id: " + ApexStringUtil.quoteIfNot(record.getApexClassOrTriggerId()) +
                                "\nApexTestClassId: " + record.getApexTestClassId() +
                                "\nTestMethodName: " + record.getTestMethodName() +
                                "\nApexClassOrTriggerId" + record.getApexClassOrTriggerId() +
                                "\nId" + record.getId());
                skippedPerMethodRecord = true;
            }
        }
        if (skippedPerMethodRecord) {
            new SFUINotifier().withTittle("Coverage").showError(ApexBundle.getText("error.and.see.idea.log.hint", "Some individual test method coverage info was skipped"));
        }
        // A line that one test method covered and another did not is counted as covered. For
        // example, covered [3, 5] and uncovered [3, 4, 5] leave uncovered as [4]. Each covered
        // line removes one matching occurrence, and entries with a null list are left as they are.
        id2CoverageMap.values().forEach(data -> {
            final List<Integer> uncoveredLines = data.getUncoveredLines();
            final List<Integer> coveredLines = data.getCoveredLines();
            if (coveredLines != null && uncoveredLines != null) {
                coveredLines.stream().filter(uncoveredLines::contains).forEach(uncoveredLines::remove);
            }
        });
    }

    /**
     * Adds the classes and triggers that appear only in the aggregate table, that is, code no run
     * test method touched, and marks all their lines as uncovered.
     */
    private void addDataForUncoveredByRunnedTestMethods(
            @NotNull final Map<String, ClassOrTriggerCoverageData> id2CoverageMap,
            @NotNull final AggregatedCoverageInfo aggregatedCoverage) throws SFException {

        final List<BaseCoverageInfoRecord> aggregatedCoverageRecords = aggregatedCoverage.getRecords();
        final RecordsIdInfo aggregatedRecordsIdInfo = buildIdInfoForRecords(aggregatedCoverageRecords);
        final ApexClassesAndTriggersContainer classesAndTriggers = queryClassesAndTriggersById(aggregatedRecordsIdInfo);

        classesAndTriggers.getFirst().forEach(clazz -> {
            final String id = clazz.getId();
            // Ids already filled from per-method data are left untouched.
            if (!id2CoverageMap.containsKey(id)) {
                ClassOrTriggerCoverageData coverageData = new ClassOrTriggerCoverageData(id, clazz.getName(), clazz.getNamespacePrefix());
                markAllLinesAsUncoveredAndPutToCoverageMap(aggregatedCoverageRecords, coverageData, id2CoverageMap);
            }
        });
        classesAndTriggers.getSecond().forEach(trigger -> {
            final String id = trigger.getId();
            if (!id2CoverageMap.containsKey(id)) {
                ClassOrTriggerCoverageData coverageData = new ClassOrTriggerCoverageData(id, trigger.getName(), trigger.getNamespacePrefix());
                markAllLinesAsUncoveredAndPutToCoverageMap(aggregatedCoverageRecords, coverageData, id2CoverageMap);
            }
        });
    }

    /**
     * Marks every line from 1 to covered plus uncovered as uncovered and leaves the covered list
     * empty. An id with no matching aggregated record is not added to the map at all.
     */
    private static void markAllLinesAsUncoveredAndPutToCoverageMap(List<BaseCoverageInfoRecord> aggregatedCoverageRecords, ClassOrTriggerCoverageData coverageData, Map<String, ClassOrTriggerCoverageData> id2CoverageMap) {
        String id = coverageData.getId();
        BaseCoverageInfoRecord relatedRecord = ContainerUtil.find(aggregatedCoverageRecords, aggregatedRecord -> id.equals(aggregatedRecord.getApexClassOrTriggerId()));
        if (relatedRecord != null) {
            Integer numLinesCovered = getSafeLinesNumber(relatedRecord.getNumLinesCovered());
            Integer numLinesUncovered = getSafeLinesNumber(relatedRecord.getNumLinesUncovered());
            final int total = numLinesCovered + numLinesUncovered;
            final List<Integer> uncovered = new ArrayList<>();
            for (int i = 1; i <= total; i++) {
                uncovered.add(i);
            }
            coverageData.setUncoveredLines(uncovered);
            coverageData.setCoveredLines(ContainerUtilRt.emptyList());
            id2CoverageMap.put(id, coverageData);
        }
    }

    private static Integer getSafeLinesNumber(@Nullable Integer number) {
        return number != null ? number : 0;
    }

    /**
     * Thin wrapper over the project's tooling query provider, typed to the SObject subclass being
     * read.
     */
    @NotNull
    private <T extends SObject> List<T> queryAllOfType(final Class<T> ofType, final String query) throws SFConnectionException {
        //noinspection ConstantConditions
        return myQueryProvider.queryAllOfType(ofType, query);
    }
}
