package panel.sub;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JPanel;
import main.Linkage;
import main.LogData;
import talvanor.TalvanorDefine;
// SKELETON - to be written
public class LogViewEach extends JPanel {
  public LogViewEach(int x, int y, LogData logData, TalvanorDefine layer, Linkage linkage, JLabel caretLabel) { }
  public void setHighLight() { }
  public void setActiveViewPanelBorder(boolean active) { }
  public boolean findProcess(String findPattern, String direction, boolean charRegulation) { return false; }
  public Component getLineNumberComponent() { return this; }
}
