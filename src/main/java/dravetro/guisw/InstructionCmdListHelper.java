/*
 * Shows a caller-supplied list of instruction commands in a dialog and lets the user insert, edit,
 * delete and reorder them. The visible list model puts every command whose before flag is set
 * first, then one null separator row, then the rest. The buttons and a double-click call edit,
 * delete and itemMove, which change only the model. Each of these then calls
 * rebuildCommandsFromVisibleList, which rewrites the caller's list in display order and resets
 * each command's before flag from its side of the separator. The edit dialog re-parses the text on
 * every keystroke and only hands back a command that InstructionCommand.check accepted.
 */
package dravetro.guisw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import dravetro.instr.InstructionCommand;
import dravetro.instr.InstructionMetaException;
import dravetro.ldraw.LDrawConvertException;
import dravetro.ldraw.LDrawFiles;

public class InstructionCmdListHelper extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Matches a run of zero or more bracketed groups, each with optional leading whitespace and no
	 * nested brackets, and captures the run in group 1. For example "[cmd=break] [before]"
	 * matches, but "cmd=break" or "[a[b]]" do not.
	 */
	private static final Pattern parMetaPattern = Pattern.compile("((?:\\s*\\[[^\\[\\]]*\\])*)", Pattern.CASE_INSENSITIVE);
	/**
	 * Kept by reference, so every rebuild writes straight into the caller's list.
	 */
	private final ArrayList<InstructionCommand> cmdList;
	private JList<InstructionCommand> list;
	private DefaultListModel<InstructionCommand> listModel;
	
	public InstructionCmdListHelper(Component parent, String title, ArrayList<InstructionCommand> icmdList) {
		super();
		cmdList = icmdList;
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getRootPane().setPreferredSize(new Dimension(800, 500));
		getRootPane().setLayout(new BorderLayout());
		listModel = new DefaultListModel<>();
		list = new JList<>(listModel);
		final Color selectedBackground = list.getSelectionBackground();
		final Color selectedForeground = list.getSelectionForeground();
		final Color normalBackground = list.getBackground();
		final Color normalForeground = list.getForeground();
		// One label is reused for every row, and a null element draws as the before/after
		// separator.
		list.setCellRenderer(new ListCellRenderer<InstructionCommand>() {
			private JLabel label = new JLabel();
			public Component getListCellRendererComponent(JList<? extends InstructionCommand> me, InstructionCommand cmd, int index, boolean isSelected, boolean cellHasFocus) {
				label.setOpaque(true);
				if (cmd == null) {
					label.setText("---<<<before<<<--- step --->>>after>>>---");
				} else {
					label.setText(cmd.getParameterString());
				}
				if (isSelected) {
					label.setBackground(selectedBackground);
					label.setForeground(selectedForeground);
				} else {
					label.setBackground(normalBackground);
					label.setForeground(normalForeground);
				}
				return label;
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					edit(false);
				}
			}
		});
		JScrollPane sp;
		sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setViewportView(list);
		getRootPane().add(sp, BorderLayout.CENTER);
		JPanel south = new JPanel(new GridLayout(1, 0));
		JButton ins = new JButton("Insert");
		ins.addActionListener(e -> edit(true));
		south.add(ins);
		JButton edit = new JButton("Edit");
		edit.addActionListener(e -> edit(false));
		south.add(edit);
		JButton del = new JButton("Delete");
		del.addActionListener(e -> delete());
		south.add(del);
		JButton up = new JButton("Move up");
		up.addActionListener(e -> itemMove(-1));
		south.add(up);
		JButton down = new JButton("Move down");
		down.addActionListener(e -> itemMove(1));
		south.add(down);
		JButton close = new JButton("Close");
		// Hiding alone would not dispose the dialog; sending WINDOW_CLOSING triggers
		// DISPOSE_ON_CLOSE and notifies any window listeners.
		close.addActionListener(e -> {
			setVisible(false);
			dispatchEvent(new WindowEvent(InstructionCmdListHelper.this,WindowEvent.WINDOW_CLOSING));
		});
		south.add(close);
		getRootPane().add(south, BorderLayout.SOUTH);
		rebuildVisibleListFromCommands();
		pack();
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}
	
	/**
	 * Builds the model as all commands with before set, one null separator, then all others, each
	 * group in cmdList order. For example cmdList [A(before=false), B(before=true)] becomes [B,
	 * null, A].
	 */
	private void rebuildVisibleListFromCommands() {
		listModel.clear();
		int cnt = 0;
		for (InstructionCommand c : cmdList) {
			if (c.before) listModel.add(cnt++, c);
		}
		listModel.add(cnt++, null);
		for (InstructionCommand c : cmdList) {
			if (!c.before) listModel.add(cnt++, c);
		}
	}
	
	/**
	 * Elements above the null get before=true and elements below it get false. If the separator
	 * has been moved, the commands it passed change sides.
	 */
	private void rebuildCommandsFromVisibleList() {
		cmdList.clear();
		boolean before = true;
		for (int i=0; i<listModel.getSize(); i++) {
			InstructionCommand c = listModel.elementAt(i);
			if (c == null) { before = false; continue; }
			c.before = before;
			cmdList.add(c);
		}
	}
	
	/**
	 * The separator row can be moved too, which shifts the before/after boundary. For example,
	 * with index 2, delta -1 and size 5, the row is removed at 2 and reinserted at 1; a move past
	 * either end is ignored.
	 */
	private void itemMove(int delta) {
		int index = list.getSelectedIndex();
		if (index == -1) return;
		if (index+delta < 0 || index+delta >= listModel.getSize()) return;
		InstructionCommand cmd = listModel.remove(index);
		listModel.add(index + delta, cmd);
		list.setSelectedIndex(index + delta);
		rebuildCommandsFromVisibleList();
	}

	/**
	 * getSelectedValue is null both with no selection and on the separator row, so the separator
	 * can never be deleted.
	 */
	private void delete() {
		InstructionCommand cmd = list.getSelectedValue();
		if (cmd == null) return;
		listModel.removeElement(cmd);
		rebuildCommandsFromVisibleList();
	}

	
	private void edit(boolean insert) {
		int index = list.getSelectedIndex();
		InstructionCommand cmd = list.getSelectedValue();
		String text;
		if (insert) {
			// An insert starts from a break command as editable sample text.
			text = "[cmd=break]";
		} else {
			if (cmd == null) return;
			text = cmd.getParameterString();
		}
		JTextField textField  = new JTextField(text);
		textField.setPreferredSize(new Dimension(700, textField.getPreferredSize().height));
		JLabel status = new JLabel("ok");
		Object[] message = {"Instruction command (without leading \"0 !DRAVETRO INSTRCMD\")", textField, status};
		JButton cancel = new JButton("Cancel");
		JButton ok = new JButton(insert ? "Insert" : "Replace");
		Object[] options = {cancel, ok};
		// Single-element array so the listeners can write it. It holds the command from the last
		// successful parse, or null.
		final InstructionCommand[] result = new InstructionCommand[1];
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
		                options, options[1]);
		JDialog dlg = new JDialog();
		dlg.setTitle("Edit Command");
		dlg.setContentPane(optionPane);
		cancel.addActionListener(e -> {
			result[0] = null;
			dlg.setVisible(false);
		});
		// OK leaves result as parsed. With empty text result is null and OK stays enabled, so the
		// dialog then closes without any change.
		ok.addActionListener(e -> {
			dlg.setVisible(false);
		});
		// closing from the title bar cancels too
		dlg.addWindowListener(new WindowAdapter() {
			@Override public void windowClosing(WindowEvent e) {result[0] = null;}
		});
		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) {textUpdated();}
			@Override public void insertUpdate(DocumentEvent e) {textUpdated();}
			@Override public void removeUpdate(DocumentEvent e) {textUpdated();}
			// Clears result first, so a failed parse never leaves an earlier command to be
			// returned.
			public void textUpdated() {
				result[0] = null;
				String t = textField.getText();
				if (t == null || t.length() == 0) return;
				Matcher m = parMetaPattern.matcher(t.trim());
				if (m.matches()) {
					try {
						// Turns the bracket run into a key/value map and lets check build and
						// validate the concrete command.
						result[0] = InstructionCommand.check(LDrawFiles.getLDrawParOptions(m.group(1)));
						status.setText("ok");
						ok.setEnabled(true);
					} catch (LDrawConvertException e) {
						status.setText("Missing key or value in \"[key=value]\" list");
						ok.setEnabled(false);
					} catch (InstructionMetaException e) {
						status.setText("Command error: "+e.getMessage());
						ok.setEnabled(false);
					}
				} else {
					status.setText("Not a valid \"[key=value]\" list");
					ok.setEnabled(false);
				}
			}
		});
		// parses the offered text too, so it can be taken as it is
		textField.setText(text);
		// Modal, so setVisible blocks until one of the buttons hides the dialog or it is closed.
		dlg.setModal(true);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		InstructionCommand nc = result[0];
		if (nc == null) return;
		if (insert) {
			// An insert goes just below the selection, for example selection 3 gives index 4; with
			// no selection it goes at the end.
			if (index == -1) {
				index = listModel.getSize();
			} else {
				index++;
			}
		} else {
			// When the before flag changed, a new before command goes at the separator's index,
			// just above it. Otherwise it goes to size-1, which is the end once the old command
			// has been removed.
			if (cmd.before != nc.before) {
				if (nc.before) {
					index = listModel.indexOf(null);
				} else {
					index = listModel.getSize() - 1;
				}
			}
			// If the flag is unchanged, index is still the old command's own position, so the
			// replacement takes its place.
			listModel.removeElement(cmd);
		}
		listModel.add(index, nc);
		list.setSelectedIndex(index);
		rebuildCommandsFromVisibleList();
	}

	
}
