// Stand-in for the Salesforce Tooling API's QueryResult (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

public class QueryResult implements XMLizable {
  /**
   * Boxed here, so done and size are null until loaded, unlike the generated Tooling API class,
   * whose boolean and int fields start at false and 0.
   */
  private Boolean done;
  private String queryLocator;
  private com.sforce.soap.tooling.sobject.SObject[] records = new com.sforce.soap.tooling.sobject.SObject[0];
  private Integer size;

  public Boolean getDone() {
    return done;
  }

  public void setDone(Boolean done) {
    this.done = done;
  }

  public String getQueryLocator() {
    return queryLocator;
  }

  public void setQueryLocator(String queryLocator) {
    this.queryLocator = queryLocator;
  }

  public com.sforce.soap.tooling.sobject.SObject[] getRecords() {
    return records;
  }

  public void setRecords(com.sforce.soap.tooling.sobject.SObject[] records) {
    this.records = records;
  }

  public Integer getSize() {
    return size;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  @Override
  public void write(QName element, XmlOutputStream out, TypeMapper mapper) throws IOException {
    ToolingXml.write(this, element, out, mapper);
  }

  @Override
  public void load(XmlInputStream in, TypeMapper mapper) throws IOException, ConnectionException {
    ToolingXml.load(this, in, mapper);
  }
}
