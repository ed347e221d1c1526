/*
 * Builds the operation-column filter popup for the log table: an All checkbox, then one checkbox
 * per distinct operation found in the current logs. Each operation's selection lives in a
 * FilterState kept in a map keyed by operation, so it survives popup rebuilds. Ticking a box
 * collects every selected state into an OperationFilterImpl and sets it on the shared
 * LogTableFilterModel. A null filter means no filtering and is what the All checkbox stands for.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.CheckboxAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SFShowOperationFilterAction extends AbstractShowFilterAction implements AnAction.TransparentUpdate {
  protected static final String ALL = "All";

  private final LogTableFilterModel myFilterModel;
  /**
   * Selection state per operation, shared by every checkbox built for it; entries are only added,
   * so operations that vanish from the logs keep their state.
   */
  private final Map<String, FilterState> myOperation2StateMap;

  public SFShowOperationFilterAction(@NotNull LogTableFilterModel filterModel) {
    myFilterModel = filterModel;
    myOperation2StateMap = new HashMap<>();
  }

  @NotNull
  @Override
  protected ActionGroup getFilterActionGroup() {
    // A new group is built on each call, so the list reflects whichever logs the model holds when
    // the popup opens.
    DefaultActionGroup group = new DefaultActionGroup();
    group.add(new AllAction());
    group.addSeparator();

    // LinkedHashSet drops repeated operations while keeping their order of first appearance in the
    // log list.
    LinkedHashSet<String> uniqueOperations = new LinkedHashSet<>();
    myFilterModel.getLogDataPack().getLogs().forEach(log -> uniqueOperations.add(log.getOperation()));

    uniqueOperations.forEach(op -> {
      // Reusing an existing state keeps a box checked across rebuilds; operations seen for the
      // first time start unchecked.
      FilterState state = myOperation2StateMap.computeIfAbsent(op, key -> new FilterState(op, false));
      group.add(new FilterCheckBox(state));
    });
    return group;
  }

  @NotNull
  @Override
  protected SFLogHeaderColumn getFilteredColumn() {
    return SFLogHeaderColumn.OPERATION;
  }

  @NotNull
  @Override
  protected String getSelectedValuesPresentableText() {
    LogTableItemFilter filter = myFilterModel.getFilter();
    // No filter shows as All; otherwise the filter's comma-joined operation list is shown.
    return filter == null ? ALL : filter.getPresentableText();
  }

  @Override
  protected void installFilterChangeListener(@NotNull Runnable onChange) {
    myFilterModel.addFilterChangeListener(onChange);
  }

  private class AllAction extends CheckboxAction {
    AllAction() {
      super(ALL);
    }

    @Override
    public boolean isSelected(AnActionEvent e) {
      // All is checked exactly when no filter is set.
      return myFilterModel.getFilter() == null;
    }

    @Override
    public void setSelected(AnActionEvent e, boolean state) {
      // Unticking All also lands here, so either way the filter is cleared and every operation
      // state is reset to match.
      myFilterModel.setFilter(null);
      myOperation2StateMap.values().forEach(filterState -> filterState.setSelected(false));
    }
  }

  private class FilterCheckBox extends CheckboxAction implements DumbAware {
    private final FilterState myState;

    FilterCheckBox(@NotNull FilterState state) {
      super(state.getOperation());
      myState = state;
    }

    @Override
    public boolean isSelected(AnActionEvent e) {
      // Requiring a non-null filter makes every box show unchecked while All is active.
      return myFilterModel.getFilter() != null && myState.isSelected();
    }

    @Override
    public void setSelected(AnActionEvent e, boolean state) {
      myState.setSelected(state);
      // Searches the whole map, so selected operations missing from the current popup still count.
      List<FilterState> selected = ContainerUtil.findAll(myOperation2StateMap.values(), FilterState::isSelected);

      // Unchecking the last box falls back to no filter, which shows All as checked.
      if (selected.isEmpty()) {
        myFilterModel.setFilter(null);
        return;
      }
      // A new filter object is set on every toggle, holding the list of states found above.
      myFilterModel.setFilter(new OperationFilterImpl(selected));
    }
  }

  private static class OperationFilterImpl implements LogTableItemFilter {
    private final List<FilterState> mySelected;

    public OperationFilterImpl(@NotNull List<FilterState> selected) {
      mySelected = selected;
    }

    @Override
    public boolean accept(@NotNull SFLog log) {
      // A log passes when its operation equals any selected one; e.g. with A and B selected, only
      // logs of A or B are accepted.
      return ContainerUtil.exists(mySelected,
          state -> StringUtil.equals(log.getOperation(), state.getOperation()));
    }

    @NotNull
    @Override
    public String getPresentableText() {
      // Names are joined with a comma and no space, e.g. A,B.
      return StringUtil.join(ContainerUtil.map(mySelected, FilterState::getOperation), ",");
    }
  }

  private static class FilterState {
    private final String myOperation;
    private boolean mySelected;

    public FilterState(String operation, boolean selected) {
      myOperation = operation;
      mySelected = selected;
    }

    @NotNull
    public String getOperation() {
      return myOperation;
    }

    public boolean isSelected() {
      return mySelected;
    }

    public void setSelected(boolean selected) {
      mySelected = selected;
    }
  }
}
