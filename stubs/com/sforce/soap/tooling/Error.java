// Stand-in for the Salesforce Tooling API's Error (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

public class Error implements XMLizable {
  private String[] fields = new String[0];
  private String message;
  private String statusCode;

  public String[] getFields() {
    return fields;
  }

  public void setFields(String[] fields) {
    this.fields = fields;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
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
