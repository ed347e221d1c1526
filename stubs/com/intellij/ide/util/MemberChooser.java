// Stand-in for IntelliJ Platform's MemberChooser (not in the core jar): only the members this plug-in calls. The dialog
// lists the members and holds the chosen ones, by name, in its text field "members" (an answer members=a,b picks them).
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MemberChooser<T extends ClassMember> extends DialogWrapper {
  private final T[] myElements;
  private final JComponent myHeaderPanel;
  private final JTextField myChosen = new JTextField();
  private List<T> mySelected;

  /**
   * The two allow flags are ignored in this stub, unlike the platform's dialog, which uses them to
   * permit an empty choice and a multiple choice.
   */
  public MemberChooser(@NotNull T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, @NotNull Project project,
                       @Nullable JComponent headerPanel) {
    super(project, true);
    myElements = elements;
    myHeaderPanel = headerPanel;
    myChosen.setName("members");
    selectElements(elements);
    init();
  }

  public void selectElements(@NotNull T[] elements) {
    List<String> names = new ArrayList<>();
    for (T element : elements) names.add(nameOf(element));
    myChosen.setText(String.join(",", names));
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    if (myHeaderPanel != null) panel.add(myHeaderPanel);
    for (T element : myElements) panel.add(new JLabel(element.getText()));
    panel.add(new JLabel("members:"));
    panel.add(myChosen);
    return panel;
  }

  @Override
  protected void doOKAction() {
    List<String> names = Arrays.asList(myChosen.getText().split("\\s*,\\s*"));
    mySelected = new ArrayList<>();
    for (T element : myElements) {
      if (names.stream().anyMatch(name -> name.equalsIgnoreCase(nameOf(element)))) mySelected.add(element);
    }
    // This stub prints the chosen names to standard output, which the platform's dialog does not.
    System.out.println("  chosen: " + myChosen.getText());
    super.doOKAction();
  }

  @Nullable
  public List<T> getSelectedElements() {
    return isOK() ? mySelected : null;
  }

  private static String nameOf(ClassMember member) {
    PsiElement element = member instanceof ClassMemberWithElement ? ((ClassMemberWithElement) member).getElement() : null;
    String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
    if (name != null) return name;
    String text = String.valueOf(member.getText());
    return text.contains(":") ? text.substring(0, text.indexOf(':')) : text;
  }
}
