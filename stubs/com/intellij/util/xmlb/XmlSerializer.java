// Stand-in for the core's XmlSerializer, first on the class path: the core's members, plus serialization, which the core's lacks.
package com.intellij.util.xmlb;

import com.intellij.serialization.ClassUtil;
import com.intellij.serialization.MutableAccessor;
import com.intellij.serialization.SerializationException;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.OptionTag;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Text;
import com.intellij.util.xmlb.annotations.XCollection;
import com.intellij.util.xmlb.annotations.XMap;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializes a bean in the shape the core's BeanBinding reads back: @Attribute properties as attributes, @Text as
 * text, @Tag / @XCollection(propertyElementName) / @XMap properties as sub tags, other properties as
 * {@code <option name="..." value="..."/>} (or the value's element inside the option); collections in
 * {@code <list>}/{@code <set>}/{@code <array>} and maps in {@code <map>} of {@code <entry key="..." value="..."/>},
 * unless @Property / @AbstractCollection / @XCollection / @MapAnnotation / @XMap drop the surrounding tag.
 * Null values are left out, except as an option without value.
 */
public final class XmlSerializer {
  private static final SerializationFilter TRUE_FILTER = new SerializationFilter() {
  };

  private XmlSerializer() {
  }

  public static void deserializeInto(@NotNull Object bean, @NotNull Element element) {
    try {
      getBeanBinding(bean.getClass()).deserializeInto(bean, element);
    } catch (SerializationException e) {
      throw e;
    } catch (Exception e) {
      throw new XmlSerializationException(e);
    }
  }

  @NotNull
  public static BeanBinding getBeanBinding(@NotNull Class<?> aClass) {
    return (BeanBinding) XmlSerializerImpl.serializer.getRootBinding(aClass);
  }

  @SuppressWarnings("unchecked")
  public static <T> T deserialize(@NotNull Element element, @NotNull Class<T> aClass) {
    try {
      return (T) getBeanBinding(aClass).deserialize(null, element);
    } catch (SerializationException e) {
      throw e;
    } catch (Exception e) {
      throw new XmlSerializationException(e);
    }
  }

  @NotNull
  public static Element serialize(@NotNull Object bean) {
    Element element = new Element(getTagName(bean.getClass()));
    serializeInto(bean, element, TRUE_FILTER);
    return element;
  }

  /** The core's SerializationFilter declares no method, so every property is written: a left-out default reads back the same. */
  public static void serializeInto(@NotNull Object bean, @NotNull Element element, @NotNull SerializationFilter filter) {
    try {
      addProperties(element, bean);
    } catch (SerializationException e) {
      throw e;
    } catch (Exception e) {
      throw new XmlSerializationException(e);
    }
  }

  /** Follows the order in which the core's BeanBinding picks a property's binding. */
  private static void addProperties(Element target, Object bean) {
    Property beanProperty = bean.getClass().getAnnotation(Property.class);
    boolean attributeStyle = beanProperty != null && beanProperty.style() == Property.Style.ATTRIBUTE;
    for (MutableAccessor accessor : BeanBinding.getAccessors(bean.getClass())) {
      Object value = accessor.read(bean);
      Attribute attribute = accessor.getAnnotation(Attribute.class);
      OptionTag optionTag = accessor.getAnnotation(OptionTag.class);
      Tag tag = accessor.getAnnotation(Tag.class);
      Property property = accessor.getAnnotation(Property.class);
      XCollection xCollection = accessor.getAnnotation(XCollection.class);
      XMap xMap = accessor.getAnnotation(XMap.class);
      boolean option = attribute == null && accessor.getAnnotation(Text.class) == null && tag == null && property == null
                       && xCollection == null && xMap == null && !attributeStyle;
      if (value == null) {
        // the core reads a plain option without value or content as null, which keeps a non-null default away
        if (option) addOption(target, accessor, optionTag, null);
        continue;
      }
      if (attribute != null) {
        setAttribute(target, nameOf(attribute.value(), accessor), toText(value));
      } else if (accessor.getAnnotation(Text.class) != null) {
        target.addContent(new org.jdom.Text(toText(value)));
      } else if (optionTag != null && optionTag.converter() != Converter.class) {
        addOption(target, accessor, optionTag, value);
      } else if (tag != null) {
        target.addContent(addValue(new Element(nameOf(tag.value(), accessor)), value, accessor));
      } else if (property != null && property.flat()) {
        addProperties(target, value);
      } else if (property != null && !property.surroundWithTag()) {
        addValue(target, value, accessor, true);
      } else if (xCollection != null && (!xCollection.propertyElementName().isEmpty() || xCollection.style() == XCollection.Style.v2)) {
        target.addContent(addValue(new Element(nameOf(xCollection.propertyElementName(), accessor)), value, accessor));
      } else if (optionTag == null && xMap != null) {
        target.addContent(addValue(new Element(nameOf(xMap.propertyElementName(), accessor)), value, accessor));
      } else if (attributeStyle) {
        setAttribute(target, accessor.getName(), toText(value));
      } else {
        addOption(target, accessor, optionTag, value);
      }
    }
  }

  private static void addOption(Element target, MutableAccessor accessor, @Nullable OptionTag optionTag, @Nullable Object value) {
    String tagName = "option";
    String nameAttribute = "name";
    String valueAttribute = "value";
    if (optionTag != null) {
      nameAttribute = optionTag.nameAttribute();
      valueAttribute = optionTag.valueAttribute();
      tagName = nameAttribute.isEmpty() && "option".equals(optionTag.tag()) ? accessor.getName() : optionTag.tag();
    }
    Element option = new Element(tagName);
    if (!nameAttribute.isEmpty()) setAttribute(option, nameAttribute, nameOf(optionTag == null ? "" : optionTag.value(), accessor));
    if (value == null) {
      if (!valueAttribute.isEmpty()) target.addContent(option);
      return;
    }
    if (isPrimitive(value.getClass())) {
      setAttribute(option, valueAttribute, toText(value));
    } else if (valueAttribute.isEmpty() && !(value instanceof Collection || value instanceof Object[] || value instanceof Map)) {
      addProperties(option, value);
    } else {
      addValue(option, value, accessor, false);
    }
    target.addContent(option);
  }

  private static Element addValue(Element parent, Object value, @Nullable MutableAccessor accessor) {
    return addValue(parent, value, accessor, false);
  }

  /**
   * Adds the value's content to the parent: text, a bean's element, a collection's or map's elements. A collection's
   * own tag right in the bean's element is the one the core binds there ("collection" or "array").
   */
  private static Element addValue(Element parent, Object value, @Nullable MutableAccessor accessor, boolean inBean) {
    if (value instanceof Collection || value instanceof Object[]) {
      addCollection(parent, value, accessor, inBean);
    } else if (value instanceof Map) {
      addMap(parent, (Map<?, ?>) value, accessor);
    } else if (isPrimitive(value.getClass())) {
      parent.addContent(new org.jdom.Text(toText(value)));
    } else {
      parent.addContent(serialize(value));
    }
    return parent;
  }

  private static void addCollection(Element parent, Object value, @Nullable MutableAccessor accessor, boolean inBean) {
    XCollection xCollection = accessor == null ? null : accessor.getAnnotation(XCollection.class);
    AbstractCollection annotation = accessor == null || xCollection != null ? null : accessor.getAnnotation(AbstractCollection.class);
    Element container = parent;
    if (xCollection == null && (annotation == null || annotation.surroundWithTag())) {
      container = new Element(value instanceof Object[] ? "array" : inBean ? "collection" : value instanceof Set ? "set" : value instanceof List ? "list" : "collection");
      parent.addContent(container);
    }
    String elementName = xCollection != null ? xCollection.elementName() : annotation != null ? annotation.elementTag() : "option";
    String valueAttribute = xCollection != null ? xCollection.valueAttributeName() : annotation != null ? annotation.elementValueAttribute() : "value";
    for (Object item : value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value) {
      if (item == null) continue;
      if (!isPrimitive(item.getClass())) {
        container.addContent(serialize(item));
      } else if (valueAttribute.isEmpty()) {
        container.addContent(new Element(elementName).addContent(new org.jdom.Text(toText(item))));
      } else {
        container.addContent(setAttribute(new Element(elementName), valueAttribute, toText(item)));
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static void addMap(Element parent, Map<?, ?> map, @Nullable MutableAccessor accessor) {
    XMap xMap = accessor == null ? null : accessor.getAnnotation(XMap.class);
    MapAnnotation annotation = accessor == null || xMap != null ? null : accessor.getAnnotation(MapAnnotation.class);
    Element container = parent;
    if (xMap == null && (annotation == null || annotation.surroundWithTag())) {
      container = new Element("map");
      parent.addContent(container);
    }
    String entryName = xMap != null ? xMap.entryTagName() : annotation != null ? annotation.entryTagName() : "entry";
    String keyAttribute = xMap != null ? xMap.keyAttributeName() : annotation != null ? annotation.keyAttributeName() : "key";
    String valueAttribute = xMap != null ? xMap.valueAttributeName() : annotation != null ? annotation.valueAttributeName() : "value";
    boolean surround = xMap == null && (annotation == null || annotation.surroundKeyWithTag());
    List<Map.Entry<?, ?>> entries = new ArrayList<>(map.entrySet());
    entries.sort((e1, e2) -> e1.getKey() instanceof Comparable && e2.getKey() instanceof Comparable
                             ? ((Comparable<Object>) e1.getKey()).compareTo(e2.getKey()) : 0);
    for (Map.Entry<?, ?> entry : entries) {
      Element element = new Element(entryName);
      addKeyOrValue(element, keyAttribute, entry.getKey(), surround);
      addKeyOrValue(element, valueAttribute, entry.getValue(), surround);
      container.addContent(element);
    }
  }

  private static void addKeyOrValue(Element entry, String attribute, @Nullable Object value, boolean surround) {
    if (value == null) return;
    if (isPrimitive(value.getClass())) {
      setAttribute(entry, attribute, toText(value));
    } else if (surround) {
      entry.addContent(addValue(new Element(attribute), value, null));
    } else {
      addValue(entry, value, null);
    }
  }

  private static String nameOf(String annotated, MutableAccessor accessor) {
    return annotated.isEmpty() ? accessor.getName() : annotated;
  }

  private static Element setAttribute(Element element, String name, String value) {
    return element.setAttribute(new org.jdom.Attribute(name, value, org.jdom.AttributeType.UNDECLARED, org.jdom.Namespace.NO_NAMESPACE));
  }

  /** What the core reads from one attribute or text: its primitives, strings, enums and dates, and the other boxes. */
  private static boolean isPrimitive(Class<?> aClass) {
    return ClassUtil.isPrimitive(aClass) || Number.class.isAssignableFrom(aClass) || aClass == Character.class;
  }

  /** Enums as their toString and dates as milliseconds, which is how the core converts them back. */
  private static String toText(Object value) {
    return value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString();
  }

  /** The bean's element name as the core's BeanBinding has it: the class's (or a superclass's) @Tag, else its simple name. */
  private static String getTagName(Class<?> aClass) {
    for (Class<?> c = aClass; c != null; c = c.getSuperclass()) {
      Tag tag = c.getAnnotation(Tag.class);
      if (tag != null && !tag.value().isEmpty()) return tag.value();
    }
    String name = aClass.getSimpleName();
    return name.isEmpty() ? aClass.getSuperclass().getSimpleName() : name;
  }
}
