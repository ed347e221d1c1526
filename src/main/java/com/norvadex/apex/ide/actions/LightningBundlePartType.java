/*
 * Lists the file kinds of a Lightning bundle, each with a display name, an extension, an icon and
 * optional parameters. The constructor picks out of the parameters a Prefix (stored as the
 * suffix), a RootTag, the MAIN and HTML flags and a MainParts list of the main types a secondary
 * part belongs to. get(fileName) maps a file to a type by extension and suffix, and
 * getSecondaryComponents inverts the MainParts relation.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.MetaXmlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum LightningBundlePartType {
    APPLICATION(
        "Application", "app",
        getIconForMainParts(),
        Flags.MAIN,
        new RootTag("application")
    ),
    COMPONENT(
        "Component", "cmp",
        getIconForMainParts(),
        Flags.MAIN,
        Flags.HTML,
        new RootTag("component")
    ),
    INTERFACE(
        "Interface", "intf",
        getIconForMainParts(),
        Flags.MAIN,
        Flags.HTML,
        new RootTag("interface")
    ),
    EVENT(
        "Event", "evt",
        getIconForMainParts(),
        Flags.MAIN,
        Flags.HTML,
        new RootTag("event")
    ),
    TOKENS(
        "Tokens collection", "tokens",
        getIconForMainParts(),
        Flags.MAIN,
        Flags.HTML,
        new RootTag("tokens")
    ),
    /**
     * The three "js" types differ only by their Prefix value, which get(fileName) uses to tell
     * them apart.
     */
    CONTROLLER(
        "Controller", "js",
        AllIcons.FileTypes.JavaScript,
        new Prefix("Controller"), MainParts.APP_AND_COMP
    ),
    HELPER(
        "Helper", "js",
        AllIcons.FileTypes.JavaScript,
        new Prefix("Helper"), MainParts.APP_AND_COMP
    ),
    RENDERER(
        "Renderer", "js",
        AllIcons.FileTypes.JavaScript,
        new Prefix("Renderer"), MainParts.APP_AND_COMP
    ),
    CSS(
        "Style", "css",
        AllIcons.FileTypes.Css,
        MainParts.APP_AND_COMP
    ),
    DESIGN(
        "Design", "design",
        AllIcons.FileTypes.Html,
        Flags.HTML,
        new RootTag("component"),
        MainParts.COMP
    ),
    SVG(
        "SVG image", "svg",
        AllIcons.FileTypes.Html,
        MainParts.APP_AND_COMP
    ),
    DOC(
        "Documentation", "auradoc",
        AllIcons.FileTypes.Html,
        Flags.HTML,
        new RootTag("documentation"),
        MainParts.APP_AND_COMP
    );

    private static class StringParameter implements Parameter {
        private final String myValue;

        protected StringParameter(String value) {
            myValue = value;
        }

        public String getValue() {
            return myValue;
        }
    }

    private static class RootTag extends StringParameter {
        protected RootTag(String value) {
            super(value);
        }
    }

    private static class Prefix extends StringParameter {
        protected Prefix(String value) {
            super(value);
        }
    }

    private static class MainParts implements Parameter {
        /**
         * Created when MainParts is first used, which is while CONTROLLER is being built, after
         * APPLICATION and COMPONENT already exist; listing a type declared after the first user of
         * MainParts would store null.
         */
        private static final MainParts APP_AND_COMP = new MainParts(APPLICATION, COMPONENT);
        private static final MainParts COMP = new MainParts(COMPONENT);
        private final LightningBundlePartType[] myMainParts;

        protected MainParts(@NotNull LightningBundlePartType... mainParts) {
            myMainParts = mainParts;
        }

        @NotNull
        public LightningBundlePartType[] getMainParts() {
            return myMainParts;
        }
    }

    private interface Parameter {}

    private enum Flags implements Parameter {
        MAIN,
        HTML,
    }

    private LightningBundlePartType(String name, String extension, Icon icon, Parameter... params) {
        myName = name;
        myExtension = extension;
        myIcon = icon;

        // The Prefix value is kept as mySuffix and is used at the end of names: CONTROLLER's
        // appendSuffix("myCmp") gives "myCmpController". Only the first Prefix counts, and without
        // one the field is null.
        mySuffix = Stream.of(params)
            .filter(Prefix.class::isInstance)
            .map(Prefix.class::cast)
            .findFirst()
            .map(StringParameter::getValue)
            .orElse(null);
        myRootTag = Stream.of(params)
            .filter(RootTag.class::isInstance)
            .map(RootTag.class::cast)
            .findFirst()
            .map(StringParameter::getValue)
            .orElse(null);
        // Flags are found by membership in the varargs, so their position in the parameter list
        // does not matter.
        myMain = ArrayUtil.contains(Flags.MAIN, params);
        myHtml = ArrayUtil.contains(Flags.HTML, params);
        // A type with no MainParts, such as COMPONENT, gets an empty array and so is a secondary
        // part of nothing.
        myMainParts = Stream.of(params)
            .filter(MainParts.class::isInstance)
            .map(MainParts.class::cast)
            .findFirst()
            .map(MainParts::getMainParts)
            .orElse(new LightningBundlePartType[0]);
    }

    @NotNull
    public static Icon getIconForMainParts() {
        return AllIcons.FileTypes.Html;
    }

    @Nullable
    public static LightningBundlePartType get(@Nullable PsiFile componentFile) {
        return componentFile != null ? get(componentFile.getName()) : null;
    }

    @Nullable
    public static LightningBundlePartType get(@NotNull String fileName) {
        fileName = MetaXmlHelper.trimMetaExtension(fileName);
        // The suffix test uses this name, while the extension comes from the trimmed full name on
        // the next line.
        String fileNameWithoutExtension = MetaXmlHelper.extractNameWithoutExtensions(fileName);
        String extension = FileUtilRt.getExtension(fileName);
        // The first matching constant in declaration order wins. For example, "myCmpHelper.js"
        // fails CONTROLLER because it does not end with "Controller" and then matches HELPER,
        // while a plain "foo.js" matches no type and yields null.
        for (LightningBundlePartType nextType : values()) {
            if (nextType.checkType(fileNameWithoutExtension, extension)) {
                return nextType;
            }
        }
        return null;
    }

    private final String myName;

    private final String myExtension;

    private final Icon myIcon;

    @Nullable
    private final String mySuffix;

    @Nullable
    private final String myRootTag;

    private final boolean myMain;

    private final boolean myHtml;

    @NotNull
    private final LightningBundlePartType[] myMainParts;

    public String getName() {
        return myName;
    }

    public String getExtension() {
        return myExtension;
    }

    public Icon getIcon() {
        return myIcon;
    }

    @NotNull
    public String appendSuffix(@NotNull String name) {
        return mySuffix == null ? name : name + mySuffix;
    }

    public boolean isMain() {
        return myMain;
    }

    public boolean isHtml() {
        return myHtml;
    }

    public boolean hasSecondaryComponents() {
        return getSecondaryComponents().length > 0;
    }

    /**
     * Scans every constant for those whose MainParts include this one. COMPONENT gets CONTROLLER,
     * HELPER, RENDERER, CSS, DESIGN, SVG and DOC, APPLICATION gets the same minus DESIGN, and all
     * other types get an empty array.
     */
    @NotNull
    public LightningBundlePartType[] getSecondaryComponents() {
        List<LightningBundlePartType> result = new ArrayList<>();
        for (LightningBundlePartType secondaryPartCandidate : values()) {
            boolean mainFor = ContainerUtil.exists(secondaryPartCandidate.myMainParts, mainPart -> mainPart == this);
            if (mainFor) {
                result.add(secondaryPartCandidate);
            }
        }
        return result.toArray(new LightningBundlePartType[0]);
    }

    /**
     * Compares only the extension, ignoring case and ignoring the suffix, so any ".JS" name passes
     * for CONTROLLER, HELPER and RENDERER alike.
     */
    public boolean checkTypeOf(String fileName) {
        return fileName != null && myExtension.equalsIgnoreCase(FileUtilRt.getExtension(fileName));
    }

    @Nullable
    public String getRootTag() {
        return myRootTag;
    }

    @NotNull
    public String extractComponentPartName(@NotNull FilePath vf) {
        return extractComponentPartName(vf.getName());
    }

    public String extractComponentPartName(@NotNull String name) {
        String result = MetaXmlHelper.extractNameWithoutExtensions(name);
        // trimEnd removes the suffix only if the name ends with it, so for HELPER "myCmpHelper"
        // becomes "myCmp".
        return StringUtil.isEmpty(mySuffix) ? result : StringUtil.trimEnd(result, mySuffix);
    }

    private boolean checkType(
            @NotNull String fileNameWithoutExtension,
            @NotNull String extension
    ) {
        // Unlike checkTypeOf, this extension match is case-sensitive.
        boolean extensionCondition = StringUtil.equals(extension, myExtension);
        // A type with no suffix accepts any base name.
        boolean suffixCondition = StringUtil.isEmpty(mySuffix) || fileNameWithoutExtension.endsWith(mySuffix);
        return extensionCondition && suffixCondition;
    }
}
