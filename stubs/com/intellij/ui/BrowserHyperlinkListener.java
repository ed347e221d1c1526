// Stand-in for IntelliJ Platform's BrowserHyperlinkListener (not in the core jar): prints the link it would open.
package com.intellij.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BrowserHyperlinkListener implements HyperlinkListener {
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            System.out.println("[browser] " + e.getDescription());
        }
    }
}
