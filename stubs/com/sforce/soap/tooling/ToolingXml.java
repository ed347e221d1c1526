// Stand-in for the Tooling API's generated XML binding code (no Tooling API jar is served): reads and writes the stand-in's plain classes through force-wsc's TypeMapper by their bean properties.
package com.sforce.soap.tooling;

import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeInfo;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

import javax.xml.namespace.QName;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ToolingXml {
  public static final String NS = "urn:tooling.soap.sforce.com";
  public static final String SOBJECT_NS = "urn:sobject.tooling.soap.sforce.com";
  private static final String SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";

  private ToolingXml() {
  }

  /** Reads the element at the stream into the bean: each child element goes to the setter of that name. */
  public static void load(Object bean, XmlInputStream in, TypeMapper mapper) throws IOException, ConnectionException {
    mapper.consumeStartTag(in);
    while (in.peekTag() == XmlInputStream.START_TAG) {
      String name = in.getName();
      // Element names match setters case-insensitively and in any order in this stub, and unknown
      // elements are skipped. The generated Tooling API classes match each field's element name
      // exactly.
      java.lang.reflect.Method setter = findSetter(bean.getClass(), name);
      if (setter == null) {
        skipElement(in);
        continue;
      }
      Class<?> type = setter.getParameterTypes()[0];
      Object value = mapper.readObject(in, typeInfo(in.getNamespace(), name, type), type);
      invoke(setter, bean, value);
    }
    mapper.consumeEndTag(in);
  }

  /** Writes the bean's non-null properties as child elements; records carry their xsi:type. */
  public static void write(Object bean, QName element, XmlOutputStream out, TypeMapper mapper) throws IOException {
    boolean record = bean instanceof SObject;
    String fieldNs = record ? SOBJECT_NS : element.getNamespaceURI();
    out.writeStartTag(element.getNamespaceURI(), element.getLocalPart());
    if (record) {
      mapper.writeXsiType(out, SOBJECT_NS, bean.getClass().getSimpleName());
    }
    for (Map.Entry<String, java.lang.reflect.Method> getter : getters(bean.getClass(), record).entrySet()) {
      Object value = invoke(getter.getValue(), bean);
      if (value != null) {
        mapper.writeObject(out, typeInfo(fieldNs, getter.getKey(), getter.getValue().getReturnType()), value, true);
      }
    }
    out.writeEndTag(element.getNamespaceURI(), element.getLocalPart());
  }

  static TypeInfo typeInfo(String ns, String name, Class<?> type) {
    Class<?> single = type.isArray() ? type.getComponentType() : type;
    String xmlType = single == String.class ? "string"
        : single == Boolean.class || single == boolean.class ? "boolean"
        : single == Integer.class || single == int.class ? "int"
        : Calendar.class.isAssignableFrom(single) ? "dateTime"
        : single.getSimpleName();
    String typeNs = XMLizable.class.isAssignableFrom(single) ? (SObject.class.isAssignableFrom(single) ? SOBJECT_NS : NS) : SCHEMA_NS;
    return new TypeInfo(ns, name, typeNs, xmlType, 0, type.isArray() ? -1 : 1, true);
  }

  private static java.lang.reflect.Method findSetter(Class<?> c, String name) {
    for (java.lang.reflect.Method m : c.getMethods()) {
      if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + name)) {
        return m;
      }
    }
    return null;
  }

  /** Property name to getter, in name order with Id first; record fields are capitalised as the Tooling API names them. */
  private static Map<String, java.lang.reflect.Method> getters(Class<?> c, boolean record) {
    Map<String, java.lang.reflect.Method> result = new TreeMap<>((a, b) -> a.equals("Id") ? (b.equals("Id") ? 0 : -1) : b.equals("Id") ? 1 : a.compareTo(b));
    for (java.lang.reflect.Method m : c.getMethods()) {
      if (m.getParameterCount() == 0 && m.getName().startsWith("get") && m.getDeclaringClass() != Object.class && m.getName().length() > 3) {
        String property = m.getName().substring(3);
        if (!record) {
          property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
        }
        if (findSetter(c, property) != null) {
          result.put(property, m);
        }
      }
    }
    return result;
  }

  private static void skipElement(XmlInputStream in) throws IOException, ConnectionException {
    int depth = 0;
    do {
      int event = in.next();
      if (event == XmlInputStream.START_TAG) {
        depth++;
      } else if (event == XmlInputStream.END_TAG) {
        depth--;
      }
    } while (depth > 0);
  }

  private static Object invoke(java.lang.reflect.Method m, Object bean, Object... args) throws IOException {
    try {
      return m.invoke(bean, args);
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new IOException("Cannot bind " + m, e);
    }
  }

  /** The body of a Tooling request: the operation's element with its arguments in order. */
  static final class Request implements XMLizable {
    private final List<Object[]> myArguments = new ArrayList<>();

    Request add(String name, Object value) {
      myArguments.add(new Object[]{name, value});
      return this;
    }

    @Override
    public void write(QName element, XmlOutputStream out, TypeMapper mapper) throws IOException {
      out.writeStartTag(element.getNamespaceURI(), element.getLocalPart());
      for (Object[] argument : myArguments) {
        if (argument[1] != null) {
          mapper.writeObject(out, typeInfo(NS, (String)argument[0], argument[1].getClass()), argument[1], true);
        }
      }
      out.writeEndTag(element.getNamespaceURI(), element.getLocalPart());
    }

    @Override
    public void load(XmlInputStream in, TypeMapper mapper) {
      throw new UnsupportedOperationException();
    }
  }

  /** The body of a Tooling response: its {@code result} elements read as the given type. */
  public abstract static class Response implements XMLizable {
    private final Class<?> myResultType;
    private Object myResult;

    protected Response(Class<?> resultType) {
      myResultType = resultType;
    }

    Object getResult() {
      return myResult;
    }

    @Override
    public void load(XmlInputStream in, TypeMapper mapper) throws IOException, ConnectionException {
      mapper.consumeStartTag(in);
      if (in.peekTag() == XmlInputStream.START_TAG) {
        myResult = mapper.readObject(in, typeInfo(NS, "result", myResultType), myResultType);
      }
      mapper.consumeEndTag(in);
      if (myResult == null && myResultType.isArray()) {
        myResult = java.lang.reflect.Array.newInstance(myResultType.getComponentType(), 0);
      }
    }

    @Override
    public void write(QName element, XmlOutputStream out, TypeMapper mapper) {
      throw new UnsupportedOperationException();
    }
  }
}
