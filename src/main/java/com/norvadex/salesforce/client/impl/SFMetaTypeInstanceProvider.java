/*
 * Describes, for each supported metadata component type, how to read a tooling-API SObject of that
 * type. It supplies the field names FullName, name and LastModifiedDate, plus accessors that cast
 * the instance to its concrete class and read its full name, name and last-modified time. One
 * anonymous subclass per type is held in a constant, and ALL and component2Provider let callers
 * look a provider up by component type. The base name accessors return null, so a provider yields
 * a name only where it overrides getFullName or getName. An instance passed in must be of the
 * class its provider casts to, or a ClassCastException is thrown.
 */
package com.norvadex.salesforce.client.impl;

import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.ApexComponent;
import com.sforce.soap.tooling.sobject.ApexPage;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * getLastModifiedDate is not declared in this class, so it comes from the implemented interface,
 * and each constant below supplies it.
 */
public abstract class SFMetaTypeInstanceProvider implements SFInstanceTimestampProvider {

  /**
   * Default field names, passed to every provider through the one-argument constructor; a provider
   * can still report a different name field by overriding getNameField.
   */
  private static final String FULL_NAME_FIELD = "FullName";
  private static final String NAME_FIELD = "name";
  private static final String LAST_MODIFIED_DATE_FIELD = "LastModifiedDate";

  /**
   * Custom fields are read by full name only: getName is not overridden, and the name field is
   * reported as null.
   */
  public static final SFMetaTypeInstanceProvider CUSTOM_FIELD_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.CUSTOM_FIELD) {
    @Override
    protected String getFullName(SObject instance) {
      return ((CustomField) instance).getFullName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((CustomField) instance).getLastModifiedDate());
    }
    @Override
    public String getNameField() {
      return null;
    }
  };

  /**
   * Web links are the only provider here that overrides both getFullName and getName.
   */
  public static final SFMetaTypeInstanceProvider WEB_LINK_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.WEB_LINK) {
    @Override
    protected String getFullName(SObject instance) {
      return ((WebLink) instance).getFullName();
    }

    @Override
    protected String getName(SObject instance) {
      return ((WebLink) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((WebLink) instance).getLastModifiedDate());
    }
  };

  /**
   * Apex classes expose only a plain name; getFullName stays at the base value of null.
   */
  public static final SFMetaTypeInstanceProvider APEX_CLASS_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.APEX_CLASS) {
    @Override
    protected String getName(SObject instance) {
      return ((ApexClass) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((ApexClass) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider APEX_TRIGGER_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.APEX_TRIGGER) {
    @Override
    protected String getName(SObject instance) {
      return ((ApexTrigger) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((ApexTrigger) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider APEX_PAGE_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.APEX_PAGE) {
    @Override
    protected String getName(SObject instance) {
      return ((ApexPage) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((ApexPage) instance).getLastModifiedDate());
    }
  };

  /**
   * Overrides neither name accessor, so both return null and the name field is null; only the
   * last-modified time is read from the instance.
   */
  public static final SFMetaTypeInstanceProvider CUSTOM_OBJECT_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.CUSTOM_OBJECT) {

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((CustomObject) instance).getLastModifiedDate());
    }

    @Override
    public String getNameField() {
      return null;
    }
  };

  /**
   * Same shape as CUSTOM_OBJECT_PROVIDER: it reads only the timestamp and reports no name field.
   */
  public static final SFMetaTypeInstanceProvider CUSTOM_TAB_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.CUSTOM_TAB) {
    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((CustomTab) instance).getLastModifiedDate());
    }
    @Override
    public String getNameField() {
      return null;
    }
  };

  public static final SFMetaTypeInstanceProvider LAYOUT_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.LAYOUT) {
    @Override
    protected String getName(SObject instance) {
      return ((Layout) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((Layout) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider APEX_COMPONENT_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.APEX_COMPONENT) {
    @Override
    protected String getName(SObject instance) {
      return ((ApexComponent) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((ApexComponent) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider STATIC_RESOURCE_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.STATIC_RESOURCE) {
    @Override
    protected String getName(SObject instance) {
      return ((StaticResource) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((StaticResource) instance).getLastModifiedDate());
    }
  };

  /**
   * Like FLOW_DEFINITION_PROVIDER below, it reads only the timestamp and reports no name field.
   */
  public static final SFMetaTypeInstanceProvider FLOW_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.FLOW) {
    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((Flow) instance).getLastModifiedDate());
    }

    @Override
    public String getNameField() {
      return null;
    }
  };

  public static final SFMetaTypeInstanceProvider ASSIGNMENT_RULES_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.ASSIGNMENT_RULES) {
    @Override
    protected String getName(SObject instance) {
      return ((AssignmentRule) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((AssignmentRule) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider FLOW_DEFINITION_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.FLOW_DEFINITION) {
    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((FlowDefinition) instance).getLastModifiedDate());
    }

    @Override
    public String getNameField() {
      return null;
    }
  };

  public static final SFMetaTypeInstanceProvider GROUP_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.GROUP) {
    @Override
    protected String getName(SObject instance) {
      return ((Group) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((Group) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider HOME_PAGE_COMPONENT_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.HOME_PAGE_COMPONENT) {
    @Override
    protected String getName(SObject instance) {
      return ((HomePageComponent) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((HomePageComponent) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider HOME_PAGE_LAYOUT_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.HOME_PAGE_LAYOUT) {
    @Override
    protected String getName(SObject instance) {
      return ((HomePageLayout) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((HomePageLayout) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider PERMISSION_SET_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.PERMISSION_SET) {
    @Override
    protected String getName(SObject instance) {
      return ((PermissionSet) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((PermissionSet) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider POST_TEMPLATE_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.POST_TEMPLATE) {
    @Override
    protected String getName(SObject instance) {
      return ((PostTemplate) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((PostTemplate) instance).getLastModifiedDate());
    }
  };

  public static final SFMetaTypeInstanceProvider PROFILE_PROVIDER = new SFMetaTypeInstanceProvider(SFMetaComponentType.PROFILE) {
    @Override
    protected String getName(SObject instance) {
      return ((Profile) instance).getName();
    }

    @Override
    public long getLastModifiedDate(SObject instance) {
      return getTimestamp(((Profile) instance).getLastModifiedDate());
    }
  };

  /**
   * Must stay after all the provider constants, because static fields initialize in textual order;
   * declared above them, this array would hold nulls. It lists all 19 providers, and each one uses
   * a different component type.
   */
  public static final SFMetaTypeInstanceProvider[] ALL = new SFMetaTypeInstanceProvider[]{
      CUSTOM_FIELD_PROVIDER, WEB_LINK_PROVIDER, APEX_CLASS_PROVIDER, APEX_COMPONENT_PROVIDER, APEX_PAGE_PROVIDER,
      APEX_TRIGGER_PROVIDER, ASSIGNMENT_RULES_PROVIDER, CUSTOM_OBJECT_PROVIDER, CUSTOM_TAB_PROVIDER, FLOW_DEFINITION_PROVIDER,
      FLOW_PROVIDER, GROUP_PROVIDER, HOME_PAGE_COMPONENT_PROVIDER, HOME_PAGE_LAYOUT_PROVIDER, LAYOUT_PROVIDER,
      PERMISSION_SET_PROVIDER, POST_TEMPLATE_PROVIDER, PROFILE_PROVIDER, STATIC_RESOURCE_PROVIDER
  };

  /**
   * Builds a new map on each call, keyed by each provider's component type. If two providers
   * shared a type, the later one in ALL would win.
   */
  public static Map<SFMetaComponentType, SFMetaTypeInstanceProvider> component2Provider() {
    final Map<SFMetaComponentType, SFMetaTypeInstanceProvider> result = new HashMap<>();
    for (final SFMetaTypeInstanceProvider nextProvider : ALL) {
      result.put(nextProvider.getComponentType(), nextProvider);
    }
    return result;
  }

  /**
   * Set once at construction and returned unchanged by the getters, except where a subclass
   * overrides getNameField.
   */
  private final SFMetaComponentType myComponentType;
  private final String myFullNameField;
  private final String myNameField;
  private final String myLastModifiedDateField;

  /**
   * Private, so only the nested anonymous subclasses can extend this class, and all of them use
   * the default field names.
   */
  private SFMetaTypeInstanceProvider(SFMetaComponentType componentType) {
    this(componentType, FULL_NAME_FIELD, NAME_FIELD, LAST_MODIFIED_DATE_FIELD);
  }

  /**
   * Only reached through the one-argument constructor.
   */
  private SFMetaTypeInstanceProvider(SFMetaComponentType componentType, String fullNameField, String nameField, String lastModifiedDateField) {
    myComponentType = componentType;
    myFullNameField = fullNameField;
    myNameField = nameField;
    myLastModifiedDateField = lastModifiedDateField;
  }

  /**
   * A missing date maps to -1, so callers can tell it apart from a real epoch-millisecond value
   * such as 0.
   */
  protected long getTimestamp(Calendar calendar) {
    return (calendar != null) ? calendar.getTimeInMillis() : -1;
  }

  /**
   * Default for types without a full-name accessor; only CUSTOM_FIELD_PROVIDER and
   * WEB_LINK_PROVIDER override it.
   */
  protected String getFullName(SObject instance) {
    return null;
  }

  /**
   * Stays null for the custom field, custom object, custom tab, flow and flow definition
   * providers, which do not override it.
   */
  protected String getName(SObject instance) {
    return null;
  }

  /**
   * Used by component2Provider as the lookup key.
   */
  public SFMetaComponentType getComponentType() {
    return myComponentType;
  }

  public String getFullNameField() {
    return myFullNameField;
  }

  /**
   * Returns null for the five providers that override it (custom field, custom object, custom tab,
   * flow and flow definition); all the others report "name".
   */
  public String getNameField() {
    return myNameField;
  }

  public String getLastModifiedDateField() {
    return myLastModifiedDateField;
  }
}
