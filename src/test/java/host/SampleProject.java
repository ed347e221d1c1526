package host;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import orgstandin.OrgStandIn;

import java.io.File;
import java.io.IOException;

/**
 * The host example started on a fresh copy of example/sample, as a user would start it: behind the licence check,
 * with the evaluation period started. One per test class (Surefire runs each class in its own JVM).
 */
public final class SampleProject {
    private static Main ourHost;
    private static File ourDir;

    private SampleProject() {
    }

    /**
     * Synchronized, so concurrent first calls start only one host; later calls get the same
     * instance.
     */
    public static synchronized Main host() {
        if (ourHost == null) {
            try {
                ourDir = FileUtil.createTempDirectory("sample", null);
                FileUtil.copyDir(new File("example/sample"), ourDir);
                // Queued before the start: the first start on the fresh config shows the Register
                // dialog, and this answer begins the evaluation.
                DialogWrapper.addAnswer("Evaluate");
                ourHost = new Main(new File(ourDir, ".host"));
                ourHost.start(ourDir);
            } catch (Exception e) {
                // Checked failures are rethrown unchecked so callers need not declare them.
                throw new IllegalStateException(e);
            }
        }
        return ourHost;
    }

    /** A file of the sample, by its path under the project folder. */
    public static PsiFile file(String path) {
        return host().psiFile(path);
    }

    /** Writes a file into the sample and returns its PSI. */
    public static PsiFile write(String path, String text) {
        try {
            File file = new File(dir(), path);
            FileUtil.writeToFile(file, text);
            // Returns the PSI as the host sees it after the write.
            return file(path);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The element at the first occurrence of marker in the file, shifted by delta characters. */
    public static PsiElement at(PsiFile file, String marker, int delta) {
        int offset = file.getText().indexOf(marker);
        // Only the first occurrence counts; a missing marker throws rather than look up an offset
        // of -1 plus delta.
        if (offset < 0) throw new IllegalArgumentException(marker + " not in " + file.getName());
        return file.findElementAt(offset + delta);
    }

    /** Starts an org stand-in on the folder (the user dev@acme.org) and makes it the project's account of that name. */
    public static OrgStandIn connect(File orgDir, String account, String namespace) throws Exception {
        OrgStandIn org = new OrgStandIn(orgDir, "dev@acme.org", "s3cretTOK", namespace);
        // The password and token given here, joined, must equal the credential the OrgStandIn was
        // built with; start returns the port the login URL uses.
        EditorJobsTest.run("account-add", account, "dev@acme.org", "s3cret", "TOK", "http://localhost:" + org.start(0) + "/");
        EditorJobsTest.run("account-use", account);
        return org;
    }

    public static File dir() {
        // Makes sure the copy exists, since ourDir is set only by host().
        host();
        return ourDir;
    }
}
