package panel.dialog;
import javax.swing.JDialog;
import javax.swing.JFrame;
import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;
// SKELETON - to be written
public class LayerUpdateDialog extends JDialog {
  public LayerUpdateDialog(JFrame owner, String ope, TalvanorDefine layer, TalvanorManager talvanorManager, String[] childNames) { super(owner, true); }
  public boolean isApplyed() { return false; }
  public String getLayerName() { return ""; }
}
