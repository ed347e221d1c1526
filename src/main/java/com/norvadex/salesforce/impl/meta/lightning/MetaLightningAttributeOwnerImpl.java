/*
 * A base for bundles that carry attributes. The list lives in a field excluded from serialization
 * and is read and written through getAttributes and setAttributes; their annotations write each
 * element as a MetaLightningAttributeImpl directly under an attributes tag. addAttribute appends
 * an adapted member, and setAttributes replaces the whole list. reportNull turns a null argument
 * or a null result into an exception that names the parameter or the method.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttributeOwner;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class MetaLightningAttributeOwnerImpl<V extends MetaLightningBundleImpl> extends MetaLightningBundleImpl<V> implements MetaLightningAttributeOwner {

  /**
   * The field is not final because setAttributes swaps in the caller's list.
   */
  @Transient
  private List<MetaLightningAttribute> myAttributes = new ArrayList<>();

  public MetaLightningAttributeOwnerImpl(String name){
    super(name);
  }

  @Tag("attributes")
  @AbstractCollection(elementTypes = MetaLightningAttributeImpl.class, surroundWithTag = false)
  @NotNull
  @Override
  public List<MetaLightningAttribute> getAttributes() {
      // The stored list itself is returned, so changes made through it show in this owner.
      @NotNull List<MetaLightningAttribute> myAttributes = this.myAttributes;
      if (myAttributes == null) {
          reportNull(0);
      }
      return myAttributes;
  }

  public void addAttribute(@NotNull MetaLightningAttributeImpl attribute) {
    if (attribute == null) {
      reportNull(1);
    }
    // The adapted member is appended to whichever list is stored, so after setAttributes with an
    // unmodifiable list this call throws UnsupportedOperationException.
    myAttributes.add(adaptMember(attribute));
  }

  public void setAttributes(@NotNull List<MetaLightningAttribute> attributes) {
    if (attributes == null) {
      reportNull(2);
    }
    // The caller's list is kept by reference, so later changes the caller makes to it show here.
    myAttributes = attributes;
  }

    private static void reportNull(int code) {
        String format;
        switch (code) {
            case 1:
            case 2:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                format = "@NotNull method %s.%s must not return null";
                break;
        }
        // The parameter message has three placeholders and the return-value message has two.
        Object[] args = new Object[(code == 1) || (code == 2) ? 3 : 2];
        switch (code) {
            default:
                args[0] = "com/norvadex/salesforce/impl/meta/lightning/MetaLightningAttributeOwnerImpl";
                break;
            case 1:
                args[0] = "attribute";
                break;
            case 2:
                args[0] = "attributes";
                break;
        }
        switch (code) {
            case 1:
            case 2:
                args[1] = "com/norvadex/salesforce/impl/meta/lightning/MetaLightningAttributeOwnerImpl";
                break;
            default:
                args[1] = "getAttributes";
                break;
        }
        switch (code) {
            case 1:
                args[2] = "addAttribute";
                break;
            case 2:
                args[2] = "setAttributes";
                break;
        }
        String message = String.format(format, args);
        switch (code) {
            case 1:
            case 2:
                throw new IllegalArgumentException(message);
            default:
                throw new IllegalStateException(message);
        }
    }

}
