// Stand-in for the Salesforce Tooling API's ExecuteAnonymousResult (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

public class ExecuteAnonymousResult implements XMLizable {
  /**
   * These boxed fields stay null until loaded, unlike the generated Tooling API class, whose int
   * and boolean fields start at 0 and false.
   */
  private Integer column;
  private String compileProblem;
  private Boolean compiled;
  private String exceptionMessage;
  private String exceptionStackTrace;
  private Integer line;
  private Boolean success;

  public Integer getColumn() {
    return column;
  }

  public void setColumn(Integer column) {
    this.column = column;
  }

  public String getCompileProblem() {
    return compileProblem;
  }

  public void setCompileProblem(String compileProblem) {
    this.compileProblem = compileProblem;
  }

  public Boolean getCompiled() {
    return compiled;
  }

  public void setCompiled(Boolean compiled) {
    this.compiled = compiled;
  }

  public String getExceptionMessage() {
    return exceptionMessage;
  }

  public void setExceptionMessage(String exceptionMessage) {
    this.exceptionMessage = exceptionMessage;
  }

  public String getExceptionStackTrace() {
    return exceptionStackTrace;
  }

  public void setExceptionStackTrace(String exceptionStackTrace) {
    this.exceptionStackTrace = exceptionStackTrace;
  }

  public Integer getLine() {
    return line;
  }

  public void setLine(Integer line) {
    this.line = line;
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
