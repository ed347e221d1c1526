/*
 * Fetches Apex logs for a project over the Salesforce APIs. One method lists recent log records
 * through a Tooling query and wraps each as an SFLog. The other downloads a single log's body over
 * REST and parses it into SFLogData, reading the instance URL and session id from the project's
 * SFClientApi for each request.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.client.impl.rest.SFHTTPMethod;
import com.norvadex.salesforce.client.impl.rest.SFHttpStatus;
import com.norvadex.salesforce.client.impl.rest.SFRestClient;
import com.norvadex.salesforce.client.impl.rest.SFRestClientRequest;
import com.norvadex.salesforce.client.impl.rest.SFRestClientResponse;
import com.norvadex.salesforce.client.impl.rest.SFUriPathManager;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.ApexLog;
import com.sforce.soap.tooling.sobject.SObject;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFRestLogManagerImpl implements SFLogManager {

    private final SFRestClient myRestClient;
    private final SFUriPathManager myUriPathManager;
    private final SFClientApi myClientApi;
    private final ToolingQueryProvider myQueryProvider;

    public SFRestLogManagerImpl(@NotNull Project project) {
        myClientApi = SFClientApi.getInstance(project);
        myUriPathManager = new SFUriPathManager(project);
        myRestClient = new SFRestClient();
        myQueryProvider = ToolingQueryProvider.getInstance(project);
    }

    @Override
    @NotNull
    public SFLogData fetchLogDataById(@Nullable String logId) throws SFException {
        try {
            final String restApiBase = myUriPathManager.getRestApiBasePath();
            // For an id X, the request path is the REST base path followed by
            // sobjects/ApexLog/X/Body.
            final String path = "sobjects/ApexLog/" + logId + "/Body";

            final SFRestClientRequest request = new SFRestClientRequest(SFHTTPMethod.GET, myClientApi.getInstanceUrl(), restApiBase + path);
            // The session id is sent as an OAuth bearer token.
            request.addHeader("Authorization", "Bearer " +  myClientApi.getSessionId());

            final SFRestClientResponse response = myRestClient.submitRequest(request);
            final String responseText = response.getResponseText();

            // Only an OK response that has a body reaches the parser; anything else is reported
            // with both the status and the body.
            if(response.getStatus() != SFHttpStatus.OK || responseText == null){
                throw new SFUnknownLogDataException("Received status: " + response.getStatus() + ", body: " + responseText);
            }

            return SFLogData.parseLogDataFromText(responseText);
        }catch (IOException ex){
            // I/O failures are rethrown as SFUnknownLogDataException, keeping the original
            // exception as the cause.
            throw new SFUnknownLogDataException(ex.getMessage(), ex);
        }
    }

    @Override
    @NotNull
    public List<SFLog> fetchLastLogsOrderByStartTimeDesc(@Nullable Integer limit) throws SFConnectionException {
        final StringBuilder queryText = new StringBuilder();
        // The selected fields include those SFLogWrapper reads: LogUser.Name, StartTime, Status,
        // Operation, Application and LogLength. Sorting StartTime DESC puts the newest log first.
        queryText.append("SELECT Id, ")
                .append("       Application, ")
                .append("       LogUser.Username, ")
                .append("       LogUser.Name, ")
                .append("       Operation, ")
                .append("       StartTime, ")
                .append("       LastModifiedDate, ")
                .append("       Status, ")
                .append("       Location, ")
                .append("       LogLength ")
                .append("FROM ApexLog ")
                .append("ORDER BY StartTime DESC");

        // A null limit adds no LIMIT clause. With a limit of 20, the query ends in "ORDER BY
        // StartTime DESC LIMIT 20", which is the clause order SOQL expects.
        if(limit != null){
            queryText.append(" LIMIT ").append(limit);
        }

        final Collection<SObject> sObjects = myQueryProvider.doQuery(queryText.toString());
        // Records that are not ApexLog map to null and mapNotNull drops them, so the list can be
        // shorter than the query result; each wrapper starts unread.
        return ContainerUtil.mapNotNull(sObjects, sObject ->  {
            final ApexLog log = ObjectUtils.tryCast(sObject, ApexLog.class);
            return log != null ? new SFLogWrapper(log) : null;
        });
    }
}
