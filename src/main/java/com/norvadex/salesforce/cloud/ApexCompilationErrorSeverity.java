/*
 * Two severities for compile problems, each carrying a fixed integer message category that callers
 * read through getMessageCategory.
 */
package com.norvadex.salesforce.cloud;

public enum ApexCompilationErrorSeverity {
   ERROR(4),
   WARNING(5);

   private final int myMessageCategory;

   /**
    * True maps to ERROR, false to WARNING.
    */
   public static ApexCompilationErrorSeverity get(boolean isErrorNotWarning) {
      return isErrorNotWarning ? ERROR : WARNING;
   }

   private ApexCompilationErrorSeverity(int messageCategory) {
      this.myMessageCategory = messageCategory;
   }

   public int getMessageCategory() {
      return this.myMessageCategory;
   }
}
