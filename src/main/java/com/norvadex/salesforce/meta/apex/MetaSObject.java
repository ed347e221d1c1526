/*
 * Describes an SObject as an Apex type with fields, field sets, relationships, record types and
 * methods, plus static name handling. getValidNamesFor derives the names an object may be
 * referenced by from its prefixed name, plain name and managed flag. The nested helper works
 * purely on strings: it strips a known trailing suffix, splits the rest on the double underscore
 * to find a namespace prefix, and can remove that prefix again.
 */
package com.norvadex.salesforce.meta.apex;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.MetaSObjectFieldSet;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaSObject extends MetaApexType {

  /**
   * Separator between namespace prefix and name. The helper passes it to String.split, which takes
   * a regex, so it must keep free of regex metacharacters.
   */
  String TWO_CONSECUTIVE_UNDERSCORES = "__";
  /**
   * Suffix constants for callers; the nested helper declares its own private copies with the same
   * values.
   */
  String CUSTOM_OBJECT_SUFFIX = "__c";
  String RELATIONSHIP_SUFFIX = "__r";
  String HISTORY_RECORD_SUFFIX = "__History";

  @Nullable String getNameWithPrefix();

  @NotNull MetaApexType getSuperType();

  @NotNull List<MetaSObjectField> getFields();

  @NotNull List<MetaSObjectFieldSet> getFieldSets();

  @NotNull List<MetaSObjectField> getDescribePointers();

  @NotNull List<MetaApexMethod> getMethods();

  @NotNull List<MetaSObjectRelationship> getRelationships();

  @NotNull List<MetaSObjectRelationship> getChildRelationships();

  @NotNull List<MetaSObjectRecordType> getRecordTypes();

  @Nullable String getSettingsType();

  /**
   * Adds the prefixed name first, when present, then the plain name for unmanaged objects only. A
   * managed object without a prefixed name yields an empty list. An unmanaged object whose two
   * names are equal gets that name twice, since nothing removes duplicates.
   */
  static @NotNull List<String> getValidNamesFor(@NotNull MetaSObject sObject) {
    List<String> result = new ArrayList<>();
    String nameWithPrefix = sObject.getNameWithPrefix();
    if (nameWithPrefix != null) {
      result.add(nameWithPrefix);
    }
    // managed objects can only be referenced by their prefixed name
    String name = sObject.getName();
    if (name != null && !sObject.isManaged()) {
      result.add(name);
    }
    return result;
  }

  /**
   * Stateless static helpers for names shaped like prefix__name__suffix; being deprecated, each
   * use draws a compiler warning.
   */
  @Deprecated
  class NamespacePrefixHelper {
    private static final String EXTERNAL_OBJECT_SUFFIX = "__x";
    /**
     * Hides the enclosing interface's constant of the same name inside this class; both hold the
     * same value.
     */
    private static final String CUSTOM_OBJECT_SUFFIX = "__c";
    private static final String RELATIONSHIP_SUFFIX = "__r";
    private static final String SHARING_RECORD_SUFFIX = "__Share";
    private static final String HISTORY_RECORD_SUFFIX = "__History";
    private static final String GEOLOCATION_LONGITUDE_SUFFIX = "__Longitude__s";
    private static final String GEOLOCATION_LATITUDE_SUFFIX = "__Latitude__s";
    private static final String TAG_SUFFIX = "__Tag";
    private static final String FEED_SUFFIX = "__Feed";
    private static final String DATA_CATEGORY_SELECTION_SUFFIX = "__DataCategorySelection";
    private static final String KA_SUFFIX = "__ka";
    private static final String KAV_SUFFIX = "__kav";
    private static final String VIEW_STAT_SUFFIX = "__ViewStat";
    private static final String VOTE_STAT_SUFFIX = "__VoteStat";

    /**
     * Scanned in this order with the first case-insensitive match winning. No entry is a tail of
     * another, so order only matters if such a suffix is added.
     */
    private static final String[] KNOWN_SUFFIXES = {
      EXTERNAL_OBJECT_SUFFIX,
      RELATIONSHIP_SUFFIX,
      CUSTOM_OBJECT_SUFFIX,
      SHARING_RECORD_SUFFIX,
      HISTORY_RECORD_SUFFIX,
      GEOLOCATION_LONGITUDE_SUFFIX,
      GEOLOCATION_LATITUDE_SUFFIX,
      TAG_SUFFIX,
      FEED_SUFFIX,
      DATA_CATEGORY_SELECTION_SUFFIX,
      KA_SUFFIX,
      KAV_SUFFIX,
      VIEW_STAT_SUFFIX,
      VOTE_STAT_SUFFIX
    };


    /**
     * Trace: "ns__Account__c" loses "__c" to give "ns__Account", which splits into ["ns",
     * "Account"] and returns "ns". "Account__c" becomes ["Account"], one piece, so the result is
     * null. A name with no known suffix, such as "Account", returns null before any split.
     */
    public static @Nullable String extractNamespacePrefix(@Nullable String name) {
      if (name == null) {
        return null;
      }
      String nameWithoutSpecificSuffixes = getNameWithoutSuffix(name);
      if (nameWithoutSpecificSuffixes == null) {
        return null;
      }
      // a prefixed name has the form "prefix__name"
      String[] pieces = nameWithoutSpecificSuffixes.split(TWO_CONSECUTIVE_UNDERSCORES);
      // Only exactly two pieces count as prefixed, so "a__b__c__x" (three pieces after stripping
      // "__x") also yields null.
      Integer size = pieces.length;
      if (size == 2) {
        return pieces[0];
      }
      return null;
    }

    /**
     * Returns null, not the input, when no known suffix matches; callers treat that as "not a
     * suffixed name". Matching ignores case, so "Foo__C" is stripped too.
     */
    public static @Nullable String getNameWithoutSuffix(@Nullable String name) {
      if (name == null) {
        return null;
      }
      for (String suffix : KNOWN_SUFFIXES) {
        if (StringUtil.endsWithIgnoreCase(name, suffix)) {
          // Cuts off the trailing suffix, so "a__cb__c" becomes "a__cb".
          return name.substring(0, name.length() - suffix.length());
        }
      }
      // Reached only when no suffix in KNOWN_SUFFIXES matches.
      return null;
    }

    /**
     * Returns the name unchanged when no prefix is found. For example, "ns__Loc__Longitude__s"
     * finds prefix "ns" and becomes "Loc__Longitude__s".
     */
    public static @Nullable String getNameWithoutPrefix(@Nullable String name) {
      if (name == null) {
        return null;
      }
      String prefix = extractNamespacePrefix(name);
      if (prefix == null) {
        return name;
      }
      return getNameWithoutPrefix(prefix, name);
    }

    /**
     * StringUtil.replace removes every occurrence of prefix plus "__", not only the leading one,
     * and does so case-sensitively.
     */
    public static @Nullable String getNameWithoutPrefix(@NotNull String prefix, @NotNull String name) {
      return StringUtil.replace(name, prefix + TWO_CONSECUTIVE_UNDERSCORES, "");
    }

    /**
     * A null entity or any type other than these two falls through to null, since instanceof is
     * false for null.
     */
    public static @Nullable String getNameWithPrefix(@Nullable MetaEntity entity) {
      if (entity instanceof MetaSObject) {
        return ((MetaSObject) entity).getNameWithPrefix();
      } else if (entity instanceof MetaSObjectField) {
        return ((MetaSObjectField) entity).getNameWithPrefix();
      }
      return null;
    }

    /**
     * True when either check below matches; both compare case-sensitively, unlike the ignore-case
     * stripping in getNameWithoutSuffix.
     */
    public static boolean isCustomOrExternalSObjectName(@Nullable String name) {
      return isCustomSObjectName(name) || isExternalSObjectName(name);
    }

    public static boolean isCustomSObjectName(@Nullable String name) {
      // Case-sensitive, so "Foo__C" is not a custom name here, though getNameWithoutSuffix would
      // still strip its suffix.
      return name != null && StringUtil.endsWith(name, CUSTOM_OBJECT_SUFFIX);
    }

    public static boolean isExternalSObjectName(@Nullable String name) {
      return name != null && StringUtil.endsWith(name, EXTERNAL_OBJECT_SUFFIX);
    }
  }
}
