package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/**
 * Root of an SObject definition file (*.object): the CustomObject tag.
 */
public interface SObjectDomRoot extends DomElement {
  String ROOT_TAG_NAME = "CustomObject";

  /**
   * Each fields tag becomes one element, in file order.
   */
  @SubTagList("fields")
  List<SObjectDomField> getFields();

  @SubTagList("fieldSets")
  List<SObjectDomFieldSet> getFieldSets();

  @SubTagList("recordTypes")
  List<SObjectDomRecordType> getRecordTypes();

  /**
   * The first listViews tag; its value is non-null when the object has any list view.
   */
  @SubTag("listViews")
  GenericDomValue<String> getListViews();

  /**
   * Read as raw text rather than as Boolean, so callers see exactly what the file says.
   */
  @SubTag("enableActivities")
  GenericDomValue<String> getEnableActivities();

  @SubTag("enableHistory")
  GenericDomValue<String> getEnableHistory();

  /**
   * Set only for custom settings: List or Hierarchy.
   */
  @SubTag("customSettingsType")
  GenericDomValue<String> getCustomSettingsType();
}
