/*
 * Builds and reads annotation masks: getMaskByNames ORs the flag of each name into one int, and
 * hasAnnotation tests a name's flag against such a mask. The modifier-list stub type stores these
 * masks, so a mask is only meaningful together with this exact ANNOTATIONS order.
 */
package com.norvadex.apex.stubs;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.meta.AnnotationMetaManager;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Packs the known Apex annotations into an int mask: the bit of an annotation is its index in
 * ANNOTATIONS. Names are matched case-insensitively, as Apex does.
 */
public class ApexAnnotationFlags {

  /**
   * The index decides the bit, so reordering or inserting entries changes what masks already
   * written into stubs mean. Fifteen entries use bits 0 to 14 of the int.
   */
  private static final String[] ANNOTATIONS = {
      AnnotationMetaManager.Names.DEPRECATED,
      AnnotationMetaManager.Names.IS_TEST,
      AnnotationMetaManager.Names.TEST_SETUP,
      AnnotationMetaManager.Names.FUTURE,
      AnnotationMetaManager.Names.READ_ONLY,
      AnnotationMetaManager.Names.REMOTE_ACTION,
      AnnotationMetaManager.Names.TEST_VISIBLE,
      AnnotationMetaManager.Names.REST_RESOURCE,
      AnnotationMetaManager.Names.HTTP_DELETE,
      AnnotationMetaManager.Names.HTTP_GET,
      AnnotationMetaManager.Names.HTTP_PATCH,
      AnnotationMetaManager.Names.HTTP_POST,
      AnnotationMetaManager.Names.HTTP_PUT,
      AnnotationMetaManager.Names.AURA_ENABLED,
      AnnotationMetaManager.Names.INVOCABLE_VARIABLE,
  };

  private ApexAnnotationFlags() {
  }

  /**
   * Returns 0 for an annotation that is not known.
   */
  public static int getFlagByName(@Nullable String annotationName) {
    if (annotationName == null) {
      return 0;
    }
    for (int i = 0; i < ANNOTATIONS.length; i++) {
      if (StringUtil.equalsIgnoreCase(ANNOTATIONS[i], annotationName)) {
        // For example, IS_TEST at index 1 gives 1 << 1 = 2.
        return 1 << i;
      }
    }
    return 0;
  }

  public static int getMaskByNames(@NotNull Collection<String> annotationNames) {
    int mask = 0;
    for (String name : annotationNames) {
      mask |= getFlagByName(name);
    }
    return mask;
  }

  public static boolean hasAnnotation(@Nullable String annotationName, int mask) {
    int flag = getFlagByName(annotationName);
    // The flag != 0 test makes an unknown name always false, even for a mask of all ones.
    return flag != 0 && (mask & flag) != 0;
  }

}
