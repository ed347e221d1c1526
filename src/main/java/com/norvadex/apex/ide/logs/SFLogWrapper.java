/*
 * Adapts a Tooling API ApexLog record into the SFLog view used for display. The constructor copies
 * the record's fields once into final fields and builds the display time, so the getters only
 * return or format stored values. The only mutable state is the read flag and a lazily created
 * in-memory virtual file that each wrapper caches.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.DateFormatUtil;
import com.sforce.soap.tooling.sobject.ApexLog;
import com.sforce.soap.tooling.sobject.Name;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

class SFLogWrapper implements SFLog{

    /**
     * Shown as the user when the record's LogUser is missing or is not a Name.
     */
    private static final String UNKNOWN_FIELD_VALUE = "Unknown";

    private final Integer mySize;
    private final String myStatus;
    private final Calendar myTime;
    private final String myOperation;
    private final String myApplication;
    private final String myUser;
    private final String myId;
    private final String myTimePresentableText;
    /**
     * Starts false for each new wrapper, and only setRead changes it.
     */
    private boolean myRead;
    private SFLogVirtualFile myInMemoryVirtualFile;

    public SFLogWrapper(@NotNull ApexLog log) {
        myRead = false;
        myId = log.getId();
        mySize = log.getLogLength();
        myStatus = log.getStatus();
        myTime = log.getStartTime();
        myOperation = log.getOperation();
        myApplication = log.getApplication();
        // tryCast yields null both when LogUser is null and when it is another SObject type, so
        // either case falls back to the placeholder.
        final Name logUser = ObjectUtils.tryCast(log.getLogUser(), Name.class);
        myUser = logUser != null ? logUser.getName() : UNKNOWN_FIELD_VALUE;

        final long timeInMillis = myTime.getTimeInMillis();
        // Built once so every call returns the same text: the pretty date and the time with
        // seconds, joined by a comma and a space.
        myTimePresentableText = DateFormatUtil.formatPrettyDate(timeInMillis) + ", " +
                DateFormatUtil.formatTimeWithSeconds(timeInMillis);
    }


    @Override
    public boolean isRead() {
        return myRead;
    }

    @Override
    public void setRead(boolean read) {
        myRead = read;
    }

    @Override
    @NotNull
    public SFLogVirtualFile getInMemoryVirtualFile() {
        // Created on the first request and reused afterwards, so repeated calls return the same
        // SFLogVirtualFile for this log.
        if(myInMemoryVirtualFile == null){
            myInMemoryVirtualFile = new SFLogVirtualFile(this);
        }
        return myInMemoryVirtualFile;
    }

    @NotNull
    @Override
    public String getId() {
        return myId;
    }

    @NotNull
    @Override
    public String getSize() {
        return StringUtil.formatFileSize(mySize);
    }

    @NotNull
    @Override
    public String getStatus() {
        return myStatus;
    }

    @NotNull
    @Override
    public String getTimePresentableText() {
        return myTimePresentableText;
    }

    @NotNull
    @Override
    public String getOperation() {
        return myOperation;
    }

    @NotNull
    @Override
    public String getApplication() {
        return myApplication;
    }

    @Override
    @NotNull
    public String getUser() {
        return myUser;
    }

    @NotNull
    @Override
    public TimeZone getTimeZone() {
        // The time zone and the start date both come from the one Calendar read at construction,
        // so they describe the same instant.
        return myTime.getTimeZone();
    }

    @NotNull
    @Override
    public Date getStartDate() {
        return myTime.getTime();
    }

    @Override
    public String toString() {
        return SFLogWrapper.class.getSimpleName() + "[" +
                "Id=" + myId +
                ", StartTime=" + myTimePresentableText +
                ']';
    }
}
