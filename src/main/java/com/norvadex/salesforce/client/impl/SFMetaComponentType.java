/*
 * Catalogs metadata component types, pairing each type name with its file extension, folder,
 * display icon, optional Tooling API SObject class and four boolean traits drawn from a private
 * Flags list. Types are resolved either from a file name's extension (the get overloads,
 * getOrFail, getMetaAsMainComponentType) or from the type name (fromName), each by a linear scan
 * over values() that returns the first match in declaration order. The meta-xml name builders
 * require HAS_META_XML and throw IllegalStateException for other types, while template names
 * combine the type name with the extension.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.ApexComponent;
import com.sforce.soap.tooling.sobject.ApexPage;
import com.sforce.soap.tooling.sobject.ApexTestSuite;
import com.sforce.soap.tooling.sobject.ApexTrigger;
import com.sforce.soap.tooling.sobject.AssignmentRule;
import com.sforce.soap.tooling.sobject.CustomField;
import com.sforce.soap.tooling.sobject.CustomObject;
import com.sforce.soap.tooling.sobject.CustomTab;
import com.sforce.soap.tooling.sobject.Flow;
import com.sforce.soap.tooling.sobject.FlowDefinition;
import com.sforce.soap.tooling.sobject.Group;
import com.sforce.soap.tooling.sobject.HomePageComponent;
import com.sforce.soap.tooling.sobject.HomePageLayout;
import com.sforce.soap.tooling.sobject.Layout;
import com.sforce.soap.tooling.sobject.PermissionSet;
import com.sforce.soap.tooling.sobject.PostTemplate;
import com.sforce.soap.tooling.sobject.Profile;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.soap.tooling.sobject.StaticResource;
import com.sforce.soap.tooling.sobject.WebLink;

import icons.ApexGrammarIcons;

import java.io.File;
import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum SFMetaComponentType {
  APEX_CLASS("ApexClass", "cls", "classes", ApexGrammarIcons.Class_logo, ApexClass.class,
      Flags.IS_MAJOR,
      Flags.HAS_META_XML,
      Flags.CREATION_SUPPORTED
  ),
  APEX_TRIGGER("ApexTrigger", "trigger", "triggers", ApexGrammarIcons.Trigger_logo, ApexTrigger.class,
      Flags.IS_MAJOR,
      Flags.HAS_META_XML,
      Flags.CREATION_SUPPORTED
  ),
  APEX_PAGE("ApexPage", "page", "pages", AllIcons.FileTypes.Xhtml, ApexPage.class,
      Flags.IS_MAJOR,
      Flags.HAS_META_XML,
      Flags.CREATION_SUPPORTED
  ),
  /**
   * Null extension and folder make this type, like WEB_LINK, non-standalone, so
   * getStandaloneComponents leaves it out.
   */
  CUSTOM_FIELD("CustomField", null, null, CustomField.class,
      Flags.IS_MAJOR,
      Flags.UNMANAGED_SOURCES_AVAILABLE
  ),
  CUSTOM_OBJECT("CustomObject", "object", "objects", CustomObject.class,
      Flags.IS_MAJOR,
      Flags.UNMANAGED_SOURCES_AVAILABLE,
      Flags.CREATION_SUPPORTED
  ),
  INSTALLED_PACKAGE("InstalledPackage", "installedPackage", "installedPackages", null,
      Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED
  ),
  CUSTOM_TAB("CustomTab", "tab", "tabs", CustomTab.class,
      Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED
  ),
  LAYOUT("Layout", "layout", "layouts", Layout.class,
      Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED
  ),
  CUSTOM_LABELS("CustomLabels", "labels", "labels", null,
      Flags.IS_MAJOR
  ),
  CUSTOM_APPLICATION("CustomApplication", "app", "applications", null,
      Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED
  ),
  APEX_COMPONENT("ApexComponent", "component", "components", ApexComponent.class,
      Flags.IS_MAJOR,
      Flags.HAS_META_XML,
      Flags.CREATION_SUPPORTED
  ),
  WORKFLOW("Workflow", "workflow", "workflows", null,
      Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED
  ),
  WEB_LINK("WebLink", null, null, WebLink.class,
      Flags.IS_MAJOR,
      Flags.UNMANAGED_SOURCES_AVAILABLE
  ),
  STATIC_RESOURCE("StaticResource", "resource", "staticresources", StaticResource.class,
      Flags.IS_MAJOR,
      Flags.HAS_META_XML,
      Flags.CREATION_SUPPORTED
  ),
  FLOW("Flow", "flow", "flows", Flow.class,
      Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED
  ),
  /**
   * From here on, constants pass no flags except SITE_DOT_COM, LIGHTNING_BUNDLE and
   * APEX_TEST_SUITE, so the rest report false for every trait.
   */
  APPROVAL_PROCESS("ApprovalProcess", "approvalProcess", "approvalProcesses", null),
  ASSIGNMENT_RULES("AssignmentRules", "assignmentRules", "assignmentRules", AssignmentRule.class),
  CALL_CENTER("CallCenter", "callCenter", "callCenters", null),
  COMMUNITY("Community", "community", "communities", null),
  COMMUNITY_TEMPLATE_DEFINITION("CommunityTemplateDefinition", "communityTemplateDefinition", "communityTemplateDefinitions", null),
  COMMUNITY_THEME_DEFINITION("CommunityThemeDefinition", "communityThemeDefinition", "communityThemeDefinitions", null),
  CUSTOM_METADATA("CustomMetadata", "md", "customMetadata", null),
  CUSTOM_OBJECT_TRANSLATION("CustomObjectTranslation", "objectTranslation", "objectTranslations", null),
  /**
   * Shares the site extension with SITE_DOT_COM; get scans in declaration order, so home.site
   * resolves to CUSTOM_SITE and get never returns SITE_DOT_COM, which only fromName can reach.
   */
  CUSTOM_SITE("CustomSite", "site", "sites", null),
  FLOW_DEFINITION("FlowDefinition", "flowDefinition", "flowDefinitions", FlowDefinition.class),
  GROUP("Group", "group", "groups", Group.class),
  HOME_PAGE_COMPONENT("HomePageComponent", "homePageComponent", "homepagecomponents", HomePageComponent.class),
  HOME_PAGE_LAYOUT("HomePageLayout", "homePageLayout", "homePageLayouts", HomePageLayout.class),
  PERMISSION_SET("PermissionSet", "permissionset", "permissionsets", PermissionSet.class),
  PLATFORM_CACHE_PARTITION("PlatformCachePartition", "cachePartition", "cachePartitions", null),
  PORTAL("Portal", "portal", "portals", null),
  POST_TEMPLATE("PostTemplate", "postTemplate", "postTemplates", PostTemplate.class),
  PROFILE("Profile", "profile", "profiles", Profile.class),
  QUEUE("Queue", "queue", "queues", null),
  QUICK_ACTION("QuickAction", "quickAction", "quickActions", null),
  REPORT("Report", "report", "reports", null),
  REPORT_TYPE("ReportType", "reportType", "reportTypes", null),
  ROLE("Role", "role", "roles", null),
  SETTINGS("Settings", "settings", "settings", null),
  SHARING_RULES("SharingRules", "sharingRules", "sharingRules", null),
  SHARING_SET("SharingSet", "sharingSet", "sharingSets", null),
  SITE_DOT_COM("SiteDotCom", "site", "siteDotComSites", null,
      Flags.HAS_META_XML
  ),
  TRANSLATIONS("Translations", "translation", "translations", null),
  LIGHTNING_BUNDLE("AuraDefinitionBundle", "", "aura", null, Flags.IS_MAJOR,
      Flags.CREATION_SUPPORTED),
  APEX_TEST_SUITE("ApexTestSuite", "testSuite", "testSuites", ApexTestSuite.class, Flags.CREATION_SUPPORTED),
  GLOBAL_VALUE_SET("GlobalValueSet", "globalValueSet", "globalValueSets", null),
  CUSTOM_PERMISSION("CustomPermission", "customPermission", "customPermissions", null);
  /**
   * The type name matched by fromName and used as the prefix of both template names.
   */
  private final String myName;
  private final String myExtension;
  private final String myFolder;
  /**
   * These trait booleans are set once from the Flags varargs in the constructor.
   */
  private final boolean myHasMetaXml;
  private final boolean myUnmanagedSourcesAvailable;
  private final Icon myPresentableIcon;
  private final boolean myCreationSupported;
  private final boolean myMajor;

  /**
   * Tooling API SObject class for the type, null for constants such as INSTALLED_PACKAGE that pass
   * none.
   */
  private final Class<? extends SObject> myToolingType;

  /**
   * Shorthand constructor that gives the type the generic XML file icon.
   */
  SFMetaComponentType(String name, String extension, String folder, Class<? extends SObject> toolingType, Flags... flags) {
    this(name, extension, folder, AllIcons.FileTypes.Xml, toolingType, flags);
  }

  SFMetaComponentType(String name, String extension, String folder, Icon presentableIcon, Class<? extends SObject> toolingType, Flags... flags) {
    myName = name;
    myExtension = extension;
    myFolder = folder;
    // Each flag's presence becomes one boolean; order and repeats in the varargs make no
    // difference, and passing no flags leaves all four false.
    myHasMetaXml = ArrayUtil.contains(Flags.HAS_META_XML, flags);
    myUnmanagedSourcesAvailable = ArrayUtil.contains(Flags.UNMANAGED_SOURCES_AVAILABLE, flags);
    myCreationSupported = ArrayUtil.contains(Flags.CREATION_SUPPORTED, flags);
    myMajor = ArrayUtil.contains(Flags.IS_MAJOR, flags);
    myPresentableIcon = presentableIcon;
    myToolingType = toolingType;
  }

  public String getName() {
    return myName;
  }

  /**
   * Non-null because every constant either takes the XML icon from the shorter constructor or,
   * like APEX_CLASS, APEX_TRIGGER and APEX_PAGE, passes an explicit icon.
   */
  @NotNull
  public Icon getPresentableIcon() {
    //noinspection ConstantConditions
    return myPresentableIcon;
  }

  @Nullable
  public static SFMetaComponentType get(@NotNull File componentFile) {
    // Only the file's name is used, so the path and whether the file exists make no difference;
    // the VirtualFile and PsiFile overloads do the same.
    return get(componentFile.getName());
  }

  @Nullable
  public static SFMetaComponentType get(@NotNull VirtualFile componentFile) {
    return get(componentFile.getName());
  }

  @Nullable
  public static SFMetaComponentType get(@NotNull PsiFile componentFile) {
    return get(componentFile.getName());
  }

  @Nullable
  public static SFMetaComponentType fromName(@Nullable String typeName) {
    // Exact, case-sensitive match on the type name: 'ApexTrigger' gives APEX_TRIGGER, while null
    // or an unknown name gives null because every constant has a non-null name.
    for (SFMetaComponentType type : values()) {
      if (StringUtil.equals(typeName, type.getName())) {
        return type;
      }
    }
    return null;
  }

  @Nullable
  public static SFMetaComponentType get(String fileName) {
    // Compares the extension with each constant's in declaration order and returns the first
    // match, e.g. Foo.cls gives APEX_CLASS and Foo.trigger gives APEX_TRIGGER.
    String extension = FileUtilRt.getExtension(fileName);
    for (SFMetaComponentType value : values()) {
      if (StringUtil.equals(extension, value.getExtension())) {
        return value;
      }
    }
    return null;
  }

  // Resolves the component type by the file name with its meta extension trimmed
  @Nullable
  public static SFMetaComponentType getMetaAsMainComponentType(@NotNull String fileName) {
    return get(MetaXmlHelper.trimMetaExtension(fileName));
  }

  @NotNull
  public static SFMetaComponentType getOrFail(String fileName) throws SFException {
    // Same lookup as get, but a name with no matching extension raises SFException naming the file
    // instead of returning null.
    SFMetaComponentType result = get(fileName);
    if (result == null) {
      throw new SFException("Unable to detect meta component type of: " + fileName);
    }
    return result;
  }

  public String getExtension() {
    return myExtension;
  }

  public String getFolder() {
    return myFolder;
  }

  @Nullable
  public Class<? extends SObject> getToolingType() {
    return myToolingType;
  }

  public boolean hasMetaXml() {
    return myHasMetaXml;
  }

  public boolean isUnmanagedSourcesAvailable() {
    return myUnmanagedSourcesAvailable;
  }

  public boolean isCreationSupported() {
    return myCreationSupported;
  }

  @NotNull
  public String getMetaXmlExtension() {
    assertHasMetaXml();
    // For example, APEX_CLASS gives cls-meta.xml and STATIC_RESOURCE gives resource-meta.xml.
    return getExtension() + "-meta.xml";
  }

  public boolean isStandaloneComponent() {
    // True for every constant except CUSTOM_FIELD and WEB_LINK, the only ones with a null
    // extension and folder.
    return myExtension != null && myFolder != null;
  }

  @NotNull
  public String buildMetaTemplateName() {
    assertHasMetaXml();
    // APEX_CLASS gives ApexClass.cls-meta.xml; types without HAS_META_XML fail in the guard before
    // any name is built.
    return getName() + "." + getMetaXmlExtension();
  }

  @NotNull
  public String buildComponentTemplateName() {
    // APEX_TRIGGER gives ApexTrigger.trigger; unlike the meta template name, this has no flag
    // guard.
    return getName() + "." + getExtension();
  }

  /**
   * Shared guard for the meta-xml builders: asking a type without HAS_META_XML, such as LAYOUT,
   * throws IllegalStateException.
   */
  private void assertHasMetaXml() {
    if (!hasMetaXml()) {
      throw new IllegalStateException();
    }
  }

  public boolean isMajor() {
    return myMajor;
  }

  public static Collection<SFMetaComponentType> getStandaloneComponents() {
    // Keeps declaration order; the result omits only CUSTOM_FIELD and WEB_LINK.
    return ContainerUtil.filter(values(), SFMetaComponentType::isStandaloneComponent);
  }

  /**
   * Constructor-only markers; each maps to one boolean field, so a new flag needs its own field
   * and contains check in the constructor.
   */
  private enum Flags {
    HAS_META_XML,
    CREATION_SUPPORTED,
    UNMANAGED_SOURCES_AVAILABLE,
    IS_MAJOR,
  }
}
