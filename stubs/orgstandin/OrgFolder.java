// Stand-in for a Salesforce org (part of the local org stand-in server): the org's metadata kept in a folder; listing, retrieve and deploy work on it.
package orgstandin;

import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Keeps an org's metadata as files under a root folder, one directory per type as in a retrieve
 * zip, and serves listing, retrieve and deploy from that folder. Each Type is parsed from a
 * colon-separated spec in the static table. components walks a type's directory into Comp records,
 * and childComponents reads child entries such as fields out of the parent XML files. retrieve
 * turns a type-to-members map into a zip with a generated package.xml, and adds to the
 * fileProperties and messages lists the caller passes in. deploy unpacks a zip, groups its files
 * into components and checks them; it writes files and deletes destructive-change members only
 * when the deploy is neither check-only nor rolled back by a failure. components, childComponents,
 * retrieve and deploy are synchronized on the instance.
 */
final class OrgFolder {
  /** One metadata type: xmlName, directory, suffix, has -meta.xml, lives in folders, child types. */
  static final class Type {
    final String xmlName;
    final String dir;
    final String suffix;
    final boolean metaFile;
    final boolean inFolder;
    final List<String> children;

    Type(String spec) {
      String[] p = spec.split(":", -1);
      xmlName = p[0];
      dir = p[1];
      suffix = p[2];
      metaFile = p[3].equals("m");
      inFolder = p[4].equals("f");
      children = p[5].isEmpty() ? List.of() : Arrays.asList(p[5].split(","));
    }
  }

  /** A component: its type, full name and files (paths below the org folder). */
  static final class Comp {
    final Type type;
    final String fullName;
    final List<String> files = new ArrayList<>();

    Comp(Type type, String fullName) {
      this.type = type;
      this.fullName = fullName;
    }

    /** The name a listing gives: the bundle folder for bundles, else the component's file. */
    String fileName() {
      return type.suffix.isEmpty() && !type.inFolder ? type.dir + "/" + fullName : files.get(0);
    }
  }

  /** The problem a deploy reports for one file. */
  static final class Problem {
    final String fileName;
    final String fullName;
    final String type;
    final String problem;
    final int line;
    final int column;

    Problem(String fileName, String fullName, String type, String problem, int line, int column) {
      this.fileName = fileName;
      this.fullName = fullName;
      this.type = type;
      this.problem = problem;
      this.line = line;
      this.column = column;
    }
  }

  static final class DeployOutcome {
    final List<String[]> successes = new ArrayList<>(); // fileName, fullName, type, created
    final List<Problem> failures = new ArrayList<>();
    int total;
  }

  static final List<Type> TYPES = new ArrayList<>();
  private static final Map<String, String> CHILD_TAGS = new LinkedHashMap<>();

  static {
    // Only the types in this table are known. A type that is not listed, such as
    // LightningComponentBundle, gets an "unknown" message from retrieve and an "Unknown type name"
    // failure from deploy, whereas a real org supports it.
    for (String spec : new String[]{
        "ApexClass:classes:cls:m::", "ApexTrigger:triggers:trigger:m::", "ApexPage:pages:page:m::",
        "ApexComponent:components:component:m::", "StaticResource:staticresources:resource:m::",
        "AuraDefinitionBundle:aura::::", "CustomObject:objects:object:::CustomField,ValidationRule,WebLink,RecordType,FieldSet,ListView",
        "CustomLabels:labels:labels:::CustomLabel", "Layout:layouts:layout:::", "CustomTab:tabs:tab:::",
        "CustomApplication:applications:app:::", "Workflow:workflows:workflow:::", "Flow:flows:flow:::",
        "FlowDefinition:flowDefinitions:flowDefinition:::", "ApprovalProcess:approvalProcesses:approvalProcess:::",
        "AssignmentRules:assignmentRules:assignmentRules:::", "Group:groups:group:::",
        "HomePageComponent:homepagecomponents:homePageComponent:::", "HomePageLayout:homePageLayouts:homePageLayout:::",
        "PermissionSet:permissionsets:permissionset:::", "Profile:profiles:profile:::", "Queue:queues:queue:::",
        "QuickAction:quickActions:quickAction:::", "RemoteSiteSetting:remoteSiteSettings:remoteSite:::",
        "ReportType:reportTypes:reportType:::", "Role:roles:role:::", "Settings:settings:settings:::",
        "CustomMetadata:customMetadata:md:::", "GlobalValueSet:globalValueSets:globalValueSet:::",
        "CustomPermission:customPermissions:customPermission:::", "ApexTestSuite:testSuites:testSuite:::",
        "CustomSite:sites:site:::", "Translations:translations:translation:::",
        "CustomObjectTranslation:objectTranslations:objectTranslation:::", "SharingRules:sharingRules:sharingRules:::",
        "PostTemplate:postTemplates:postTemplate:::", "PlatformCachePartition:cachePartitions:cachePartition:::",
        "CallCenter:callCenters:callCenter:::", "Community:communities:community:::", "Portal:portals:portal:::",
        "CommunityTemplateDefinition:communityTemplateDefinitions:communityTemplateDefinition:::",
        "CommunityThemeDefinition:communityThemeDefinitions:communityThemeDefinition:::", "SharingSet:sharingSets:sharingSet:::",
        "SiteDotCom:siteDotComSites:site:m::",
        "InstalledPackage:installedPackages:installedPackage:::", "Document:documents::m:f:",
        "EmailTemplate:email:email:m:f:", "Report:reports:report::f:", "Dashboard:dashboards:dashboard::f:"}) {
      TYPES.add(new Type(spec));
    }
    CHILD_TAGS.put("CustomField", "fields");
    CHILD_TAGS.put("ValidationRule", "validationRules");
    CHILD_TAGS.put("WebLink", "webLinks");
    CHILD_TAGS.put("RecordType", "recordTypes");
    CHILD_TAGS.put("FieldSet", "fieldSets");
    CHILD_TAGS.put("ListView", "listViews");
    CHILD_TAGS.put("CustomLabel", "labels");
  }

  final File root;

  OrgFolder(File root) {
    this.root = root;
  }

  static Type type(String xmlName) {
    for (Type t : TYPES) if (t.xmlName.equalsIgnoreCase(xmlName)) return t;
    return null;
  }

  static Type typeOfDir(String dir) {
    for (Type t : TYPES) if (t.dir.equals(dir)) return t;
    return null;
  }

  static Type parentOf(String childXmlName) {
    for (Type t : TYPES) if (t.children.contains(childXmlName)) return t;
    return null;
  }

  /** The components of a type held in the folder. */
  synchronized List<Comp> components(Type t) {
    List<Comp> result = new ArrayList<>();
    File dir = new File(root, t.dir);
    File[] files = dir.listFiles();
    if (files == null) return result;
    Arrays.sort(files);
    for (File f : files) {
      if (t.suffix.isEmpty() && !t.inFolder) { // bundles: one folder per component
        if (f.isDirectory()) {
          Comp c = new Comp(t, f.getName());
          addTree(c, f, t.dir + "/" + f.getName());
          result.add(c);
        }
      } else if (t.inFolder) {
        if (f.isDirectory()) {
          File[] inner = f.listFiles();
          if (inner == null) continue;
          Arrays.sort(inner);
          for (File g : inner) {
            if (g.isFile() && !g.getName().endsWith("-meta.xml")) {
              String name = t.suffix.isEmpty() ? g.getName() : strip(g.getName(), "." + t.suffix);
              Comp c = new Comp(t, f.getName() + "/" + name);
              c.files.add(t.dir + "/" + f.getName() + "/" + g.getName());
              if (t.metaFile) c.files.add(t.dir + "/" + f.getName() + "/" + g.getName() + "-meta.xml");
              result.add(c);
            }
          }
        }
      } else if (f.isFile() && f.getName().endsWith("." + t.suffix)) {
        Comp c = new Comp(t, strip(f.getName(), "." + t.suffix));
        c.files.add(t.dir + "/" + f.getName());
        if (t.metaFile) c.files.add(t.dir + "/" + f.getName() + "-meta.xml");
        result.add(c);
      }
    }
    return result;
  }

  /** Child components (e.g. CustomField Account.Rating__c) read from the parents' XML files. */
  synchronized List<String[]> childComponents(String childXmlName) {
    List<String[]> result = new ArrayList<>(); // fullName, parent file
    Type parent = parentOf(childXmlName);
    if (parent == null) return result;
    for (Comp c : components(parent)) {
      Element doc = readXml(c.files.get(0));
      if (doc == null) continue;
      for (Element e : Xml.children(doc, CHILD_TAGS.get(childXmlName))) {
        String name = Xml.text(e, "fullName");
        if (name != null) result.add(new String[]{parent.xmlName.equals("CustomLabels") ? name : c.fullName + "." + name, c.files.get(0)});
      }
    }
    return result;
  }

  Element readXml(String path) {
    try {
      return Xml.parse(Files.readAllBytes(new File(root, path).toPath())).getDocumentElement();
    } catch (Exception e) {
      return null;
    }
  }

  String read(String path) {
    try {
      return new String(Files.readAllBytes(new File(root, path).toPath()), "UTF-8");
    } catch (IOException e) {
      return null;
    }
  }

  long modified(String path) {
    return new File(root, path).lastModified();
  }

  /** Builds the retrieve zip for the named types and members (or specific files); messages collect what wasn't found. */
  synchronized byte[] retrieve(Map<String, List<String>> typeMembers, List<String> specificFiles, boolean singlePackage,
                               List<String[]> fileProperties, List<String[]> messages) throws IOException {
    String prefix = singlePackage ? "" : "unpackaged/";
    Map<String, byte[]> entries = new TreeMap<>();
    for (Map.Entry<String, List<String>> tm : typeMembers.entrySet()) {
      Type t = type(tm.getKey());
      Type parent = t == null ? parentOf(tm.getKey()) : null;
      if (t == null && parent == null) {
        messages.add(new String[]{prefix + "package.xml", "Entity type: '" + tm.getKey() + "' is unknown"});
        continue;
      }
      boolean all = tm.getValue().contains("*");
      if (parent != null) {
        Map<String, List<String>> byParent = new LinkedHashMap<>();
        List<String[]> children = childComponents(tm.getKey());
        for (String member : tm.getValue()) {
          boolean found = false;
          for (String[] child : children) {
            if (all || child[0].equalsIgnoreCase(member)) {
              byParent.computeIfAbsent(child[1], k -> new ArrayList<>()).add(child[0].substring(child[0].indexOf('.') + 1));
              found = true;
            }
          }
          if (!found && !all) messages.add(new String[]{prefix + "package.xml", "Entity of type '" + tm.getKey() + "' named '" + member + "' cannot be found"});
        }
        for (Map.Entry<String, List<String>> pf : byParent.entrySet()) {
          entries.put(pf.getKey(), mergeChildren(entries.get(pf.getKey()), pf.getKey(), CHILD_TAGS.get(tm.getKey()), pf.getValue()));
          String fullName = strip(new File(pf.getKey()).getName(), "." + parent.suffix);
          for (String child : pf.getValue()) fileProperties.add(props(prefix + pf.getKey(), fullName + "." + child, tm.getKey(), pf.getKey()));
        }
        continue;
      }
      List<Comp> comps = components(t);
      for (String member : all ? List.of("*") : tm.getValue()) {
        boolean found = false;
        for (Comp c : comps) {
          if (member.equals("*") || c.fullName.equalsIgnoreCase(member)) {
            found = true;
            for (String f : c.files) {
              if (new File(root, f).isFile()) entries.put(f, Files.readAllBytes(new File(root, f).toPath()));
            }
            fileProperties.add(props(prefix + c.fileName(), c.fullName, t.xmlName, c.files.get(0)));
          }
        }
        if (!found) messages.add(new String[]{prefix + "package.xml", "Entity of type '" + t.xmlName + "' named '" + member + "' cannot be found"});
      }
    }
    if (specificFiles != null && !specificFiles.isEmpty()) {
      Set<String> wanted = new LinkedHashSet<>();
      for (String f : specificFiles) wanted.add(f.startsWith("unpackaged/") ? f.substring("unpackaged/".length()) : f);
      entries.keySet().removeIf(f -> !wanted.contains(f) && !wanted.contains(strip(f, "-meta.xml")));
      fileProperties.removeIf(p -> wanted.stream().noneMatch(f -> f.startsWith(p[0].substring(prefix.length()))));
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      for (Map.Entry<String, byte[]> e : entries.entrySet()) {
        zip.putNextEntry(new ZipEntry(prefix + e.getKey()));
        zip.write(e.getValue());
        zip.closeEntry();
      }
      zip.putNextEntry(new ZipEntry(prefix + "package.xml"));
      zip.write(packageXml(typeMembers).getBytes("UTF-8"));
      zip.closeEntry();
    }
    fileProperties.add(props(prefix + "package.xml", "package.xml", "Package", null));
    return bytes.toByteArray();
  }

  /** fileName, fullName, type, id, lastModifiedDate */
  private String[] props(String fileName, String fullName, String type, String path) {
    return new String[]{fileName, fullName, type, OrgRecords.idFor(type, fullName), Rec.time(path == null ? System.currentTimeMillis() : modified(path))};
  }

  /** The parent's XML reduced to the named children (added to what an earlier type put in). */
  private byte[] mergeChildren(byte[] sofar, String parentPath, String childTag, List<String> names) throws IOException {
    Element parent = readXml(parentPath);
    StringBuilder kept = new StringBuilder();
    for (Element e : Xml.children(parent, childTag)) {
      if (names.contains(Xml.text(e, "fullName"))) kept.append(serialize(e)).append('\n');
    }
    if (sofar != null) {
      String text = new String(sofar, "UTF-8");
      int end = text.lastIndexOf("</");
      return (text.substring(0, end) + kept + text.substring(end)).getBytes("UTF-8");
    }
    String rootTag = parent.getTagName();
    return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + rootTag + " xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n" + kept + "</" + rootTag + ">\n").getBytes("UTF-8");
  }

  private static String serialize(Element e) {
    try {
      javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
      java.io.StringWriter w = new java.io.StringWriter();
      t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(w));
      return w.toString().replace(" xmlns=\"http://soap.sforce.com/2006/04/metadata\"", "");
    } catch (javax.xml.transform.TransformerException ex) {
      throw new IllegalStateException(ex);
    }
  }

  static String packageXml(Map<String, List<String>> typeMembers) {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Package xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n");
    for (Map.Entry<String, List<String>> e : typeMembers.entrySet()) {
      sb.append("    <types>\n");
      for (String m : e.getValue()) sb.append("        <members>").append(Xml.escape(m)).append("</members>\n");
      sb.append("        <name>").append(Xml.escape(e.getKey())).append("</name>\n    </types>\n");
    }
    return sb.append("    <version>40.0</version>\n</Package>\n").toString();
  }

  /** Reads a package.xml (or destructiveChanges.xml) into type to members. */
  static Map<String, List<String>> readPackage(Element pkg) {
    Map<String, List<String>> result = new LinkedHashMap<>();
    for (Element types : Xml.children(pkg, "types")) {
      result.computeIfAbsent(Xml.text(types, "name"), k -> new ArrayList<>()).addAll(Xml.texts(types, "members"));
    }
    return result;
  }

  /**
   * Deploys a zip: every component is checked (body and -meta.xml present, XML well-formed); what passes is written
   * into the folder unless it is a check only or a failure rolls the whole deploy back; destructiveChanges.xml deletes.
   */
  synchronized DeployOutcome deploy(byte[] zipBytes, boolean checkOnly, boolean rollbackOnError) throws IOException {
    Map<String, byte[]> entries = new LinkedHashMap<>();
    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        if (!e.isDirectory()) entries.put(e.getName().replace('\\', '/'), zip.readAllBytes());
      }
    }
    // the package folder (e.g. unpackaged/) holding package.xml is the root of the paths
    String base = null;
    for (String name : entries.keySet()) {
      if (name.equals("package.xml") || name.endsWith("/package.xml")) {
        String folder = name.substring(0, name.length() - "package.xml".length());
        if (base == null || folder.length() < base.length()) base = folder;
      }
    }
    if (base == null) base = "";
    DeployOutcome out = new DeployOutcome();
    Map<String, Comp> comps = new LinkedHashMap<>();
    Map<String, byte[]> toWrite = new LinkedHashMap<>();
    List<String> toDelete = new ArrayList<>();
    Map<String, List<String>> packaged = new LinkedHashMap<>();
    for (Map.Entry<String, byte[]> e : entries.entrySet()) {
      String zipName = e.getKey();
      String path = zipName.startsWith(base) ? zipName.substring(base.length()) : zipName;
      if (path.equals("package.xml") || path.startsWith("destructiveChanges")) {
        try {
          Element doc = Xml.parse(e.getValue()).getDocumentElement();
          if (path.equals("package.xml")) packaged = readPackage(doc);
          else for (Map.Entry<String, List<String>> tm : readPackage(doc).entrySet()) {
            Type t = type(tm.getKey());
            for (String member : tm.getValue()) {
              Comp found = null;
              if (t != null) for (Comp c : components(t)) if (c.fullName.equalsIgnoreCase(member)) found = c;
              out.total++;
              if (found == null) {
                out.failures.add(new Problem(zipName, member, tm.getKey(), "No " + tm.getKey() + " named: " + member + " found", 0, 0));
              } else {
                toDelete.addAll(found.files);
                out.successes.add(new String[]{base + found.fileName(), member, tm.getKey(), "deleted"});
              }
            }
          }
        } catch (SAXParseException ex) {
          out.failures.add(new Problem(zipName, path, "", ex.getMessage(), ex.getLineNumber(), ex.getColumnNumber()));
        } catch (Exception ex) {
          out.failures.add(new Problem(zipName, path, "", String.valueOf(ex.getMessage()), 0, 0));
        }
        continue;
      }
      int slash = path.indexOf('/');
      Type t = slash < 0 ? null : typeOfDir(path.substring(0, slash));
      if (t == null) {
        out.failures.add(new Problem(zipName, path, "", "Unknown type name for file: " + path, 0, 0));
        continue;
      }
      String rest = path.substring(slash + 1);
      String fullName;
      if (t.suffix.isEmpty() && !t.inFolder) fullName = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
      else fullName = strip(strip(rest, "-meta.xml"), "." + t.suffix);
      Comp c = comps.computeIfAbsent(t.xmlName + "/" + fullName, k -> new Comp(t, fullName));
      c.files.add(path);
      toWrite.put(path, e.getValue());
    }
    // A component fails only when its body or its -meta.xml is missing, or when one of its XML
    // files is not well-formed. Apex is not compiled and XML contents are not validated, whereas a
    // real Metadata API deploy reports such errors per component.
    for (Comp c : comps.values()) {
      out.total++;
      String body = null;
      Problem problem = null;
      for (String f : c.files) if (!f.endsWith("-meta.xml")) body = f;
      if (c.type.metaFile && !c.type.inFolder && body == null) {
        // a folder's own -meta.xml is a component of its own for folder types; elsewhere a lone -meta.xml lacks its body
        problem = new Problem(base + c.files.get(0), c.fullName, c.type.xmlName, "No file found for " + c.type.xmlName + " " + c.fullName + " (only its -meta.xml was sent)", 0, 0);
      } else if (c.type.metaFile && body != null && !c.files.contains(body + "-meta.xml")) {
        problem = new Problem(base + body, c.fullName, c.type.xmlName, "Missing metadata file: " + body + "-meta.xml", 1, 1);
      }
      for (String f : c.files) {
        boolean xml = f.endsWith(".xml") || (!c.type.metaFile && !c.type.suffix.isEmpty() && !c.type.inFolder);
        if (problem == null && xml) {
          try {
            Xml.parse(toWrite.get(f));
          } catch (SAXParseException ex) {
            problem = new Problem(base + f, c.fullName, c.type.xmlName, ex.getMessage(), ex.getLineNumber(), ex.getColumnNumber());
          } catch (Exception ex) {
            problem = new Problem(base + f, c.fullName, c.type.xmlName, String.valueOf(ex.getMessage()), 0, 0);
          }
        }
      }
      if (problem != null) {
        out.failures.add(problem);
        for (String f : c.files) toWrite.remove(f);
      } else {
        String fileName = c.type.suffix.isEmpty() && !c.type.inFolder ? c.fileName() : body != null ? body : c.files.get(0);
        out.successes.add(new String[]{base + fileName, c.fullName, c.type.xmlName, new File(root, fileName).exists() ? "changed" : "created"});
      }
    }
    for (Map.Entry<String, List<String>> tm : packaged.entrySet()) {
      for (String member : tm.getValue()) {
        if (!member.equals("*") && type(tm.getKey()) != null && !comps.containsKey(type(tm.getKey()).xmlName + "/" + member)
            && out.successes.stream().noneMatch(s -> s[1].equalsIgnoreCase(member) && s[2].equalsIgnoreCase(tm.getKey()))) {
          out.failures.add(new Problem(base + "package.xml", member, tm.getKey(), "An object '" + member + "' of type " + tm.getKey() + " was named in package.xml, but was not found in zipped directory", 0, 0));
        }
      }
    }
    if (checkOnly || (rollbackOnError && !out.failures.isEmpty())) return out;
    for (Map.Entry<String, byte[]> e : toWrite.entrySet()) {
      File target = new File(root, e.getKey());
      target.getParentFile().mkdirs();
      Files.write(target.toPath(), e.getValue());
    }
    for (String f : toDelete) {
      new File(root, f).delete();
    }
    return out;
  }

  static String strip(String name, String suffix) {
    return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
  }

  private static void addTree(Comp c, File dir, String path) {
    File[] files = dir.listFiles();
    if (files == null) return;
    Arrays.sort(files);
    for (File f : files) {
      if (f.isDirectory()) addTree(c, f, path + "/" + f.getName());
      else c.files.add(path + "/" + f.getName());
    }
  }
}
