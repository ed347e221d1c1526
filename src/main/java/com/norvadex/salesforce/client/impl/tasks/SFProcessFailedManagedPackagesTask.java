/*
 * Retries managed packages whose bulk load did not end as RETRIEVED by fetching their classes one
 * at a time. run asks the user which failed packages to retry in a settings dialog. For each
 * chosen package, a progress task first queries the class names and then fetches, transforms and
 * stores each class separately. Classes whose transformation fails are sorted into per-prefix
 * lists of failed symbol tables and invalid types. Those lists drive the final step, which updates
 * package statuses in the model and writes failures to a lazily created tool window.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFManagedPackagesConfigurable;
import com.norvadex.apex.ide.util.SFToolWindowOutputProvider;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.apex.ApexClass2MetaTypeTransformation;
import com.norvadex.salesforce.client.impl.NewManagedClassesMetaManager;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFIncompleteApiResponseException;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaTypesStorageComponent;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class SFProcessFailedManagedPackagesTask {

  private static final Logger LOG = Logger.getInstance(SFProcessFailedManagedPackagesTask.class);
  private static final String RETRIEVING_MANAGED_TYPES = "Retrieving Managed Package";

  private final Project myProject;
  private final SFClientApi myClientApi;
  private final SFManagedPackagesSetModel myModel;
  private final SFMetaTypesStorageComponent myMetaStorage;

  /**
   * Both maps hold lists keyed by prefix. The lists are created on first access through the
   * getters, filled during retrieval and read when results are reported.
   */
  private final Map<String, List<String>> myPackageToFailedSymbolTableTypes = new HashMap<>();
  private final Map<String, List<String>> myPackageToInvalidTypes = new HashMap<>();
  private SFToolWindowOutputProvider myToolWindowOutputProvider;

  private final Condition<String> myFailedCondition = new Condition<String>() {
    @Override
    public boolean value(String prefix) {
      // Any status other than RETRIEVED counts as failed, including a null status.
      return SFManagedPackagesSetModel.Status.RETRIEVED != myModel.getPackagesStatuses().get(prefix);
    }
  };


  public SFProcessFailedManagedPackagesTask(Project project, SFManagedPackagesSetModel managedPackagesModel) {
    myProject = project;
    myModel = managedPackagesModel;
    myClientApi = SFClientApi.getInstance(myProject);
    myMetaStorage = SFMetaTypesStorageComponent.getInstance(project);
  }

  public void run() {

    // The list is empty when the dialog is cancelled. No retrieval runs then, but statuses and
    // failure reports are still produced below.
    Collection<String> packages = askIfRetrieveTypesOneByOne();
    if (!(packages == null || packages.isEmpty())) {

      new SFUITask(ApexBundle.getText("SFProcessFailedManagedPackagesTask.retrieving.managed.package"), true) {
        @Override
        protected void run(@NotNull ProgressIndicator indicator) throws SFException {
          try {
            for (String next : packages) {
              List<String> names = retrieveTypesNames(indicator, next);
              retrieveTypesOneByOne(indicator, next, names);
            }
          } catch (ConnectionException e) {
            // A connection error ends the loop, so packages after the failing one are not fetched.
            throw new SFConnectionException(e);
          }
        }
      }.runWithProgress();
    }

    // This runs after runWithProgress returns, whether or not anything was retried.
    setStatusesAndShowResult(packages);
  }

  @NotNull
  private Collection<String> askIfRetrieveTypesOneByOne() {

    // The dialog edits a separate model built from myModel; only its selected packages are read
    // back.
    SFManagedPackagesSetModel model = new SFManagedPackagesSetModel(myModel);
    SFManagedPackagesConfigurable configurable = new SFManagedPackagesConfigurable(
        model,
        () -> SFCredentialsService.getInstance(myProject),
        Ref.create(model.getPackagesStatuses().keySet()),
        ApexBundle.getText("SFProcessFailedManagedPackagesTask.failed.to.retrieve.title"),
        ApexBundle.getText("SFProcessFailedManagedPackagesTask.ask.if.load.obe.by.one"),
        myFailedCondition);

    if (new SingleConfigurableEditor(myProject, configurable, ShowSettingsUtilImpl.createDimensionKey(configurable), false).showAndGet()) {
      // Selected packages are filtered again by the failure condition, which reads statuses from
      // myModel, so packages already retrieved are not retried.
      return ContainerUtil.findAll(model.getSelectedPackages(), myFailedCondition);
    }

    return Collections.emptyList();
  }

  private List<String> retrieveTypesNames(ProgressIndicator indicator, String prefix) throws ConnectionException {
    indicator.setText(ApexBundle.getText("SFProcessFailedManagedPackagesTask.retrieving.type.names", prefix));
    return myClientApi.doQuery("SELECT Name FROM ApexClass WHERE " + ToolingQueryProvider.QualifiedClassNameQueryBuilder.buildPrefix(prefix))
        .stream()
        .map(object -> ((ApexClass) object).getName())
        .collect(Collectors.toList());
  }

  private void retrieveTypesOneByOne(ProgressIndicator indicator, String prefix, Collection<String> names) throws ConnectionException {

    indicator.setText(prefix);
    // Progress is determinate while this package's classes are fetched and is set back to
    // indeterminate at the end.
    indicator.setIndeterminate(false);

    List<MetaApexType> retrieved = new ArrayList<>();
    List<String> failedSymbolTables = getFailedSymbolTableTypes(prefix);
    List<String> invalidTypes = getInvalidTypes(prefix);
    int all = names.size();
    int count = 0;

    for (String nextName : names) {
      count++;
      // The fraction is updated before each request. With 4 names it reads 0.25, 0.5, 0.75 and
      // 1.0. With no names the loop never runs, so nothing is divided by zero.
      indicator.setFraction((double) count / (double) all);

      // One tooling request is made per class name, filtered by both prefix and name.
      List<ApexClass> classes = myClientApi.doGetClasses(ToolingQueryProvider.QualifiedClassNameQueryBuilder
          .buildPrefixAndNames(prefix, ContainerUtil.newArrayList(nextName)));

      // Extra matches are only logged; every class returned is still transformed.
      if (classes.size() > 1) {
        LOG.error("More than one class retrieved: " + StringUtil.join(classes.stream()
            .map(apexClass -> apexClass.getName() + " from " + apexClass.getNamespacePrefix())
            .collect(Collectors.toList()), ", "));
      }

      try {
        retrieved.addAll(ApexClass2MetaTypeTransformation.createManagedTransformation(classes).transform());
      } catch (SFIncompleteApiResponseException e) {
        ApexClass apexClass = classes.get(0);
        // A valid class whose response was incomplete is counted as a failed symbol table, and an
        // invalid class is counted as an invalid type.
        if (apexClass.getIsValid()) {
          failedSymbolTables.add(nextName);
        } else {
          invalidTypes.add(nextName);
        }
      }
    }
    // Types that could not be transformed are still stored as bare managed classes
    retrieved.addAll(Stream.concat(failedSymbolTables.stream(), invalidTypes.stream())
        .map(name -> new MetaApexClassImpl(name, prefix, null).withManaged())
        .collect(Collectors.toList()));
    // Adds this package's types to storage, then reloads the new-managed-classes manager state.
    myMetaStorage.addManagedTypes(prefix, retrieved);
    NewManagedClassesMetaManager.getInstance(myProject).reloadState();
    indicator.setIndeterminate(true);
  }

  public List<String> getFailedSymbolTableTypes(String prefix) {
    // Returns the same list for a prefix on every call, so names added during retrieval are
    // visible when results are reported.
    return myPackageToFailedSymbolTableTypes.computeIfAbsent(prefix, s -> new ArrayList<>());
  }

  public List<String> getInvalidTypes(String prefix) {
    return myPackageToInvalidTypes.computeIfAbsent(prefix, s -> ContainerUtil.newArrayList());
  }

  private void setStatusesAndShowResult(Collection<String> retrievedEachTypeSeparately) {
    // At this point retried packages still carry their old failing status, so they are removed
    // from the list; their status is set at the end of this method. For example, with statuses {a:
    // TIMEOUT, b: RETRIEVED, c: TIMEOUT} and a retried, only c is reported as failed.
    List<String> failed = ContainerUtil.filter(myModel.getPackagesStatuses().keySet(), myFailedCondition);
    failed.removeAll(retrievedEachTypeSeparately);

    if (!ContainerUtil.notNullize(failed).isEmpty()) {
      showFailedInSFToolWindow(failed);
    }

    // Built from both maps' keys; a prefix whose lists were created but stayed empty does not
    // count here.
    Set<String> partiallyFailed = Stream.concat(myPackageToFailedSymbolTableTypes.entrySet().stream(),
        myPackageToInvalidTypes.entrySet().stream())
        .filter(entry -> !entry.getValue().isEmpty())
        .map(Map.Entry::getKey)
        .collect(Collectors.toCollection(HashSet::new));

    // Counts distinct prefixes. A package with both failed symbol tables and invalid types is
    // counted once.
    int partiallyFailedAmount = partiallyFailed.size();
    if (partiallyFailedAmount > 0) {
      showPartiallyFailedInSFToolWindow(partiallyFailedAmount);
    }

    // Each retried package becomes PARTIALLY_RETRIEVED if any of its types failed, and RETRIEVED
    // otherwise.
    retrievedEachTypeSeparately.forEach(prefix -> {
      if (partiallyFailed.contains(prefix)) {
        myModel.setPackageStatus(prefix, SFManagedPackagesSetModel.Status.PARTIALLY_RETRIEVED);
        showPartiallyFailedTypesInSFToolWindow(prefix);
      }
      else {
        myModel.setPackageStatus(prefix, SFManagedPackagesSetModel.Status.RETRIEVED);
      }
    });

  }

  private SFToolWindowOutputProvider getToolWindowOutputProvider() {
    // The provider is created and its tool window activated only when the first message is
    // written, so nothing opens when there are no failures.
    if (myToolWindowOutputProvider == null) {
      myToolWindowOutputProvider = new SFToolWindowOutputProvider(myProject, RETRIEVING_MANAGED_TYPES);
      myToolWindowOutputProvider.activateToolWindowForMessageExecutor();
    }
    return myToolWindowOutputProvider;
  }

  private void showFailedInSFToolWindow(List<String> failed) {
    getToolWindowOutputProvider().addErrorMessage(ApexBundle.getText("SFProcessFailedManagedPackagesTask.failed.to.retrieve",
        StringUtil.pluralize(ApexBundle.getText("SFProcessFailedManagedPackagesTask.package"), failed.size()),
        ApexStringUtil.quoteEachAndJoinByComma(failed)));
  }

  private void showPartiallyFailedInSFToolWindow(int amount) {
    getToolWindowOutputProvider().addErrorMessage(ApexBundle.getText("SFProcessFailedManagedPackagesTask.partially.failed.to.retrieve",
        amount, StringUtil.pluralize(ApexBundle.getText("SFProcessFailedManagedPackagesTask.package"), amount)));
  }

  private void showPartiallyFailedTypesInSFToolWindow(@NotNull String prefix) {
    listTypesInGroup("SFProcessFailedManagedPackagesTask.types.failed.to.retrieve", prefix, getFailedSymbolTableTypes(prefix));
    listTypesInGroup("SFProcessFailedManagedPackagesTask.invalid.types", prefix, getInvalidTypes(prefix));
  }

  private void listTypesInGroup(@NotNull String bundleKey, @NotNull String prefix, @NotNull List<String> names) {
    SFToolWindowOutputProvider provider = getToolWindowOutputProvider();
    int number = names.size();
    // Writes one grouped message per name, and each group header carries the total count. For
    // example, 3 failed names give three entries, each headed with 3 and the pluralized word for
    // type.
    names.forEach(name -> provider.addErrorMessagesInGroup(ApexBundle.getText(bundleKey, prefix, number,
        StringUtil.pluralize(ApexBundle.getText("SFProcessFailedManagedPackagesTask.type"), number)), name));
  }
}
