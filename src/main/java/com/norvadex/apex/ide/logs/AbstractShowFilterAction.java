/*
 * A toolbar action that appears as a clickable "column: selected values" label with an arrow and
 * pops up the subclass's filter action group underneath it. createCustomComponent builds a
 * FilterComponent and routes its mouse clicks back into actionPerformed through an event built
 * from the click. actionPerformed locates the component either from the presentation's client
 * property or by searching the window for a component owned by this action instance. The label
 * text is read from the subclass on every request, and the subclass's change listener triggers a
 * revalidate and repaint so the shown selection stays current.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.ui.ClickListener;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractShowFilterAction extends DumbAwareAction implements CustomComponentAction {

  @Override
  public final void actionPerformed(AnActionEvent e) {
    FilterComponent filter = getContextFilterComponent(e);
    // Without a component to anchor the popup to, the action does nothing.
    if (filter == null) {
      return;
    }
    ActionGroup filterActionGroup = getFilterActionGroup();
    ListPopup popup = new SFFilterGroupPopup(filterActionGroup, e.getDataContext(), 10, "unknown");
    popup.setAdText("Space to change filter state", SwingConstants.LEADING);
    popup.showUnderneathOf(filter);
  }

  @NotNull
  @Override
  public final JComponent createCustomComponent(@NotNull Presentation presentation) {
    // With weights of 1 and BOTH fill, the filter component stretches to fill the panel, keeping
    // 2-pixel left and right insets.
    JPanel panel = new JPanel(new GridBagLayout());
    FilterComponent filterComponent = new FilterComponent(getFilteredColumn(), presentation);
    new ClickListener() {
      @Override
      public boolean onClick(@NotNull MouseEvent e, int clickCount) {
        FilterComponent filter = ObjectUtils.tryCast(e.getSource(), FilterComponent.class);
        if (filter == null) return false;
        // Prefers the toolbar's data context, so the popup sees the same context as the other
        // toolbar actions. It falls back to the component's own context when the component is
        // outside a toolbar.
        ActionToolbar actionToolbar = UIUtil.getParentOfType(ActionToolbar.class, filter);
        DataContext dataContext = actionToolbar != null ? actionToolbar.getToolbarDataContext() :
            DataManager.getInstance().getDataContext(filter);
        // Reuses the presentation the component was created with, so actionPerformed works with
        // the same presentation as the toolbar.
        AnActionEvent event = AnActionEvent.createFromInputEvent(e, "unknown", filter.myPresentation, dataContext);
        actionPerformed(event);
        return true;
      }
    }.installOn(filterComponent);
    panel.add(
        filterComponent, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, JBUI.insets(0, 2), 0, 0)
    );
    return panel;
  }

  @NotNull
  protected abstract ActionGroup getFilterActionGroup();

  @NotNull
  protected abstract SFLogHeaderColumn getFilteredColumn();

  /**
   * Called once by each FilterComponent constructor. Implementations must run the given runnable
   * after the selection changes, or the label keeps its old size and look.
   */
  protected abstract void installFilterChangeListener(@NotNull Runnable listener);

  @NotNull
  protected abstract String getSelectedValuesPresentableText();

  /**
   * First tries the component stored under the "customComponent" client property, then searches
   * the window that holds the event's context component. It returns null if neither search finds
   * one.
   */
  @Nullable
  protected final FilterComponent getContextFilterComponent(AnActionEvent e) {
    FilterComponent fromClientProperty = ObjectUtils.tryCast(e.getPresentation().getClientProperty("customComponent"), FilterComponent.class);
    if (fromClientProperty != null) {
      return fromClientProperty;
    }
    Component contextComponent = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    JRootPane rootPane = UIUtil.getParentOfType(JRootPane.class, contextComponent);
    if (rootPane == null) {
      return null;
    }
    // A breadth-first search of the whole window, matched by owning action instance. If several
    // components belong to this action, the first one reached wins.
    return (FilterComponent) UIUtil.uiTraverser(rootPane).bfsTraversal()
        .filter(c -> c instanceof FilterComponent && ((FilterComponent) c).getMyAction() == this)
        .first();
  }

  /**
   * A non-static inner class, so each component can reach the abstract methods and identity of the
   * action that created it.
   */
  private class FilterComponent extends NonOpaquePanel {

    /**
     * Horizontal gap in pixels between the selected-values text and the arrow icon.
     */
    private static final int GAP_BEFORE_ARROW = 3;

    private final JLabel myFilterNameLabel;
    private final JLabel mySelectedValuesLabel;
    private final Presentation myPresentation;

    protected FilterComponent(@NotNull SFLogHeaderColumn filteredColumn, // TODO : make selected values & presentation generic ?
                              @NotNull Presentation presentation) {
      myPresentation = presentation;
      myFilterNameLabel = new JLabel(filteredColumn.getName() + ": ");
      myFilterNameLabel.setDisplayedMnemonic(filteredColumn.getDisplayedMnemonic());

      // Because setText is never called, the text is always fetched from the subclass. The change
      // listener's revalidate and repaint make the label re-measure and redraw it.
      mySelectedValuesLabel = new JLabel() {
        @Override
        public String getText() { // Needs to be dynamic
          return getSelectedValuesPresentableText();
        }
      };

      setDefaultForeground();
      setBorder(JBUI.Borders.empty(2));
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(myFilterNameLabel);
      add(mySelectedValuesLabel);
      add(Box.createHorizontalStrut(GAP_BEFORE_ARROW));
      add(new JLabel(AllIcons.Ide.Statusbar_arrows));
      indicateHovering();
      installFilterChangeListener(() -> {
        mySelectedValuesLabel.revalidate();
        mySelectedValuesLabel.repaint();
      });
    }

    private void indicateHovering() {
      addMouseListener(new MouseAdapter() {
        @Override
        public void mouseEntered(@NotNull MouseEvent e) {
          setOnHoverForeground();
        }

        @Override
        public void mouseExited(@NotNull MouseEvent e) {
          setDefaultForeground();
        }
      });
    }

    /**
     * Under Darcula both labels use the normal label color. Otherwise the column name is grey and
     * the values are two shades darker.
     */
    private void setDefaultForeground() {
      myFilterNameLabel.setForeground(UIUtil.isUnderDarcula() ? UIUtil.getLabelForeground() :  UIUtil.getInactiveTextColor());
      mySelectedValuesLabel.setForeground(UIUtil.isUnderDarcula() ?
          UIUtil.getLabelForeground()
          : UIUtil.getInactiveTextColor().darker().darker()
      );
    }

    /**
     * Outside Darcula this uses the text-area and text-field colors. Under Darcula it sets the
     * same color as the default, so hovering shows no change.
     */
    private void setOnHoverForeground() {
      myFilterNameLabel.setForeground(UIUtil.isUnderDarcula() ? UIUtil.getLabelForeground() : UIUtil.getTextAreaForeground());
      mySelectedValuesLabel.setForeground(UIUtil.isUnderDarcula() ? UIUtil.getLabelForeground() : UIUtil.getTextFieldForeground());
    }

    @NotNull
    private AbstractShowFilterAction getMyAction() {
      return AbstractShowFilterAction.this;
    }
  }
}
