/*
 * Base for non-modal setting dialogs that edit one working object of type T, which each subclass
 * creates in its constructor and fills through check. Subclasses add their input rows to p1 with
 * addLabel and addTextField. open registers with the Linkage before showing. OK runs check and
 * either shows its message in the red label or, after close succeeds, passes data to the callback
 * given to open. The active flag ties one open call to exactly one release of the Linkage
 * registration.
 */
package panel.dialog;

import common.ContainerDesign;

import function.Environment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import main.Const;
import main.Linkage;

/*
	【機能】
		設定ダイアログ共通（行フィルタ・抽出項目・項目フィルタ）
		モードレス 開く時にLinkageへダイアログ名を登録し（拒否されたら開かない）、
		閉じる時（OK・Cansel・ウインドウを閉じる）に１度だけ登録を解除する
		OKは入力内容を作業用データへ設定し、異常はダイアログ内に表示、正常なら閉じて作業用データを渡す
*/
public abstract class SettingDialog<T> extends JDialog {

	protected Linkage			linkage;
	protected JPanel			p1;					// 設定項目パネル
	protected T					data;				// 作業用データ
	private String				dialogName;			// Linkageに登録するダイアログ名
	private JLabel				msgLbl;
	private boolean				active = false;		// 表示中（Linkage登録中）
	private Consumer<T>			okAction;

	protected SettingDialog(JFrame owner, String title, Linkage linkage, String dialogName, int dispX, int dispY) {
		super(owner, title, false);
		this.linkage	= linkage;
		this.dialogName	= dialogName;
		getContentPane().setBackground(Const.dialogBackground);
		// The window close box goes through close like Cansel, so the Linkage entry is released
		// and the close-order rule applies to it too.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(p1, BorderLayout.CENTER);
		p1.setPreferredSize(new Dimension(dispX, dispY));
		p1.setBackground(Const.dialogBackground);

		// エラーメッセージとボタン
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(p2, BorderLayout.SOUTH);
		p2.setBackground(Const.dialogBackground);
		msgLbl = new JLabel("");
		p2.add(msgLbl);
		msgLbl.setForeground(Const.errorColor);
		// The message label takes the dialog width minus 160 pixels, leaving the rest of the row
		// for the two buttons.
		msgLbl.setPreferredSize(new Dimension(dispX - 160, Const.rowHeight));
		JButton canselBtn = new JButton("Cansel");
		p2.add(canselBtn);
		canselBtn.addActionListener(e -> close());
		JButton okBtn = new JButton("OK");
		p2.add(okBtn);
		okBtn.addActionListener(e -> ok());
	}

	// 表示（開いた部品の上）　他のダイアログ表示中で開けない場合false
	public boolean open(Component invoker, Consumer<T> okAction) {
		// When the Linkage refuses the name, nothing is shown, okAction is not stored, and active
		// stays false.
		if (!linkage.setActiveDialog(dialogName)) {
			return false;
		}
		this.okAction = okAction;
		active = true;
		pack();
		setLocationRelativeTo(invoker);
		setVisible(true);
		return true;
	}

	// 入力内容を作業用データへ設定　""=正常 それ以外はエラー内容
	protected abstract String check();

	private void ok() {
		String msg = check();
		if (!msg.equals("")) {
			msgLbl.setText(msg);
			return;
		}
		// The callback runs only after close succeeds, so while another dialog is still open on
		// top, OK keeps this dialog open and shows the close message instead.
		if (close()) {
			okAction.accept(data);
		}
	}

	// 閉じる　上に開いたダイアログ（抽出項目の行フィルタ等）が残っている間は閉じない
	private boolean close() {
		// Once closed, later calls return false without touching the Linkage, so the registration
		// is released only once.
		if (!active) {
			return false;
		}
		// Only the dialog whose name the Linkage currently holds may close; one opened from inside
		// this dialog has to be closed first.
		if (!linkage.getActiveDialog().equals(dialogName)) {
			msgLbl.setText("先に他の設定ダイアログを閉じてください");
			return false;
		}
		active = false;
		linkage.resetActiveDialog();
		dispose();
		return true;
	}

	// 見出しラベルを追加
	protected void addLabel(String text) {
		JLabel lbl = new JLabel(text);
		p1.add(lbl);
		lbl.setForeground(Const.guidanceColor);
		lbl.setPreferredSize(new Dimension(100, Const.rowHeight));
	}

	// 見出し・入力欄・補足説明の１行を追加
	protected JTextField addTextField(String label, String text, String hint) {
		addLabel(label);
		JTextField field = new JTextField(text);
		p1.add(field);
		field.setFont(Const.textFont);
		field.setPreferredSize(new Dimension(220, Const.rowHeight));
		JLabel hintLbl = new JLabel(hint);
		p1.add(hintLbl);
		hintLbl.setForeground(Const.textColorGray);
		ContainerDesign.fillInFiller(p1);
		return field;
	}

	// マスク文字の説明
	protected static String maskHint(Environment env) {
		// Builds the hint from the environment's two mask characters: the first stands for any
		// string, the second for any single character.
		return String.format("%c:任意の文字列 %c:任意の1文字", env.maskChar1, env.maskChar2);
	}
}
