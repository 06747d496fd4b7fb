/*
 * Edits one line filter pattern in a non-modal dialog. The constructor copies the source pattern
 * into a new working filter. check rejects an empty pattern; otherwise it writes the typed text
 * into that filter, which OK hands on.
 */
package panel.dialog;

import function.Environment;

import javax.swing.JFrame;
import javax.swing.JTextField;

import main.Linkage;

import talvanor.LineFilter;

/*
	【機能】
		行フィルタ設定ダイアログ（行に含まれていなければならないパターン）
*/
public class LineFilterSettingDialog extends SettingDialog<LineFilter> {

	private JTextField		patternText;

	// src=null:追加
	public LineFilterSettingDialog(JFrame owner, Linkage linkage, LineFilter src, Environment env) {
		super(owner, "行フィルタ設定", linkage, "LineFilterSettingDialog", 560, 40);
		// A fresh filter is always built and src is only read, so cancelling never touches the
		// caller's entry.
		data = new LineFilter("");
		if (src != null) {
			data.setPattern(src.getPattern());
		}
		patternText = addTextField("パターン", data.getPattern(), maskHint(env));
	}

	@Override
	protected String check() {
		if (patternText.getText().equals("")) {
			return "パターンを入力してください";
		}
		data.setPattern(patternText.getText());
		return "";
	}
}
