/*
 * Checks the references of Visualforce pages. It covers a controller attribute naming an unknown
 * Apex class, one reference per class listed in extensions, and path segments inside a URLFOR over
 * a $Resource.
 */
package com.norvadex.visualforce.providers;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.lang.html.HTMLLanguage;
import host.EditorJobsTest;
import host.SampleProject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VisualforceReferenceRulesTest {
    @Test
    void anUnknownControllerStaysUnresolvedAndIsNotSoft() {
        PsiFile page = SampleProject.write("src/pages/UnknownController.page", "<apex:page controller=\"NoSuchController\">\n</apex:page>\n");
        // The text is found in the page's HTML view, and its parent is the attribute value that
        // carries the references.
        XmlAttributeValue value = (XmlAttributeValue) SampleProject.at(page.getViewProvider().getPsi(HTMLLanguage.INSTANCE), "NoSuch", 0).getParent();
        PsiReference[] references = value.getReferences();
        assertEquals(1, references.length);
        assertNull(references[0].resolve());
        // A soft reference may stay unresolved without an error, so this one must not be soft.
        assertFalse(((BaseVFReference) references[0]).isSoft());
        assertEquals("Cannot resolve Apex type NoSuchController", ((BaseVFReference) references[0]).getUnresolvedMessagePattern());
    }

    @Test
    void extensionsGiveOneReferencePerListedClass() {
        SampleProject.write("src/pages/Extensions.page", "<apex:page standardController=\"Account\" extensions=\"AccountController, AccountService\">\n</apex:page>\n");
        // Positions are line:column counted from 1: column 55 falls in AccountController and
        // column 75 in AccountService.
        assertTrue(EditorJobsTest.run("goto", "src/pages/Extensions.page", "1:55").contains("AccountController at AccountController.cls:1:1"));
        assertTrue(EditorJobsTest.run("goto", "src/pages/Extensions.page", "1:75").contains("AccountService at AccountService.cls:1:1"));
    }

    @Test
    void aPathIntoTheResourceResolvesSegmentBySegmentAndOnlyInsideTheResourceCall() {
        SampleProject.write("src/pages/Paths.page", "<apex:page>\n<apex:image url=\"{!URLFOR($Resource.logo, 'images/missing.png')}\"/>\n"
                + "<apex:outputText value=\"{!LEFT('images/logo.png', 3)}\"/>\n</apex:page>\n");
        assertTrue(EditorJobsTest.run("goto", "src/pages/Paths.page", "2:44").contains("PsiDirectoryImpl images at file images"));
        assertEquals("reference 'missing.png' resolves to:\n  nothing\n", EditorJobsTest.run("goto", "src/pages/Paths.page", "2:52"));
        assertEquals("no reference at 3:34\n", EditorJobsTest.run("goto", "src/pages/Paths.page", "3:34"));
    }
}
