/*
 * Shows a message in a read-only, wrapping text area above right-aligned Cansel and OK buttons,
 * and records which button closed it. The dialog listens to its own buttons: a click sets applied
 * and hides the dialog, and the caller then reads isApplied. When built modal, showing the dialog
 * blocks the caller until a button hides it, so isApplied can be read right after that call
 * returns.
 */
package common;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

//OK/Canselボタン付き汎用ダイアログ
//　コンストラクタ引数：親Frameオブジェクト,ダイアログtitle,モーダル指定（true=モーダル）,表示メッセージ
//　OKを押すとapplied=有効でダイアログが消える
//　Canselを押すとapplied=無効でダイアログが消える
public class DialogOkCansel extends JDialog implements ActionListener {

  JTextArea 		messageText;
  Button				canselBtn;
  Button				okBtn;
  boolean				applied = false;
  
  //表示サイズ
  int  dispX = 400;
  int  dispY = 200;
  
public DialogOkCansel(JFrame owner, String title, boolean modal,String message) {
  //親フレーム,ダイアログtitle,モーダル指定（true=モーダル）
  super(owner, title, modal);
  setLayout(new FlowLayout());
  setBounds( 200 , 300 , dispX , dispY );

  JPanel panel1=new JPanel(new FlowLayout(FlowLayout.CENTER));
  add(panel1);
  messageText = new JTextArea(message);
  // A width of 360 leaves 40 pixels of the 400-wide window for margins, and the height stays at
  // 100 however long the message is.
  messageText.setPreferredSize(new Dimension(dispX-40,100));
  messageText.setBackground(getBackground());
  messageText.setEditable(false);
  messageText.setLineWrap(true);
  panel1.add(messageText);

  JPanel panel2=new JPanel(new FlowLayout(FlowLayout.RIGHT));
  add(panel2);
  //キャンセルボタン
  canselBtn=new Button("Cansel");
  canselBtn.addActionListener(this);
  panel2.add(canselBtn);
  //OKボタン
  okBtn=new Button("OK");
  okBtn.addActionListener(this);
  panel2.add(okBtn);
    
}


//OKを押されたかどうか
public boolean isApplied() {
  return applied;
}

//キー(ボタン)動作処理
@Override
public void actionPerformed(ActionEvent e) {
  // AWT buttons report their label as the action command by default, so the labels set above
  // decide the branch; any other command only hides the dialog and leaves applied unchanged.
  String text = e.getActionCommand();
  if ( text.equals("Cansel")) {
    applied = false;
  } else if ( text.equals("OK")) {
    applied = true;
  }
  setVisible(false);
}

}
