// Stand-in for the Salesforce Tooling API's ToolingConnection (no Tooling API jar is served): the calls this plug-in makes, sent as SOAP requests through force-wsc's transport.
package com.sforce.soap.tooling;

import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.transport.SoapConnection;

import javax.xml.namespace.QName;
import java.util.Collections;

/**
 * Sends each Tooling call as a SOAP request. Every public operation packs its arguments, in order,
 * into a ToolingXml.Request and hands it to send. Send opens a new force-wsc SoapConnection for
 * each call and attaches the session header, which was taken from the config at construction. It
 * then returns the result that the matching Response subclass read. Unlike the library's
 * connection, it offers only these few operations.
 */
public class ToolingConnection {
  private final ConnectorConfig myConfig;
  private final TypeMapper myTypeMapper = new TypeMapper();
  private final SessionHeader_element mySessionHeader = new SessionHeader_element();

  public ToolingConnection(ConnectorConfig config) throws ConnectionException {
    myConfig = config;
    myTypeMapper.setPackagePrefix(null);
    myTypeMapper.setConfig(config);
    mySessionHeader.setSessionId(config.getSessionId());
  }

  public SessionHeader_element getSessionHeader() {
    return mySessionHeader;
  }

  public QueryResult query(String queryString) throws ConnectionException {
    return (QueryResult)send("query", new ToolingXml.Request().add("queryString", queryString), QueryResponse.class);
  }

  public QueryResult queryMore(String queryLocator) throws ConnectionException {
    return (QueryResult)send("queryMore", new ToolingXml.Request().add("queryLocator", queryLocator), QueryResponse.class);
  }

  public SaveResult[] create(SObject[] sObjects) throws ConnectionException {
    return (SaveResult[])send("create", new ToolingXml.Request().add("sObjects", toSObjectArray(sObjects)), SaveResponse.class);
  }

  public SaveResult[] update(SObject[] sObjects) throws ConnectionException {
    return (SaveResult[])send("update", new ToolingXml.Request().add("sObjects", toSObjectArray(sObjects)), SaveResponse.class);
  }

  public DeleteResult[] delete(String[] ids) throws ConnectionException {
    return (DeleteResult[])send("delete", new ToolingXml.Request().add("ids", ids), DeleteResponse.class);
  }

  public SObject[] retrieve(String select, String type, String[] ids) throws ConnectionException {
    return (SObject[])send("retrieve", new ToolingXml.Request().add("select", select).add("type", type).add("ids", ids), RetrieveResponse.class);
  }

  public ExecuteAnonymousResult executeAnonymous(String string) throws ConnectionException {
    return (ExecuteAnonymousResult)send("executeAnonymous", new ToolingXml.Request().add("String", string), ExecuteAnonymousResponse.class);
  }

  /** Callers may pass an array of a record subclass; force-wsc writes it element by element as SObjects. */
  private static SObject[] toSObjectArray(SObject[] sObjects) {
    SObject[] result = new SObject[sObjects.length];
    System.arraycopy(sObjects, 0, result, 0, sObjects.length);
    return result;
  }

  private Object send(String operation, ToolingXml.Request request, Class<? extends ToolingXml.Response> responseType) throws ConnectionException {
    SoapConnection connection = new SoapConnection(myConfig.getServiceEndpoint(), null, myTypeMapper, myConfig);
    connection.setConnection(this);
    connection.setKnownHeaders(Collections.emptyMap());
    connection.addHeader(new QName(ToolingXml.NS, "SessionHeader"), mySessionHeader);
    ToolingXml.Response response = (ToolingXml.Response)connection.send("", new QName(ToolingXml.NS, operation), request,
        new QName(ToolingXml.NS, operation + "Response"), responseType);
    return response.getResult();
  }

  public static class QueryResponse extends ToolingXml.Response {
    public QueryResponse() {
      super(QueryResult.class);
    }
  }

  public static class SaveResponse extends ToolingXml.Response {
    public SaveResponse() {
      super(SaveResult[].class);
    }
  }

  public static class DeleteResponse extends ToolingXml.Response {
    public DeleteResponse() {
      super(DeleteResult[].class);
    }
  }

  public static class RetrieveResponse extends ToolingXml.Response {
    public RetrieveResponse() {
      super(SObject[].class);
    }
  }

  public static class ExecuteAnonymousResponse extends ToolingXml.Response {
    public ExecuteAnonymousResponse() {
      super(ExecuteAnonymousResult.class);
    }
  }
}
