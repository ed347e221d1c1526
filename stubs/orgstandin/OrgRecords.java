// Stand-in for a Salesforce org (part of the local org stand-in server): the records the Tooling API and REST calls see; code records derive from the folder, the rest are kept in memory.
package orgstandin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrgRecords {
  static final String USER_ID = "005000000000001AAA";
  static final String ORG_ID = "00D000000000001AAA";
  private static final Map<String, String> KEY_PREFIXES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private static final Map<String, String> IDS = new LinkedHashMap<>();

  static {
    String[] prefixes = {"ApexClass", "01p", "ApexTrigger", "01q", "ApexPage", "066", "ApexComponent", "099", "StaticResource", "081",
        "ApexLog", "07L", "TraceFlag", "7tf", "DebugLevel", "7dl", "ApexTestQueueItem", "709", "ApexTestResult", "07M",
        "AsyncApexJob", "707", "MetadataContainer", "1dc", "ContainerAsyncRequest", "1dr", "ApexClassMember", "400",
        "User", "005", "CustomObject", "01I", "CustomField", "00N", "Layout", "00h", "CustomTab", "01r", "Profile", "00e",
        "PermissionSet", "0PS", "Group", "00G", "Flow", "301", "FlowDefinition", "300", "WebLink", "00b"};
    for (int i = 0; i < prefixes.length; i += 2) KEY_PREFIXES.put(prefixes[i], prefixes[i + 1]);
  }

  /** The same id for the same type and name, e.g. 01p000000000001AAA for the first ApexClass. */
  static synchronized String idFor(String type, String name) {
    return IDS.computeIfAbsent(type.toLowerCase() + "/" + name.toLowerCase(), k -> {
      String prefix = KEY_PREFIXES.getOrDefault(type, "a00");
      long n = IDS.keySet().stream().filter(key -> key.startsWith(type.toLowerCase() + "/")).count() + 1;
      String digits = Long.toString(n);
      // Every id here ends in AAA. Salesforce instead derives the last three characters of an
      // 18-character id from the letter case of the first fifteen.
      return prefix + "000000000000".substring(0, 12 - digits.length()) + digits + "AAA";
    });
  }

  static String newId(String type) {
    return idFor(type, "#" + System.nanoTime());
  }

  private final OrgFolder myFolder;
  private final String myUser;
  private final String myNamespace;
  private final Map<String, List<Rec>> myTables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  final Map<String, String> logBodies = new LinkedHashMap<>();

  OrgRecords(OrgFolder folder, String user, String namespace) {
    myFolder = folder;
    myUser = user;
    myNamespace = namespace;
  }

  synchronized List<Rec> query(String soql) {
    Soql q = Soql.parse(soql);
    return q.run(table(q.table));
  }

  /** A table's records: code and metadata from the folder, the user, or what was created in memory. */
  synchronized List<Rec> table(String type) {
    List<Rec> result = new ArrayList<>();
    if (type.equalsIgnoreCase("User") || type.equalsIgnoreCase("Name")) {
      result.add(user());
      return result;
    }
    if (type.equalsIgnoreCase("CustomField") || type.equalsIgnoreCase("WebLink")) {
      for (String[] child : myFolder.childComponents(type)) {
        String name = child[0].substring(child[0].indexOf('.') + 1);
        result.add(new Rec(type).put("Id", idFor(type, child[0])).put("FullName", child[0]).put("Name", name)
            .put("DeveloperName", OrgFolder.strip(name, "__c")).put("TableEnumOrId", child[0].substring(0, child[0].indexOf('.')))
            .put("NamespacePrefix", myNamespace).put("LastModifiedDate", Rec.time(myFolder.modified(child[1]))));
      }
      return result;
    }
    OrgFolder.Type t = OrgFolder.type(type);
    if (t != null && !myTables.containsKey(type)) {
      for (OrgFolder.Comp c : myFolder.components(t)) result.add(fromComponent(c));
      return result;
    }
    return new ArrayList<>(myTables.getOrDefault(type, List.of()));
  }

  Rec user() {
    return new Rec("Name").put("Id", USER_ID).put("Name", "Stand-in User").put("Username", myUser).put("Email", myUser).put("IsActive", true);
  }

  private Rec fromComponent(OrgFolder.Comp c) {
    String body = c.files.get(0);
    String prefix = managedPrefix(c.fullName);
    String name = prefix == null ? c.fullName : c.fullName.substring(prefix.length() + 2);
    Rec r = new Rec(c.type.xmlName).put("Id", idFor(c.type.xmlName, c.fullName)).put("Name", name)
        .put("DeveloperName", OrgFolder.strip(name, "__c")).put("FullName", c.fullName).put("NamespacePrefix", prefix == null ? myNamespace : prefix)
        .put("LastModifiedDate", Rec.time(myFolder.modified(body))).put("CreatedDate", Rec.time(myFolder.modified(body)))
        .put("LastModifiedById", USER_ID).put("CreatedById", USER_ID).put("SystemModstamp", Rec.time(myFolder.modified(body)));
    String meta = c.type.metaFile ? myFolder.read(body + "-meta.xml") : null;
    if (meta != null) {
      Matcher m = Pattern.compile("<apiVersion>([^<]*)</apiVersion>").matcher(meta);
      if (m.find()) r.put("ApiVersion", m.group(1));
      m = Pattern.compile("<contentType>([^<]*)</contentType>").matcher(meta);
      if (m.find()) r.put("ContentType", m.group(1));
    }
    switch (c.type.xmlName) {
      case "ApexClass": {
        String text = myFolder.read(body);
        // LengthWithoutComments counts the whole text here, comments included. Salesforce leaves
        // comments out of this count.
        r.put("Body", text).put("Status", "Active").put("IsValid", true).put("LengthWithoutComments", text == null ? 0 : text.length())
            .put("SymbolTable", text == null ? null : new Rec.Raw(symbolTable(text, name)));
        break;
      }
      case "ApexTrigger": {
        String text = myFolder.read(body);
        Matcher m = Pattern.compile("(?i)trigger\\s+\\w+\\s+on\\s+(\\w+)").matcher(text == null ? "" : text);
        r.put("Body", text).put("Status", "Active").put("IsValid", true).put("TableEnumOrId", m.find() ? m.group(1) : null);
        break;
      }
      case "ApexPage":
      case "ApexComponent":
        r.put("Markup", myFolder.read(body)).put("MasterLabel", c.fullName);
        break;
      case "StaticResource":
        // CacheControl is always Private here, whereas Salesforce takes it from the resource's
        // cacheControl setting.
        r.put("BodyLength", new java.io.File(myFolder.root, body).length()).put("CacheControl", "Private");
        break;
      default:
    }
    return r;
  }

  /** The installed package (a file in installedPackages) whose prefix the name carries as PREFIX__Name, else null. */
  String managedPrefix(String fullName) {
    for (OrgFolder.Comp p : myFolder.components(OrgFolder.type("InstalledPackage"))) {
      if (fullName.startsWith(p.fullName + "__")) return p.fullName;
    }
    return null;
  }

  /** Creates a record; a ContainerAsyncRequest is carried out at once, writing its ApexClassMembers unless a check only. */
  synchronized String create(Rec r) {
    String id = newId(r.type);
    r.put("Id", id).put("CreatedDate", Rec.now()).put("LastModifiedDate", Rec.now()).put("SystemModstamp", Rec.now()).put("CreatedById", USER_ID);
    if (r.type.equalsIgnoreCase("ContainerAsyncRequest")) {
      // The request completes within this call. In Salesforce a ContainerAsyncRequest starts out
      // Queued and finishes later, so here a caller that polls reads Completed the first time.
      r.put("State", "Completed").put("ErrorMsg", null);
      for (Rec member : myTables.getOrDefault("ApexClassMember", List.of())) {
        if (id(member.get("MetadataContainerId")).equals(id(r.get("MetadataContainerId")))) {
          String body = (String)member.get("Body");
          Rec cls = byId(table("ApexClass"), (String)member.get("ContentEntityId"));
          member.put("SymbolTable", new Rec.Raw(symbolTable(body == null ? "" : body, cls == null ? "" : (String)cls.get("Name"))));
          if (cls != null && body != null && !"true".equalsIgnoreCase(String.valueOf(r.get("IsCheckOnly")))) {
            try {
              java.nio.file.Files.write(new java.io.File(myFolder.root, "classes/" + cls.get("Name") + ".cls").toPath(), body.getBytes("UTF-8"));
            } catch (java.io.IOException e) {
              r.put("State", "Error").put("ErrorMsg", e.getMessage());
            }
          }
        }
      }
    }
    myTables.computeIfAbsent(r.type, k -> new ArrayList<>()).add(r);
    return id;
  }

  /** Updates the fields given; false when no record has that id. */
  synchronized boolean update(Rec changes) {
    for (List<Rec> table : myTables.values()) {
      Rec r = byId(table, changes.id());
      if (r != null) {
        r.fields.putAll(changes.fields);
        r.put("LastModifiedDate", Rec.now()).put("SystemModstamp", Rec.now());
        return true;
      }
    }
    return false;
  }

  synchronized boolean delete(String id) {
    for (List<Rec> table : myTables.values()) {
      if (table.removeIf(r -> id.equals(r.id()))) return true;
    }
    return false;
  }

  synchronized Rec find(String type, String id) {
    return byId(table(type), id);
  }

  /** Keeps a debug log as an ApexLog record; its body is served by REST. */
  synchronized String addLog(String body, String operation) {
    Rec log = new Rec("ApexLog").put("Application", "Unknown").put("Operation", operation).put("Status", "Success")
        .put("Location", "Monitoring").put("LogLength", body.length()).put("StartTime", Rec.now()).put("LogUserId", USER_ID).put("LogUser", user());
    String id = create(log);
    logBodies.put(id, body);
    return id;
  }

  /**
   * Queues a test run (no Apex runtime here): a method fails when its body holds System.assert(false), every other one
   * passes; returns the job id.
   */
  synchronized String runTests(Map<String, List<String>> classMethods) {
    // The job is stored as Completed when it is created. Salesforce queues a test job and reports
    // its progress over time.
    String jobId = create(new Rec("AsyncApexJob").put("JobType", "TestRequest").put("Status", "Completed").put("ApexClassId", null));
    for (Map.Entry<String, List<String>> e : classMethods.entrySet()) {
      Rec cls = byId(table("ApexClass"), e.getKey());
      List<String> methods = new ArrayList<>(e.getValue());
      if (methods.isEmpty() && cls != null) {
        Matcher m = Pattern.compile("(?is)(?:@isTest\\s+(?:\\w+\\s+)*|testMethod\\s+(?:\\w+\\s+)*)\\w+\\s+(\\w+)\\s*\\(\\s*\\)").matcher(String.valueOf(cls.get("Body")));
        while (m.find()) methods.add(m.group(1));
      }
      String itemId = create(new Rec("ApexTestQueueItem").put("ApexClassId", e.getKey()).put("ParentJobId", jobId).put("Status", "Completed")
          .put("ExtendedStatus", "(" + methods.size() + "/" + methods.size() + ")"));
      for (String method : methods) {
        String log = OrgStandIn.DEFAULT_LEVELS + "\n" + OrgStandIn.logTime() + "|EXECUTION_STARTED\n" + OrgStandIn.logTime() + "|EXECUTION_FINISHED\n";
        int failingLine = cls == null ? -1 : failingAssertLine(String.valueOf(cls.get("Body")), method);
        create(new Rec("ApexTestResult").put("ApexClassId", e.getKey()).put("AsyncApexJobId", jobId).put("QueueItemId", itemId)
            .put("MethodName", method).put("Outcome", failingLine < 0 ? "Pass" : "Fail")
            .put("Message", failingLine < 0 ? null : "System.AssertException: Assertion Failed")
            .put("StackTrace", failingLine < 0 ? null : "Class." + cls.get("Name") + "." + method + ": line " + failingLine + ", column 1").put("RunTime", 0)
            .put("TestTimestamp", Rec.now()).put("ApexLogId", addLog(log, "ApexTestHandler")));
      }
    }
    return jobId;
  }

  /** The line of System.assert(false) in the method's body (from its name to its closing brace), else -1. */
  private static int failingAssertLine(String body, String method) {
    Matcher start = Pattern.compile("(?i)\\b" + Pattern.quote(method) + "\\s*\\([^)]*\\)\\s*\\{").matcher(body);
    if (!start.find()) return -1;
    int depth = 1;
    int end = start.end();
    while (end < body.length() && depth > 0) {
      char c = body.charAt(end++);
      if (c == '{') depth++;
      else if (c == '}') depth--;
    }
    Matcher assertFalse = Pattern.compile("(?i)System\\.assert\\s*\\(\\s*false\\s*[,)]").matcher(body).region(start.end(), end);
    return assertFalse.find() ? body.substring(0, assertFalse.start()).split("\n", -1).length : -1;
  }

  private static Rec byId(List<Rec> table, String id) {
    for (Rec r : table) if (id(r.id()).equals(id(id))) return r;
    return null;
  }

  /** Ids compare on their first 15 characters, as 15- and 18-character forms name the same record. */
  private static String id(Object id) {
    String s = String.valueOf(id);
    return s.length() == 18 ? s.substring(0, 15) : s;
  }

  /** A plain symbol table read from the class text: its declaration, methods, constructors and properties. */
  String symbolTable(String body, String name) {
    Xml x = new Xml();
    String text = body.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
    Matcher decl = Pattern.compile("(?i)((?:global|public|private|virtual|abstract|with sharing|without sharing|\\s)*)\\b(class|interface|enum)\\s+(\\w+)(?:\\s+extends\\s+([\\w.]+))?(?:\\s+implements\\s+([\\w.,\\s<>]+?))?\\s*\\{").matcher(text);
    List<String> modifiers = new ArrayList<>();
    String parent = "";
    List<String> interfaces = new ArrayList<>();
    if (decl.find()) {
      for (String m : decl.group(1).trim().toLowerCase().split("\\s+")) if (!m.isEmpty() && !m.equals("with") && !m.equals("without") && !m.equals("sharing")) modifiers.add(m);
      parent = decl.group(4) == null ? "" : decl.group(4);
      if (decl.group(5) != null) for (String i : decl.group(5).split(",")) interfaces.add(i.trim());
    }
    Pattern member = Pattern.compile("(?im)^\\s*((?:(?:global|public|private|protected|static|virtual|override|abstract|webservice|testmethod|final)\\s+)+)([\\w.<>,\\[\\] ]+?)\\s+(\\w+)\\s*(\\(([^)]*)\\)|\\{\\s*get)");
    Matcher m = member.matcher(text);
    StringBuilder constructors = new StringBuilder();
    StringBuilder methods = new StringBuilder();
    StringBuilder properties = new StringBuilder();
    while (m.find()) {
      String mods = symbolModifiers(m.group(1));
      if (m.group(5) == null) {
        properties.append(new Xml().open("properties").raw(mods).el("name", m.group(3)).el("type", m.group(2).trim()).close("properties"));
        continue;
      }
      methods.append(new Xml().open("methods").raw(mods).el("name", m.group(3)).raw(parameters(m.group(5))).el("returnType", m.group(2).trim()).close("methods"));
    }
    Matcher ctor = Pattern.compile("(?im)^\\s*((?:(?:global|public|private|protected)\\s+)+)" + Pattern.quote(name) + "\\s*\\(([^)]*)\\)").matcher(text);
    while (ctor.find()) {
      constructors.append(new Xml().open("constructors").raw(symbolModifiers(ctor.group(1))).el("name", name).raw(parameters(ctor.group(2))).close("constructors"));
    }
    x.raw(constructors.toString());
    for (String i : interfaces) x.el("interfaces", i);
    x.raw(methods.toString()).el("name", name).el("namespace", myNamespace).el("parentClass", parent).raw(properties.toString());
    x.open("tableDeclaration");
    for (String mod : modifiers) x.el("modifiers", mod);
    x.el("name", name).el("type", name).close("tableDeclaration");
    return x.toString();
  }

  /** "Integer a, String b" as parameters elements. */
  private static String parameters(String list) {
    Xml x = new Xml();
    for (String p : list.split(",")) {
      String[] parts = p.trim().split("\\s+");
      if (parts.length >= 2) x.open("parameters").el("name", parts[parts.length - 1]).el("type", parts[parts.length - 2]).close("parameters");
    }
    return x.toString();
  }

  private static String symbolModifiers(String text) {
    Xml x = new Xml();
    for (String mod : text.trim().toLowerCase().split("\\s+")) if (!mod.isEmpty()) x.el("modifiers", mod);
    return x.toString();
  }
}
