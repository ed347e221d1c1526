package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One recordTypes tag of an SObject definition file.
 */
public interface SObjectDomRecordType extends DomElement {
  @SubTag("fullName")
  GenericDomValue<String> getFullName();

  @SubTagList("picklistValues")
  List<PicklistValues> getPicklistValueSets();

  /**
   * The values this record type allows, by picklist field name; entries without a field name are skipped.
   */
  default Map<String, List<ValueDefinitionItemDom>> getPicklistValues() {
    // LinkedHashMap keeps the order of the picklistValues tags in the file.
    Map<String, List<ValueDefinitionItemDom>> result = new LinkedHashMap<>();
    for (PicklistValues next : getPicklistValueSets()) {
      String picklist = next.getPicklist().getValue();
      // An entry without a picklist tag is skipped. When a picklist name repeats, only the last
      // tag's values are kept.
      if (picklist != null) {
        result.put(picklist, next.getValues());
      }
    }
    return result;
  }

  /**
   * One picklistValues tag: a picklist field and the values the record type allows for it.
   */
  interface PicklistValues extends DomElement {
    @SubTag("picklist")
    GenericDomValue<String> getPicklist();

    /**
     * Record types use values tags, not the value tags of a field's own definition.
     */
    @SubTagList("values")
    List<ValueDefinitionItemDom> getValues();
  }
}
