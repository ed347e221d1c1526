package com.norvadex.apex.ide.logs;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Salesforce log category level configuration
 */
@State(
		name = "SFLogLevelsConfiguration",
		storages = @Storage(StoragePathMacros.WORKSPACE_FILE)
)
public class SFLogLevelsConfiguration implements SFLogCategoryLevelInfo, PersistentStateComponent<SFLogLevelsConfiguration>
{
	/**
	 * The map is stored in the workspace file, so levels are kept per project and not shared
	 * through version control.
	 */
	@Tag("categoryLevels")
	@AbstractCollection(surroundWithTag = false, elementTypes = SFLogCategoryLevel.class)
	private Map<SFLogCategory, SFLogCategoryLevel> categoryToLevel = new HashMap<>();

	/**
	 * Defaults: every category starts at INFO except APEX_CODE at DEBUG; loadState replaces these
	 * with the stored values when present.
	 */
	public SFLogLevelsConfiguration() {
		categoryToLevel.put(SFLogCategory.DB, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.WORKFLOW, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.VALIDATION, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.CALLOUT, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.APEX_CODE, SFLogCategoryLevel.DEBUG);
		categoryToLevel.put(SFLogCategory.APEX_PROFILING, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.VISUALFORCE, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.SYSTEM, SFLogCategoryLevel.INFO);
		categoryToLevel.put(SFLogCategory.WAVE, SFLogCategoryLevel.INFO);
	}

	/**
	 * Returning this lets the platform serialize the live map, so any setLogCategoryLevel change
	 * is persisted without further work.
	 */
	@Nullable
	@Override
	public SFLogLevelsConfiguration getState() {
		return this;
	}

	/**
	 * copyBean copies the serialized fields from the loaded state into this instance; the stored
	 * levels are then laid over the default map.
	 */
	@Override
	public void loadState(final SFLogLevelsConfiguration state) {
		final Map<SFLogCategory, SFLogCategoryLevel> defaults = new HashMap<>(categoryToLevel);
		XmlSerializerUtil.copyBean(state, this);
		if (categoryToLevel != null) {
			defaults.putAll(categoryToLevel);
		}
		categoryToLevel = defaults;
	}

	/**
	 * Get the log category level from the map
	 * @param category not null {@link SFLogCategory}
	 * @return not null {@link SFLogCategoryLevel}
	 */
	@NotNull
	@Override
	public SFLogCategoryLevel getLogCategoryLevel(final @NotNull SFLogCategory category) {
		// Returns null for a category absent from the map, despite the NotNull annotation; only
		// the categories put in the constructor are sure to be present after construction.
		return categoryToLevel.get(category);
	}

	/**
	 * Set the log level instance corresponding to the log category in the map
	 * @param category non null {@link SFLogCategory}
	 * @param level not null {@link SFLogCategoryLevel}
	 */
	@Override
	public void setLogCategoryLevel(final @NotNull SFLogCategory category, final @NotNull SFLogCategoryLevel level) {
		categoryToLevel.put(category, level);
	}
}
