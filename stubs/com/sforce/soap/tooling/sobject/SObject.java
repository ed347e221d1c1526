// Stand-in for the Salesforce Tooling API's SObject (base of all) record (no Tooling API jar is served): a plain data class with the members this plug-in calls, read from and written to SOAP XML through ToolingXml.
package com.sforce.soap.tooling.sobject;

import com.sforce.soap.tooling.ToolingXml;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

public class SObject implements XMLizable {
  private String id;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /** Writes the record with its xsi:type, as a Tooling create or update sends it. */
  @Override
  public void write(QName element, XmlOutputStream out, TypeMapper mapper) throws IOException {
    ToolingXml.write(this, element, out, mapper);
  }

  /** Reads the record's fields; the concrete class was chosen by force-wsc from the xsi:type. */
  @Override
  public void load(XmlInputStream in, TypeMapper mapper) throws IOException, ConnectionException {
    ToolingXml.load(this, in, mapper);
  }
}
