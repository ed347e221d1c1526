/*
 * String constants for modifier keywords, plus two arrays that group them and a marker annotation.
 * MODIFIERS holds all fourteen constants, and ACCESS_MODIFIERS holds only the four visibility
 * ones.
 */
package com.norvadex.apex.psi;

import org.jetbrains.annotations.NonNls;

public interface ApexPsiModifier {
	@NonNls
	String GLOBAL = "global";
    @NonNls String PUBLIC = "public";
    @NonNls String PROTECTED = "protected";
    @NonNls String PRIVATE = "private";

    @NonNls String STATIC = "static";
    @NonNls String FINAL = "final";
    @NonNls String VIRTUAL = "virtual";
    @NonNls String ABSTRACT = "abstract";
    @NonNls String OVERRIDE = "override";
    @NonNls String TRANSIENT = "transient";
	/**
	 * This and WITHOUT_SHARING are the only values containing a space.
	 */
	@NonNls
	String WITH_SHARING = "with sharing";
	@NonNls
	String WITHOUT_SHARING = "without sharing";
	@NonNls
	String TESTMETHOD = "testmethod";
	@NonNls
	String WEBSERVICE = "webservice";

    /**
     * All modifiers known to the apex language.
     */
    @NonNls String[] MODIFIERS = {
      GLOBAL, PUBLIC, PROTECTED, PRIVATE,
      STATIC, FINAL,
            VIRTUAL, ABSTRACT,
            OVERRIDE,
            TRANSIENT,
			WITH_SHARING, WITHOUT_SHARING,
			TESTMETHOD, WEBSERVICE,
    };

    @NonNls String[] ACCESS_MODIFIERS = {
      GLOBAL, PUBLIC, PROTECTED, PRIVATE
    };

    /**
     * ApexPsiModifierList tags its name parameters with this annotation to show that they expect
     * one of these constants.
     */
    @interface ModifierConstant { }
}
