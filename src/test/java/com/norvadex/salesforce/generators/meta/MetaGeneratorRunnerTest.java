/*
 * Runs the host's generate job on a small set of API files for built-in classes, then reads the
 * generated XML back and checks the merged types. Classes appear in the order they are first seen,
 * and methods from different API versions are merged per class. Constructors are kept, and type
 * names get their namespace unless the class forbids qualification. The API files are written into
 * the api directory under the built-in classes directory before the job runs.
 */
package com.norvadex.salesforce.generators.meta;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.MetaTypesIODevelopment;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static host.SampleProject.host;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MetaGeneratorRunnerTest {
    /**
     * Types read back from the generated XML; filled once in generate and only read by the tests.
     */
    private static List<MetaApexTypeBase> ourGenerated;

    /** Runs the host's generate job once (the generators keep their types in static lists) on a small input. */
    @BeforeAll
    static void generate() throws Exception {
        File home = FileUtil.createTempDirectory("home", null);
        // The job gets the same temporary directory as its argument.
        System.setProperty("idea.home.path", home.getPath());
        File api = new File(MetaTypesIODevelopment.getBuiltInClassesDirPath(), "api");
        // These versions get an empty list and contribute no types.
        for (String version : new String[]{"0.0", "19.0", "30.0", "31.0", "32.0", "33.0", "35.0"}) {
            FileUtil.writeToFile(new File(api, "sf.builtin.classes.api." + version + ".xml"), "<list/>");
        }
        // Version 34.0 declares Token with four methods, the class JWT, and Blob in System marked
        // FORBIDDEN.
        FileUtil.writeToFile(new File(api, "sf.builtin.classes.api.34.0.xml"), "<list>\n"
                + "  <apexClass name=\"Token\"><namespace>Auth</namespace>\n"
                + "    <method name=\"getIssuer\" returnType=\"String\"><modifier value=\"PUBLIC\"/></method>\n"
                + "    <method name=\"decode\" returnType=\"JWT\"><modifier value=\"PUBLIC\"/><parameter name=\"raw\" type=\"Token\"/></method>\n"
                + "    <method name=\"all\" returnType=\"List&lt;Token&gt;\"><modifier value=\"PUBLIC\"/><parameter name=\"raw\" type=\"Token[]\"/></method>\n"
                + "    <method name=\"sign\" returnType=\"Auth.Token\"><modifier value=\"PUBLIC\"/><parameter name=\"key\" type=\"System.Blob\"/></method>\n"
                + "  </apexClass>\n"
                + "  <apexClass name=\"JWT\"><namespace>Auth</namespace></apexClass>\n"
                + "  <apexClass name=\"Blob\" qualification=\"FORBIDDEN\"><namespace>System</namespace></apexClass>\n"
                + "</list>");
        // Version 40.0 declares Token again, with a constructor, getIssuer a second time and the
        // new getAudience, and adds Session.
        FileUtil.writeToFile(new File(api, "sf.builtin.classes.api.40.0.xml"), "<list>\n"
                + "  <apexClass name=\"Token\"><namespace>Auth</namespace>\n"
                + "    <constructor><modifier value=\"PUBLIC\"/><parameter name=\"issuer\" type=\"String\"/></constructor>\n"
                + "    <method name=\"getIssuer\" returnType=\"String\"><modifier value=\"PUBLIC\"/></method>\n"
                + "    <method name=\"getAudience\" returnType=\"String\"><modifier value=\"PUBLIC\"/></method>\n"
                + "  </apexClass>\n"
                + "  <apexClass name=\"Session\"><namespace>Auth</namespace>\n"
                + "    <method name=\"current\" returnType=\"Token\"><modifier value=\"PUBLIC\"/><modifier value=\"STATIC\"/></method>\n"
                + "  </apexClass>\n"
                + "</list>");
        host().runJob("generate", List.of(home.getPath()));
        ourGenerated = new MetaTypesIODevelopment(MetaTypesIODevelopment.getBuiltInClassesGeneratedXml()).readTypes();
    }

    @Test
    void generateMergesTheApiFilesIntoTheGeneratedFile() {
        // Token, JWT and Blob come from 34.0, then Session, which is new in 40.0; Token from 40.0
        // merges into the existing entry instead of being added again.
        assertEquals(List.of("Token", "JWT", "Blob", "Session"), ContainerUtil.map(ourGenerated, MetaApexTypeBase::getName));
        MetaApexClass token = (MetaApexClass) ourGenerated.get(0);
        // getIssuer appears once although both files declare it, and getAudience from 40.0 follows
        // the 34.0 methods.
        assertEquals(List.of("getIssuer", "decode", "all", "sign", "getAudience"), ContainerUtil.map(token.getMethods(), MetaApexMethod::getName));
        // The constructor comes only from 40.0 and survives the merge.
        assertEquals(List.of("issuer"), ContainerUtil.map(ContainerUtil.getOnlyItem(token.getConstructors()).getParameters(), MetaApexParameter::getName));
    }

    @Test
    void typeNamesGetTheirNamespaceUnlessItIsForbidden() {
        MetaApexClass token = (MetaApexClass) ourGenerated.get(0);
        // For example, decode's return type JWT becomes Auth.JWT and its Token parameter becomes
        // Auth.Token, and List<Token> and Token[] are qualified inside. Sign's System.Blob loses
        // its namespace because Blob is FORBIDDEN. getIssuer has no parameters, so its signature
        // ends in a bare space.
        assertEquals(List.of("String ", "Auth.JWT Auth.Token", "List<Auth.Token> Auth.Token[]", "Auth.Token Blob", "String "),
                ContainerUtil.map(token.getMethods(), MetaGeneratorRunnerTest::signature));
        // Session's current method returns Token, which Session's 40.0 file does not declare, and
        // it still becomes Auth.Token; trim drops the space left by the empty parameter list.
        assertEquals("Auth.Token", signature(((MetaApexClass) ourGenerated.get(3)).getMethods().get(0)).trim());
    }

    private static String signature(MetaApexMethod method) {
        // Format: the return type, a space, then the parameter types joined with ", ".
        return method.getReturnTypeString() + " " + method.getParameters().stream().map(MetaApexParameter::getTypeString).collect(Collectors.joining(", "));
    }
}
