// Stand-in for a Salesforce org (part of the local org stand-in server): one record the org holds, its fields by case-insensitive name.
package orgstandin;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Rec {
  private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

  /** A field value written into SOAP responses as ready XML (e.g. a SymbolTable). */
  static final class Raw {
    final String xml;

    Raw(String xml) {
      this.xml = xml;
    }
  }

  final String type;
  final Map<String, Object> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  Rec(String type) {
    this.type = type;
  }

  Rec put(String field, Object value) {
    fields.put(field, value);
    return this;
  }

  String id() {
    return (String)fields.get("Id");
  }

  Object get(String field) {
    return fields.get(field);
  }

  /** A dotted path reads through related records, e.g. LogUser.Name. */
  Object path(String path) {
    Object value = this;
    for (String part : path.split("\\.")) {
      if (!(value instanceof Rec)) return null;
      value = ((Rec)value).fields.get(part);
    }
    return value;
  }

  /** A copy holding Id and the selected fields, related records holding their selected fields. */
  Rec project(List<String> selected) {
    Rec result = new Rec(type);
    if (fields.containsKey("Id")) result.put("Id", id());
    for (String path : selected) {
      Rec from = this;
      Rec to = result;
      String[] parts = path.split("\\.");
      for (int i = 0; i < parts.length && from != null; i++) {
        String name = canonical(from, parts[i]);
        Object value = from.fields.get(name);
        if (i == parts.length - 1) {
          to.fields.put(name, value);
        } else if (value instanceof Rec) {
          Rec related = (Rec)value;
          Rec copy = to.fields.get(name) instanceof Rec ? (Rec)to.fields.get(name) : new Rec(related.type);
          to.fields.put(name, copy);
          from = related;
          to = copy;
        } else {
          to.fields.put(name, null);
          from = null;
        }
      }
    }
    return result;
  }

  private static String canonical(Rec rec, String name) {
    for (String key : rec.fields.keySet()) {
      if (key.equalsIgnoreCase(name)) return key;
    }
    return name;
  }

  static String now() {
    return ISO.format(Instant.now());
  }

  static String time(long millis) {
    return ISO.format(Instant.ofEpochMilli(millis));
  }

  static String text(Object value) {
    return value instanceof Raw ? ((Raw)value).xml : String.valueOf(value);
  }
}
