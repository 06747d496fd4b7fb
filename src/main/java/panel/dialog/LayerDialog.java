/*
 * Shows a modal dialog that collects a new layer's name, type and optional parent. The constructor
 * blocks until the dialog closes. Callers then read the type as 1 to 3, the trimmed name, and the
 * parent name, which is "" for none.
 */
package panel.dialog;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import main.Const;

/*
	【機能】
		新規レシピ層ダイアログ（レシピ層名、種別、親レシピ層）
		モーダル コンストラクタで表示し、OK/Canselで閉じる
*/
public class LayerDialog extends InputDialog {

	private JTextField			nameText;
	private JRadioButton[]		typeRBtns;
	private JComboBox<String>	parentCombo;

	public LayerDialog(JFrame owner, String[] parentNames) {
		super(owner, "新規レシピ層", true, 260);

		// レシピ層名
		addLabel("レシピ層名", 100);
		nameText = addTextField("", dispX - 150);

		// 種別 1:Segment 2:Line 3:Edit
		addLabel("種別", 100);
		ButtonGroup group = new ButtonGroup();
		// Segment starts selected, and a ButtonGroup offers no way to clear its selection, so
		// exactly one type stays selected.
		typeRBtns = new JRadioButton[] { new JRadioButton("Segment", true), new JRadioButton("Line"), new JRadioButton("Edit") };
		for (JRadioButton rb : typeRBtns) {
			group.add(rb);
			p1.add(rb);
			rb.setBackground(Const.dialogBackground);
		}

		// 親レシピ層（先頭は親なし）
		addLabel("親レシピ層", 100);
		parentCombo = new JComboBox<String>();
		p1.add(parentCombo);
		parentCombo.setFont(Const.textFont);
		parentCombo.setPreferredSize(new Dimension(dispX - 150, Const.rowHeight));
		// Index 0 is the "no parent" placeholder, so real names start at index 1.
		parentCombo.addItem("（なし）");
		for (String name : parentNames) {
			parentCombo.addItem(name);
		}

		addButtonsAndShow();
	}

	// レシピ層名が空なら知らせて開いたままにする
	@Override
	protected String check() {
		if (getLayerName().equals("")) {
			// check uses the same trimmed name that callers read.
			return "レシピ層名を入力してください";
		}
		return "";
	}

	public boolean isApplyed() {
		return applied;
	}

	// 選択中の種別（いずれか１つが選択されている）
	public int getTalvanorType() {
		int type = 1;
		// The type is the selected button's index plus 1. For example, Line gives 2. The loop
		// relies on one button always being selected.
		while (!typeRBtns[type - 1].isSelected()) {
			type++;
		}
		return type;
	}

	public String getLayerName() {
		return nameText.getText().trim();
	}

	public String getParentLayerName() {
		int idx = parentCombo.getSelectedIndex();
		// Both the placeholder (0) and no selection (-1) return "".
		if (idx <= 0) {
			return "";
		}
		return parentCombo.getItemAt(idx);
	}
}
