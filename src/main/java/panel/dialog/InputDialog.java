/*
 * Base class for the input dialogs. It builds a fixed-size dialog with an input panel p1 that
 * subclasses fill through the add helpers. addButtonsAndShow appends the message line and the
 * buttons, then shows the dialog. OK runs the overridable check: any non-empty message is shown
 * and the dialog stays open, while an empty message sets applied and hides it.
 */
package panel.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import main.Const;

/*
	【機能】
		入力ダイアログ共通（基本情報設定・新規レシピ層・レシピ層変更/削除・検索）
		p1 に入力項目を並べ、OKは入力チェックが正常なら閉じる（異常はダイアログ内に表示）
*/
public abstract class InputDialog extends JDialog implements ActionListener {

	protected JPanel		p1;					// 入力項目パネル
	protected JLabel		msgLbl;				// メッセージ
	/**
	 * Set when OK passes check and never reset, so a reused dialog keeps true.
	 */
	protected boolean		applied = false;	// OKで閉じた

	/**
	 * All subclass widths are derived from this fixed 420 px.
	 */
	protected int dispX = 420;

	protected InputDialog(JFrame owner, String title, boolean modal, int dispY) {
		super(owner, title, modal);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(200, 300, dispX, dispY);
		getContentPane().setBackground(Const.dialogBackground);

		p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(p1);
		// p1 is 20 px narrower and 50 px shorter than the dialog. For example, dispY 300 gives a
		// 400x250 panel.
		p1.setPreferredSize(new Dimension(dispX - 20, dispY - 50));
		p1.setBackground(Const.dialogBackground);
	}

	// 見出しラベルを追加
	protected JLabel addLabel(String text, int width) {
		JLabel lbl = new JLabel(text);
		p1.add(lbl);
		lbl.setForeground(Const.guidanceColor);
		lbl.setPreferredSize(new Dimension(width, Const.rowHeight));
		return lbl;
	}

	// 入力欄を追加
	protected JTextField addTextField(String text, int width) {
		JTextField field = new JTextField(text);
		p1.add(field);
		field.setFont(Const.textFont);
		field.setPreferredSize(new Dimension(width, Const.rowHeight));
		return field;
	}

	// メッセージ欄を追加
	protected void addMessageLabel() {
		msgLbl = new JLabel("");
		p1.add(msgLbl);
		msgLbl.setForeground(Const.errorColor);
		msgLbl.setPreferredSize(new Dimension(dispX - 40, Const.rowHeight));
	}

	// メッセージ欄とOK/Canselボタンを追加して表示する
	protected void addButtonsAndShow() {
		addMessageLabel();
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p1.add(p2);
		p2.setPreferredSize(new Dimension(dispX - 40, 34));
		p2.setBackground(Const.dialogBackground);
		// Button labels double as action commands and are matched by text in actionPerformed.
		JButton canselBtn = new JButton("Cansel");
		p2.add(canselBtn);
		canselBtn.addActionListener(this);
		JButton okBtn = new JButton("OK");
		p2.add(okBtn);
		okBtn.addActionListener(this);

		// For a modal dialog this call blocks until the dialog is hidden, so it must be the last
		// step of a subclass constructor.
		setVisible(true);
	}

	// 入力チェック　""=正常 それ以外はエラー内容
	protected String check() {
		return "";
	}

	// OK：入力チェックが正常なら閉じる  Cansel：閉じる
	@Override
	public void actionPerformed(ActionEvent e) {
		// Any command other than "OK", including Cansel, closes the dialog without setting
		// applied.
		if (e.getActionCommand().equals("OK")) {
			String msg = check();
			if (!msg.equals("")) {
				msgLbl.setText(msg);
				return;
			}
			applied = true;
		}
		// The dialog is hidden, not disposed, so its fields can still be read afterwards.
		setVisible(false);
	}
}
