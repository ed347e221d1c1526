// Stand-in for the Salesforce Tooling API's DeleteResult (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

public class DeleteResult implements XMLizable {
  private Error[] errors = new Error[0];
  private String id;
  private Boolean success;

  public Error[] getErrors() {
    return errors;
  }

  public void setErrors(Error[] errors) {
    this.errors = errors;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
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
