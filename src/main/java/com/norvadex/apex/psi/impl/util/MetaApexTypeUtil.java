package com.norvadex.apex.psi.impl.util;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nullable;

/**
 * Questions about Salesforce metadata types that mirror the rules of the PSI classes.
 */
public class MetaApexTypeUtil {

  private MetaApexTypeUtil() {
  }

  /**
   * A class is an exception when its name ends in "Exception", the same rule the PSI classes
   * follow (Apex requires that suffix of every exception class).
   */
  public static boolean isException(@Nullable MetaApexType type) {
    // Null, interfaces and other non-class types are never exceptions; the suffix match is
    // case-sensitive.
    return type instanceof MetaApexClass && StringUtil.endsWith(type.getName(), "Exception");
  }
}
