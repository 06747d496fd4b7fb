/*
 * Lays out one segment-type recipe layer: a log view on the left and a definition column on the
 * right. Edits from the pattern fields and the extract, item filter and output panels all funnel
 * into talvanorChanged. That method notifies the outer listener, refreshes the item filter table
 * and, when needed, re-segments the last input log list. The result is then pushed to the related
 * layer panels. The outer listener must be set through setListener before any edit fires.
 */
package panel;

import function.Environment;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import main.Const;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;

import panel.sub.ExtractPanel;
import panel.sub.ItemFilterPanel;
import panel.sub.LogViewPanel;
import panel.sub.OutputPanel;

import talvanor.SegmentDefine;
import talvanor.TalvanorDefine;

/**
 * Segment-type layer view: a left log view and a right definition column with the start and end
 * patterns, extract, item filter and output panels.
 */
public class SegmentPanel extends JPanel implements TalvanorChangedListener {
	/**
	 * The recipe layer being edited. Its segment definition is created in the constructor if
	 * missing.
	 */
	private TalvanorDefine layer;
	private Environment env;

	private LogViewPanel logViewPanel;
	private JTextField startPatternText;
	private JTextField endPatternText;
	private ExtractPanel extractPanel;
	private ItemFilterPanel itemFilterPanel;
	private OutputPanel outputPanel;

	private JFrame owner;

	private JLabel parentLbl;

	/**
	 * The input list last given to applyTalvanor. It stays null until then, and talvanorChanged
	 * skips reapplying while it is null.
	 */
	private ArrayList<LogData> logDatas;
	/**
	 * The panels that receive this layer's segmented output after each change that needs it.
	 */
	private ArrayList<LayerPanel> relationPanels;

	private TalvanorChangedListener talvanorChangedListener;
	private int dispX = 0;
	private int dispY = 0;

	public SegmentPanel(JFrame ownerFrame, Linkage linkage, int panelWidth, int panelHeight, TalvanorDefine layer, ArrayList<LayerPanel> relationPanels) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.owner = ownerFrame;
		this.layer = layer;
		this.relationPanels = relationPanels;
		env = layer.getEnvironment();

		// The usable area is the given panel size minus one margin in each direction.
		dispX = panelWidth - Const.margin;
		dispY = panelHeight - Const.margin;
		setPreferredSize(new Dimension(dispX, dispY));

		// The log view takes a fixed share of the width, and its height leaves two margins.
		int logViewX = (int)(dispX*Const.logPanelRate - Const.margin);
		int logViewY = dispY - Const.margin * 2;
		logViewPanel = new LogViewPanel(owner, logViewX, logViewY, layer, linkage);
		add(logViewPanel);
		logViewPanel.setBorder(Const.borderLine1);

		// The definition column's width comes from a separate rate and shares the log view's
		// height.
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

        JLabel segmentTitleLbl = new JLabel("Segment定義");
        talvanorPanel.add(segmentTitleLbl);
		segmentTitleLbl.setForeground(Const.guidanceColor2);
        segmentTitleLbl.setFont(Const.guidanceLabelFont);
		segmentTitleLbl.setPreferredSize(new Dimension(talvanorPanelX-Const.margin, Const.rowHeight));

		// layerのsegmentが未定義なら新規作成して設定する
		SegmentDefine segment = layer.getSegment();
		// Creating and storing the segment here lets every later method call getSegment() without
		// a null check.
		if (segment == null) {
			segment = new SegmentDefine(layer.getName(), env);
			layer.setSegment(segment);
		}

		// 開始・終了パターン（Return又はフォーカス喪失で反映）
		startPatternText = addPatternText(talvanorPanel, "開始パターン", segment.getStartPattern(), talvanorPanelX);
		endPatternText = addPatternText(talvanorPanel, "終了パターン", segment.getEndPattern(), talvanorPanelX);

		extractPanel = new ExtractPanel(owner, linkage, talvanorPanelX-Const.margin, 200, layer, env);
		talvanorPanel.add(extractPanel);
		// Registering this panel routes extract edits through talvanorChanged.
		extractPanel.setTalvanorChangedListener(this);

		// 項目フィルタ
		itemFilterPanel = new ItemFilterPanel(owner, linkage, talvanorPanelX-Const.margin, 200, layer);
		talvanorPanel.add(itemFilterPanel);
		itemFilterPanel.setTalvanorChangedListener(this);

		// ファイル出力
        outputPanel = new OutputPanel(owner, linkage, talvanorPanelX-Const.margin, 130, layer);
		talvanorPanel.add(outputPanel);
		// Output panel changes use the same route.
		outputPanel.setListener(this);
	}

	// パターン入力行を追加する
	private JTextField addPatternText(JPanel panel, String title, String pattern, int panelX) {
		JLabel lbl = new JLabel(title);
		panel.add(lbl);
		lbl.setForeground(Const.guidanceColor);
		lbl.setPreferredSize(new Dimension(90, Const.rowHeight));
		final JTextField text = new JTextField(pattern);
		panel.add(text);
		text.setFont(Const.textFont);
		// The field width is the column width minus the 90 px label and two margins.
		text.setPreferredSize(new Dimension(panelX-Const.margin-90-Const.margin, Const.rowHeight));
		// Enter and focus loss can both fire for one edit. The equality test in patternChanged
		// makes the second call a no-op.
		text.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				patternChanged();
			}
		});
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				patternChanged();
			}
		});
		return text;
	}

	// パターンが変わっていればSegment定義に設定する
	private void patternChanged() {
		SegmentDefine segment = layer.getSegment();
		// When neither field differs from the stored patterns, no notification is sent.
		if (startPatternText.getText().equals(segment.getStartPattern())
				&& endPatternText.getText().equals(segment.getEndPattern())) {
			return;
		}
		// Both patterns are written even if only one changed.
		segment.setStartPattern(startPatternText.getText());
		segment.setEndPattern(endPatternText.getText());
		// Passing true is needed because segment boundaries change the data derived from the log.
		talvanorChanged(true);
	}

	/**
	 * Hands the list to the child views only. It does not set logDatas, so changes are not
	 * reapplied until applyTalvanor is called.
	 */
	public void setLogDatas (ArrayList<LogData> list) {
		logViewPanel.setLogDatas(list);
		outputPanel.setLogDatas(list);
		itemFilterPanel.setLogDatas(list);
	}

	/**
	 * Records the input so later edits can recompute, then returns this layer's segmented list.
	 */
	public ArrayList<LogData> applyTalvanor (ArrayList<LogData> list) {
		logDatas = list;
		return layer.getSegment().createAppliedLogDatas(logDatas);
	}

	public void reeditParentName() {
		parentLbl.setText(layer.getParentName());
	}

	public void editMaskCharLabel() {
		logViewPanel.editMaskCharLabel();
	}

	// 上位へ変更を通知し、必要ならハイライトを更新してログデータを関連レイヤーへ渡す
	public void talvanorChanged (boolean needEditLogData) {
		// The outer listener is notified before any local refresh.
		talvanorChangedListener.talvanorChanged(needEditLogData);
		// 項目名変更を項目フィルタの表にも反映する
		itemFilterPanel.editItemFilterTable();
		// Changes that do not need reapplying, or an empty input, stop after the notification and
		// table refresh.
		if (!needEditLogData || logDatas == null) {
			return;
		}
		logViewPanel.setHighLight();
		// Recomputes from the stored input and gives the same result list to every related panel.
		ArrayList<LogData> appliedList = layer.getSegment().createAppliedLogDatas(logDatas);
		for (int i=0; i<relationPanels.size(); i++) {
			relationPanels.get(i).setLogDatas(appliedList);
		}
	}

	public void setListener (TalvanorChangedListener listener) {
		talvanorChangedListener = listener;
	}

	/**
	 * Delegates the search to the log view and returns its message.
	 */
	public String findProcess(String findPattern, String param, boolean charRegulation) {
		return logViewPanel.findProcess(findPattern, param, charRegulation);
	}
}
