/*
 * Lists a given line filter list, one pattern per row, and opens LineFilterSettingDialog to add or
 * change an entry. It passes on the environment so the dialog can describe the mask characters.
 * The list is edited in place, so its owner, a layer or an extract pattern, sees each change
 * directly.
 */
package panel.sub;

import function.Environment;

import java.util.ArrayList;

import javax.swing.JFrame;

import main.Linkage;

import panel.dialog.LineFilterSettingDialog;
import panel.dialog.SettingDialog;

import talvanor.LineFilter;

/*
	【機能】
		行フィルタ一覧パネル（レシピ層の行フィルタ、抽出項目の行フィルタ）
*/
public class LineFilterPanel extends SettingTablePanel<LineFilter> {

	private Environment		env;

	/*
		【機能】コンストラクタ
	*/
	public LineFilterPanel(JFrame owner, Linkage linkage, int dispX, int dispY, ArrayList<LineFilter> lineFilters, Environment env) {
		super(owner, linkage, dispX, dispY, "行フィルタ", new String[] { "パターン" }, lineFilters);
		this.env = env;
	}

	/*
		【機能】表を更新
	*/
	public void editLineFilterTable() {
		editTable();
	}

	/*
		【機能】表の１行分の値
	*/
	@Override
	protected Object[] toRow(LineFilter filter) {
		return new Object[] { filter.getPattern() };
	}

	/*
		【機能】行フィルタ設定ダイアログを作成
	*/
	@Override
	protected SettingDialog<LineFilter> createDialog(LineFilter src) {
		return new LineFilterSettingDialog(owner, linkage, src, env);
	}
}
