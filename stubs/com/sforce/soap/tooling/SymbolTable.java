// Stand-in for the Salesforce Tooling API's SymbolTable (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;

/**
 * Holds a class's symbol data as bean properties that ToolingXml binds by reflection; array
 * properties start empty rather than null, so an element missing from a response leaves a
 * zero-length array.
 */
public class SymbolTable implements XMLizable {
  private Constructor[] constructors = new Constructor[0];
  private SymbolTable[] innerClasses = new SymbolTable[0];
  private String[] interfaces = new String[0];
  private Method[] methods = new Method[0];
  private String name;
  private String namespace;
  private String parentClass;
  private VisibilitySymbol[] properties = new VisibilitySymbol[0];
  private Symbol tableDeclaration;

  public Constructor[] getConstructors() {
    return constructors;
  }

  public void setConstructors(Constructor[] constructors) {
    this.constructors = constructors;
  }

  public SymbolTable[] getInnerClasses() {
    return innerClasses;
  }

  public void setInnerClasses(SymbolTable[] innerClasses) {
    this.innerClasses = innerClasses;
  }

  public String[] getInterfaces() {
    return interfaces;
  }

  public void setInterfaces(String[] interfaces) {
    this.interfaces = interfaces;
  }

  public Method[] getMethods() {
    return methods;
  }

  public void setMethods(Method[] methods) {
    this.methods = methods;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getParentClass() {
    return parentClass;
  }

  public void setParentClass(String parentClass) {
    this.parentClass = parentClass;
  }

  public VisibilitySymbol[] getProperties() {
    return properties;
  }

  public void setProperties(VisibilitySymbol[] properties) {
    this.properties = properties;
  }

  public Symbol getTableDeclaration() {
    return tableDeclaration;
  }

  public void setTableDeclaration(Symbol tableDeclaration) {
    this.tableDeclaration = tableDeclaration;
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
