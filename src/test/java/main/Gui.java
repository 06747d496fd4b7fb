package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

// Test helper: finds Swing components and dialogs the way a user sees them.
public class Gui {

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) list.add(type.cast(c));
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

	// Presses an AWT button, as DialogOkCansel uses.
	public static void press(Container root, String label) throws Exception {
		for (java.awt.Button b : find(root, java.awt.Button.class)) {
			if (label.equals(b.getLabel())) {
				SwingUtilities.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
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

	// The showing dialog with this title, or null.
	public static JDialog showing(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) return (JDialog)w;
		}
		return null;
	}

	// Waits for a showing dialog with this title.
	public static JDialog dialog(String title) throws InterruptedException {
		for (int i = 0; i < 100 && showing(title) == null; i++) Thread.sleep(50);
		if (showing(title) == null) throw new AssertionError("no dialog " + title);
		return showing(title);
	}

	// Clicks, then waits until the event that opened a modal dialog has run to its end.
	public static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
