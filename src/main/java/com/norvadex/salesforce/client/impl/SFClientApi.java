/*
 * Wraps a Salesforce org's Partner, Metadata, Tooling and Apex connections, each taken from an
 * SFConnectionBuilder built on the credentials service, behind one per-project service. Tooling
 * and Partner queries are paged to completion through queryMore. Large sObject name lists and
 * listMetadata type sets are split into batches. Metadata retrieves and Tooling container requests
 * are polled once a second until they finish. Namespace prefix lookups are written back into the
 * credentials service. Apex classes without a symbol table are compiled check-only in a
 * MetadataContainer to obtain one. The optional project enables filtering of unavailable metadata
 * types and warning notifications.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.client.ApexAPIConnectionExt;
import com.norvadex.salesforce.client.ToolingConnectionExt;
import com.norvadex.salesforce.client.apex.SObjectsTransformations;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap.SFMetaComponentTypeSelection;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider.QualifiedClassNameQueryBuilder;
import com.norvadex.salesforce.client.impl.retrieve.MetadataLoader;
import com.norvadex.salesforce.client.impl.retrieve.MetadataRetrieveException;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionBuilder;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.metadata.AsyncResult;
import com.sforce.soap.metadata.CustomObject;
import com.sforce.soap.metadata.DescribeMetadataObject;
import com.sforce.soap.metadata.DescribeMetadataResult;
import com.sforce.soap.metadata.FileProperties;
import com.sforce.soap.metadata.ListMetadataQuery;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.metadata.PackageTypeMembers;
import com.sforce.soap.metadata.ReadResult;
import com.sforce.soap.metadata.RetrieveMessage;
import com.sforce.soap.metadata.RetrieveRequest;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.tooling.DeleteResult;
import com.sforce.soap.tooling.QueryResult;
import com.sforce.soap.tooling.SaveResult;
import com.sforce.soap.tooling.SymbolTable;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.ApexClassMember;
import com.sforce.soap.tooling.sobject.ContainerAsyncRequest;
import com.sforce.soap.tooling.sobject.MetadataContainer;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFClientApi {
  /**
   * Maximum number of ListMetadataQuery objects sent in one listMetadata call; listMetadata
   * flushes a batch once this many are queued.
   */
  private static final int LIST_METADATA_BATCH_SIZE = 3;
  private static final Logger LOG = Logger.getInstance(SFClientApi.class);
  public static final String API_VERSION = "40.0";
  /**
   * Chunk size used by divideList, so each describeSObjects call receives at most this many names.
   */
  private static final Integer MAX_TYPES_LIMIT = 100;
  /**
   * Numeric form of the API version, passed to describeMetadata and listMetadata, which take a
   * double rather than the string form.
   */
  private static final Double API_VERSION_NUMBER = 40d;
  /**
   * Client identifier sent as a call option by pretendToEclipse when pretending is switched on.
   */
  private static final String ECLIPSE_ID_WITH_API_VERSION = "apex_eclipse/33";
  
  private SFConnectionBuilder myConnectionBuilder;
  private final SFCredentialsService myCredentialsService;
  /**
   * Per-component-type providers that know the name, full-name and last-modified-date fields of
   * each type; a type missing from this map yields no timestamp query and a timestamp of -1.
   */
  private final Map<SFMetaComponentType,SFMetaTypeInstanceProvider> myMetaType2Provider;
  /**
   * Null when the service is built from the credentials service alone; listMetadata then skips
   * filtering out unavailable types, and processMessages only logs.
   */
  @Nullable
  private final Project myProject;
  
  public static SFClientApi getInstance(Project project){
    return ServiceManager.getService(project, SFClientApi.class);
  }
  
  public SFClientApi(@NotNull SFCredentialsService credentialsService) {
    this(null, credentialsService);
  }
  
  public SFClientApi(@Nullable Project project, @NotNull SFCredentialsService credentialsService) {
    myCredentialsService = credentialsService;
    // The builder shares the same credentials service, so the prefix stored by
    // retrieveAndStoreOrgNamespacePrefix lands where the connections read their settings.
    myConnectionBuilder = new SFConnectionBuilder(myCredentialsService);
    myProject = project;
    myMetaType2Provider = SFMetaTypeInstanceProvider.component2Provider();
  }
  
  public void connect() throws ConnectionException {
    myConnectionBuilder.connect();
  }
  
  /**
   * Splits names into consecutive sublist views of MAX_TYPES_LIMIT, followed by a final remainder
   * view; for example 250 names give views 0-100, 100-200 and 200-250. The views share storage
   * with the input list, so callers must not modify names while the chunks are in use.
   */
  private static List<List<String>> divideList(List<String> names) {
    List<List<String>> twoDimensionalNamesList = new ArrayList<>();
  
    int i = names.size() / MAX_TYPES_LIMIT;
    for(int ii = 0; ii < i; ++ii) {
      twoDimensionalNamesList.add(names.subList(ii * MAX_TYPES_LIMIT, MAX_TYPES_LIMIT * (ii + 1)));
    }
  
    twoDimensionalNamesList.add(names.subList(MAX_TYPES_LIMIT * i, names.size()));
    return twoDimensionalNamesList;
  }
  
  @NotNull
  public List<MetaSObject> getSObjectsByNamesViaPartnerApi(List<String> names) throws ConnectionException {
    // Fetching the prefix also stores it in the credentials service as a side effect, and the
    // prefix is then passed to every MetaSObject built from the describe results.
    String namespacePrefix = this.retrieveAndStoreOrgNamespacePrefix();
    return ContainerUtil
      .map(this.getSObjectDescriptors(names), describeSObjectResult -> SObjectsTransformations.newMetaSObjectImpl(describeSObjectResult, namespacePrefix));
  }
  
  public List<DescribeSObjectResult> getSObjectDescriptors(List<String> names) throws ConnectionException {
    List<DescribeSObjectResult> result = new ArrayList<>();
  
    // Describes one chunk at a time, so a single describeSObjects request never exceeds
    // MAX_TYPES_LIMIT names; results keep chunk order.
    for(List<String> chunk : divideList(names)) {
      String[] chunkArray = chunk.toArray(new String[chunk.size()]);
      DescribeSObjectResult[] chunkResult = this.getPartnerConnection().describeSObjects(chunkArray);
      result.addAll(Arrays.asList(chunkResult));
    }
  
    return result;
  }
  
  @NotNull
  public List<String> getSObjectsNames() throws ConnectionException {
    return this.getSObjectsNames(Conditions.alwaysTrue());
  }
  
  public List<String> getCustomSObjectsNames() throws SFException, ConnectionException {
    return this.getSObjectsNames(sObjectResult -> sObjectResult.isCustom());
  }
  
  public List<String> getBuiltInSObjectsNames() throws SFException, ConnectionException {
    return this.getSObjectsNames(sObjectResult -> !sObjectResult.isCustom());
  }
  
  @NotNull
  public List<String> getSObjectsNames(Condition<DescribeGlobalSObjectResult> condition) throws ConnectionException {
    // Uses one describeGlobal call for the whole org, then filters locally with the condition, so
    // the custom and built-in variants cost the same round trip.
    DescribeGlobalSObjectResult[] allSObjects = this.getPartnerConnection().describeGlobal().getSobjects();
    List<DescribeGlobalSObjectResult> matchedWithCondition = ContainerUtil.findAll(allSObjects, condition);
    return ContainerUtil
      .map(matchedWithCondition, sObjectResult -> sObjectResult.getName());
  }
  
  public List<MetaSObject> getSObjectsByNameViaMetadataApi(List<String> names) throws SFException,ConnectionException {
    List<CustomObject> customObjects = this.retrieveSObjectsViaMetadataApi(names);
    return ContainerUtil.map(customObjects, customObject -> SObjectsTransformations.newMetaSObjectImpl(customObject));
  }
  
  @NotNull
  public List<CustomObject> retrieveCustomObjectsViaMetadataApi() throws SFException, ConnectionException {
    return this.retrieveSObjectsViaMetadataApi(this.getCustomSObjectsNames());
  }
  
  @NotNull
  private List<CustomObject> retrieveSObjectsViaMetadataApi(List<String> names) throws SFException, ConnectionException {
    // Retrieves only the CUSTOM_OBJECT members with the given names as an unpackaged zip, then
    // parses the zip contents into CustomObject instances.
    return (new MetadataLoader()).loadSObjects(this.retrieveUnpackaged(SFMetaComponentType.CUSTOM_OBJECT, names).getZipFile());
  }
  
  public List<ApexClass> getUnmanagedPackageApexClasses() throws ConnectionException, ContainerAsyncRequestException {
    // Classes with the org's own prefix are the unmanaged ones; only those that have or can be
    // given a symbol table are returned.
    String namespacePrefix = this.retrieveAndStoreOrgNamespacePrefix();
    List<ApexClass> retrieved = this.getClassesByNamespacePrefixes(Collections.singleton(namespacePrefix));
    return this.getValidClassesWithSymbolTables(retrieved);
  }
  
  public List<ApexClass> getClassesByNamespacePrefixes(Set<String> namespacePrefixes) throws ConnectionException {
    // An empty prefix set returns early, so doGetClasses never receives an empty OR expression.
    if(namespacePrefixes.isEmpty()) {
      return Collections.emptyList();
    } else {
      List<String> prefixConditions = ContainerUtil.map(namespacePrefixes, QualifiedClassNameQueryBuilder::buildPrefix);
      return this.doGetClasses(QualifiedClassNameQueryBuilder.or(prefixConditions));
    }
  }
  
  public List<ApexClass> getAllManagedPackagesClasses() throws ConnectionException {
    String namespacePrefix = this.retrieveAndStoreOrgNamespacePrefix();
    // Builds a negated prefix condition, selecting every class whose NamespacePrefix differs from
    // the org's own prefix.
    String condition = "NamespacePrefix!= " + QualifiedClassNameQueryBuilder.buildPrefixName(namespacePrefix);
    return this.doGetClasses(condition);
  }
  
  /**
   * Always selects the same field list, including Body and SymbolTable; a null condition queries
   * all ApexClass records, otherwise the condition is wrapped in parentheses after WHERE so
   * OR-joined parts stay grouped. Each record is cast to ApexClass.
   */
  public List<ApexClass> doGetClasses(String condition) throws ConnectionException {
    StringBuilder queryBuilder = (new StringBuilder())
      .append("SELECT ")
      .append("Id, ApiVersion, IsValid, SymbolTable, Name, NamespacePrefix, Body")
      .append(" FROM ").append("ApexClass")
      .append(" ");
    if(condition != null) {
      queryBuilder.append(" WHERE ");
      queryBuilder.append("(").append(condition).append(")");
    }
    
    List<SObject> queryResult = this.doQuery(queryBuilder.toString());
    return ContainerUtil.map(queryResult, object -> (ApexClass)object);
  }
  
  public List<String> getTypeNamesWTooling(SFMetaTypeInstanceProvider provider) throws ConnectionException {
    String fullNameField = provider.getFullNameField();
    
    // The backslash escapes the underscore in the LIKE pattern, so only DeveloperName values
    // containing the literal text "_del" are excluded, not any character followed by "del".
    String query ="SELECT Id, " + fullNameField + " FROM " +  provider.getComponentType().getName() + " WHERE NOT (DeveloperName LIKE '%\\_del%')";
    
    List<SObject> queryResult = this.doQuery(query);
    // The provider converts each record to its full name using the field it named in the SELECT.
    return ContainerUtil.map(queryResult, provider::getFullName);
  }
  
  public List<Pair<String, Long>> getToolingSObjectLastModifiedDate(SFMetaType2NamesMap type2names) throws ConnectionException {
    List<Pair<String,Long>> result = new ArrayList<>();
    
    // Only the map's keys matter here; the selected names are ignored and every record of each
    // type is queried.
    for(SFMetaComponentType nextType : type2names.keySet()) {
      String nextQuery = this.getSObjectLastModifiedDateQuery(nextType);
      // Types without a tooling type or provider produce no query and are skipped rather than
      // failing the whole batch.
      if (StringUtil.isEmpty(nextQuery)) {
        continue;
      }
      
      List<SObject> nextResult = this.doQuery(nextQuery);
      
      for(SObject nextSObject : nextResult) {
        String nextId = nextSObject.getId();
        // Each record is paired with its Id; for example a class with Id X and a last-modified
        // date of T milliseconds becomes Pair(X, T).
        long nextTimestamp = this.provideInstanceTimestamp(nextType, nextSObject);
        result.add(Pair.create(nextId, nextTimestamp));
      }
    }
    return result;
  }
  
  public long getToolingSObjectLastModifiedDate(SFMetaComponentType sfMetaComponentType, String id) throws ConnectionException {
    // An empty id or a null type returns -1 without contacting the org.
    if(!StringUtil.isEmpty(id) && sfMetaComponentType != null) {
      String baseQuery = this.getSObjectLastModifiedDateQuery(sfMetaComponentType);
      if(StringUtil.isEmpty(baseQuery)) {
        return -1L;
      } else {
        // escape the id so it cannot break out of the SOQL string literal
        String escapedId = id.replace("\\", "\\\\").replace("'", "\\'");
        String resultQuery = baseQuery + " WHERE Id = '" + escapedId + "'";
        List<SObject> result = this.doQuery(resultQuery);
        // Exactly one matching record is required; zero or several results both yield -1, the same
        // value used for any lookup that cannot produce a timestamp.
        return result.size() != 1 ? -1L : this.provideInstanceTimestamp(sfMetaComponentType, result.get(0));
      }
    } else {
      return -1L;
    }
  }
  
  private long provideInstanceTimestamp(SFMetaComponentType sfMetaComponentType, SObject instance) {
    SFMetaTypeInstanceProvider provider = this.myMetaType2Provider.get(sfMetaComponentType);
    // Returns -1 when no provider is registered for the type.
    return provider != null ? provider.getLastModifiedDate(instance) : -1L;
  }
  
  private String getSObjectLastModifiedDateQuery(SFMetaComponentType type) {
    SFMetaTypeInstanceProvider provider = this.myMetaType2Provider.get(type);
    // Returns null, which callers check with isEmpty, when the type is null, has no tooling type,
    // or has no provider.
    if(type != null && type.getToolingType() != null && provider != null) {
      StringBuilder query = new StringBuilder("SELECT Id, " + provider.getLastModifiedDateField());
      String nameField = provider.getNameField();
      // The name field is optional; when the provider gives none the query selects just Id and the
      // date field.
      if(!StringUtil.isEmpty(nameField)) {
        query.append(" , ").append(nameField);
      }
  
      query.append(" FROM ").append(type.getName());
      return query.toString();
    } else {
      return null;
    }
  }
  
  public List<com.sforce.soap.partner.sobject.SObject> getInstalledPackageVersions() throws ConnectionException {
    // A null flag means no IsManaged filter, so both managed and unmanaged installed packages are
    // returned.
    return this.doGetInstalledPackageVersions((Boolean) null);
  }
  
  public List<com.sforce.soap.partner.sobject.SObject> getInstalledUnmanagedPackageVersions() throws ConnectionException {
    return this.doGetInstalledPackageVersions(false);
  }
  
  private List<com.sforce.soap.partner.sobject.SObject> doGetInstalledPackageVersions(Boolean managed) throws ConnectionException {
    StringBuilder query = new StringBuilder("SELECT Id, Name, Description, IsManaged, VersionName FROM InstalledPackageVersion");
    if (managed != null) {
      query.append(" WHERE IsManaged = ");
      // String.valueOf gives the SOQL literal true or false, for example " WHERE IsManaged =
      // false".
      query.append(String.valueOf(managed));
    }
  
    return this.doPartnerQuery(query.toString());
  }
  
  public void pretendToEclipse(boolean pretend) throws ConnectionException {
    PartnerConnection partnerConnection = this.getPartnerConnection();
    // Setting or clearing the call options applies to the shared partner connection, so it affects
    // every later partner call made through it.
    if(pretend) {
      partnerConnection.setCallOptions(ECLIPSE_ID_WITH_API_VERSION,"");
    } else {
      partnerConnection.clearCallOptions();
    }
  
  }
  
  /**
   * Collects every page of a Tooling query: records from each page are appended, and queryMore is
   * called with the locator until the result reports done, so the returned list holds all matching
   * records.
   */
  public List<SObject> doQuery(String query) throws ConnectionException {
    List<SObject> result = new ArrayList<>();
    QueryResult queryResult = this.getToolingConnection().query(query);
  
    while(true) {
      ContainerUtil.addAll(result, queryResult.getRecords());
      if(queryResult.getDone()) {
        return result;
      }
  
      queryResult = this.getToolingConnection().queryMore(queryResult.getQueryLocator());
    }
  }
  
  /**
   * Partner API counterpart of doQuery, paging through queryMore in the same way.
   */
  private List<com.sforce.soap.partner.sobject.SObject> doPartnerQuery(String query) throws ConnectionException {
    List<com.sforce.soap.partner.sobject.SObject> result = new ArrayList<>();
    com.sforce.soap.partner.QueryResult queryResult = this.getPartnerConnection().query(query);
  
    while(true) {
      result.addAll(ContainerUtil.newArrayList(queryResult.getRecords()));
      if(queryResult.getDone()) {
        return result;
      }
  
      queryResult = this.getPartnerConnection().queryMore(queryResult.getQueryLocator());
    }
  }
  
  public List<String> getTypesAvailableInOrg() throws ConnectionException {
    DescribeMetadataObject[] objects = this.describeMetadata().getMetadataObjects();
    
    // Returns the XML names of the metadata types the org describes, or an empty list when
    // describeMetadata returns no objects.
    return objects == null ? new ArrayList<>() : (List)ContainerUtil.map(objects, object -> object.getXmlName());
  }
  
  public boolean isPartialSaveAllowed() throws ConnectionException {
    return this.describeMetadata().isPartialSaveAllowed();
  }
  
  @Nullable
  public String retrieveAndStoreOrgNamespacePrefix() throws ConnectionException {
    // The prefix can be null and is stored as is, so the credentials service also learns when the
    // org has no namespace.
    String prefix = this.retrieveOrgNamespacePrefix();
    myCredentialsService.setNamespacePrefix(prefix);
    return prefix;
  }
  
  @Nullable
  public String retrieveOrgNamespacePrefix() throws ConnectionException {
    return this.describeMetadata().getOrganizationNamespace();
  }
  
  private DescribeMetadataResult describeMetadata() throws ConnectionException {
    // Each call makes a fresh describeMetadata request; callers that need several values from it
    // pay a round trip each time.
    return this.getMetadataConnection().describeMetadata(API_VERSION_NUMBER);
  }
  
  public PartnerConnection getPartnerConnection() throws ConnectionException {
    return myConnectionBuilder.getPartnerConnection();
  }
  
  public MetadataConnection getMetadataConnection() throws ConnectionException {
    return myConnectionBuilder.getMetadataConnection();
  }
  
  @NotNull
  public ToolingConnectionExt getToolingConnectionExt() throws ConnectionException {
    // A new wrapper is created on every call around the builder's tooling connection.
    return new ToolingConnectionExtImpl(myConnectionBuilder.getToolingConnection());
  }
  
  @NotNull
  public ApexAPIConnectionExt getApexAPIConnectionExt() throws ConnectionException {
    return new ApexAPIConnectionExtImpl(myConnectionBuilder.getApexAPIConnection());
  }
  
  @Deprecated
  public ToolingConnection getToolingConnection() throws ConnectionException {
    return myConnectionBuilder.getToolingConnection();
  }
  
  public List<SaveResult> toolingCreate(List<SObject> sObjects) throws ConnectionException {
    // Sends every object in one create call; results come back in the same order as the input,
    // which callers rely on when they take get(0) or map ids back to classes.
    SaveResult[] result = this.getToolingConnection().create(sObjects.toArray(new SObject[sObjects.size()]));
    return ContainerUtil.newArrayList(result);
  }
  
  public List<DeleteResult> toolingDelete(List<String> ids) throws ConnectionException {
    DeleteResult[] result = this.getToolingConnection().delete(ids.toArray(new String[ids.size()]));
    return ContainerUtil.newArrayList(result);
  }
  
  /**
   * Any existing container with the same name is deleted first, so each call starts from an empty
   * container and returns the id of the newly created one.
   */
  private String createContainer(String containerName) throws ConnectionException {
    List<SObject> result = this.doQuery("Select Id, Name from MetadataContainer where Name = \'" + containerName + "\'");
    if(result.size() > 0) {
      this.toolingDelete(Collections.singletonList(result.get(0).getId()));
    }
    
    MetadataContainer container = new MetadataContainer();
    container.setName(containerName);
    return toolingCreate(Collections.singletonList(container)).get(0).getId();
  }
  
  private ContainerAsyncRequest createContainerAsyncRequest(String containerId, boolean checkOnly) throws ConnectionException, ContainerAsyncRequestException {
    ContainerAsyncRequest request = new ContainerAsyncRequest();
    request.setIsCheckOnly(checkOnly);
    request.setMetadataContainerId(containerId);
    ContainerAsyncRequest[] requests = new ContainerAsyncRequest[]{ request };
    // A single request is created; an empty result array is treated as failure.
    SaveResult[] saveResults = this.getToolingConnection().create(requests);
    if(saveResults.length == 0) {
      throw new ContainerAsyncRequestException("Failed to create");
    } else {
      String requestId = saveResults[0].getId();
  
      // poll until the request leaves the "Queued" state
      while(true) {
        // Re-queries the request by id once a second; states other than Queued, such as Completed,
        // are returned after the error states are checked.
        List<SObject> retrievedSObjects = this.doQuery("SELECT Id, State, ErrorMsg, DeployDetails FROM ContainerAsyncRequest where id = \'" + requestId + "\'");
        if(!retrievedSObjects.isEmpty()) {
          ContainerAsyncRequest requestResult = (ContainerAsyncRequest) retrievedSObjects.get(0);
          if(!StringUtil.equals(requestResult.getState(), "Queued")) {
            handleContainerAsyncRequest(requestResult);
            return requestResult;
          }
        }
      
        waitSecond();
      }
    }
  }
  
  /**
   * Invalidated and Aborted are reported without a message, Error carries the server's error text,
   * and any other state returns normally; the comparisons ignore case.
   */
  private static void handleContainerAsyncRequest(ContainerAsyncRequest requestResult)
    throws ContainerAsyncRequestException {
    String requestState = requestResult.getState();
    if(StringUtil.equalsIgnoreCase("Invalidated", requestState) ||
      StringUtil.equalsIgnoreCase("Aborted", requestState)) {
      throw new ContainerAsyncRequestException();
    } else if(StringUtil.equalsIgnoreCase("Error", requestState)) {
      throw new ContainerAsyncRequestException(requestResult.getErrorMsg());
    }
  }
  
  public static void waitSecond() {
    try {
      Thread.sleep(1000L);
    } catch(InterruptedException ex) {
      // Restores the interrupt flag instead of swallowing it, so callers can still observe the
      // interruption after the sleep ends early.
      Thread.currentThread().interrupt();
    }
  }
  
  public com.sforce.soap.metadata.SaveResult[] createMetadata(List<Metadata> metadatas) throws ConnectionException {
    return this.getMetadataConnection().createMetadata(metadatas.toArray(new Metadata[metadatas.size()]));
  }
  
  public com.sforce.soap.metadata.DeleteResult[] deleteMetadata(String type, List<String> names) throws ConnectionException {
    return this.getMetadataConnection().deleteMetadata(type, names.toArray(new String[names.size()]));
  }
  
  public com.sforce.soap.metadata.SaveResult[] updateMetadata(List<Metadata> metadatas) throws ConnectionException {
    return this.getMetadataConnection().updateMetadata(metadatas.toArray(new Metadata[metadatas.size()]));
  }
  
  public com.sforce.soap.metadata.SaveResult renameMetadata(String type, String oldName, String newName) throws ConnectionException {
    return this.getMetadataConnection().renameMetadata(type, oldName, newName);
  }
  
  public ReadResult readMetadata(String type, List<String> names) throws ConnectionException {
    return this.getMetadataConnection().readMetadata(type, names.toArray(new String[names.size()]));
  }
  
  @NotNull
  public RetrieveResult retrievePackages(List<String> names) throws ConnectionException, MetadataRetrieveException {
    RetrieveRequest request = new RetrieveRequest();
    request.setPackageNames(names.toArray(new String[names.size()]));
    return this.retrieveMetadata(request);
  }
  
  @NotNull
  public RetrieveResult retrieveUnpackaged(SFMetaComponentType type, List<String> names) throws ConnectionException, MetadataRetrieveException {
    // Builds a one-type manifest; for example CUSTOM_OBJECT with names [A, B] becomes a single
    // type entry with members A and B.
    SFMetaType2NamesMap type2Names = SFMetaType2NamesMap.createEmpty();
    type2Names.setNames(type, names);
    return this.retrieveUnpackaged(type2Names);
  }
  
  @NotNull
  public RetrieveResult retrieveAllUnpackaged() throws ConnectionException, MetadataRetrieveException {
    // Uses a type map that covers the full set of component types it is created with.
    return this.retrieveUnpackaged(SFMetaType2NamesMap.createCompleted());
  }
  
  @NotNull
  public RetrieveResult retrieveUnpackaged(SFMetaType2NamesMap type2names) throws ConnectionException, MetadataRetrieveException {
    return this.retrieveUnpackaged(type2names, null);
  }
  
  @NotNull
  public RetrieveResult retrieveUnpackaged(SFMetaType2NamesMap type2names, String[] specificFiles) throws ConnectionException, MetadataRetrieveException {
    return this.retrieveMetadata(getRetrieveUnpackagedRequest(type2names, specificFiles));
  }
  
  public List<String> getTypeNames(SFMetaComponentType componentType) throws ConnectionException {
    // Sends a single query for one type and returns the full names of all listed components.
    FileProperties[] properties = this.doListMetadata(getListMetadataQueryRequest(componentType));
    return ContainerUtil.map(properties, fileProperty -> fileProperty.getFullName());
  }
  
  public Collection<FileProperties> listMetadata(Set<SFMetaComponentType> types) throws ConnectionException {
    List<ListMetadataQuery> queries = new ArrayList<>();
    List<FileProperties> result = new ArrayList<>();
    
    if(myProject != null) {
      // Copies the set before removing unavailable types, so the caller's set is left unchanged.
      types = new java.util.HashSet<>(types);
      types.removeAll(SFNotAvailableMetaTypesManager.getInstance(myProject).getUnavailableTypes());
    }
    
    // Queues up to LIST_METADATA_BATCH_SIZE queries and sends the full batch when the next type
    // arrives; with 7 types and a size of 3, calls go out with types 1-3 at the fourth type, 4-6
    // at the seventh, and 7 after the loop.
    for(SFMetaComponentType nextComponentType : types) {
      if(queries.size() < LIST_METADATA_BATCH_SIZE) {
        queries.add(getListMetadataQueryRequest(nextComponentType));
      } else {
        FileProperties[] nextBatchRes = this.doListMetadata(queries.toArray(new ListMetadataQuery[0]));
        result.addAll(Arrays.asList(nextBatchRes));
        queries.clear();
        queries.add(getListMetadataQueryRequest(nextComponentType));
      }
    }
  
    // Sends the final partial batch; when no types remain after filtering, no request is made and
    // an empty result is returned.
    if(!queries.isEmpty()) {
      FileProperties[] nextBatchRes = this.doListMetadata(queries.toArray(new ListMetadataQuery[0]));
      result.addAll(Arrays.asList(nextBatchRes));
    }
    
    return result;
  }
  
  private FileProperties[] doListMetadata(ListMetadataQuery... queries) throws ConnectionException {
    return this.getMetadataConnection().listMetadata(queries, SFClientApi.API_VERSION_NUMBER);
  }
  
  @NotNull
  private static ListMetadataQuery getListMetadataQueryRequest(SFMetaComponentType componentType) {
    ListMetadataQuery query = new ListMetadataQuery();
    // Only the type is set, so no folder restriction is applied to the listing.
    query.setType(componentType.getName());
    
    return query;
  }
  
  @NotNull
  private static RetrieveRequest getRetrieveUnpackagedRequest(SFMetaType2NamesMap type2names, String[] specificFiles) {
    RetrieveRequest request = new RetrieveRequest();
    com.sforce.soap.metadata.Package pack = new com.sforce.soap.metadata.Package();
    List<PackageTypeMembers> packageTypeMembersList = new ArrayList<>();
  
    // Each map entry becomes one package type; a null selection leaves the members unset, while a
    // selection contributes its names as the members.
    for(Entry<SFMetaComponentType, SFMetaComponentTypeSelection> type2namesEntry : type2names.entrySet()) {
      PackageTypeMembers packageTypeMembers = new PackageTypeMembers();
      packageTypeMembers.setName(type2namesEntry.getKey().getName());
      SFMetaComponentTypeSelection nextSelection = type2namesEntry.getValue();
      if(nextSelection != null) {
        packageTypeMembers.setMembers(ArrayUtil.toStringArray(nextSelection.getNames()));
      }
      packageTypeMembersList.add(packageTypeMembers);
    }
  
    pack.setTypes(ArrayUtil
      .toObjectArray(packageTypeMembersList, PackageTypeMembers.class));
    // The retrieve is single-package, with the manifest built above as the unpackaged package.
    request.setSinglePackage(true);
    request.setUnpackaged(pack);
    // A null list of specific files is replaced with an empty array.
    request.setSpecificFiles(specificFiles == null ? ArrayUtil.EMPTY_STRING_ARRAY : specificFiles);
    
    return request;
  }
  
  @NotNull
  private RetrieveResult retrieveMetadata(RetrieveRequest request) throws ConnectionException, MetadataRetrieveException {
    AsyncResult asyncResult = this.getMetadataConnection().retrieve(request);
    String asyncResultId = asyncResult.getId();
  
    RetrieveResult result;
    // Waits a second before every status check, so a retrieve always takes at least one second;
    // the true argument asks for the zip file to be included in the status result.
    do {
      waitSecond();
      result = this.getMetadataConnection().checkRetrieveStatus(asyncResultId, true);
    } while(!result.isDone());
  
    if(!result.getSuccess()) {
      // A finished but unsuccessful retrieve becomes a MetadataRetrieveException carrying the
      // status code and message.
      throw new MetadataRetrieveException(result.getErrorStatusCode().toString(), result.getErrorMessage());
    }
    
    return result;
  }
  
  public void processMessages(RetrieveResult result, @NotNull String metadataDescription) {
    RetrieveMessage[] messages = result.getMessages();
    int amount = messages.length;
    // Retrieve messages are warnings about the retrieve; with none nothing happens, otherwise a
    // notification is shown when a project is present and every message is logged.
    if(amount > 0) {
      if(myProject != null) {
        (new SFUINotifier()).
          withMessageType(MessageType.WARNING)
          .withNotificationListener((notification, event) -> {
            notification.expire();
            // Show SF message panel
            ToolWindow window = ToolWindowManager.getInstance(myProject).getToolWindow("Salesforce");
            if (window != null){
              window.activate(() -> {});
            }
          })
          .showMessage(ApexBundle.getText("retrieve.result.info", metadataDescription, amount));
      }
  
      for(RetrieveMessage message : messages) {
        LOG.info(message.toString());
      }
    }
  }
  
  /**
   * Classes that already have a symbol table are kept in their original order; the others are
   * compiled to obtain one and appended afterwards, and any that still lack a table are dropped.
   */
  private List<ApexClass> getValidClassesWithSymbolTables(List<ApexClass> classes) throws ConnectionException, ContainerAsyncRequestException {
    List<ApexClass> result = new ArrayList<>();
    List<ApexClass> withoutSymbolTable = new ArrayList<>();
    
    for(ApexClass next : classes) {
      if(next.getSymbolTable() != null) {
        result.add(next);
      } else {
        withoutSymbolTable.add(next);
      }
    }
  
    if(!withoutSymbolTable.isEmpty()) {
      List<ApexClass> withSymbolTable = this.attachSymbolTables(withoutSymbolTable);
      for(ApexClass next : withSymbolTable) {
        if(next.getSymbolTable() != null) {
          result.add(next);
        }
      }
    }
  
    return result;
  }
  
  private List<ApexClass> attachSymbolTables(List<ApexClass> classes) throws ConnectionException, ContainerAsyncRequestException {
    // Compiles the classes check-only in a fresh container, then reads back the class members'
    // symbol tables by the member ids returned from create.
    String containerId = this.createContainer("ApexClassesWithSymbolTables");
    List<String> classMemberIds = ContainerUtil.map(
      this.createClassMembers(classes, containerId),
      saveResult -> saveResult.getId());
    // The request result is not used here, but failure states still throw through
    // handleContainerAsyncRequest before any member is read back.
    this.createContainerAsyncRequest(containerId, true);
    List<SObject> classMembersWithSymbolTables = ContainerUtil.newArrayList(
      this.getToolingConnection().retrieve("Body, ContentEntityId, SymbolTable", "ApexClassMember",
        classMemberIds.toArray(new String[classMemberIds.size()])));
    return setSymbolTablesFromMembersToClasses(classMembersWithSymbolTables, classes);
  }
  
  /**
   * Maps each member's ContentEntityId to its symbol table and sets it on the class with that Id,
   * changing the given classes in place; classes with no matching member get a null table.
   */
  private static List<ApexClass> setSymbolTablesFromMembersToClasses(List<SObject> classMembers,
                                                                     final List<ApexClass> classes) {
    Map<String,SymbolTable> idToSymbolTable = new java.util.HashMap<>();
    for(SObject sObject : classMembers) {
      ApexClassMember member = (ApexClassMember)sObject;
      idToSymbolTable.put(member.getContentEntityId(), member.getSymbolTable());
    }
  
    for(ApexClass next : classes) {
      SymbolTable table = idToSymbolTable.get(next.getId());
      next.setSymbolTable(table);
    }
    
    return classes;
  }
  
  private ContainerAsyncRequest toolingDeploy(List<ApexClass> classes, Boolean checkOnly) throws ConnectionException, ContainerAsyncRequestException {
    // Uses its own fixed container name, recreated empty on each call, and returns the finished
    // request so the caller can inspect the deploy details.
    String containerId = this.createContainer("ApexClassDeployContainer");
    this.createClassMembers(classes, containerId);
    return this.createContainerAsyncRequest(containerId, checkOnly);
  }
  
  private List<SaveResult> createClassMembers(List<ApexClass> classes, final String containerId) throws ConnectionException {
    // Each member points at its class through ContentEntityId and carries the class body, which
    // lets setSymbolTablesFromMembersToClasses match results back by class Id.
    List<SObject> members = ContainerUtil.map(classes, clazz -> {
      ApexClassMember classMember = new ApexClassMember();
      classMember.setContentEntityId(clazz.getId());
      classMember.setBody(clazz.getBody());
      classMember.setMetadataContainerId(containerId);
      return classMember;
    });
    return this.toolingCreate(members);
  }
  
  @NotNull
  public String getInstanceUrl() throws SFConnectionException {
    return myConnectionBuilder.getInstanceUrl();
  }
  
  @NotNull
  public String getSessionId() throws SFConnectionException {
    return myConnectionBuilder.getSessionId();
  }
}
