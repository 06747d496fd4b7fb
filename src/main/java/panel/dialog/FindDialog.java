package panel.dialog;
import function.Environment;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
// SKELETON - to be written
public class FindDialog extends JDialog {
  public FindDialog(JFrame owner, JTabbedPane layerPanels) { super(owner, false); }
  public void dialogShow(Environment env) { }
}
