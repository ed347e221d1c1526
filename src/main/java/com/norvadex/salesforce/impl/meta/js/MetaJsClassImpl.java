/*
 * Models a class made of JS methods on top of the Apex type base. Methods are appended through
 * addMethod and exposed by getMethods as the stored list itself. setManager passes the manager to
 * every method stored so far and then to the base class.
 */
package com.norvadex.salesforce.impl.meta.js;

import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;
import com.norvadex.salesforce.meta.apex.js.MetaJsMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaJsClassImpl extends MetaApexTypeBase<MetaJsClassImpl> implements MetaJsClass {

    /**
     * The Transient annotation keeps the list out of XML serialization; the field is final, so
     * only the list's contents change.
     */
    @Transient
  private final List<MetaJsMethod> myMethods = new ArrayList<>();

  @Override
  public
  @NotNull List<MetaJsMethod> getMethods() {
      // Callers get the live list, not a copy, so they see later addMethod calls; a null list
      // would raise IllegalStateException through reportNull.
      @NotNull List<MetaJsMethod> myMethods = this.myMethods;
      if (myMethods == null) {
          reportNull(0);
      }
      return myMethods;
  }

  public MetaJsClassImpl(String name) {
    super(name, null, Collections.emptyList());
  }

  public MetaJsClassImpl addMethod(MetaJsMethodImpl method) {
    // The writability check runs before the list is touched; the element stored is whatever
    // adaptMember returns for the given method.
    assertWritable();
    myMethods.add(adaptMember(method));
    // Returning this lets calls be chained, for example new
    // MetaJsClassImpl(name).addMethod(a).addMethod(b).
    return this;
  }

  @Override
  public MetaJsClassImpl setManager(RootMetaManager manager) {
    // The methods get the manager first, then the base class, whose result is returned.
    setManagerAll(myMethods, manager);
    return super.setManager(manager);
  }

  @Override
  public boolean isAssignableFrom(MetaApexType type) {
    // No type, not even this one, is reported as assignable to a JS class.
    return false;
  }

  /**
   * The code argument is ignored; the message always names getMethods.
   */
  private static void reportNull(int code) {
      String message = String.format("@NotNull method %s.%s must not return null", new Object[] { "com/norvadex/salesforce/impl/meta/js/MetaJsClassImpl", "getMethods" });
      throw new IllegalStateException(message);
  }

}
