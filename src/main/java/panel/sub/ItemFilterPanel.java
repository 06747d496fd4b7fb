package panel.sub;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JPanel;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;
import talvanor.TalvanorDefine;
// SKELETON - to be written
public class ItemFilterPanel extends JPanel {
  public ItemFilterPanel(JFrame owner, Linkage linkage, int x, int y, TalvanorDefine layer) { }
  public void setTalvanorChangedListener(TalvanorChangedListener listener) { }
  public void editItemFilterTable() { }
  public void setLogDatas(ArrayList<LogData> list) { }
}
