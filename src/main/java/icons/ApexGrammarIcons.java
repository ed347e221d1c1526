/*
 * Holds the plugin's icons as static constants, each set once when the class is initialized.
 * Bundled images under /images are loaded through the private load helper, stock platform icons
 * are reused from AllIcons, and the test icon is built by layering a test mark over the class
 * icon.
 */
package icons;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.IconLoader;
import com.norvadex.apex.ide.util.ApexIconUtilities;

import javax.swing.Icon;

/**
 * Defines icons for use in the Apex plugin.
 */
public class ApexGrammarIcons {
	/**
	 * Resolves the path against resources reachable from this class's class loader; the leading
	 * slash makes each path start at the resource root rather than inside the icons package.
	 */
	private static Icon load(String path) {
		return IconLoader.getIcon(path, ApexGrammarIcons.class);
	}

	/**
	 * Static fields initialize in the order they are written, so any icon built from another
	 * constant must be declared after that constant.
	 */
	public static final Icon Account_icon = load("/images/account_icon.png");
	public static final Icon Annotation_type_logo = AllIcons.Nodes.Annotationtype;
	public static final Icon Class_logo = AllIcons.Nodes.Class;
	public static final Icon Exception_logo = AllIcons.Nodes.ExceptionClass;
	public static final Icon Enum_logo = AllIcons.Nodes.Enum;
	public static final Icon Field_logo = AllIcons.Nodes.Field;
	public static final Icon File_logo = AllIcons.FileTypes.JavaClass;
	public static final Icon Global_access = load("/images/global_access.png");
	public static final Icon Interface_logo = AllIcons.Nodes.Interface;
	public static final Icon Method_logo = AllIcons.Nodes.Method;
	public static final Icon Namespace_logo = AllIcons.General.Web;
	public static final Icon No_account = load("/images/no_account.png");
	public static final Icon No_modifier = load("/images/no_modifier.png");
	public static final Icon Parameter_logo = AllIcons.Nodes.Parameter;
	public static final Icon Private_access = AllIcons.Nodes.C_private;
	public static final Icon Property_logo = AllIcons.Nodes.Property;
	public static final Icon Protected_access = AllIcons.Nodes.C_protected;
	public static final Icon Public_access = AllIcons.Nodes.C_public;
	public static final Icon Relationship_logo = load("/images/relationship_logo.png");
	public static final Icon Salesforce_module = load("/images/salesforce_module.png");
	public static final Icon Salesforce_tool_window_logo = load("/images/sf_tool_window_logo.png");
	public static final Icon Salesforce_module_24 = load("/images/salesforce_module_24.png");
	public static final Icon SObject_logo = load("/images/sObject_logo.png");
	public static final Icon Test_framework_logo = load("/images/test_framework_logo.png");
	/**
	 * Relies on Class_logo being declared above; if this line moved earlier, it would read
	 * Class_logo while it was still null.
	 */
	public static final Icon Test_logo = ApexIconUtilities.createLayeredIcon(Class_logo, AllIcons.Nodes.JunitTestMark);
	public static final Icon Trigger_logo = load("/images/trigger_logo.png");
	public static final Icon Variable_logo = AllIcons.Nodes.Variable;
	/**
	 * These tool images use the same load path as the bundled images above.
	 */
	public static final Icon Execute_Anonymous_logo = load("/images/execute_anonymous_logo.png");
	public static final Icon Debug_Logs_logo = load("/images/debug_logs_logo.png");
	public static final Icon Log_Levels_logo = load("/images/log_levels_logo.png");
	public static final Icon Stored_Executions_logo = load("/images/stored_executions_logo.png");
}
