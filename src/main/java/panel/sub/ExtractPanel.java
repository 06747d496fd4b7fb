/*
 * Lists a recipe layer's extract patterns in the shared settings table and opens
 * ExtractSettingDialog to add or change one. The table edits the list returned by
 * layer.getExtracts in place. After an entry is replaced, changed compares the old and new names
 * and asks the layer to rename the item wherever it is used.
 */
package panel.sub;

import function.Environment;

import javax.swing.JFrame;

import main.Linkage;

import panel.dialog.ExtractSettingDialog;
import panel.dialog.SettingDialog;

import talvanor.ExtractPattern;
import talvanor.TalvanorDefine;

/*
	【機能】
		抽出項目一覧パネル（Segment・Lineレシピ層）
*/
public class ExtractPanel extends SettingTablePanel<ExtractPattern> {

	private TalvanorDefine	layer;
	private Environment		env;

	/*
		【機能】コンストラクタ
	*/
	public ExtractPanel(JFrame owner, Linkage linkage, int dispX, int dispY, TalvanorDefine layer, Environment env) {
		super(owner, linkage, dispX, dispY, "抽出項目",
			new String[] { "項目名", "数値", "直前パターン", "終了パターン", "関数", "行フィルタ" }, layer.getExtracts());
		this.layer	= layer;
		this.env	= env;
	}

	/*
		【機能】表を更新
	*/
	public void editExtractTable() {
		editTable();
	}

	/*
		【機能】表の１行分の値
	*/
	@Override
	protected Object[] toRow(ExtractPattern extract) {
		String numeric = "";
		if(extract.isNumeric()) {
			numeric = "○";
		}
		return new Object[] { extract.getName(), numeric, extract.getBefore(),
			extract.getAfter(), extract.getFunction(), extract.getLineFilters().size() };
	}

	/*
		【機能】抽出項目設定ダイアログを作成
	*/
	@Override
	protected SettingDialog<ExtractPattern> createDialog(ExtractPattern src) {
		return new ExtractSettingDialog(owner, linkage, layer, src, env);
	}

	/*
		【機能】項目名を変更した場合は項目フィルタ・下位レシピ層の項目名も変更する
	*/
	@Override
	protected void changed(ExtractPattern src, ExtractPattern data) {
		// Only a name change needs propagating; other edited fields are already in the replaced
		// entry.
		if(!src.getName().equals(data.getName())) {
			layer.renameItem(src.getName(), data.getName());
		}
	}
}
