package com.norvadex.salesforce.client;

import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.apex.ide.logs.SFLogData;
import com.norvadex.apex.ide.logs.SFUnknownLogDataException;
import com.sforce.soap.apex.ExecuteAnonymousResult;
import com.sforce.ws.ConnectionException;

import org.jetbrains.annotations.NotNull;

/**
 * Client-side additions to the Apex SOAP connection. Both methods work with the DebuggingInfo
 * header, so a log is read after an anonymous execution has set the log levels.
 */
public interface ApexAPIConnectionExt {

    /*
    Creates and executes an Apex Stub for the given setLogLevel and code.
     */
    @NotNull
    ExecuteAnonymousResult executeAnonymous(@NotNull final SFLogCategoryLevelInfo setLogLevel, @NotNull final String code) throws ConnectionException;

    /*
        Retrieves 'DebuggingInfo' from the SOAP Header and turns it into a SFLog
         */
    @NotNull
    SFLogData getLogFromDebuggingInfoHeader() throws SFUnknownLogDataException;
}
