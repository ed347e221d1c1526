/*
 * Checks Apex formatting, the code-style settings provider, rename refusals, and the overriding
 * and inheritor helpers, all inside the one sample project that SampleProject shares across the
 * class. Formatter tests write a renamed copy of MIXED and run the reformat job. Rename tests
 * write classes or pages, run the rename job, and check both the printed output and the files left
 * on disk. Tests that need other classes found by name call RefactorJobsTest.reindex after writing
 * them. Because every test writes into the same folder, each one uses file and class names that no
 * other test here uses.
 */
package host;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.codeInsight.ApexClassInheritorsSearch;
import com.norvadex.apex.ide.formatting.codeStyle.ApexLanguageCodeStyleSettingsProvider;
import com.norvadex.apex.ide.util.ApexPsiUtil;
import com.norvadex.apex.ide.util.ApexRefactoringUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static host.EditorJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RefactorRulesTest {
    /**
     * Unformatted class text: no spaces around =, +, * or after commas, keyword parentheses glued
     * to while and catch, one-line while and try bodies, an empty one-line method, a leading
     * comment and a trailing one. format swaps the name Fmt for the test's own.
     */
    private static final String MIXED = "public class Fmt {\n    // counts things\n    private Integer a=1,b = 2;\n"
            + "    public Integer sum(Integer x,Integer y){\n        Integer s=x+y*2; // product\n        while(s>0){s--;}\n"
            + "        try{ insert new Account(Name='A'); }catch(DmlException e){ System.debug(e); }\n"
            + "        String t = s > 2 ? 'big' : 'small';\n        return s;\n    }\n    public void noop() {}\n}\n";

    @Test
    void formatterSpacesOperatorsCommasAndKeywordParentheses() {
        // The expected text indents with tabs, though the input uses four spaces, matching the tab
        // default checked in the code-style test below.
        String formatted = format("FmtSpacing", MIXED);
        assertTrue(formatted.contains("\tprivate Integer a = 1, b = 2;\n"), formatted);
        assertTrue(formatted.contains("\tpublic Integer sum(Integer x, Integer y) {\n"), formatted);
        assertTrue(formatted.contains("\t\tString t = s > 2 ? 'big' : 'small';\n"), formatted);
        // The one-line loop body s--; moves to its own line, one tab deeper than while.
        assertTrue(formatted.contains("\t\twhile (s > 0) {\n\t\t\ts--;\n\t\t}\n"), formatted);
    }

    @Test
    void formatterPutsBlockStatementsOnLinesOfTheirOwnAndKeepsCatchOnTheBraceLine() {
        String formatted = format("FmtBraces", MIXED);
        // catch stays on the line of try's closing brace, while each statement inside try and
        // catch gets its own line.
        assertTrue(formatted.contains("\t\ttry {\n\t\t\tinsert new Account(Name = 'A');\n\t\t} catch (DmlException e) {\n\t\t\tSystem.debug(e);\n\t\t}\n"), formatted);
        // The empty one-line body of noop is split so that its closing brace sits on the next
        // line, before the class's own brace.
        assertTrue(formatted.contains("\tpublic void noop() {\n\t}\n}\n"), formatted);
    }

    @Test
    void formatterSeparatesMethodsByABlankLineAndKeepsCommentsInPlace() {
        String formatted = format("FmtLines", MIXED);
        // startsWith pins the top of the file: the comment stays above the field, and one blank
        // line appears between the field and sum, which the input lacks.
        assertTrue(formatted.startsWith("public class FmtLines {\n\t// counts things\n\tprivate Integer a = 1, b = 2;\n\n\tpublic Integer sum"), formatted);
        // The trailing comment keeps its place after the statement once the operators are spaced.
        assertTrue(formatted.contains("\t\tInteger s = x + y * 2; // product\n"), formatted);
        // Exactly one blank line is inserted between the closing brace of sum and noop.
        assertTrue(formatted.contains("\t\treturn s;\n\t}\n\n\tpublic void noop()"), formatted);
    }

    @Test
    void codeStyleDefaultsIndentWithTabsAndEveryTabHasAPreviewSample() {
        // Starts the shared host first, so that the Apex provider is registered when it is looked
        // up by language.
        SampleProject.host();
        LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(ApexLanguage.INSTANCE);
        assertTrue(provider instanceof ApexLanguageCodeStyleSettingsProvider);
        // The default indent options use the tab character, which is why the formatter tests
        // expect tabs.
        assertTrue(provider.getDefaultCommonSettings().getIndentOptions().USE_TAB_CHARACTER);
        // Each of the four settings tabs must have a preview sample, and each sample has to begin
        // as a class declaration.
        for (LanguageCodeStyleSettingsProvider.SettingsType type : List.of(LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS,
                LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS, LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS,
                LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS)) {
            assertTrue(provider.getCodeSample(type).startsWith("public class "), type.name());
        }
    }

    @Test
    void renameStopsOnANameConflict() {
        SampleProject.write("src/classes/Taken.cls", "public class Taken {\n}\n");
        SampleProject.write("src/classes/Wanting.cls", "public class Wanting {\n}\n");
        // Both classes are indexed before the rename, so that the name Taken can be found as a
        // conflict.
        RefactorJobsTest.reindex();
        // Position 1:15 falls inside the name on the first line, public class Wanting.
        String renamed = run("rename", "src/classes/Wanting.cls", "1:15", "Taken");
        // The rename stops after the conflict message, without renaming Wanting.
        assertTrue(renamed.contains("conflict: Class Taken already exists\nrename cancelled\n"), renamed);
    }

    @Test
    void renameRefusesANameThatIsNoApexIdentifierBeforeAnyFileIsRenamed() {
        SampleProject.write("src/classes/Digits.cls", "public class Digits {\n}\n");
        SampleProject.write("src/classes/Digits.cls-meta.xml", "<ApexClass/>\n");
        // The whole output is this one message, so no other step of the rename ran.
        assertEquals("[message] Rename: '1abc' is not a valid identifier\n", run("rename", "src/classes/Digits.cls", "1:15", "1abc"));
        // The meta XML keeps its old name and no 1abc file exists, showing that the refusal came
        // before any file was renamed.
        assertTrue(new File(SampleProject.dir(), "src/classes/Digits.cls-meta.xml").exists());
        assertFalse(new File(SampleProject.dir(), "src/classes/1abc.cls-meta.xml").exists());
    }

    @Test
    void renamePageOntoAnExistingPageIsRefusedAndBothKeepTheirFiles() {
        for (String page : List.of("KeptOne", "KeptTwo")) {
            // Each page gets a meta XML whose label is its own name, so a swap or an overwrite
            // would show up in the label checks.
            SampleProject.write("src/pages/" + page + ".page", "<apex:page>\n</apex:page>\n");
            SampleProject.write("src/pages/" + page + ".page-meta.xml", "<ApexPage xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n    <label>" + page + "</label>\n</ApexPage>\n");
        }
        // Pages are renamed by file: the position argument is "-" and the new name carries the
        // .page extension.
        String renamed = run("rename", "src/pages/KeptOne.page", "-", "KeptTwo.page");
        // Only the start and end of the message are checked, which leaves the leading part of the
        // path open.
        assertTrue(renamed.contains("[message] Rename: File ") && renamed.endsWith("/src/pages/KeptTwo.page already exists.\n"), renamed);
        for (String page : List.of("KeptOne", "KeptTwo")) {
            assertTrue(new File(SampleProject.dir(), "src/pages/" + page + ".page").exists());
            // Each meta XML still carries its own label, so neither was moved onto the other.
            assertTrue(new String(RefactorJobsTest.read(new File(SampleProject.dir(), "src/pages/" + page + ".page-meta.xml"))).contains("<label>" + page + "</label>"));
        }
    }

    @Test
    void renamePageOntoATakenPageNameWithoutAMetaXmlIsRefusedAndKeepsAllItsFiles() {
        SampleProject.write("src/pages/Owned.page", "<apex:page>\n</apex:page>\n");
        SampleProject.write("src/pages/Owned.page-meta.xml", "<ApexPage xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n    <label>Owned</label>\n</ApexPage>\n");
        // Lone gets a page file but no meta XML, so its name is taken only by the page.
        SampleProject.write("src/pages/Lone.page", "<apex:page>\n</apex:page>\n");
        String renamed = run("rename", "src/pages/Owned.page", "-", "Lone.page");
        assertTrue(renamed.contains("[message] Rename: File ") && renamed.endsWith("/src/pages/Lone.page already exists.\n"), renamed);
        assertTrue(new String(RefactorJobsTest.read(new File(SampleProject.dir(), "src/pages/Owned.page-meta.xml"))).contains("<label>Owned</label>"));
        assertTrue(new File(SampleProject.dir(), "src/pages/Owned.page").exists() && new File(SampleProject.dir(), "src/pages/Lone.page").exists());
        // No meta XML appears under Lone's name, so Owned's meta XML was not moved either.
        assertFalse(new File(SampleProject.dir(), "src/pages/Lone.page-meta.xml").exists());
    }

    @Test
    void overriderNamesFollowTheBaseNameIgnoringCase() {
        // Matching ignores case: AREA equals area, so the whole new name is returned.
        assertEquals("surface", ApexRefactoringUtil.suggestNewOverriderName("AREA", "area", "surface"));
        // A name that starts with the base name keeps the rest: areaOf becomes surfaceOf.
        assertEquals("surfaceOf", ApexRefactoringUtil.suggestNewOverriderName("areaOf", "area", "surface"));
        // A name not built on the base name gives null.
        assertNull(ApexRefactoringUtil.suggestNewOverriderName("volume", "area", "surface"));
    }

    @Test
    void onlyVirtualAbstractOrOverrideMethodsThatAreNeitherStaticNorPrivateCanBeOverridden() {
        // Six methods, one per modifier case: virtual, abstract, override, none, static, and
        // private virtual.
        PsiFile file = SampleProject.write("src/classes/Overridable.cls", "public abstract class Overridable {\n"
                + "    public virtual void v() {}\n    public abstract void a();\n    public override String toString() { return ''; }\n"
                + "    public void plain() {}\n    public static void s() {}\n    private virtual void p() {}\n}\n");
        // The stream keeps the order of the declarations in the file, so the expected list is
        // ordered.
        List<String> overridable = PsiTreeUtil.findChildrenOfType(file, ApexPsiMethodDeclaration.class).stream()
                .filter(ApexPsiUtil::canBeOverriden).map(ApexPsiMethodDeclaration::getName).collect(Collectors.toList());
        // plain has no modifier, s is static and p is private, so all three are left out even
        // though p is virtual.
        assertEquals(List.of("v", "a", "toString"), overridable);
    }

    @Test
    void inheritorsSearchFindsDirectInheritorsOrTheWholeSubtree() {
        PsiFile top = SampleProject.write("src/classes/TopType.cls", "public virtual class TopType {\n}\n");
        SampleProject.write("src/classes/MidType.cls", "public virtual class MidType extends TopType {\n}\n");
        // TopType, MidType and LowType form a chain of depth two, while OtherType is unrelated and
        // must not be found.
        SampleProject.write("src/classes/LowType.cls", "public class LowType extends MidType {\n}\n");
        SampleProject.write("src/classes/OtherType.cls", "public class OtherType {\n}\n");
        RefactorJobsTest.reindex();
        ApexPsiTypeDeclaration type = PsiTreeUtil.findChildOfType(top, ApexPsiTypeDeclaration.class);
        // With false, the search returns only the direct subclass MidType.
        assertEquals(List.of("MidType"), names(ApexClassInheritorsSearch.search(type, false).findAll()));
        List<String> deep = names(ApexClassInheritorsSearch.search(type, true).findAll());
        // With true, it returns the whole subtree, MidType and LowType, in any order, and not
        // TopType itself.
        assertTrue(deep.containsAll(List.of("MidType", "LowType")) && deep.size() == 2, deep.toString());
        assertFalse(deep.contains("OtherType"));
    }

    /**
     * Turns the found declarations into names, in the collection's iteration order.
     */
    private static List<String> names(java.util.Collection<ApexPsiTypeDeclaration> types) {
        return types.stream().map(ApexPsiTypeDeclaration::getName).collect(Collectors.toList());
    }

    private static String format(String name, String text) {
        // The class name in the text is replaced so that it matches the file name; for example,
        // class Fmt becomes class FmtLines in FmtLines.cls.
        SampleProject.write("src/classes/" + name + ".cls", text.replace("class Fmt ", "class " + name + " "));
        // The reformat job's output is the formatted file text, which the tests search.
        return run("reformat", "src/classes/" + name + ".cls");
    }
}
