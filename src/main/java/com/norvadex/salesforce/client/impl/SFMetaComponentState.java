/*
 * Serializable per-type component entry holding a type name and chosen and major flags; the
 * private fields are written as XML attributes, while the @Transient accessors are kept out of
 * serialization so each value is stored once.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;

public class SFMetaComponentState {
  @Attribute("type")
  private String myType;
  @Attribute("chosen")
  private boolean myChosen = false;
  @Attribute("isMajor")
  private boolean myMajor = false;

  @Transient
  public boolean isChosen() {
    return myChosen;
  }

  @Transient
  public void setChosen(boolean chosen) {
    myChosen = chosen;
  }

  @Transient
  public String getType() {
    return myType;
  }

  @Transient
  public void setType(String type) {
    myType = type;
  }

  @Transient
  public boolean isMajor() {
    return myMajor;
  }

  @Transient
  public void setMajor(boolean major) {
    myMajor = major;
  }
}
