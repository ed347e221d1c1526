// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A DOM element as a java.lang.reflect.Proxy over a tag (or attribute) that may not exist:
 * getXxx() reads sub tag "xxx" (or the @SubTag / @Attribute name), a List getter reads all sub tags
 * of the @SubTagList name (by default the singular of the getter's name), and a GenericValue's
 * getValue() converts the trimmed text to its type argument, setValue(v) writes it, and an addXxx() of a @SubTagList
 * adds an empty sub tag. Default methods run as written.
 */
public class DomInvocationHandler implements InvocationHandler {
  private final DomManager myManager;
  private final Class<?> myType;
  private final Type myValueType;
  private final DomElement myParent;
  private final XmlTag myParentTag;
  private final String myName;
  private final boolean myAttribute;
  private XmlElement myElement;

  private DomInvocationHandler(DomManager manager, Class<?> type, Type valueType, DomElement parent,
                               XmlTag parentTag, String name, boolean attribute, XmlElement element) {
    myManager = manager;
    myType = type;
    myValueType = valueType;
    myParent = parent;
    myParentTag = parentTag;
    myName = name;
    myAttribute = attribute;
    myElement = element;
  }

  @NotNull
  public static <T extends DomElement> DomFileElement<T> createFileElement(@NotNull DomManager manager, @NotNull XmlFile file,
                                                                          @NotNull DomFileDescription<T> description) {
    return new DomFileElementImpl<>(manager, file, description);
  }

  @SuppressWarnings("unchecked")
  static <T> T createElement(DomManager manager, Class<T> type, Type valueType, DomElement parent, XmlTag parentTag,
                             String name, boolean attribute, XmlElement element) {
    DomInvocationHandler handler = new DomInvocationHandler(manager, type, valueType, parent, parentTag, name, attribute, element);
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
  }

  /** The element under the root whose tag is the given one, or null. */
  @Nullable
  public static DomElement findElement(@NotNull DomElement root, @NotNull XmlTag tag) {
    if (tag.equals(root.getXmlTag())) return root;
    DomInvocationHandler handler = (DomInvocationHandler) Proxy.getInvocationHandler(root);
    for (Method method : handler.myType.getMethods()) {
      if (method.getParameterCount() != 0 || method.isDefault() || !isGetter(method)) continue;
      for (DomElement child : handler.getChildren(root, method)) {
        XmlTag childTag = child.getXmlTag();
        if (childTag != null && (childTag == tag || com.intellij.psi.util.PsiTreeUtil.isAncestor(childTag, tag, false))) {
          DomElement found = findElement(child, tag);
          if (found != null) return found;
        }
      }
    }
    return null;
  }

  private static boolean isGetter(Method method) {
    String name = method.getName();
    return (name.startsWith("get") || name.startsWith("is")) && method.getDeclaringClass() != DomElement.class
           && method.getDeclaringClass() != GenericValue.class && method.getDeclaringClass() != DomFileElement.class
           && method.getDeclaringClass() != Object.class;
  }

  private List<DomElement> getChildren(Object proxy, Method method) {
    Object value = readSubElement(proxy, method);
    if (value instanceof DomElement) return Collections.singletonList((DomElement) value);
    if (value instanceof List) {
      List<DomElement> result = new ArrayList<>();
      for (Object o : (List<?>) value) if (o instanceof DomElement) result.add((DomElement) o);
      return result;
    }
    return Collections.emptyList();
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (method.isDefault()) {
      return MethodHandles.privateLookupIn(method.getDeclaringClass(), MethodHandles.lookup())
        .unreflectSpecial(method, method.getDeclaringClass())
        .bindTo(proxy)
        .invokeWithArguments(args == null ? new Object[0] : args);
    }
    Class<?> declaring = method.getDeclaringClass();
    String name = method.getName();
    if (declaring == Object.class) {
      switch (name) {
        case "equals":
          return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                 && Proxy.getInvocationHandler(args[0]) instanceof DomInvocationHandler
                 && sameAs((DomInvocationHandler) Proxy.getInvocationHandler(args[0]));
        case "hashCode":
          return Objects.hash(myType, myParentTag, myName, myElement);
        default:
          return myType.getSimpleName() + (myElement != null ? ":" + myElement.getText() : ":" + myName + " (absent)");
      }
    }
    if (declaring == DomElement.class) {
      switch (name) {
        case "getXmlTag":
          return myElement instanceof XmlTag ? myElement : null;
        case "getXmlElement":
          return myElement;
        case "getManager":
          return myManager;
        case "exists":
          return myElement != null;
        case "getParent":
          return myParent;
      }
    }
    if (declaring == GenericValue.class) {
      String text = getStringValue();
      return name.equals("getStringValue") ? text : convert(text, myValueType);
    }
    if (name.equals("setValue") && args != null && args.length == 1) {
      setValue(args[0] == null ? null : String.valueOf(args[0]));
      return null;
    }
    if (name.startsWith("add") && (args == null || args.length == 0)) {
      return addSubElement(proxy, method);
    }
    if (args == null || args.length == 0) {
      return readSubElement(proxy, method);
    }
    // Any other call that takes arguments, such as an indexed getter or an add with an index,
    // throws in this stub. IntelliJ's DOM supports these.
    throw new UnsupportedOperationException("DOM stand-in: " + method);
  }

  /** Writes the value as the tag's text: an absent tag is added to its parent, a null value removes the tag. */
  private void setValue(@Nullable String text) {
    // Writing an attribute's value, or the root's value (which has no parent tag), throws in this
    // stub. IntelliJ's DOM writes attribute values through GenericAttributeValue.setValue.
    if (myAttribute || myParentTag == null) throw new UnsupportedOperationException("DOM stand-in: setValue of " + myName);
    if (text == null) {
      if (myElement != null) myElement.delete();
      myElement = null;
      return;
    }
    XmlTag tag = myParentTag.createChildTag(myName, myParentTag.getNamespace(), StringUtil.escapeXmlEntities(text), false);
    myElement = (XmlElement) (myElement != null ? myElement.replace(tag) : addSubTag(myParentTag, tag));
  }

  /** addXxx() of a @SubTagList: a new empty tag after the last sub tag. */
  private Object addSubElement(Object proxy, Method method) {
    XmlTag tag = myElement instanceof XmlTag ? (XmlTag) myElement : null;
    SubTagList subTagList = method.getAnnotation(SubTagList.class);
    // An add under an absent tag throws here, as does one through a method without @SubTagList.
    // IntelliJ's DOM first creates the missing parent tags.
    if (tag == null || subTagList == null) throw new UnsupportedOperationException("DOM stand-in: " + method);
    XmlTag added = addSubTag(tag, tag.createChildTag(subTagList.value(), tag.getNamespace(), "", false));
    return createElement(myManager, method.getReturnType(), valueType(method.getGenericReturnType()), (DomElement) proxy, tag,
                         subTagList.value(), false, added);
  }

  private static XmlTag addSubTag(XmlTag parent, XmlTag tag) {
    XmlTag[] subTags = parent.getSubTags();
    PsiElement anchor = subTags.length > 0 ? subTags[subTags.length - 1] : parent.getNode().findChildByType(XmlTokenType.XML_TAG_END).getPsi();
    return (XmlTag) parent.addAfter(tag, anchor);
  }

  private boolean sameAs(DomInvocationHandler other) {
    return myType == other.myType && Objects.equals(myParentTag, other.myParentTag) && Objects.equals(myName, other.myName)
           && Objects.equals(myElement, other.myElement);
  }

  @Nullable
  private String getStringValue() {
    if (myElement instanceof XmlAttribute) return ((XmlAttribute) myElement).getValue();
    if (myElement instanceof XmlTag) return ((XmlTag) myElement).getValue().getTrimmedText();
    return null;
  }

  @Nullable
  private Object readSubElement(Object proxy, Method method) {
    XmlTag tag = myElement instanceof XmlTag ? (XmlTag) myElement : null;
    Type returnType = method.getGenericReturnType();
    Class<?> rawType = method.getReturnType();
    String propertyName = StringUtil.decapitalize(StringUtil.trimStart(StringUtil.trimStart(method.getName(), "get"), "is"));
    if (List.class.isAssignableFrom(rawType)) {
      SubTagList subTagList = method.getAnnotation(SubTagList.class);
      String tagName = subTagList != null && !subTagList.value().isEmpty() ? subTagList.value() : StringUtil.unpluralize(propertyName);
      Type elementType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
      List<Object> result = new ArrayList<>();
      if (tag != null) {
        for (XmlTag subTag : tag.getSubTags()) {
          if (tagName.equals(subTag.getLocalName())) {
            result.add(createElement(myManager, rawClass(elementType), valueType(elementType), (DomElement) proxy, tag, tagName, false, subTag));
          }
        }
      }
      return result;
    }
    if (!DomElement.class.isAssignableFrom(rawType)) {
      throw new UnsupportedOperationException("DOM stand-in: " + method);
    }
    Attribute attribute = method.getAnnotation(Attribute.class);
    if (attribute != null || GenericAttributeValue.class.isAssignableFrom(rawType)) {
      String attributeName = attribute != null && !attribute.value().isEmpty() ? attribute.value() : propertyName;
      XmlAttribute xmlAttribute = tag != null ? tag.getAttribute(attributeName) : null;
      return createElement(myManager, rawType, valueType(returnType), (DomElement) proxy, tag, attributeName, true, xmlAttribute);
    }
    SubTag subTag = method.getAnnotation(SubTag.class);
    String tagName = subTag != null && !subTag.value().isEmpty() ? subTag.value() : propertyName;
    XmlTag found = null;
    if (tag != null) {
      for (XmlTag next : tag.getSubTags()) {
        if (tagName.equals(next.getLocalName())) {
          found = next;
          break;
        }
      }
    }
    // Each call returns a fresh proxy; two proxies over the same tag are equal through sameAs but
    // not ==, unlike IntelliJ's DOM, which keeps one element per tag.
    return createElement(myManager, rawType, valueType(returnType), (DomElement) proxy, tag, tagName, false, found);
  }

  private static Class<?> rawClass(Type type) {
    return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
  }

  /** The T of a GenericValue<T> type, else String. */
  private static Type valueType(Type type) {
    if (type instanceof ParameterizedType && GenericValue.class.isAssignableFrom(rawClass(type))) {
      return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
    return String.class;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Nullable
  private static Object convert(@Nullable String text, Type type) {
    if (text == null) return null;
    Class<?> target = type instanceof Class ? (Class<?>) type : String.class;
    if (target == Boolean.class) {
      return "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : null;
    }
    try {
      if (target == Integer.class) return Integer.valueOf(text);
      if (target == Long.class) return Long.valueOf(text);
      if (target == Double.class) return Double.valueOf(text);
      if (target.isEnum()) return Enum.valueOf((Class<? extends Enum>) target, text);
    } catch (IllegalArgumentException e) {
      return null;
    }
    return text;
  }
}
