/*
 * Builds the set of component names to load and splits it into unmanaged names and names grouped
 * by managed package prefix. run first expands each type selected as "all" into its concrete names
 * from the org. It then loads the managed package names and classifies every name with
 * SFNameByPackageSwitch. Results stay in the instance and are read through the getters after run;
 * the maps are never cleared, so a second run adds to them.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ApexBundle;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.util.SFException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SFLoadAndSortNamesSubTask {
  private final Project myProject;
  private final SFClientApi myClientApi;
  private final SFComponentSetModel myComponentSetModel;
  /**
   * Receives complete-type marks during expansion and unmanaged names during sorting.
   */
  private final SFMetaType2NamesMap myUnmanaged = SFMetaType2NamesMap.createEmpty();
  /**
   * Keyed by package prefix. The map for a prefix is created when its first name arrives.
   */
  private final Map<String, SFMetaType2NamesMap> myPrefixToManaged = new HashMap<String, SFMetaType2NamesMap>();
  /**
   * Ensures the unavailable-types query runs at most once per instance.
   */
  private boolean myAvailableTypesUpdated = false;
  /**
   * Null until run has loaded the packages.
   */
  private Set<String> myPackages;

  public SFLoadAndSortNamesSubTask(Project project, SFComponentSetModel model) {
    myComponentSetModel = model;
    myProject = project;
    myClientApi = SFClientApi.getInstance(project);
  }

  public void run(ProgressIndicator indicator) throws SFException {
    // Order matters. Expansion has to come first so that sort sees concrete names. Packages have
    // to be loaded before sort, because each switch is built with myPackages.
    final SFMetaType2NamesMap type2Names = retrieveNamesForCompleteTypes(indicator, myComponentSetModel.getType2Names());
    myPackages = loadPackages(indicator);
    sort(type2Names);
  }

  public Set<String> getPackagesNames() {
    return myPackages;
  }

  public SFMetaType2NamesMap getUnmanagedTypes() {
    return myUnmanaged;
  }

  public Map<String, SFMetaType2NamesMap> getManagedTypes() {
    return myPrefixToManaged;
  }

  private SFMetaType2NamesMap retrieveNamesForCompleteTypes(ProgressIndicator indicator, SFMetaType2NamesMap source) throws SFException {
    final SFMetaType2NamesMap result = source.clone();
    for (SFMetaComponentType type : result.keySet()) {
      final SFMetaType2NamesMap.SFMetaComponentTypeSelection selection = result.get(type);
      // Only "all" selections are expanded; explicit name lists pass through as given.
      if (selection.isSetAll()) {
        // Runs only when at least one type is selected as all, and then only before the first such
        // type.
        updateAvailableTypesIfNeeded(indicator);
        final Set<String> names = loadNames(indicator, type);
        selection.setNames(names);
        // Besides getting its names, the type is marked complete in the unmanaged map.
        myUnmanaged.addCompleteType(type);
      }
    }
    return result;
  }

  /**
   * Each call creates a new SFLoadComponentNamesSubTask for the type and shows the type name on
   * the indicator.
   */
  protected Set<String> loadNames(ProgressIndicator indicator, SFMetaComponentType type) throws SFException {
    indicator.setText(ApexBundle.getText("retrieving.type.names", type.getName()));
    return new SFLoadComponentNamesSubTask(myProject, myClientApi, type).run();
  }

  protected Set<String> loadPackages(ProgressIndicator indicator) throws SFException {
    indicator.setText(ApexBundle.getText("retrieving.managed.packages.names"));
    return new SFLoadManagedPackagesNamesSubTask(myClientApi).run();
  }

  private void sort(SFMetaType2NamesMap type2Names) {
    // One switch is built per type and given that type's names. Unmanaged names go to myUnmanaged,
    // and names from selected managed packages go under their prefix.
    type2Names.keySet().forEach(type -> new SFNameByPackageSwitch(type, myPackages, myComponentSetModel.getManagedPackagesSetModel(), myComponentSetModel.isLoadStandardSObjects()) {

      @Override
      public void caseUnmanaged(String name) {
        myUnmanaged.putName(getType(), name);
      }

      @Override
      public void caseSelectedManaged(String prefix, String name) {
        // For example, two names with prefix "abc" land in one shared map under "abc".
        myPrefixToManaged.computeIfAbsent(prefix, p -> SFMetaType2NamesMap.createEmpty()).putName(getType(), name);
      }
    }.classify(type2Names.getNames(type)));
  }

  private void updateAvailableTypesIfNeeded(ProgressIndicator indicator) throws SFException {
    if (!myAvailableTypesUpdated) {
      indicator.setText(ApexBundle.getText("retrieving.unavailable.types"));
      new SFLoadNotAvailableInOrgTypesSubTask(myProject, myClientApi).run();
      myAvailableTypesUpdated = true;
    }
  }
}
