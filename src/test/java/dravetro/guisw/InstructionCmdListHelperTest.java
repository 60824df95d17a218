package dravetro.guisw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import dravetro.instr.InstructionCommand;
import dravetro.ldraw.LDrawFiles;

/**
 * Drives the dialog through its buttons; needs a display (xvfb-run).
 */
class InstructionCmdListHelperTest {
	ArrayList<InstructionCommand> cmds = new ArrayList<>();
	InstructionCmdListHelper dlg;
	JList<?> list;

	static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T res = find((Container) child, type, text);
				if (res != null) return res;
			}
		}
		return null;
	}

	// the button's action runs later, as a click would, since it may open a modal dialog
	void press(Container c, String text) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> {});
	}

	void select(int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(row));
	}

	JDialog editDialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && "Edit Command".equals(((JDialog) w).getTitle())) return (JDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no edit dialog");
	}

	// types the text (null: as offered) and gives the status line
	String type(JDialog edit, String text) throws Exception {
		JTextField field = find(edit, JTextField.class, null);
		if (text != null) SwingUtilities.invokeAndWait(() -> field.setText(text));
		return ((JLabel) field.getParent().getComponent(field.getParent().getComponentZOrder(field) + 1)).getText();
	}

	List<String> commands() throws Exception {
		SwingUtilities.invokeAndWait(() -> {});
		List<String> res = new ArrayList<>();
		for (InstructionCommand c : cmds) res.add(c.getParameterString());
		return res;
	}

	@Test
	void editsTheCommandListHandedIn() throws Exception {
		cmds.add(InstructionCommand.check(LDrawFiles.getLDrawParOptions("[cmd=text] [before] [text=A]")));
		cmds.add(InstructionCommand.check(LDrawFiles.getLDrawParOptions("[cmd=bom]")));
		SwingUtilities.invokeAndWait(() -> {
			dlg = new InstructionCmdListHelper(null, "Step", cmds);
			dlg.setVisible(true);
		});
		list = find(dlg, JList.class, null);

		// Insert below the step row takes the offered break as it is
		select(1);
		press(dlg, "Insert");
		JDialog edit = editDialog();
		assertEquals("ok", type(edit, null));
		press(edit, "Insert");
		assertEquals(List.of("[cmd=text] [before] [text=A]", "[cmd=break] ", "[cmd=bom] [sort=color,description,width,height,name]"), commands());

		// a double click edits; bad text is refused until it is mended
		select(2);
		java.awt.Rectangle r = list.getCellBounds(2, 2);
		SwingUtilities.invokeLater(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false)));
		edit = editDialog();
		assertEquals("Command error: unknown command: dance", type(edit, "[cmd=dance]"));
		assertFalse(find(edit, AbstractButton.class, "Replace").isEnabled());
		assertEquals("Not a valid \"[key=value]\" list", type(edit, "cmd=text"));
		assertEquals("Missing key or value in \"[key=value]\" list", type(edit, "[cmd=text] [text=]"));
		assertEquals("ok", type(edit, "[cmd=text] [text=B]"));
		press(edit, "Replace");
		assertEquals("[cmd=text] [text=B]", commands().get(1));
		// closing the edit dialog from its title bar changes nothing
		select(2);
		press(dlg, "Edit");
		JDialog closed = editDialog();
		type(closed, "[cmd=text] [text=C]");
		SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		assertEquals("[cmd=text] [text=B]", commands().get(1));

		// the step row is never deleted; moving across it flips before and after
		select(1);
		press(dlg, "Delete");
		select(0);
		press(dlg, "Delete");
		assertEquals(2, commands().size());
		select(1);
		press(dlg, "Move up");
		assertEquals(List.of("[cmd=text] [before] [text=B]", "[cmd=bom] [sort=color,description,width,height,name]"), commands());
		press(dlg, "Move down");
		press(dlg, "Move down");
		assertEquals("[cmd=text] [text=B]", commands().get(1));

		// an edit that adds [before] moves the command above the step row
		press(dlg, "Edit");
		edit = editDialog();
		type(edit, "[cmd=break] [before] [row]");
		press(edit, "Replace");
		assertEquals(List.of("[cmd=break] [before] [row]", "[cmd=bom] [sort=color,description,width,height,name]"), commands());
		SwingUtilities.invokeAndWait(() -> assertEquals(0, list.getSelectedIndex()));

		press(dlg, "Close");
		assertFalse(dlg.isDisplayable());
	}
}
