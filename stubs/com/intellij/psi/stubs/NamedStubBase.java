// Stand-in for IntelliJ Platform's NamedStubBase (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiNamedElement;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NamedStubBase<T extends PsiNamedElement> extends StubBase<T> implements NamedStub<T> {
    private final StringRef myName;

    protected NamedStubBase(StubElement parent, @NotNull IStubElementType elementType, @Nullable StringRef name) {
        super(parent, elementType);
        myName = name;
    }

    protected NamedStubBase(StubElement parent, @NotNull IStubElementType elementType, @Nullable String name) {
        this(parent, elementType, StringRef.fromString(name));
    }

    @Override
    public String getName() {
        return myName != null ? myName.getString() : null;
    }
}
