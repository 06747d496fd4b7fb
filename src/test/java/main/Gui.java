package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// Test helper: finds Swing components and dialogs the way a user sees them.
public class Gui {

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) list.add(type.cast(c));
			// The search is depth-first, and a matching container is searched as well.
			if (c instanceof Container) list.addAll(find((Container)c, type));
		}
		return list;
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + text);
	}

	// Presses an AWT button, as DialogOkCansel and the file dialog use, then waits as click does.
	public static void press(java.awt.Button b) throws Exception {
		onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
		// This second, empty task returns only after events queued by the first have run.
		onEdt(() -> { });
	}

	public static void press(Container root, String label) throws Exception {
		for (java.awt.Button b : find(root, java.awt.Button.class)) {
			if (label.equals(b.getLabel())) {
				press(b);
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	public static boolean hasLabel(Container root, String text) {
		for (JLabel l : find(root, JLabel.class)) {
			if (text.equals(l.getText())) return true;
		}
		return false;
	}

	// The showing dialog of this kind with this title, or null.
	public static <T extends Dialog> T showing(Class<T> type, String title) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing() && title.equals(((Dialog)w).getTitle())) return type.cast(w);
		}
		return null;
	}

	// Waits for a showing dialog of this kind with this title.
	public static <T extends Dialog> T dialog(Class<T> type, String title) throws InterruptedException {
		// Polls every 50 ms up to 200 times, which is about 10 seconds.
		for (int i = 0; i < 200 && showing(type, title) == null; i++) Thread.sleep(50);
		if (showing(type, title) == null) throw new AssertionError("no dialog " + title);
		return showing(type, title);
	}

	public static JDialog dialog(String title) throws InterruptedException {
		return dialog(JDialog.class, title);
	}

	// Answers a DialogOk or DialogOkCansel with one of its buttons; returns its message.
	public static String answer(String title, String label) throws Exception {
		JDialog d = dialog(title);
		// The first JTextArea holds the dialog's message.
		String message = find(d, JTextArea.class).get(0).getText();
		press(d, label);
		return message;
	}

	// Types a path into the file name field of AWT's file dialog and presses its action button (OK, or Save
	// when saving). Its peer adds these parts while it opens, so they are looked up on the EDT.
	public static void chooseFile(String title, Path file) throws Exception {
		FileDialog d = dialog(FileDialog.class, title);
		List<java.awt.Button> buttons = new ArrayList<java.awt.Button>();
		onEdt(() -> {
			List<TextField> fields = find(d, TextField.class);
			// The last TextField is the file name field.
			fields.get(fields.size() - 1).setText(file.toString());
			buttons.addAll(find(d, java.awt.Button.class));
		});
		// This is called outside onEdt, because press itself uses invokeAndWait, which cannot be
		// called on the EDT.
		press(buttons.get(0));
	}

	// Clicks, then waits until the event that opened a modal dialog has run to its end.
	public static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(() -> b.doClick());
		// The empty task waits for events the click queued.
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static void later(Runnable r) {
		// Returns at once, so the caller can go on to answer a modal dialog the task opens.
		SwingUtilities.invokeLater(r);
	}

	public static void onEdt(Runnable r) throws Exception {
		// Must not be called from the EDT itself, since invokeAndWait throws there.
		SwingUtilities.invokeAndWait(r);
	}
}
