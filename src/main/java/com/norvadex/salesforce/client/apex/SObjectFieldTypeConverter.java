/*
 * Translates field type names between three vocabularies. SOAP type names from partner describe
 * results become Apex type names, and Metadata API field types become either partner field types
 * or Apex types. Each conversion reads one of three unmodifiable maps built once in static
 * initializers. The two metadata maps are filled through small HashMap subclasses whose map helper
 * keys each entry by the metadata enum's toString.
 */
package com.norvadex.salesforce.client.apex;

import com.intellij.openapi.util.text.StringUtil;
import com.sforce.soap.metadata.FieldType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SObjectFieldTypeConverter {

    private static final Map<String, String> ourPartnerAndApexTypeNameDiffers;
    private static final Map<String, String> ourMetadataToPartnerType;
    private static final Map<String, String> ourMetadataToApexType;

    /**
     * Strips any namespace prefix, then renames the four types whose Apex name differs; every
     * other name passes through. For example, "xsd:int" becomes "int" and then "Integer", while
     * "xsd:string" becomes "string".
     */
    public static String convertSoapToApex(String soapType) {
        String type = detachNamespacePrefix(soapType);
        return ourPartnerAndApexTypeNameDiffers.containsKey(type) ? ourPartnerAndApexTypeNameDiffers.get(type) : type;
    }

    /**
     * Returns null for any metadata type that has no entry in the partner table.
     */
    public static String convertMetadataToPartner(String type) {
        return ourMetadataToPartnerType.get(type);
    }

    /**
     * Returns null for any metadata type that has no entry in the Apex table.
     */
    public static String convertMetadataToApex(String type) {
        return ourMetadataToApexType.get(type);
    }

    /**
     * Keeps the text after the last colon; input without a colon is returned whole.
     */
    private static String detachNamespacePrefix(String type) {
        List<String> words = StringUtil.split(type, ":");
        return words.get(words.size() - 1);
    }


    static {
        // Lists only the names that differ; convertSoapToApex returns any other name as given.
        ourPartnerAndApexTypeNameDiffers = Collections.unmodifiableMap(new HashMap<String, String>() {{
            put("anyType", "Object");
            put("base64Binary", "Blob");
            put("int", "Integer");
            put("double", "Decimal");
        }});
    }

    static {
        // Several metadata types collapse onto one partner type: Html, LongTextArea and TextArea
        // all become textarea, and Number and Summary both become the _double constant. Keys and
        // values are stored as the enums' toString, so lookups must pass that same string form.
        ourMetadataToPartnerType = Collections.unmodifiableMap(new MetadataToPartner() {{
            map(FieldType.AutoNumber, com.sforce.soap.partner.FieldType.string);
            map(FieldType.Checkbox, com.sforce.soap.partner.FieldType._boolean);
            map(FieldType.Currency, com.sforce.soap.partner.FieldType.currency);
            map(FieldType.Date, com.sforce.soap.partner.FieldType.date);
            map(FieldType.DateTime, com.sforce.soap.partner.FieldType.datetime);
            map(FieldType.Email, com.sforce.soap.partner.FieldType.email);
            map(FieldType.EncryptedText, com.sforce.soap.partner.FieldType.encryptedstring);
            map(FieldType.Html, com.sforce.soap.partner.FieldType.textarea);
            map(FieldType.LongTextArea, com.sforce.soap.partner.FieldType.textarea);
            map(FieldType.Lookup, com.sforce.soap.partner.FieldType.reference);
            map(FieldType.MasterDetail, com.sforce.soap.partner.FieldType.reference);
            map(FieldType.MultiselectPicklist, com.sforce.soap.partner.FieldType.multipicklist);
            map(FieldType.Number, com.sforce.soap.partner.FieldType._double);
            map(FieldType.Percent, com.sforce.soap.partner.FieldType.percent);
            map(FieldType.Phone, com.sforce.soap.partner.FieldType.phone);
            map(FieldType.Picklist, com.sforce.soap.partner.FieldType.picklist);
            map(FieldType.Summary, com.sforce.soap.partner.FieldType._double);
            map(FieldType.Text, com.sforce.soap.partner.FieldType.string);
            map(FieldType.TextArea, com.sforce.soap.partner.FieldType.textarea);
            map(FieldType.Url, com.sforce.soap.partner.FieldType.url);
        }});
    }

    static {
        // Lookup and MasterDetail become Id, the numeric kinds become Decimal, and the text-like
        // kinds become String.
        ourMetadataToApexType = Collections.unmodifiableMap(new MetadataToApex() {{
        map(FieldType.AutoNumber, "String");
        map(FieldType.Checkbox, "Boolean");
        map(FieldType.Currency, "Decimal");
        map(FieldType.Date, "Date");
        map(FieldType.DateTime, "Datetime");
        map(FieldType.Email, "String");
        map(FieldType.EncryptedText, "String");
        map(FieldType.Html, "String");
        map(FieldType.LongTextArea, "String");
        map(FieldType.Lookup, "Id");
        map(FieldType.MasterDetail, "Id");
        map(FieldType.MultiselectPicklist, "String");
        map(FieldType.Number, "Decimal");
        map(FieldType.Percent, "Decimal");
        map(FieldType.Phone, "String");
        map(FieldType.Picklist, "String");
        map(FieldType.Summary, "Decimal");
        map(FieldType.Text, "String");
        map(FieldType.TextArea, "String");
        map(FieldType.Url, "String");
        }});
    }

    /**
     * Lets the initializer blocks call map with typed enum constants while the table stores plain
     * strings.
     */
    private static class MetadataToPartner extends HashMap<String, String> {
        public void map(@NotNull FieldType metadataType, @NotNull com.sforce.soap.partner.FieldType partnerType) {
            put(metadataType.toString(), partnerType.toString());
        }
    }

    /**
     * Same pattern as MetadataToPartner, but the value is already an Apex type name string.
     */
    private static class MetadataToApex extends HashMap<String, String> {
        public void map(@NotNull FieldType metadataType, @NotNull String apexType) {
            put(metadataType.toString(), apexType);
        }
    }

}
