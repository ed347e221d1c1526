// Stand-in for a Salesforce org (part of the local org stand-in server): the SObjects it describes, a few standard ones plus those of its .object files.
package orgstandin;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class OrgSObjects {
  static final class SField {
    String name;
    String label;
    String type;
    int length;
    boolean nillable = true;
    boolean custom;
    String referenceTo;
    String relationshipName;
  }

  static final class SObj {
    String name;
    String label;
    String keyPrefix;
    boolean custom;
    boolean customSetting;
    final List<SField> fields = new ArrayList<>();
    final List<String[]> children = new ArrayList<>(); // childSObject, field, relationshipName
  }

  /** Standard objects: name:keyPrefix:field/type[/referenceTo/relationship],... */
  private static final String[] STANDARD = {
      "Account:001:Name/string,Type/picklist,Industry/picklist,Phone/phone,Website/url,AnnualRevenue/currency,NumberOfEmployees/int,Description/textarea,ParentId/reference/Account/Parent",
      "Contact:003:FirstName/string,LastName/string,Name/string,AccountId/reference/Account/Account,Email/email,Phone/phone,Title/string,Birthdate/date",
      "Opportunity:006:Name/string,AccountId/reference/Account/Account,StageName/picklist,CloseDate/date,Amount/currency,Probability/percent",
      "Lead:00Q:FirstName/string,LastName/string,Name/string,Company/string,Email/email,Status/picklist",
      "Case:500:CaseNumber/string,AccountId/reference/Account/Account,ContactId/reference/Contact/Contact,Subject/string,Status/picklist,Priority/picklist,Description/textarea",
      "User:005:Username/string,Name/string,FirstName/string,LastName/string,Email/email,IsActive/boolean",
      "AggregateResult::"};
  private static final Map<String, String> CHILD_NAMES = Map.of("Contact", "Contacts", "Opportunity", "Opportunities", "Case", "Cases");

  private final OrgFolder myFolder;
  private final String myNamespace;

  OrgSObjects(OrgFolder folder, String namespace) {
    myFolder = folder;
    myNamespace = namespace == null || namespace.isEmpty() ? "" : namespace + "__";
  }

  /** All objects by name, rebuilt from the folder on each call so deploys show at once. */
  Map<String, SObj> all() {
    Map<String, SObj> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (String spec : STANDARD) {
      String[] p = spec.split(":", -1);
      SObj o = new SObj();
      o.name = p[0];
      o.label = p[0];
      o.keyPrefix = p[1];
      addSystemFields(o, !o.name.equals("User"));
      for (String f : p[2].isEmpty() ? new String[0] : p[2].split(",")) {
        String[] q = f.split("/");
        SField field = field(q[0], q[1], false);
        if (q.length > 2) {
          field.referenceTo = q[2];
          field.relationshipName = q[3];
          field.nillable = true;
        }
        if (q[0].equals("Name") || q[0].equals("LastName") || q[0].equals("Username")) field.nillable = false;
        o.fields.add(field);
      }
      result.put(o.name, o);
    }
    int n = 0;
    List<String[]> lookups = new ArrayList<>(); // parent, child object, field, relationship
    for (OrgFolder.Comp c : myFolder.components(OrgFolder.type("CustomObject"))) {
      Element doc = myFolder.readXml(c.files.get(0));
      if (doc == null) continue;
      boolean custom = c.fullName.contains("__");
      String name = custom ? myNamespace + c.fullName : c.fullName;
      SObj o = result.get(name);
      if (o == null) {
        o = new SObj();
        o.name = name;
        o.custom = custom;
        o.keyPrefix = "a0" + Character.forDigit(n++ % 36, 36);
        o.customSetting = Xml.text(doc, "customSettingsType") != null;
        addSystemFields(o, !o.customSetting);
        SField nameField = field("Name", "string", false);
        nameField.nillable = false;
        o.fields.add(nameField);
        result.put(name, o);
      }
      o.label = Xml.text(doc, "label") != null ? Xml.text(doc, "label") : o.name;
      for (Element f : Xml.children(doc, "fields")) {
        String fieldName = Xml.text(f, "fullName");
        if (fieldName == null || !fieldName.contains("__")) continue;
        SField field = field(myNamespace + fieldName, fieldType(Xml.text(f, "type")), true);
        field.label = Xml.text(f, "label") != null ? Xml.text(f, "label") : fieldName;
        field.nillable = !"true".equals(Xml.text(f, "required")) && !"MasterDetail".equals(Xml.text(f, "type"));
        if (Xml.text(f, "length") != null) field.length = Integer.parseInt(Xml.text(f, "length").trim());
        String ref = Xml.text(f, "referenceTo");
        if (ref != null) {
          field.referenceTo = ref.contains("__") ? myNamespace + ref : ref;
          field.relationshipName = OrgFolder.strip(field.name, "__c") + "__r";
          String child = Xml.text(f, "relationshipName");
          lookups.add(new String[]{field.referenceTo, o.name, field.name, child == null ? null : myNamespace + child + "__r"});
        }
        o.fields.add(field);
      }
    }
    // child relationships point from the parent to the objects that look it up
    for (String[] lookup : lookups) {
      SObj parent = result.get(lookup[0]);
      if (parent != null) parent.children.add(new String[]{lookup[1], lookup[2], lookup[3]});
    }
    for (String child : CHILD_NAMES.keySet()) {
      result.get("Account").children.add(new String[]{child, "AccountId", CHILD_NAMES.get(child)});
    }
    return result;
  }

  private static void addSystemFields(SObj o, boolean owned) {
    o.fields.add(field("Id", "id", false));
    if (owned) {
      SField owner = field("OwnerId", "reference", false);
      owner.referenceTo = "User";
      owner.relationshipName = "Owner";
      o.fields.add(owner);
    }
    o.fields.add(field("IsDeleted", "boolean", false));
    o.fields.add(field("CreatedDate", "datetime", false));
    SField createdBy = field("CreatedById", "reference", false);
    createdBy.referenceTo = "User";
    createdBy.relationshipName = "CreatedBy";
    o.fields.add(createdBy);
    o.fields.add(field("LastModifiedDate", "datetime", false));
    SField modifiedBy = field("LastModifiedById", "reference", false);
    modifiedBy.referenceTo = "User";
    modifiedBy.relationshipName = "LastModifiedBy";
    o.fields.add(modifiedBy);
    o.fields.add(field("SystemModstamp", "datetime", false));
  }

  private static SField field(String name, String type, boolean custom) {
    SField f = new SField();
    f.name = name;
    f.label = name;
    f.type = type;
    f.custom = custom;
    f.nillable = !type.equals("id") && !type.equals("boolean");
    f.length = type.equals("string") ? 255 : type.equals("id") || type.equals("reference") ? 18 : 0;
    return f;
  }

  /** Metadata field types as the partner describe names them. */
  static String fieldType(String metadataType) {
    if (metadataType == null) return "string";
    switch (metadataType) {
      case "Checkbox": return "boolean";
      case "Number": return "double";
      case "Currency": return "currency";
      case "Percent": return "percent";
      case "Date": return "date";
      case "DateTime": return "datetime";
      case "Time": return "time";
      case "Email": return "email";
      case "Phone": return "phone";
      case "Url": return "url";
      case "Lookup": case "MasterDetail": case "Hierarchy": return "reference";
      case "Picklist": return "picklist";
      case "MultiselectPicklist": return "multipicklist";
      case "TextArea": case "LongTextArea": case "Html": return "textarea";
      case "EncryptedText": return "encryptedstring";
      default: return "string";
    }
  }

  static String soapType(String type) {
    switch (type) {
      case "id": case "reference": return "tns:ID";
      case "boolean": return "xsd:boolean";
      case "int": return "xsd:int";
      case "double": case "currency": case "percent": return "xsd:double";
      case "date": return "xsd:date";
      case "datetime": return "xsd:dateTime";
      case "time": return "xsd:time";
      default: return "xsd:string";
    }
  }

  /** describeGlobal's entries. */
  static String global(SObj o) {
    // labelPlural repeats the label here. Salesforce describes the object's own plural label.
    return new Xml().open("sobjects").el("custom", o.custom).el("customSetting", o.customSetting).el("keyPrefix", o.keyPrefix)
        .el("label", o.label).el("labelPlural", o.label).el("name", o.name).el("queryable", true).close("sobjects").toString();
  }

  /** One describeSObjects result, its elements in the order the partner client reads them. */
  static String describe(SObj o) {
    Xml x = new Xml().open("result");
    for (String[] ch : o.children) {
      // cascadeDelete is always false here, even for master-detail children, which Salesforce
      // describes with cascadeDelete true.
      x.open("childRelationships").el("cascadeDelete", false).el("childSObject", ch[0]).el("deprecatedAndHidden", false).el("field", ch[1])
          .el("relationshipName", ch[2]).close("childRelationships");
    }
    x.el("createable", true).el("custom", o.custom).el("customSetting", o.customSetting).el("deletable", true);
    for (SField f : o.fields) {
      // Only the Id field is reported as neither createable nor updateable. Salesforce marks
      // system fields such as CreatedDate and SystemModstamp the same way.
      x.open("fields").el("createable", !f.type.equals("id")).el("custom", f.custom).el("label", f.label).el("length", f.length)
          .el("name", f.name).el("nillable", f.nillable);
      if (f.referenceTo != null) x.el("referenceTo", f.referenceTo);
      x.el("relationshipName", f.relationshipName).el("soapType", soapType(f.type)).el("type", f.type).el("updateable", !f.type.equals("id")).close("fields");
    }
    return x.el("keyPrefix", o.keyPrefix).el("label", o.label).el("labelPlural", o.label).el("name", o.name).el("queryable", true)
        .el("updateable", true).close("result").toString();
  }
}
