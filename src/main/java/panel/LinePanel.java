/*
 * Builds the screen for a line layer: a log view on the left and, on the right, a column with the
 * parent layer name, a line filter panel, an extract panel and an output panel. The constructor
 * makes sure the layer has a line definition and gives that definition's filters to the filter
 * panel. LayerPanel first calls setLogDatas to update the display, then applyTalvanor to store the
 * raw list and return the filtered result. Sub-panel changes arrive in talvanorChanged, which
 * notifies the owner, refreshes the highlight and passes the re-applied list to the shared related
 * panels.
 */
package panel;

import function.Environment;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import main.Const;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;

import panel.sub.ExtractPanel;
import panel.sub.LineFilterPanel;
import panel.sub.LogViewPanel;
import panel.sub.OutputPanel;

import talvanor.LineDefine;
import talvanor.TalvanorDefine;

public class LinePanel extends JPanel implements TalvanorChangedListener {
	private TalvanorDefine layer;
	/**
	 * Taken from the layer and passed to a newly created line definition and to the filter and
	 * extract panels.
	 */
	private Environment env;

	private LogViewPanel logViewPanel;
	private LineFilterPanel lineFilterPanel;
	private ExtractPanel extractPanel;
	private OutputPanel outputPanel;

	private JFrame owner;
	private Linkage linkage;

	private JLabel parentLbl;

	/**
	 * Stays null until applyTalvanor first runs.
	 */
	private ArrayList<LogData> logDatas;
	private ArrayList<LayerPanel> relationPanels;

	private TalvanorChangedListener talvanorChangedListener;
	private int dispX = 0;
	private int dispY = 0;

	public LinePanel(JFrame ownerFrame, Linkage linkage, int panelWidth, int panelHeight, TalvanorDefine layer, ArrayList<LayerPanel> relationPanels) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.owner = ownerFrame;
		this.linkage = linkage;
		this.layer = layer;
		this.relationPanels = relationPanels;
		env = layer.getEnvironment();

		dispX = panelWidth - Const.margin;
		dispY = panelHeight - Const.margin;
		setPreferredSize(new Dimension(dispX, dispY));

		// Same column split as the edit screen: the log view takes its share of the width minus
		// one margin, and the right column takes its own share.
		int logViewX = (int)(dispX*Const.logPanelRate - Const.margin);
		int logViewY = dispY - Const.margin * 2;
		logViewPanel = new LogViewPanel(owner, logViewX, logViewY, layer, linkage);
		add(logViewPanel);
		logViewPanel.setBorder(Const.borderLine1);

		int talvanorPanelX = (int)(dispX*Const.talvanorPanelRate);
		JPanel talvanorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(talvanorPanel);
		talvanorPanel.setPreferredSize(new Dimension(talvanorPanelX, logViewY));
		talvanorPanel.setBorder(Const.borderLine1);

		// 親レシピ層名の行
        JLabel parentTitleLbl = new JLabel("親レシピ層：");
        talvanorPanel.add(parentTitleLbl);
        parentTitleLbl.setForeground(Const.guidanceColor);
        parentTitleLbl.setFont(Const.guidanceLabelFont2);
        parentLbl = new JLabel(layer.getParentName());
        talvanorPanel.add(parentLbl);
		parentLbl.setForeground(Const.textColor);
		
        JLabel lineTitleLbl = new JLabel("Line定義");
        talvanorPanel.add(lineTitleLbl);
		lineTitleLbl.setForeground(Const.guidanceColor2);
        lineTitleLbl.setFont(Const.guidanceLabelFont);
		lineTitleLbl.setPreferredSize(new Dimension(talvanorPanelX-Const.margin, Const.rowHeight));

		// layerのlineが未定義なら新規作成して設定する
		LineDefine line = layer.getLine();
		// The line definition is created here when missing, so later calls to layer.getLine() in
		// applyTalvanor and talvanorChanged can assume it exists.
		if (line == null) {
			line = new LineDefine(env);
			layer.setLine(line);
		}
		
		// Gets the filter list from the line definition rather than from the layer, which is why
		// the definition must exist first.
		lineFilterPanel = new LineFilterPanel(owner, linkage, talvanorPanelX-Const.margin, 200, line.getLineFilters(), env);
		talvanorPanel.add(lineFilterPanel);
		lineFilterPanel.setTalvanorChangedListener(this);

		// Gets the whole layer rather than the line definition.
		extractPanel = new ExtractPanel(owner, linkage, talvanorPanelX-Const.margin, 200, layer, env);
		talvanorPanel.add(extractPanel);
		extractPanel.setTalvanorChangedListener(this);

		
		// ファイル出力
        outputPanel = new OutputPanel(owner, linkage, talvanorPanelX-Const.margin, 130, layer);
		talvanorPanel.add(outputPanel);
		outputPanel.setListener(this);
	}

	/**
	 * Only updates the display; logDatas is stored in applyTalvanor, which LayerPanel calls right
	 * after this method.
	 */
	public void setLogDatas (ArrayList<LogData> list) {
		logViewPanel.setLogDatas(list);
		outputPanel.setLogDatas(list);
	}

	public ArrayList<LogData> applyTalvanor (ArrayList<LogData> list) {
		// The raw list is kept here so that talvanorChanged can apply the definition again after a
		// filter or extract change.
		logDatas = list;
		return layer.getLine().createAppliedLogDatas(logDatas);
	}

	public void reeditParentName() {
		parentLbl.setText(layer.getParentName());
	}

    // 各サブパネルの表示を現在の定義内容で更新する
    public void editTalvanor() {
		// Each sub-panel table is rebuilt from the current definition.
		lineFilterPanel.editLineFilterTable();      
		extractPanel.editExtractTable();      
        outputPanel.editPanel();      
	}

	public void editMaskCharLabel() {
		logViewPanel.editMaskCharLabel();
	}
	
	// 上位へ変更を通知し、必要ならハイライトを更新してログデータを関連レイヤーへ渡す
	public void talvanorChanged (boolean needEditLogData) {
		talvanorChangedListener.talvanorChanged(needEditLogData);
		if (!needEditLogData) {
			return;
		}
		// With no data yet, applyTalvanor has never run, so only the owner is notified.
		if (logDatas == null) {
			return;
		}
		// The highlight is refreshed before related panels receive the new result.
		logViewPanel.setHighLight();
		// The definition is applied again to the stored raw list, so earlier results do not feed
		// into the next one.
		ArrayList<LogData> appliedList = layer.getLine().createAppliedLogDatas(logDatas);
		for (int i=0; i<relationPanels.size(); i++) {
			relationPanels.get(i).setLogDatas(appliedList);
		}
	}
	public void setListener (TalvanorChangedListener listener) {
		talvanorChangedListener = listener;
	}

	public String findProcess(String findPattern, String param, boolean charRegulation) {
		// The result message comes straight from the log view; this panel does not turn it into
		// its own message.
		return logViewPanel.findProcess(findPattern, param, charRegulation);
	}
}
