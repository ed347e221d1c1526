// Stand-in for IntelliJ Platform's UpdateSessionAdapter (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

import com.intellij.openapi.vcs.VcsException;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class UpdateSessionAdapter implements UpdateSession {
    private final List<VcsException> myExceptions;
    private final boolean myCanceled;

    public UpdateSessionAdapter(List<VcsException> exceptions, boolean canceled) {
        myExceptions = exceptions;
        myCanceled = canceled;
    }

    @NotNull
    @Override
    public List<VcsException> getExceptions() {
        return myExceptions;
    }

    @Override
    public boolean isCanceled() {
        return myCanceled;
    }
}
