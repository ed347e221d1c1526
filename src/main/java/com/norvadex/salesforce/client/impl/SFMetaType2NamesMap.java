/*
 * Records which metadata components are selected for each component type. Each key maps to a
 * selection holding a sorted set of names and a flag that means every component of that type.
 * createCompleted marks every enum constant as fully selected. putName and setNames lazily add a
 * name-only selection for a type that is not present yet. removeName drops a type's entry once it
 * holds neither names nor the flag. clone deep-copies the selections, while the copy constructor
 * copies only the map, so both maps then share the same selection objects.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFMetaType2NamesMap extends HashMap<SFMetaComponentType, SFMetaType2NamesMap.SFMetaComponentTypeSelection> {
  public static SFMetaType2NamesMap createCompleted() {
    final SFMetaType2NamesMap result = new SFMetaType2NamesMap();
    EnumSet.allOf(SFMetaComponentType.class)
        .forEach(result::addCompleteType);
    return result;
  }

  public static SFMetaType2NamesMap createEmpty() {
    return new SFMetaType2NamesMap();
  }

  private SFMetaType2NamesMap() {
  }

  public SFMetaType2NamesMap(SFMetaType2NamesMap source) {
    super(source);
  }

  public SFMetaType2NamesMap clone() {
    final SFMetaType2NamesMap result = createEmpty();
    // Null values stay null; every other selection is cloned, so later edits to the copy's names
    // or flag do not reach this map.
    forEach((key, value) -> result.put(key, value == null ? null : value.clone()));
    return result;
  }

  /**
   * Returns a new LinkedHashMap whose iteration follows the types' getName text; its values are
   * the same selection objects, not copies.
   */
  public Map<SFMetaComponentType, SFMetaComponentTypeSelection> getSortedCopy() {
    return entrySet().stream()
        .sorted((e1, e2) -> e1.getKey().getName().compareTo(e2.getKey().getName()))
        .collect(Collectors.toMap(Entry::getKey, Entry::getValue, (e1, e2) -> e2, LinkedHashMap::new));
  }

  public void addCompleteType(SFMetaComponentType type) {
    put(type, new SFMetaComponentTypeSelection(true));
  }

  @Nullable
  public Set<String> getNames(SFMetaComponentType type) {
    final SFMetaComponentTypeSelection selection = get(type);
    return selection == null ? null : selection.getNames();
  }

  public void removeName(SFMetaComponentType type, String name) {
    final SFMetaComponentTypeSelection selection = get(type);
    if (selection == null) {
      return;
    }
    selection.removeName(name);
    // Example: names {A} without the flag: removing A empties the set, so the key is dropped. On a
    // createCompleted selection the set is empty, remove finds nothing, and both the flag and the
    // key stay.
    if (!selection.isSetAll() && selection.getNames().isEmpty()) {
      remove(type);
    }
  }

  public boolean putName(SFMetaComponentType type, String name) {
    return getTypeSelectionForNames(type).addName(name);
  }

  public boolean setNames(SFMetaComponentType type, Collection<String> names) {
    return getTypeSelectionForNames(type).setNames(names);
  }

  /**
   * Creates a name-only selection (flag false) when the key is missing or maps to null, so the
   * callers always get a non-null selection; an existing fully selected entry keeps its flag.
   */
  private SFMetaComponentTypeSelection getTypeSelectionForNames(SFMetaComponentType type) {
    if (!containsKey(type) || get(type) == null) {
      put(type, new SFMetaComponentTypeSelection(false));
    }
    return get(type);
  }

  public static class SFMetaComponentTypeSelection {
    private Set<String> myNames;
    private boolean mySetAll;

    public SFMetaComponentTypeSelection(boolean setAll) {
      mySetAll = setAll;
    }

    public boolean addName(String name) {
      return getOrCreateNames().add(name);
    }

    /**
     * Replaces the contents of the lazily created set. Null clears it and returns false; an empty
     * collection also returns false, because addAll changes nothing.
     */
    public boolean setNames(@Nullable Collection<String> names) {
      getOrCreateNames().clear();
      if (names == null) {
        return false;
      }
      return getOrCreateNames().addAll(names);
    }

    public void removeName(String name) {
      if (StringUtil.isEmpty(name)) {
        return;
      }
      // Only removing a name that is actually present clears the all-flag; an empty name or an
      // absent one leaves the flag alone.
      if (getOrCreateNames().remove(name) && mySetAll) {
        mySetAll = false;
      }
    }

    @Override
    public SFMetaComponentTypeSelection clone() {
      final SFMetaComponentTypeSelection result = new SFMetaComponentTypeSelection(isSetAll());
      result.setNames(getNames());
      return result;
    }

    @NotNull
    private Set<String> getOrCreateNames() {
      if (myNames == null) {
        // A TreeSet keeps the names in natural order, which is the order toString and getNames
        // iteration follow.
        myNames = new TreeSet<>();
      }
      return myNames;
    }

    public void setAll(boolean setAll) {
      mySetAll = setAll;
    }

    public boolean isSetAll() {
      return mySetAll;
    }

    /**
     * A missing selection counts as fully selected.
     */
    public static boolean isSetAll(@Nullable SFMetaComponentTypeSelection instance) {
      return instance == null || instance.isSetAll();
    }

    @NotNull
    public Set<String> getNames() {
      // Returns the live internal set, so a caller that modifies it changes this selection.
      return getOrCreateNames();
    }

    @Override
    public String toString() {
      return getNames().stream()
          .collect(Collectors.joining(", ", "[", "]"));
    }
  }

  @Override
  public String toString() {
    return entrySet().stream()
        .map(entry -> entry.getKey().getName() + " = " + entry.getValue())
        .collect(Collectors.joining("; ", "[", "]"));
  }
}
