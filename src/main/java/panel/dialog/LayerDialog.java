package panel.dialog;
import javax.swing.JDialog;
import javax.swing.JFrame;
// SKELETON - to be written
public class LayerDialog extends JDialog {
  public LayerDialog(JFrame owner, String[] parentNames) { super(owner, true); }
  public boolean isApplyed() { return false; }
  public int getTalvanorType() { return 1; }
  public String getLayerName() { return ""; }
  public String getParentLayerName() { return ""; }
}
