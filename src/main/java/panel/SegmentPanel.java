package panel;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JPanel;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;
import talvanor.TalvanorDefine;
// SKELETON - to be written
public class SegmentPanel extends JPanel implements TalvanorChangedListener {
  public SegmentPanel(JFrame ownerFrame, Linkage linkage, int panelWidth, int panelHeight, TalvanorDefine layer, ArrayList<LayerPanel> relationPanels) { }
  public void setLogDatas(ArrayList<LogData> list) { }
  public ArrayList<LogData> applyTalvanor(ArrayList<LogData> list) { return list; }
  public void reeditParentName() { }
  public void editMaskCharLabel() { }
  public void talvanorChanged(boolean needEditLogData) { }
  public void setListener(TalvanorChangedListener listener) { }
  public String findProcess(String findPattern, String param, boolean charRegulation) { return ""; }
}
