/*
 * Builds on the OK/cancel dialog and removes its cancel button from the parent container after
 * construction, so only OK stays visible.
 */
package common;

import javax.swing.JFrame;

//OKボタンのみの汎用ダイアログ
//　コンストラクタ引数：親Frameオブジェクト,ダイアログtitle,モーダル指定（true=モーダル）,表示メッセージ
//　OKを押すとダイアログが消える
public class DialogOk extends DialogOkCansel {

public DialogOk(JFrame owner, String title, boolean modal,String message) {
  super(owner, title, modal, message);
  canselBtn.getParent().remove(canselBtn);
}

}
