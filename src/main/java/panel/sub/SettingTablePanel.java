/*
 * Base panel for editing a list owned elsewhere through a read-only, single-selection table with
 * add, change and delete buttons. Subclasses supply toRow for the cells and createDialog for the
 * add or change dialog. OK in that dialog calls apply, which adds or replaces the entry, lets
 * changed react to a replacement, rebuilds the table and notifies the listener. Deleting also
 * rebuilds and notifies. Both paths call the listener without a null check, so
 * setTalvanorChangedListener must be called first.
 */
package panel.sub;

import common.ContainerDesign;
import common.TableColWidthAutoAdjustment;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import main.Const;
import main.Linkage;
import main.TalvanorChangedListener;

import panel.dialog.SettingDialog;

/*
	【機能】
		設定一覧パネル共通（行フィルタ・抽出項目・項目フィルタ）
		一覧表と 追加/変更/削除 ボタン　追加・変更は設定ダイアログのOKで一覧を直接更新する
		変更のたびに表を更新してリスナーへ talvanorChanged(true) を通知する
*/
public abstract class SettingTablePanel<T> extends JPanel {

	protected JFrame				owner;
	protected Linkage				linkage;
	private ArrayList<T>			list;					// 編集対象（レシピ層が持つ一覧）
	private DefaultTableModel		tableModel;
	private JTable					table;
	private SettingDialog<T>		dialog = null;			// このパネルから開いた設定ダイアログ
	private TalvanorChangedListener	talvanorChangedListener = null;

	/*
		【機能】コンストラクタ
	*/
	protected SettingTablePanel(JFrame owner, Linkage linkage, int dispX, int dispY, String title, String[] header, ArrayList<T> list) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.owner		= owner;
		this.linkage	= linkage;
		this.list		= list;
		setPreferredSize(new Dimension(dispX - 20, dispY - 20));

		JLabel titleLbl = new JLabel(title);
		add(titleLbl);
		titleLbl.setForeground(Const.guidanceColor);
		titleLbl.setPreferredSize(new Dimension(dispX - 20 - 200, Const.rowHeight));
		addButton("追加", e -> openDialog(-1));
		addButton("変更", e -> {
			// Change with no selected row does nothing.
			if(table.getSelectedRow() >= 0) {
				openDialog(table.getSelectedRow());
			}
		});
		addButton("削除", e -> deleteRow(table.getSelectedRow()));
		ContainerDesign.fillInFiller(this);

		tableModel = new DefaultTableModel(header, 0) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		table = new JTable(tableModel) {
			// 列幅の合計が表示幅より狭い時は表示幅に合わせ、広い時は横スクロールする
			@Override
			public boolean getScrollableTracksViewportWidth() {
				return getPreferredSize().width < getParent().getWidth();
			}
		};
		// When columns are narrower than the view, the last column takes up the extra width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFont(Const.textFont);
		table.getTableHeader().setFont(Const.textFont);
		table.getTableHeader().setBackground(Const.tableHeaderBackground);
		JScrollPane tableScroll = new JScrollPane(table);
		add(tableScroll);
		tableScroll.setPreferredSize(new Dimension(dispX - 30, dispY - 20 - Const.rowHeight - 20));
		editTable();
	}

	/*
		【機能】ボタンを追加
	*/
	private void addButton(String text, ActionListener listener) {
		JButton btn = new JButton(text);
		add(btn);
		btn.setMargin(new Insets(2, 6, 2, 6));
		btn.addActionListener(listener);
	}

	/*
		【機能】表の１行分の値
	*/
	protected abstract Object[] toRow(T t);

	/*
		【機能】設定ダイアログを作成　src=null:追加
	*/
	protected abstract SettingDialog<T> createDialog(T src);

	/*
		【機能】変更を一覧に反映した直後の処理（変更前、変更後）
	*/
	protected void changed(T src, T data) {
	}

	/*
		【機能】表を一覧の内容で更新
	*/
	protected void editTable() {
		// All rows are rebuilt from the list on every call, so row index always equals list index,
		// which openDialog and deleteRow rely on.
		tableModel.setRowCount(0);
		for(T t : list) {
			tableModel.addRow(toRow(t));
		}
		TableColWidthAutoAdjustment.adjustment(table, 200);
	}

	/*
		【機能】設定ダイアログを開く　idx=-1:追加
			設定ダイアログ表示中は、そのダイアログ内のパネル（抽出項目の行フィルタ）からのみ開ける
	*/
	private void openDialog(int idx) {
		// While any dialog is registered in the Linkage, only a panel placed inside a
		// SettingDialog may open another, such as the line filter panel of an extract dialog.
		if(!linkage.getActiveDialog().equals("") && !(SwingUtilities.getWindowAncestor(this) instanceof SettingDialog)) {
			return;
		}
		T src = null;
		if(idx >= 0) {
			src = list.get(idx);
		}
		SettingDialog<T> dlg = createDialog(src);
		// The row index is captured for the callback. Deleting from this panel is refused while
		// its dialog is displayable, so the index still points at the same entry when OK arrives.
		if(dlg.open(this, data -> apply(idx, data))) {
			// Only a dialog that actually opened is kept; its dispose makes it non-displayable
			// again, which re-enables delete.
			dialog = dlg;
		}
	}

	/*
		【機能】設定ダイアログのOKを一覧に反映
	*/
	private void apply(int idx, T data) {
		if(idx < 0) {
			list.add(data);
		} else {
			T src = list.get(idx);
			// The entry is replaced by the dialog's working object rather than updated in place,
			// so changed receives both the old and the new version.
			list.set(idx, data);
			changed(src, data);
		}
		editTable();
		talvanorChangedListener.talvanorChanged(true);
	}

	/*
		【機能】削除　このパネルから開いた設定ダイアログの表示中は行わない
	*/
	private void deleteRow(int idx) {
		// Nothing happens with no selected row, or while this panel's dialog is displayable.
		if(idx < 0 || (dialog != null && dialog.isDisplayable())) {
			return;
		}
		list.remove(idx);
		editTable();
		talvanorChangedListener.talvanorChanged(true);
	}

	/*
		【機能】変更通知先を設定
	*/
	public void setTalvanorChangedListener(TalvanorChangedListener talvanorChangedListener) {
		this.talvanorChangedListener = talvanorChangedListener;
	}
}
