// Stand-in for IntelliJ Platform's StatusText (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.Component;
import java.awt.Graphics;

import org.jetbrains.annotations.NotNull;

/** The text a component shows while it is empty. */
public abstract class StatusText {
    private String myText = "";
    private Component myOwner;

    protected StatusText() {
    }

    protected abstract boolean isStatusVisible();

    @NotNull
    public String getText() {
        return myText;
    }

    public StatusText setText(String text) {
        myText = text;
        return this;
    }

    /**
     * The attributes are ignored, unlike the platform, which styles the text.
     */
    public StatusText setText(String text, @NotNull SimpleTextAttributes attributes) {
        return setText(text);
    }

    public void attachTo(Component owner) {
        myOwner = owner;
    }

    public void paint(Component owner, Graphics g) {
        if (isStatusVisible()) g.drawString(myText, 4, owner.getHeight() / 2);
    }
}
