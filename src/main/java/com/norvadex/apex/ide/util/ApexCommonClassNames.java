/*
 * Holds the Apex class name "Object" as a shared constant, marked as not for localization.
 */
package com.norvadex.apex.ide.util;

import org.jetbrains.annotations.NonNls;

public interface ApexCommonClassNames {
  @NonNls
  String APEX_OBJECT = "Object";
}
