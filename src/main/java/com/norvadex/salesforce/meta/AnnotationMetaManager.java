/*
 * Declares one accessor per Apex annotation type, fifteen in all, plus an array accessor, and
 * holds the annotation names as string constants. Each accessor has a constant of the same
 * identifier in Names, for example HTTP_GET and "HttpGet". Implementations decide how the type
 * instances are built and kept.
 */
package com.norvadex.salesforce.meta;

import com.norvadex.salesforce.meta.apex.MetaAnnotationType;

import org.jetbrains.annotations.NotNull;

public interface AnnotationMetaManager {

    @NotNull
    MetaAnnotationType AURA_ENABLED();

    MetaAnnotationType INVOCABLE_VARIABLE();

    @NotNull
    MetaAnnotationType DEPRECATED();

    @NotNull
    MetaAnnotationType FUTURE();

    @NotNull
    MetaAnnotationType IS_TEST();

    @NotNull
    MetaAnnotationType TEST_SETUP();

    @NotNull
    MetaAnnotationType READ_ONLY();

    @NotNull
    MetaAnnotationType REMOTE_ACTION();

    @NotNull
    MetaAnnotationType TEST_VISIBLE();

    @NotNull
    MetaAnnotationType REST_RESOURCE();

    @NotNull
    MetaAnnotationType HTTP_DELETE();

    @NotNull
    MetaAnnotationType HTTP_GET();

    @NotNull
    MetaAnnotationType HTTP_PATCH();

    @NotNull
    MetaAnnotationType HTTP_POST();

    @NotNull
    MetaAnnotationType HTTP_PUT();

    /**
     * Returns the annotation types as one array, for callers that loop over them rather than
     * calling each accessor in turn.
     */
    @NotNull
    MetaAnnotationType[] ALL_ANNOTATION_TYPES();

    /**
     * Fifteen name constants, one for each single-type accessor above and sharing its identifier,
     * so the two can be paired by name when matching annotations in source.
     */
    class Names {
        public static final String DEPRECATED = "Deprecated";
        public static final String IS_TEST = "IsTest";
        public static final String TEST_SETUP = "TestSetup";
        public static final String FUTURE = "Future";
        public static final String READ_ONLY = "ReadOnly";
        public static final String REMOTE_ACTION = "RemoteAction";
        public static final String TEST_VISIBLE = "TestVisible";
        public static final String REST_RESOURCE = "RestResource";
        public static final String HTTP_DELETE = "HttpDelete";
        public static final String HTTP_GET = "HttpGet";
        public static final String HTTP_PATCH = "HttpPatch";
        public static final String HTTP_POST = "HttpPost";
        public static final String HTTP_PUT = "HttpPut";
        public static final String AURA_ENABLED = "AuraEnabled";
        public static final String INVOCABLE_VARIABLE = "InvocableVariable";
    }
}
