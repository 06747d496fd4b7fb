package panel.dialog;

import function.Environment;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import main.Const;

import talvanor.TalvanorManager;

/*
	【機能】
		レシピ基本情報（メモ、マスク文字）設定ダイアログ
		モーダル コンストラクタで表示し、OK/Canselで閉じる
*/
public class BasicConfigurationDialog extends JDialog implements ActionListener {

	private JTextArea		memoText;
	private JTextField		maskChar1Text;
	private JTextField		maskChar2Text;
	private JLabel			msgLbl;
	private boolean			applied = false;

	private int dispX = 420;
	private int dispY = 330;

	public BasicConfigurationDialog(JFrame owner, TalvanorManager talvanorManager) {
		super(owner, "レシピ基本情報設定", true);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(200, 300, dispX, dispY);
		getContentPane().setBackground(Const.dialogBackground);
		Environment env = talvanorManager.getEnvironment();

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(p1);
		p1.setPreferredSize(new Dimension(dispX - 20, dispY - 50));
		p1.setBackground(Const.dialogBackground);

		// メモ
		JLabel memoLbl = new JLabel("メモ");
		p1.add(memoLbl);
		memoLbl.setForeground(Const.guidanceColor);
		memoLbl.setPreferredSize(new Dimension(dispX - 40, 24));
		memoText = new JTextArea(talvanorManager.getMemo());
		memoText.setFont(Const.textFont);
		memoText.setLineWrap(true);
		JScrollPane memoScroll = new JScrollPane(memoText);
		p1.add(memoScroll);
		memoScroll.setPreferredSize(new Dimension(dispX - 40, 100));

		// マスク文字
		JLabel mask1Lbl = new JLabel("文字列マスク（任意の文字列）");
		p1.add(mask1Lbl);
		mask1Lbl.setForeground(Const.guidanceColor);
		mask1Lbl.setPreferredSize(new Dimension(dispX - 100, 24));
		maskChar1Text = new JTextField(String.valueOf(env.maskChar1));
		p1.add(maskChar1Text);
		maskChar1Text.setFont(Const.textFont);
		maskChar1Text.setPreferredSize(new Dimension(40, 24));

		JLabel mask2Lbl = new JLabel("文字マスク（任意の１文字）");
		p1.add(mask2Lbl);
		mask2Lbl.setForeground(Const.guidanceColor);
		mask2Lbl.setPreferredSize(new Dimension(dispX - 100, 24));
		maskChar2Text = new JTextField(String.valueOf(env.maskChar2));
		p1.add(maskChar2Text);
		maskChar2Text.setFont(Const.textFont);
		maskChar2Text.setPreferredSize(new Dimension(40, 24));

		// エラーメッセージ
		msgLbl = new JLabel("");
		p1.add(msgLbl);
		msgLbl.setForeground(Const.errorColor);
		msgLbl.setPreferredSize(new Dimension(dispX - 40, 24));

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p1.add(p2);
		p2.setPreferredSize(new Dimension(dispX - 40, 34));
		p2.setBackground(Const.dialogBackground);
		JButton canselBtn = new JButton("Cansel");
		p2.add(canselBtn);
		canselBtn.addActionListener(this);
		JButton okBtn = new JButton("OK");
		p2.add(okBtn);
		okBtn.addActionListener(this);

		setVisible(true);
	}

	// OK：マスク文字をチェックし、正しければ閉じる
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			String mask1 = maskChar1Text.getText();
			String mask2 = maskChar2Text.getText();
			if (mask1.length() != 1 || mask2.length() != 1) {
				msgLbl.setText("マスク文字は各１文字で指定してください");
				return;
			}
			if (mask1.equals(mask2)) {
				msgLbl.setText("文字列マスクと文字マスクは別の文字にしてください");
				return;
			}
			applied = true;
		}
		setVisible(false);
	}

	public boolean isApplied() {
		return applied;
	}

	public String getMemo() {
		return memoText.getText();
	}

	public char getMaskChar1() {
		return maskChar1Text.getText().charAt(0);
	}

	public char getMaskChar2() {
		return maskChar2Text.getText().charAt(0);
	}
}
