/*
 * Shows a modal dialog that either renames a layer or confirms its deletion, depending on ope.
 * Rename mode shows a name field and rejects blank or already used names. Any other ope shows a
 * delete message and the child layers listed by the caller. The constructor blocks until OK or
 * Cansel.
 */
package panel.dialog;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import main.Const;

import talvanor.TalvanorDefine;
import talvanor.TalvanorManager;

/*
	【機能】
		レシピ層の名称変更（ope="変更"）・削除（ope="削除"）ダイアログ
		モーダル コンストラクタで表示し、OK/Canselで閉じる
*/
public class LayerUpdateDialog extends InputDialog {

	private String				ope;
	private TalvanorDefine		layer;
	private TalvanorManager		talvanorManager;
	private JTextField			nameText;

	public LayerUpdateDialog(JFrame owner, String ope, TalvanorDefine layer, TalvanorManager talvanorManager, String[] childNames) {
		super(owner, "レシピ層" + ope, true, 300);
		this.ope = ope;
		this.layer = layer;
		this.talvanorManager = talvanorManager;

		JLabel layerLbl = new JLabel(String.format("レシピ層：%s(%s)", layer.getName(), layer.getTypeName()));
		p1.add(layerLbl);
		layerLbl.setFont(Const.guidanceLabelFont);
		layerLbl.setPreferredSize(new Dimension(dispX - 40, Const.rowHeight));

		// Only "変更" selects rename, and any other value builds the delete view.
		if (ope.equals("変更")) {
			// 新しいレシピ層名
			addLabel("新しいレシピ層名", 120);
			// nameText exists only in rename mode. getLayerName also checks ope, so it never reads
			// a missing field.
			nameText = addTextField(layer.getName(), dispX - 170);
		} else {
			// 削除確認と一緒に削除される子レシピ層
			if (childNames.length == 0) {
				// The wording depends on whether child layers will be deleted too. The list below
				// is shown even when it is empty.
				addLabel("このレシピ層を削除します", dispX - 40);
			} else {
				addLabel("このレシピ層と下記の子レシピ層を削除します", dispX - 40);
			}
			JList<String> childList = new JList<String>(childNames);
			childList.setFont(Const.textFont);
			JScrollPane childScroll = new JScrollPane(childList);
			p1.add(childScroll);
			childScroll.setPreferredSize(new Dimension(dispX - 40, 100));
		}

		addButtonsAndShow();
	}

	// 変更時は新しい名称が空・他のレシピ層と重複なら知らせて開いたままにする
	@Override
	protected String check() {
		if (ope.equals("変更")) {
			String name = getLayerName();
			// The lookup uses the trimmed name.
			TalvanorDefine other = talvanorManager.getTalvanor(name);
			if (name.equals("")) {
				return "レシピ層名を入力してください";
			}
			// The identity test lets the layer keep its own current name.
			if (other != null && other != layer) {
				return String.format("レシピ層名(%s)は既に使われている", name);
			}
		}
		return "";
	}

	public boolean isApplyed() {
		return applied;
	}

	public String getLayerName() {
		if (ope.equals("変更")) {
			return nameText.getText().trim();
		}
		// In delete mode the layer's existing name is returned.
		return layer.getName();
	}
}
