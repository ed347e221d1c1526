/*
 * Models an Apex constructor as a method-like member with modifiers and parameters, serialized
 * under the "constructor" tag. Every constructor funnels into the three-argument one, and the
 * identity check adds a type check on top of the inherited modifier and parameter comparison.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.Collections;
import java.util.List;

@Tag("constructor")
public class MetaApexConstructorImpl extends MetaApexMethodImplBase<MetaApexConstructorImpl>
  implements MetaApexConstructor {

  public MetaApexConstructorImpl() {
    this(null);
  }

  public MetaApexConstructorImpl(String name) {
    this(name, NO_STRINGS(), Collections.emptyList());
  }

  public MetaApexConstructorImpl(String name, List<String> modifiers, List<MetaApexParameter> parameters) {
    super(name, modifiers, parameters);
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    super.checkIdentical(entity, log);
    // Adds a check that the other entity is a MetaApexConstructor, beyond the parameter checks
    // that methods share.
    log.checkType(entity, MetaApexConstructor.class);
  }
}
