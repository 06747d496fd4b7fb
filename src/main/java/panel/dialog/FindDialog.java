/*
 * Shows a modeless search dialog with four direction buttons. Each press sends the pattern, the
 * direction keyword and the normalization flag to the selected tab's layer panel, and shows the
 * returned text. dialogShow refreshes the mask display and reopens the dialog.
 */
package panel.dialog;

import function.Environment;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import main.Const;

import panel.LayerPanel;

/*
	【機能】
		検索ダイアログ（モードレス）
		選択中タブのレシピ層で 先頭・前・次・最後 を検索し、結果メッセージを表示する
*/
public class FindDialog extends InputDialog {

	private JTabbedPane		layerPanels;
	private JTextField		patternText;
	private JCheckBox		regulationCheck;
	private JLabel			maskCharLbl;

	// 検索ボタン名と LayerPanel.findProcess の指定
	private static final String[] btnNames = { "先頭", "前", "次", "最後" };
	/**
	 * This array is parallel to btnNames: entry i is the keyword sent for button i.
	 */
	private static final String[] params = { "first", "prev", "next", "last" };

	public FindDialog(JFrame owner, JTabbedPane layerPanels) {
		// The dialog is modeless and never calls addButtonsAndShow, so it has no OK/Cansel buttons
		// and the constructor returns at once.
		super(owner, "検索", false, 200);
		this.layerPanels = layerPanels;

		// 検索パターン
		addLabel("検索パターン", 100);
		patternText = addTextField("", dispX - 150);

		// マスク文字の表示と文字正規化
		maskCharLbl = new JLabel("");
		p1.add(maskCharLbl);
		maskCharLbl.setFont(Const.textFont);
		maskCharLbl.setPreferredSize(new Dimension(dispX - 160, Const.rowHeight));
		regulationCheck = new JCheckBox("文字正規化");
		p1.add(regulationCheck);
		regulationCheck.setBackground(Const.dialogBackground);

		// 検索ボタン
		for (String name : btnNames) {
			JButton btn = new JButton(name);
			p1.add(btn);
			// These buttons are handled by the overridden actionPerformed below, not by the
			// OK/Cansel logic.
			btn.addActionListener(this);
		}

		// 検索結果メッセージ
		addMessageLabel();
		msgLbl.setForeground(Const.guidanceColor2);
	}

	// マスク文字表示を更新して表示する
	public void dialogShow(Environment env) {
		// The mask characters are reread on every show, since each call passes an environment.
		maskCharLbl.setText(String.format("文字列マスク:%c 文字マスク:%c", env.maskChar1, env.maskChar2));
		msgLbl.setText("");
		setVisible(true);
	}

	// 選択中タブのレシピ層で検索する
	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast requires every tab component to be a LayerPanel. With no tabs,
		// getSelectedComponent returns null.
		LayerPanel lp = (LayerPanel)layerPanels.getSelectedComponent();
		if (lp == null) {
			msgLbl.setText("レシピ層がない");
			return;
		}
		for (int i = 0; i < btnNames.length; i++) {
			// A JButton's default action command is its text, so the label picks the matching
			// keyword.
			if (e.getActionCommand().equals(btnNames[i])) {
				msgLbl.setText(lp.findProcess(patternText.getText(), params[i], regulationCheck.isSelected()));
			}
		}
	}
}
