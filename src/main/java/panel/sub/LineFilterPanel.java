package panel.sub;
import function.Environment;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JPanel;
import main.Linkage;
import main.TalvanorChangedListener;
import talvanor.LineFilter;
// SKELETON - to be written
public class LineFilterPanel extends JPanel {
  public LineFilterPanel(JFrame owner, Linkage linkage, int x, int y, ArrayList<LineFilter> lineFilters, Environment env) { }
  public void setTalvanorChangedListener(TalvanorChangedListener listener) { }
  public void editLineFilterTable() { }
}
