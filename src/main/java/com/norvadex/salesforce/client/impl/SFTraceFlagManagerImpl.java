/*
 * Turns on developer-log tracing for the signed-in user for a given number of seconds through the
 * Tooling API. activateTraceFlagForNextSeconds looks up the user id from the partner connection
 * and searches for that user's DEVELOPER_LOG trace flag. It then creates or updates the flag with
 * GMT start and expiry times and links it to the shared SFDC_DevConsole debug level.
 * updateDevConsoleDebugLevel fetches or creates that debug level and then overwrites its category
 * levels. A ConnectionException from any remote call is rethrown as SFConnectionException.
 */
package com.norvadex.salesforce.client.impl;

import com.norvadex.apex.ide.executeAnonymous.TraceFlagType;
import com.norvadex.apex.ide.logs.SFLogCategory;
import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.salesforce.client.SFToolingOperationException;
import com.norvadex.salesforce.client.ToolingConnectionExt;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.tooling.SaveResult;
import com.sforce.soap.tooling.sobject.DebugLevel;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.soap.tooling.sobject.TraceFlag;
import com.sforce.ws.ConnectionException;

import java.util.Calendar;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFTraceFlagManagerImpl implements SFTraceFlagManager {
    /**
     * Developer name and master label of the one debug level that every trace flag written here
     * points to; it is looked up by developer name before a new one is created.
     */
    private static final String SFDC_DEV_CONSOLE = "SFDC_DevConsole";
    /**
     * Log type used both to find the existing flag and to stamp a new one, taken from the enum
     * constant's name.
     */
    private static final String DEVELOPER_LOG = TraceFlagType.DEVELOPER_LOG.name();
    private final ToolingQueryProvider myQueryProvider;
    private final SFClientApi myClientApi;

    public SFTraceFlagManagerImpl(@NotNull ToolingQueryProvider queryProvider, @NotNull SFClientApi clientApi) {
        myQueryProvider = queryProvider;
        myClientApi = clientApi;
    }

    @Override
    public void activateTraceFlagForNextSeconds(@NotNull Integer seconds, @NotNull SFLogCategoryLevelInfo logLevelsInfo) throws SFException {
        try {
            // Throws SFInvalidUserInfoException when the user info or its user id is null, so no
            // query runs without a user.
            String tracedEntityId = getTraceEntityId();
            String query = "SELECT Id, StartDate, ExpirationDate FROM TraceFlag" +
                    " WHERE TracedEntityId = " + quote(tracedEntityId) +
                    " AND LogType = " + quote(DEVELOPER_LOG);
            // Null when the user has no developer-log flag; wantCreate keeps that fact so the same
            // object is later created rather than updated.
            TraceFlag found = queryOneOfType(TraceFlag.class, query);
            boolean wantCreate = found == null;
            if (wantCreate) {
                found = new TraceFlag();
                found.setTracedEntityId(tracedEntityId);
                found.setLogType(DEVELOPER_LOG);
            }
            // The start is reset to now even on an existing flag; the expiry is now plus seconds,
            // so 3600 gives a one-hour window.
            found.setStartDate(nowInGMTTimeZone());
            found.setExpirationDate(afterNextSecondsFromNowInGMTTimeZone(seconds));
            // The debug level is saved before the flag, so its Id is known before it is set on the
            // flag.
            DebugLevel debugLevel = updateDevConsoleDebugLevel(logLevelsInfo);
            found.setDebugLevelId(debugLevel.getId());
            ToolingConnectionExt tooling = getToolingConnectionExt();
            if (wantCreate) {
                tooling.createOne(found);
            } else {
                tooling.updateOne(found);
            }
        } catch (ConnectionException ex) {
            throw new SFConnectionException(ex);
        }
    }

    @NotNull
    @Override
    public DebugLevel updateDevConsoleDebugLevel(@NotNull SFLogCategoryLevelInfo logLevelsInfo) throws SFException {
        try {
            // All eight category fields are overwritten from logLevelsInfo; values already on the
            // record are not merged.
            DebugLevel debugLevel = getOrCreateDevConsoleDebugLevel();
            debugLevel.setDatabase(getDebugLevel(logLevelsInfo, SFLogCategory.DB));
            debugLevel.setWorkflow(getDebugLevel(logLevelsInfo, SFLogCategory.WORKFLOW));
            debugLevel.setValidation(getDebugLevel(logLevelsInfo, SFLogCategory.VALIDATION));
            debugLevel.setCallout(getDebugLevel(logLevelsInfo, SFLogCategory.CALLOUT));
            debugLevel.setApexCode(getDebugLevel(logLevelsInfo, SFLogCategory.APEX_CODE));
            debugLevel.setApexProfiling(getDebugLevel(logLevelsInfo, SFLogCategory.APEX_PROFILING));
            debugLevel.setVisualforce(getDebugLevel(logLevelsInfo, SFLogCategory.VISUALFORCE));
            debugLevel.setSystem(getDebugLevel(logLevelsInfo, SFLogCategory.SYSTEM));
            ToolingConnectionExt tooling = getToolingConnectionExt();
            // Runs even right after createDebugLevel, so a first use costs one create call and one
            // update call.
            tooling.updateOne(debugLevel);
            return debugLevel;
        } catch (ConnectionException ex) {
            throw new SFConnectionException(ex);
        }
    }

    private static String getDebugLevel(@NotNull SFLogCategoryLevelInfo logLevelsInfo, SFLogCategory category) {
        // The level's presentable text is the value stored in the DebugLevel field for that
        // category.
        return logLevelsInfo.getLogCategoryLevel(category).getPresentableText();
    }

    @NotNull
    private String getTraceEntityId() throws ConnectionException, SFInvalidUserInfoException {
        // User info is fetched from the server on every activation; nothing is cached.
        GetUserInfoResult userInfo = myClientApi.getPartnerConnection().getUserInfo();
        if (userInfo == null) {
            throw new SFInvalidUserInfoException(GetUserInfoResult.class.getSimpleName() + " == null");
        }
        String userId = userInfo.getUserId();
        if (userId == null) {
            throw new SFInvalidUserInfoException("User Id == null");
        }
        return userId;
    }

    @NotNull
    private DebugLevel getOrCreateDevConsoleDebugLevel() throws SFToolingOperationException, SFConnectionException, ConnectionException {
        StringBuilder query = new StringBuilder();
        // The select list takes Id, DeveloperName and the query field of each category whose
        // getLogCategory is non-null, so the returned record carries its current levels.
        query.append("SELECT Id").append(", ").append("DeveloperName");
        for (SFLogCategory category : SFLogCategory.values()) {
            if (category.getLogCategory() != null)
                query.append(", ").append(category.getQueryFieldName());
        }
        query.append(" FROM DebugLevel ")
                .append("WHERE DeveloperName = ").append(quote(SFDC_DEV_CONSOLE));
        // Null when no debug level has this developer name, which leads to creation below.
        DebugLevel found = queryOneOfType(DebugLevel.class, query.toString());
        if (found != null) {
            return found;
        }
        return createDebugLevel();
    }

    @NotNull
    private DebugLevel createDebugLevel() throws SFToolingOperationException, ConnectionException {
        DebugLevel defaultDebugLevel = new DebugLevel();
        defaultDebugLevel.setDeveloperName(SFDC_DEV_CONSOLE);
        defaultDebugLevel.setMasterLabel(SFDC_DEV_CONSOLE);
        // Only the names are set here; the category levels are filled afterwards by
        // updateDevConsoleDebugLevel.
        SaveResult result = getToolingConnectionExt().createOne(defaultDebugLevel);
        // The Id from the save result is copied onto the local object so the later updateOne and
        // the trace flag can refer to it.
        defaultDebugLevel.setId(result.getId());
        return defaultDebugLevel;
    }

    @Nullable
    private <T extends SObject> T queryOneOfType(Class<T> ofType, String queryText) throws SFConnectionException {
        return myQueryProvider.queryOneOfType(ofType, queryText);
    }

    private ToolingConnectionExt getToolingConnectionExt() throws ConnectionException {
        return myClientApi.getToolingConnectionExt();
    }

    @NotNull
    private static Calendar nowInGMTTimeZone() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    @NotNull
    private static Calendar afterNextSecondsFromNowInGMTTimeZone(@NotNull Integer seconds) {
        Calendar now = nowInGMTTimeZone();
        // Calendar.add carries into minutes, hours and days, so 90 seconds added at 12:59:00 gives
        // 13:00:30.
        now.add(Calendar.SECOND, seconds);
        return now;
    }

    @NotNull
    private static String quote(@NotNull String text) {
        // Every value spliced into the SOQL text above passes through here.
        return ApexStringUtil.quoteIfNot(text);
    }
}
