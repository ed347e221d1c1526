// Stand-in for IntelliJ Platform's UIUtil (not in the core jar): the host has no event queue, so it runs at once.
package com.intellij.util.ui;

public final class UIUtil {
    private UIUtil() {
    }

    public enum FontSize {NORMAL, SMALL, MINI}

    public enum ComponentStyle {LARGE, REGULAR, SMALL, MINI}

    public enum FontColor {NORMAL, BRIGHTER}

    public static String rightArrow() {
        return "\u2192";
    }

    public static void invokeLaterIfNeeded(Runnable runnable) {
        runnable.run();
    }

    /**
     * Returns null in this stub, while IntelliJ's UIUtil returns the look and feel's warning icon,
     * so callers must accept having no icon.
     */
    @org.jetbrains.annotations.Nullable
    public static javax.swing.Icon getWarningIcon() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    public static javax.swing.Icon getQuestionIcon() {
        return null;
    }

    /**
     * Always false here, so code that branches on the dark theme always takes the light path;
     * IntelliJ's UIUtil checks the current look and feel.
     */
    public static boolean isUnderDarcula() {
        return false;
    }

    public static boolean isUnderAquaBasedLookAndFeel() {
        return false;
    }

    public static java.awt.Color getLabelForeground() {
        return java.awt.Color.BLACK;
    }

    public static java.awt.Color getInactiveTextColor() {
        return java.awt.Color.GRAY;
    }

    public static java.awt.Color getTextAreaForeground() {
        return java.awt.Color.BLACK;
    }

    public static java.awt.Color getTextFieldForeground() {
        return java.awt.Color.BLACK;
    }

    public static java.awt.Color getSeparatorColor() {
        return java.awt.Color.LIGHT_GRAY;
    }

    public static java.awt.Color getEditorPaneBackground() {
        return java.awt.Color.WHITE;
    }

    public static void drawLine(java.awt.Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public static void drawDoubleSpaceDottedLine(java.awt.Graphics2D g, int start, int end, int xOrY, java.awt.Color fgColor, boolean horizontal) {
        g.setColor(fgColor);
        for (int i = start; i < end; i += 3) {
            if (horizontal) g.drawLine(i, xOrY, i, xOrY);
            else g.drawLine(xOrY, i, xOrY, i);
        }
    }

    /** The nearest ancestor (or the component itself) of the type. */
    @SuppressWarnings("unchecked")
    public static <T> T getParentOfType(Class<? extends T> type, java.awt.Component component) {
        for (java.awt.Component c = component; c != null; c = c.getParent()) {
            if (type.isInstance(c)) return (T) c;
        }
        return null;
    }

    /** The component tree under a root. */
    public static com.intellij.util.containers.JBTreeTraverser<java.awt.Component> uiTraverser(java.awt.Component root) {
        return com.intellij.util.containers.JBTreeTraverser.<java.awt.Component>from(c -> c instanceof java.awt.Container
                ? java.util.Arrays.asList(((java.awt.Container) c).getComponents()) : java.util.Collections.emptyList()).withRoot(root);
    }
}
