/*
 * Edits one extract item (name, numeric flag, preceding and end patterns, function and line
 * filters) on a working item separate from src. check validates the name against this layer and
 * all its ancestors, then validates the function. Only then does it write the remaining fields
 * into the working item.
 */
package panel.dialog;

import common.ContainerDesign;

import function.Environment;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import main.Const;
import main.Linkage;

import panel.sub.LineFilterPanel;

import talvanor.ExtractPattern;
import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

/*
	【機能】
		抽出項目設定ダイアログ（項目名、数値、直前パターン、終了パターン、関数、項目の行フィルタ）
		複製した項目を編集する
*/
public class ExtractSettingDialog extends SettingDialog<ExtractPattern> {

	private TalvanorDefine		layer;
	private String				oldName;		// 変更前の項目名（追加時は""）
	private JTextField			nameText;
	private JCheckBox			numericCheck;
	private JTextField			beforeText;
	private JTextField			afterText;
	private JTextField			functionText;

	// src=null:追加
	public ExtractSettingDialog(JFrame owner, Linkage linkage, TalvanorDefine layer, ExtractPattern src, Environment env) {
		super(owner, "抽出項目設定", linkage, "ExtractSettingDialog", 600, 365);
		this.layer = layer;
		if (src == null) {
			// A new item starts with empty name, patterns and function, and is not numeric.
			data = new ExtractPattern("", false, "", "");
		} else {
			data = new ExtractPattern(src);
		}
		// The starting name is remembered so check can ignore the item's own name when testing for
		// duplicates.
		oldName = data.getName();

		nameText = addTextField("項目名", data.getName(), "");
		addLabel("");
		numericCheck = new JCheckBox("数値", data.isNumeric());
		p1.add(numericCheck);
		numericCheck.setBackground(Const.dialogBackground);
		// Forces the pattern fields onto a new row below the checkbox.
		ContainerDesign.fillInFiller(p1);
		beforeText = addTextField("直前パターン", data.getBefore(), maskHint(env));
		afterText = addTextField("終了パターン", data.getAfter(), "空欄=行末 " + maskHint(env));
		functionText = addTextField("関数", data.getFunction(), "例 count() searchAt(2) sum()");

		// 項目の行フィルタ（作業用データの一覧を直接編集する）
		LineFilterPanel lineFilterPanel = new LineFilterPanel(owner, linkage, 600, 200, data.getLineFilters(), env);
		p1.add(lineFilterPanel);
		lineFilterPanel.setBackground(Const.dialogBackground);
		// Change notifications from the line filter panel are ignored inside this dialog.
		lineFilterPanel.setTalvanorChangedListener(needEditLogData -> { });
	}

	@Override
	protected String check() {
		// Leading and trailing spaces are removed before any test, so " a " and "a" count as the
		// same name.
		String name = nameText.getText().trim();
		if (name.equals("")) {
			return "項目名を入力してください";
		}
		// このレシピ層（変更前の項目を除く）と上位の全レシピ層の項目名
		ArrayList<String> names = layer.getItemNameList();
		// Removes the item's original name. For a new item oldName is "", so normally nothing is
		// removed.
		names.remove(oldName);
		TalvanorManager tm = linkage.getTalvanorManager();
		// Walks up the parent chain until getTalvanor returns null. Sibling and child layers are
		// not checked.
		for (TalvanorDefine wk = tm.getTalvanor(layer.getParentName()); wk != null; wk = tm.getTalvanor(wk.getParentName())) {
			names.addAll(wk.getItemNameList());
		}
		if (names.contains(name)) {
			return String.format("項目名(%s)は既に使われています", name);
		}
		// The function is validated before the name and other fields are written, so a rejected
		// function returns before those fields change.
		String msg = data.setFunction(functionText.getText(), linkage.getFunctionManager());
		if (!msg.equals("")) {
			return "関数異常 " + msg;
		}
		// The remaining fields are written only after every check has passed.
		data.setName(name);
		data.setNumeric(numericCheck.isSelected());
		data.setBefore(beforeText.getText());
		data.setAfter(afterText.getText());
		return "";
	}
}
