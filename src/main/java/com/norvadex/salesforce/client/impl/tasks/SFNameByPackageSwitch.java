/*
 * Sorts component names into unmanaged names and names from selected managed packages, reporting
 * each through one of two abstract callbacks that subclasses implement. Names that belong to a
 * managed package that is not selected reach neither callback. Custom-object names are judged with
 * the SObject namespace helper, and every other type is judged by matching "prefix__" against the
 * known prefixes.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public abstract  class SFNameByPackageSwitch {

  private final SFMetaComponentType myType;
  private final List<String> myAllPrefixes = new ArrayList<>();
  private final List<String> mySelectedPrefixes = new ArrayList<>();
  private final boolean myIncludeStandardSObjects;

  public SFNameByPackageSwitch(SFMetaComponentType type, Collection<String> allPrefixes,
                               SFManagedPackagesSetModel managedPackagesSetModel, boolean includeStandardSObjects) {
    myType = type;
    myAllPrefixes.addAll(allPrefixes);
    // When the model says to download all, every known prefix counts as selected.
    mySelectedPrefixes.addAll(managedPackagesSetModel.isDownloadAll() ? allPrefixes : managedPackagesSetModel.getSelectedPackages());
    myIncludeStandardSObjects = includeStandardSObjects;
  }

  public abstract void caseUnmanaged(String name);
  public abstract void caseSelectedManaged(String prefix, String name);

  public void classify(Collection<String> names) {

    Stream<String> namesStream = names.stream();

    // For custom objects each kept name, managed or not, goes to caseUnmanaged;
    // caseSelectedManaged is never called on this path.
    if (SFMetaComponentType.CUSTOM_OBJECT == myType) {
      namesStream.filter(this::matchingSObject).forEach(this::caseUnmanaged);
    }
    else {
      names.forEach(name -> {
        String prefix = getPrefix(name);

        if (prefix == null) {
          caseUnmanaged(name);
        } else if (isSelectedManaged(prefix)) {
          caseSelectedManaged(prefix, name);
        }
      });
    }
  }

  protected SFMetaComponentType getType() {
    return myType;
  }

  private boolean matchingSObject(final String name) {
    String prefix = MetaSObject.NamespacePrefixHelper.extractNamespacePrefix(name);
    // && binds tighter than ||, so a name passes when it has no prefix and is either custom or
    // standard objects are included, or when its prefix is selected.
    return prefix == null && (MetaSObject.NamespacePrefixHelper.isCustomSObjectName(name) || myIncludeStandardSObjects) || isSelectedManaged(prefix);
  }

  private boolean isSelectedManaged(String prefix) {
    return mySelectedPrefixes.contains(prefix);
  }

  @Nullable
  private String getPrefix(final String name) {
    // A name matches a prefix only when it starts with that prefix followed by "__". With known
    // prefixes [acme], "acme__Util" yields acme and "Util" yields null. A name whose namespace is
    // not among the known prefixes also yields null and is treated as unmanaged.
    return myAllPrefixes.stream()
        .filter(prefix -> StringUtil.startsWith(name, prefix + "__"))
        .findAny()
        .orElse(null);
  }
}
