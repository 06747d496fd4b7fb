package panel.sub;
import function.Environment;
import javax.swing.JFrame;
import javax.swing.JPanel;
import main.Linkage;
import main.TalvanorChangedListener;
import talvanor.TalvanorDefine;
// SKELETON - to be written
public class ExtractPanel extends JPanel {
  public ExtractPanel(JFrame owner, Linkage linkage, int x, int y, TalvanorDefine layer, Environment env) { }
  public void setTalvanorChangedListener(TalvanorChangedListener listener) { }
  public void editExtractTable() { }
}
