/*
 * A Lightning event bundle whose event type is written as the type attribute. The field may stay
 * null, but getType substitutes UNDEF, so readers always get a value, and setType rejects null
 * with IllegalArgumentException. Equality and hashing come from the bundle base, so the type
 * affects neither.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a lightning event meta
*/
@Tag("lightningEvent")
public class MetaLightningEventImpl extends MetaLightningBundleImpl implements MetaLightningEvent {

  /**
   * The field stays null until setType is called and is read only through getType.
   */
  private MetaLightningEventType myType;

  /**
   * The implicit super() leads to the bundle's no-argument constructor, so the name is null.
   */
  public MetaLightningEventImpl() {
  }

  public MetaLightningEventImpl(String name) {
    super(name);
  }

  @Override
  @Attribute("type")
  @NotNull
  public MetaLightningEventType getType() {
      // An unset event reads as UNDEF; once setType has stored a value, that value is returned.
      @NotNull MetaLightningEventType type = myType == null ? MetaLightningEventType.UNDEF : myType;
      if (type == null) {
          reportNull(0);
      }
      return type;
  }

  public void setType(@NotNull MetaLightningEventType type) {
    if (type == null) {
      // A null type raises IllegalArgumentException that names type and setType.
      reportNull(1);
    }
    myType = type;
  }

    private static void reportNull(int code) {
        String format;
        switch (code) {
            case 1:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                format = "@NotNull method %s.%s must not return null";
                break;
        }
        // The parameter message needs three arguments and the return-value message needs two.
        Object[] args = new Object[code == 1 ? 3 : 2];
        switch (code) {
            default:
                args[0] = "com/norvadex/salesforce/impl/meta/lightning/MetaLightningEventImpl";
                break;
            case 1:
                args[0] = "type";
                break;
        }
        switch (code) {
            case 1:
                args[1] = "com/norvadex/salesforce/impl/meta/lightning/MetaLightningEventImpl";
                break;
            default:
                args[1] = "getType";
                break;
        }
        switch (code) {
            case 1:
                args[2] = "setType";
                break;
        }
        String message = String.format(format, args);
        switch (code) {
            case 1:
                throw new IllegalArgumentException(message);
            default:
                throw new IllegalStateException(message);
        }
    }

}
