package com.norvadex.apex.ide.logs;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Panel listing every log category with a combo box of levels; each change is written straight
 * into the shared configuration, so no separate apply step exists.
 */
public class SFLogLevelsConfigurable extends JPanel
{

	/**
	 * Logger for {@link SFLogLevelsConfigurable}
	 */
	private static final Logger LOG = Logger.getInstance(SFLogLevelsConfigurable.class);

	/**
	 * {@link SFLogCategoryLevelInfo} for logs
	 */
	private final SFLogCategoryLevelInfo myConfiguration;

	/**
	 * Constructor that will create a new {@link JComboBox} for each of the categories with actions to change
	 * the log type information
	 * @param configuration log category to level info
	 */
	public SFLogLevelsConfigurable(final @NotNull SFLogCategoryLevelInfo configuration) {
		this.myConfiguration = configuration;
		JPanel gridPanel = new JPanel();
		gridPanel.setLayout(new GridLayout(0, 2));

		setLayout(new BorderLayout());
		setBorder(IdeBorderFactory.createEmptyBorder());

		// One label and one combo per category, in enum order; the grid has two columns, so each
		// pair fills one row.
		for(SFLogCategory category : SFLogCategory.values()) {
			JPanel categoryRow = new JPanel();

			// Create a JComboBox and its associated information
			final ComboBox<SFLogCategoryLevel> combo = new ComboBox<SFLogCategoryLevel>();
			// Every level is offered for every category, in the enum's declared order.
			for (SFLogCategoryLevel logCategoryLevel : SFLogCategoryLevel.values()) {
				combo.addItem(logCategoryLevel);
			}

			// Set the default selected option, then create an action listener for the JComboBox
			combo.setSelectedItem(myConfiguration.getLogCategoryLevel(category));
			// The listener is added after the initial selection, so setting the stored level does
			// not write it back on construction.
			combo.addActionListener(e -> {
				final SFLogCategoryLevel selectedLogCategoryLevel = getSafeSelectedItem(combo);
				myConfiguration.setLogCategoryLevel(category, selectedLogCategoryLevel);
			});

			// Add the JComboBox to the grid panel for rendering
			setLayout(new BorderLayout());
			// GridLayout ignores the BorderLayout constraints; placement comes only from the order
			// of the add calls.
			gridPanel.add(new JBLabel(category.getPresentableName()), BorderLayout.WEST);
			gridPanel.add(combo, BorderLayout.CENTER);
		}

		// Placing the grid WEST keeps it at its preferred width instead of stretching across the
		// panel.
		add(gridPanel, BorderLayout.WEST);
	}

	/**
	 * Getter for the {@link SFLogCategoryLevelInfo}
	 * @return the log category level info
	 */
	public SFLogCategoryLevelInfo getDebugLevelInfo() {
		return myConfiguration;
	}

	/**
	 * Get the selected {@link SFLogCategoryLevel} of the combo box, falling back to INFO
	 * and logging an error if the selection is of another type
	 *
	 * @param combobox combo box holding the log category levels
	 * @return the selected log category level item
	 */
	private static @NotNull SFLogCategoryLevel getSafeSelectedItem(final JComboBox<SFLogCategoryLevel> combobox) {
		// The selection may be null or not a level, for example if the combo is empty, so it is
		// checked before casting.
		Object selectedItem = combobox.getSelectedItem();
		if (selectedItem instanceof SFLogCategoryLevel)
		{
			return (SFLogCategoryLevel) selectedItem;
		}
		LOG.error(SFLogCategoryLevel.class.getSimpleName() + " is expected, but got " + selectedItem);
		// INFO is returned so the listener always stores a non-null level.
		return SFLogCategoryLevel.INFO;
	}
}
