package panel.dialog;
import javax.swing.JDialog;
import javax.swing.JFrame;
import talvanor.TalvanorManager;
// SKELETON - to be written
public class BasicConfigurationDialog extends JDialog {
  public BasicConfigurationDialog(JFrame owner, TalvanorManager talvanorManager) { super(owner, true); }
  public boolean isApplied() { return false; }
  public String getMemo() { return ""; }
  public char getMaskChar1() { return '*'; }
  public char getMaskChar2() { return '?'; }
}
