/*
 * Builds the screen for an edit layer: a view panel on the left and, on the right, a column with
 * the parent layer name, a select-all button, an item filter panel and an output panel. The item
 * filter and output panels report definition changes back through talvanorChanged. That method
 * first relays the change to the listener set by setListener. When data must be redone, it
 * refreshes the view and passes the edit-applied list to every related panel. The raw list arrives
 * through setLogDatas, and the related-panel list is kept as given, so panels added to it later
 * still receive updates.
 */
package panel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import main.Const;
import main.Linkage;
import main.LogData;
import main.TalvanorChangedListener;

import panel.sub.EditViewPanel;
import panel.sub.ItemFilterPanel;
import panel.sub.OutputPanel;

import talvanor.TalvanorDefine;

public class EditPanel extends JPanel implements TalvanorChangedListener {
    private TalvanorDefine layer;
    private JButton allItemSelectBtn;
    private ItemFilterPanel itemFilterPanel;
	private EditViewPanel editViewPanel;
	private OutputPanel outputPanel;
    private JFrame owner;
    private JLabel parentLbl;

    /**
     * Stays null until setLogDatas runs; talvanorChanged skips reapplying while it is null.
     */
    private ArrayList<LogData> logDatas = null;
    /**
     * Stored by reference, not copied, so panels added to this list after construction are reached
     * in talvanorChanged.
     */
    private ArrayList<LayerPanel> relationPanels;
    private TalvanorChangedListener talvanorChangedListener;
    private int dispX = 0;
    private int dispY = 0;

    public EditPanel(JFrame ownerFrame, Linkage linkage, int panelWidth, int panelHeight, TalvanorDefine layer, ArrayList<LayerPanel> relationPanels) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.owner = ownerFrame;
        this.layer = layer;
        this.relationPanels = relationPanels;

		// The margin is taken off both sides; the owning LayerPanel has already taken off one
		// margin before passing these sizes.
		dispX = panelWidth - Const.margin;
		dispY = panelHeight - Const.margin;
		setPreferredSize(new Dimension(dispX, dispY));

		// The cast truncates after the margin is subtracted, e.g. dispX 990, a rate of 0.7 and a
		// margin of 10 give (int)683.0 = 683.
		int editViewX = (int)(dispX*Const.logPanelRate - Const.margin);
		// The right-hand column reuses this height, so both columns line up.
		int editViewY = dispY - Const.margin * 2;
		editViewPanel = new EditViewPanel(owner, editViewX, editViewY, layer);
		add(editViewPanel);
		
		int talvanorPanelX = (int)(dispX*Const.talvanorPanelRate);
		JPanel talvanorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(talvanorPanel);
        talvanorPanel.setPreferredSize(new Dimension(talvanorPanelX, editViewY));
		talvanorPanel.setBorder(Const.borderLine1);

        // 親レシピ層名の行
        JLabel parentTitleLbl = new JLabel("親レシピ層：");
        talvanorPanel.add(parentTitleLbl);
        parentTitleLbl.setForeground(Const.guidanceColor);
        parentTitleLbl.setFont(Const.guidanceLabelFont2);
        // Kept as a field so reeditParentName can replace the text when the parent layer changes.
        parentLbl = new JLabel(layer.getParentName());
        talvanorPanel.add(parentLbl);
        parentLbl.setForeground(Const.textColor);

        JLabel editTitleLbl = new JLabel("Edit定義");
        talvanorPanel.add(editTitleLbl);
        editTitleLbl.setForeground(Const.guidanceColor2);
        editTitleLbl.setFont(Const.guidanceLabelFont);
        editTitleLbl.setPreferredSize(new Dimension(talvanorPanelX-Const.margin, Const.rowHeight));

        allItemSelectBtn = new JButton("全項目選択");
        talvanorPanel.add(allItemSelectBtn);
        allItemSelectBtn.setFont(Const.textFont);
		// The handler goes through this panel's talvanorChanged, which reads talvanorChangedListener
		// at click time, so setListener must have been called before the button is usable.
		allItemSelectBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                // 表示されている全項目をEdit定義の項目名に追加
                layer.getEdit().clearNames();
                // The size is read from the view on each pass, so only items the view currently
                // holds become names; the earlier clearNames keeps names from a previous selection
                // from piling up.
                for(int i=0; i<editViewPanel.getItemsSize(); i++) {
                    String name = editViewPanel.getItemName(i);
                    layer.getEdit().addNames(name);
                }
                // The change is applied and passed on before the view marks items as selected.
                talvanorChanged(true);
                editViewPanel.setAllItemSelected();
			}});

        // 項目フィルタ
        itemFilterPanel = new ItemFilterPanel(owner, linkage, talvanorPanelX-Const.margin, 260, layer);
		// Item filter changes come back to this panel, which relays them upward and redoes the
		// data.
		itemFilterPanel.setTalvanorChangedListener(this);
        talvanorPanel.add(itemFilterPanel);

		// ファイル出力
        outputPanel = new OutputPanel(owner, linkage, talvanorPanelX-Const.margin, 200, layer);
        // Output settings changes follow the same path through talvanorChanged.
        outputPanel.setListener(this);
        talvanorPanel.add(outputPanel);
    }

	/**
	 * Only stores the list and hands it to the sub-panels; the applied result is pushed to related
	 * layers by LayerPanel.setLogDatas and from talvanorChanged.
	 */
	public void setLogDatas (ArrayList<LogData> logDatas) {
		// The raw list is kept so talvanorChanged can apply the edit definition again after a
		// change.
		this.logDatas = logDatas;
		editViewPanel.setLogDatas(logDatas);
        itemFilterPanel.setLogDatas(logDatas);
        outputPanel.setLogDatas(logDatas);
	}

	/**
	 * Does not store the list; logDatas is set only by setLogDatas, which LayerPanel calls just
	 * before this.
	 */
	public ArrayList<LogData> applyTalvanor (ArrayList<LogData> list) {
        return layer.getEdit().createAppliedLogDatas(list);
	}

	// 各サブパネルの表示を現在の定義内容で更新する
    public void editTalvanor() {
        itemFilterPanel.editItemFilterTable();      
        outputPanel.editPanel();
    }

	// 上位へ変更を通知し、必要ならログデータを再適用して関連レイヤーへ渡す
	public void talvanorChanged(boolean needEditLogData) {
		talvanorChangedListener.talvanorChanged(needEditLogData);
		if (!needEditLogData) {
			return;
		}
		if (logDatas == null) {
			return;
		}

		// LogView, 関連するレイヤーのlogDatasを更新
		editViewPanel.updateTargetLines();
        // The definition is applied to the stored raw list, not to an earlier result, so repeated
        // changes do not stack.
        ArrayList<LogData> appliedList = layer.getEdit().createAppliedLogDatas(logDatas);
		for (int i=0; i<relationPanels.size(); i++) {
			relationPanels.get(i).setLogDatas(appliedList);
		}
	}

	public void editMaskCharLabel() {
        editViewPanel.editMaskCharLabel();
	}

	// 指定されたパターンで検索し、結果を表すメッセージを返す
    public String findProcess(String findPattern, String param, boolean charRegulation) {
		// A hit gives the found message; otherwise the message depends on the direction: "prev"
		// means the start was reached, "next" the end, and any other value means no match.
		if (editViewPanel.findProcess(findPattern, param, charRegulation)) {
			return "検出";
		} else if (param.equals("prev")) {
			return "先頭に到達";
		} else if (param.equals("next")) {
			return "終端に到達";
		} else {
			return "パターンが見つからない";
		}
    }

	public void reeditParentName() {
		parentLbl.setText(layer.getParentName());
	}

	/**
	 * Receives the owning LayerPanel, which relays notifications further up.
	 */
	public void setListener (TalvanorChangedListener listener) {
		talvanorChangedListener = listener;
	}
}
