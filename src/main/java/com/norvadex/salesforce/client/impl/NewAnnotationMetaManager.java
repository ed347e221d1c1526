/*
 * Loads the built-in Apex annotation metadata from a bundled XML resource once, when this project
 * service is constructed, and hands it out through the AnnotationMetaManager accessors. The
 * constructor reads every type through MetaTypesIO and keeps only the annotation types in a list.
 * It then resolves each well-known annotation by a case-insensitive name lookup into a final
 * field. A name missing from the resource is logged as an error and replaced by a bare
 * placeholder, so each accessor returns a value that registerAnnotationType produced and never
 * null.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaAnnotationTypeImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.AnnotationMetaManager;
import com.norvadex.salesforce.meta.apex.MetaAnnotationType;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewAnnotationMetaManager implements AnnotationMetaManager {
    private static final Logger LOG = Logger.getInstance(NewAnnotationMetaManager.class);
    private static final String PATH_TO_ANNOTATIONS_XML = "/builtInClasses/sf.builtin.annotations.xml";
    /**
     * Used only as the initial capacity of the list, so the list may end up holding more or fewer
     * entries than this.
     */
    public static final int EXPECTED_ANNOTATIONS_AMOUNT = 16;
    private final MetaAnnotationType myDeprecated;
    private final MetaAnnotationType myFuture;
    private final MetaAnnotationType myIsTest;
    private final MetaAnnotationType myTestSetup;
    private final MetaAnnotationType myReadOnly;
    private final MetaAnnotationType myRemoteAction;
    private final MetaAnnotationType myTestVisible;
    private final MetaAnnotationType myRestResource;
    private final MetaAnnotationType myHttpDelete;
    private final MetaAnnotationType myHttpGet;
    private final MetaAnnotationType myHttpPatch;
    private final MetaAnnotationType myHttpPost;
    private final MetaAnnotationType myHttpPut;
    private final MetaAnnotationType myAuraEnabled;
    private final MetaAnnotationType myInvocableVariable;

    /**
     * Filled in the constructor in the order the resource lists the types, and never changed
     * afterwards; both findByName and ALL_ANNOTATION_TYPES read from it.
     */
    private final List<MetaAnnotationType> myAllAnnotationTypes = new ArrayList<>(EXPECTED_ANNOTATIONS_AMOUNT);

    @NotNull
    public static NewAnnotationMetaManager getInstance(@NotNull final Project project) {
        // Fetched from the project's service container, so the XML is parsed when the container
        // creates the instance rather than on each call.
        return ServiceManager.getService(project, NewAnnotationMetaManager.class);
    }

    public NewAnnotationMetaManager() {
        // The leading slash makes the path absolute on the classpath instead of relative to this
        // class's package.
        final URL annotationsUrl = NewAnnotationMetaManager.class.getResource(PATH_TO_ANNOTATIONS_XML);

        final MetaTypesIO metaIO = new MetaTypesIO(annotationsUrl);
        final List<MetaApexTypeBase> types = metaIO.readTypes();
        // The resource can describe other meta types as well, and only annotation types are kept.
        for (MetaApexTypeBase t : types) {
            if (t instanceof MetaAnnotationType) {
                myAllAnnotationTypes.add((MetaAnnotationType) t);
            }
        }

        // Must run after the loop above: with an empty list every lookup would fail and each field
        // would get a placeholder.
        myDeprecated = registerAnnotationType("Deprecated");
        myFuture = registerAnnotationType("Future");
        myIsTest = registerAnnotationType("IsTest");
        myTestSetup = registerAnnotationType("TestSetup");
        myReadOnly = registerAnnotationType("ReadOnly");
        myRemoteAction = registerAnnotationType("RemoteAction");
        myTestVisible = registerAnnotationType("TestVisible");
        myRestResource = registerAnnotationType("RestResource");
        myHttpDelete = registerAnnotationType("HttpDelete");
        myHttpGet = registerAnnotationType("HttpGet");
        myHttpPatch = registerAnnotationType("HttpPatch");
        myHttpPost = registerAnnotationType("HttpPost");
        myHttpPut = registerAnnotationType("HttpPut");
        myAuraEnabled = registerAnnotationType("AuraEnabled");
        myInvocableVariable = registerAnnotationType("InvocableVariable");
    }

    @NotNull
    public MetaAnnotationType registerAnnotationType(@NotNull final String name) {
        // A lookup miss is logged and replaced by a placeholder that carries only the name.
        MetaAnnotationType type = findByName(name);
        if (type == null) {
            LOG.error("Cannot initialize " + name);
            // The placeholder is not added to the list, so findByName and ALL_ANNOTATION_TYPES
            // will not return it.
            type = new MetaAnnotationTypeImpl(name);
        }
        return type;
    }

    @Nullable
    public MetaAnnotationType findByName(@NotNull String name) {
        // Returns the first entry whose name matches ignoring case, so "isTest" finds "IsTest"; it
        // returns null when nothing matches or the list is empty.
        return ContainerUtil.find(myAllAnnotationTypes, candidate -> StringUtil.equalsIgnoreCase(name, candidate.getName()));
    }

    @Override
    @NotNull
    public MetaAnnotationType[] ALL_ANNOTATION_TYPES() {
        // Builds a new array on each call, so a caller that changes the array does not change the
        // stored list.
        return myAllAnnotationTypes.toArray(new MetaAnnotationType[0]);
    }

    @Override
    @NotNull
    public MetaAnnotationType AURA_ENABLED() {
        // This accessor and the ones below only return the instance resolved in the constructor;
        // none of them reads the XML again.
        return myAuraEnabled;
    }

    @Override
    public MetaAnnotationType INVOCABLE_VARIABLE() {
        return myInvocableVariable;
    }

    @Override
    @NotNull
    public MetaAnnotationType HTTP_PUT() {
        return myHttpPut;
    }

    @Override
    @NotNull
    public MetaAnnotationType HTTP_POST() {
        return myHttpPost;
    }

    @Override
    @NotNull
    public MetaAnnotationType HTTP_PATCH() {
        return myHttpPatch;
    }

    @Override
    @NotNull
    public MetaAnnotationType HTTP_GET() {
        return myHttpGet;
    }

    @Override
    @NotNull
    public MetaAnnotationType HTTP_DELETE() {
        return myHttpDelete;
    }

    @Override
    @NotNull
    public MetaAnnotationType REST_RESOURCE() {
        return myRestResource;
    }

    @Override
    @NotNull
    public MetaAnnotationType TEST_VISIBLE() {
        return myTestVisible;
    }

    @Override
    @NotNull
    public MetaAnnotationType REMOTE_ACTION() {
        return myRemoteAction;
    }

    @Override
    @NotNull
    public MetaAnnotationType IS_TEST() {
        return myIsTest;
    }

    @Override
    @NotNull
    public MetaAnnotationType TEST_SETUP() {
        return myTestSetup;
    }

    @Override
    @NotNull
    public MetaAnnotationType READ_ONLY() {
        return myReadOnly;
    }

    @Override
    @NotNull
    public MetaAnnotationType FUTURE() {
        return myFuture;
    }

    @Override
    @NotNull
    public MetaAnnotationType DEPRECATED() {
        return myDeprecated;
    }
}
