/*
 * Shows a layer's item filters as name, operator and value rows and opens ItemFilterSettingDialog
 * to add or change one. setLogDatas records the item names of the first reference record and
 * redraws the table. createDialog then merges those names with the layer's own item names to form
 * the names the dialog can offer.
 */
package panel.sub;

import java.util.ArrayList;

import javax.swing.JFrame;

import main.Linkage;
import main.LogData;

import panel.dialog.ItemFilterSettingDialog;
import panel.dialog.SettingDialog;

import talvanor.ItemFilter;
import talvanor.TalvanorDefine;

/*
	【機能】
		項目フィルタ一覧パネル（Segment・Editレシピ層）
*/
public class ItemFilterPanel extends SettingTablePanel<ItemFilter> {

	private TalvanorDefine		layer;
	private ArrayList<String>	logItemNames = new ArrayList<String>();	// 参照データ先頭レコードの項目名

	/*
		【機能】コンストラクタ
	*/
	public ItemFilterPanel(JFrame owner, Linkage linkage, int dispX, int dispY, TalvanorDefine layer) {
		super(owner, linkage, dispX, dispY, "項目フィルタ", new String[] { "項目名", "比較", "値" }, layer.getItemFilters());
		this.layer = layer;
	}

	/*
		【機能】表を更新
	*/
	public void editItemFilterTable() {
		editTable();
	}

	/*
		【機能】参照データを設定（上位の項目名変更も表に反映する）
	*/
	public void setLogDatas(ArrayList<LogData> list) {
		logItemNames.clear();
		// Null or empty data leaves no reference names, and only the first record's keys are read,
		// so names that appear only in later records are not offered.
		if(list != null && list.size() > 0) {
			logItemNames.addAll(list.get(0).extractMap.keySet());
		}
		editTable();
	}

	/*
		【機能】表の１行分の値
	*/
	@Override
	protected Object[] toRow(ItemFilter filter) {
		return new Object[] { filter.getName(), filter.getOperator(), filter.getValue() };
	}

	/*
		【機能】項目フィルタ設定ダイアログを作成
			選択できる項目名は参照データの項目名＋このレシピ層の項目名（開く時点のもの）
	*/
	@Override
	protected SettingDialog<ItemFilter> createDialog(ItemFilter src) {
		// Reference names come first, followed by layer names not already present, so no name
		// repeats; reference [a, b] with layer [b, c] gives [a, b, c].
		ArrayList<String> names = new ArrayList<String>(logItemNames);
		for(String name : layer.getItemNameList()) {
			if(!names.contains(name)) {
				names.add(name);
			}
		}
		return new ItemFilterSettingDialog(owner, linkage, src, names);
	}
}
