/*
 * XML bean form of one map entry: a component type, its names and the all-flag.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.Pair;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"}) // used by XML bean
public class SFMetaTypeNamesState {
  @Attribute("type")
  public SFMetaComponentType myType;
  @AbstractCollection(surroundWithTag = true)
  public Set<String> myNames = new HashSet<>();
  @Attribute("setAll")
  public boolean mySetAll;

  @Transient
  public void save(final SFMetaComponentType type, final SFMetaType2NamesMap.SFMetaComponentTypeSelection selection) {
    myType = type;
    myNames = selection == null ? new HashSet<>() : selection.getNames();
    mySetAll = SFMetaType2NamesMap.SFMetaComponentTypeSelection.isSetAll(selection);
  }

  @Transient
  public Pair<SFMetaComponentType, SFMetaType2NamesMap.SFMetaComponentTypeSelection> load() {
    final SFMetaType2NamesMap.SFMetaComponentTypeSelection selection = new SFMetaType2NamesMap.SFMetaComponentTypeSelection(mySetAll);
    selection.setNames(myNames);
    return Pair.create(myType, selection);
  }
}
