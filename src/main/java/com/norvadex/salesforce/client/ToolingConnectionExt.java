package com.norvadex.salesforce.client;

import com.sforce.soap.tooling.ExecuteAnonymousResult;
import com.sforce.soap.tooling.SaveResult;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Describes additions to the {@link ToolingConnection} API
 */
public interface ToolingConnectionExt {

    /**
     * Updates a single entry on the remote
     * @param sObject the sObject to update, must have an Id set
     * @param <T> the type of sObject
     * @return the SaveResult of the Update
     */
    @NotNull
    <T extends SObject> SaveResult updateOne(@NotNull T sObject) throws ConnectionException, SFToolingOperationException;

    /**
     * Updates a collection od entries on the remote
     * @param sObjects the sObjects to update, must have an Id set
     * @param <T> the type of sObjects
     * @return the SaveResult array of the Update
     */
    @NotNull
    <T extends SObject> SaveResult[] update(List<T> sObjects) throws ConnectionException, SFToolingOperationException;

    /**
     * Creates a single entry on the remote
     * @param sObject the sObject to create
     * @param <T> the type of sObject
     * @return the SaveResult of the Create
     */
    @NotNull
    <T extends SObject> SaveResult createOne(@NotNull T sObject)  throws ConnectionException, SFToolingOperationException;

    /*
    Creates and executes an Apex Stub for the given code.
     */
    @NotNull
    ExecuteAnonymousResult executeAnonymous(@NotNull final String code) throws ConnectionException;
}
