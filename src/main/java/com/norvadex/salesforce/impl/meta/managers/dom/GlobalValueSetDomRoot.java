package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/**
 * Root of a global value set file (*.globalValueSet): the GlobalValueSet tag.
 */
public interface GlobalValueSetDomRoot extends DomElement {
  String ROOT_TAG_NAME = "GlobalValueSet";

  /**
   * A global value set lists its values as customValue tags, not as value tags.
   */
  @SubTagList("customValue")
  List<ValueDefinitionItemDom> getValueSetDefinitions();
}
