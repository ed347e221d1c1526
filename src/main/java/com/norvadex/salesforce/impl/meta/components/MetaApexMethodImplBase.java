/*
 * Common base for methods and constructors, holding a mutable parameter list that is serialized
 * inline as parameter elements without a wrapping tag. Parameters are copied in at construction
 * and appended through addParameter. setManager and setTemplateBinder push the manager and binder
 * down to every parameter. The identity check adds a parameter comparison to the inherited
 * modifier check.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.norvadex.salesforce.impl.meta.MetaApexEntityImpl;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethodBase;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaApexMethodImplBase<Self extends MetaApexMethodImplBase>
  extends MetaApexMemberImpl<Self>
  implements MetaApexMethodBase, IdenticalCheck, MetaApexRef.Templated {

  @AbstractCollection(elementTypes = {MetaApexParameterImpl.class}, surroundWithTag = false)
  @Property(surroundWithTag = false)
  public List<MetaApexParameter> myParameters = new ArrayList<>();

  public MetaApexMethodImplBase(String name) {
    this(name, Collections.emptyList(), Collections.emptyList());
  }

  public MetaApexMethodImplBase(
    String name, List<String> modifiers, List<MetaApexParameter> parameters) {
    super(name, modifiers);
    // Copies the given elements, so later changes to the caller's list do not affect this method.
    myParameters.addAll(parameters);
  }

  @Override
  public List<MetaApexParameter> getParameters() {
    return myParameters;
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    super.checkIdentical(entity, log);
    // The target of the type check is this implementation class rather than the MetaApexMethodBase
    // interface.
    MetaApexMethodImplBase<?> that = log.checkType(entity, MetaApexMethodImplBase.class);
    log.checkCollection("parameters: ", getParameters(), that.getParameters());
  }

  public Self addParameter(MetaApexParameterImpl parameter) {
    assertWritable();
    myParameters.add(parameter);
    return getSelf();
  }

  public Self addParameter(String name, String type) {
    return addParameter(new MetaApexParameterImpl(name, type));
  }

  @Override
  public Self setManager(RootMetaManager manager) {
    super.setManager(manager);
    // Parameters are entities with their own manager, so each one receives the same manager as the
    // method.
    MetaApexEntityImpl.setManagerAll(myParameters, manager);
    return getSelf();
  }

  @Override
  public void setTemplateBinder(@NotNull MetaApexRef.TemplateBinder binder) {
    // Every element is cast to MetaApexParameterImpl, so a list holding another MetaApexParameter
    // implementation throws ClassCastException here.
    for (MetaApexParameter parameter : myParameters) {
      ((MetaApexParameterImpl) parameter).setTemplateBinder(binder);
    }
  }
}
