/*
 * Edits an item filter made of an item name, a comparison operator and a value, using a working
 * instance separate from src. Two combo boxes and a text field show the current values. check
 * writes the chosen values into the working instance only when a name is selected.
 */
package panel.dialog;

import common.ContainerDesign;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import main.Const;
import main.Linkage;

import talvanor.ItemFilter;

/*
	【機能】
		項目フィルタ設定ダイアログ（項目名 比較演算子 値）
*/
public class ItemFilterSettingDialog extends SettingDialog<ItemFilter> {

	private JComboBox<String>	nameCombo;
	private JComboBox<String>	operatorCombo;
	private JTextField			valueText;

	// src=null:追加　names:選択できる項目名
	public ItemFilterSettingDialog(JFrame owner, Linkage linkage, ItemFilter src, ArrayList<String> names) {
		super(owner, "項目フィルタ設定", linkage, "ItemFilterSettingDialog", 560, 100);
		if (src == null) {
			// A new filter starts with no name and the "=" operator.
			data = new ItemFilter("", "=", "");
		} else {
			// The fields are copied into a new instance, so src is not touched by this dialog.
			data = new ItemFilter(src.getName(), src.getOperator(), src.getValue());
		}

		// 項目名（変更時の項目が候補にない場合も選べるようにする）
		if (!data.getName().equals("") && !names.contains(data.getName())) {
			// Adds the missing name to the caller's list itself, not to a copy.
			names.add(data.getName());
		}
		addLabel("項目名");
		nameCombo = new JComboBox<String>(names.toArray(new String[names.size()]));
		p1.add(nameCombo);
		nameCombo.setFont(Const.textFont);
		nameCombo.setPreferredSize(new Dimension(220, Const.rowHeight));
		// An item not in the list does not change a non-editable combo's selection. A new filter
		// therefore starts on the first name.
		nameCombo.setSelectedItem(data.getName());
		ContainerDesign.fillInFiller(p1);

		addLabel("比較");
		operatorCombo = new JComboBox<String>(ItemFilter.operators);
		p1.add(operatorCombo);
		operatorCombo.setPreferredSize(new Dimension(80, Const.rowHeight));
		operatorCombo.setSelectedItem(data.getOperator());
		ContainerDesign.fillInFiller(p1);

		valueText = addTextField("値", data.getValue(), "");
	}

	@Override
	protected String check() {
		String name = (String)nameCombo.getSelectedItem();
		// The selection is null when the name list is empty.
		if (name == null || name.equals("")) {
			return "項目名を選択してください";
		}
		// Fields are written only after the name test passes.
		data.setName(name);
		data.setOperator((String)operatorCombo.getSelectedItem());
		data.setValue(valueText.getText());
		return "";
	}
}
