// Stand-in for the Salesforce Tooling API's SessionHeader element (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

public class SessionHeader_element implements XMLizable {
  private String sessionId;

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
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
