/*
 * Carries what several windows share: the recipe and function managers, display and file settings,
 * the active layer and tab, and a stack of open dialog names. The dialog stack gates other
 * actions. A dialog registers with setActiveDialog and removes itself with resetActiveDialog, and
 * changeTab refuses to switch while any name is on the stack.
 */
package main;

import function.FunctionManager;

import java.util.ArrayList;

import talvanor.TalvanorManager;

//クラス間共通情報管理
public class Linkage {

  private TalvanorManager	rm;
  private FunctionManager	fm;
  private int							maxLogDispCount;				//画面表示最大ログ件数
  private String					logFileName = "";				//ログファイル名
  private String					codePage = "";						//文字コード
  private String					layerName = "";					//アクティブレイヤー名
  private int							tabIndex = -1;						//タブのインデックス番号
  
  //アクティブ化したダイアログ名を格納（先頭が現在アクティブなダイアログ）
  //　先にアクティブ化されたダイアログがある場合は追加しない（別のダイアログの制御に邪魔しない）
  //　　但し例外あり　ExtractSettingDialog表示中のLineFilterSettingDialogのみ追加を許可する
  private ArrayList<String>		dialogNameStack = new ArrayList<String>();

  
  public Linkage( TalvanorManager rm , FunctionManager fm , int maxLogDispCount , String codePage ) {
    this.rm = rm;
    this.fm = fm;
    this.maxLogDispCount = maxLogDispCount;
    this.codePage = codePage;
  }
  
  
  public TalvanorManager getTalvanorManager(){
    return rm;
  }

  public FunctionManager getFunctionManager(){
    return fm;
  }
  
  public String getLogFileName() {
    return logFileName;
  }

  public void setLogFileName(String logFileName) {
    this.logFileName = logFileName;
  }

  public int getMaxLogDispCount() {
    return maxLogDispCount;
  }
  
  public String getCodePage() {
    return codePage;
  }


  //アクティブダイアログ変更
  //　falseの場合処理なし
  public boolean setActiveDialog(String name) {
    //activeDialog設定済みの場合は 先頭がExtractSettingDialog＋新・名前がLineFilterSettingDialog の場合のみ登録
    if ( dialogNameStack.size()>0
            && ( ! (dialogNameStack.get(0).equals("ExtractSettingDialog") &&
                    name.equals("LineFilterSettingDialog") ))
       ) {
      // For example, with ExtractSettingDialog on top, LineFilterSettingDialog is pushed and true
      // is returned. Any other name, or any name while a different dialog is on top, returns false
      // and leaves the stack unchanged.
      return false;
    }
    dialogNameStack.add(0, name);
    return true;
  }
  
  
  public String getActiveDialog() {
    if ( dialogNameStack.size()==0 ) {
      return "";
    }
    return dialogNameStack.get(0);
  }

  //スタック先頭を除外
  public void resetActiveDialog() {
    if ( dialogNameStack.size()==0 ) {
      System.err.println("<Linkage:resetActiveDialog> dialogNameStack異常 スタックが０件");
      return;
    }
    // Only the top name is removed, so nested dialogs must reset in the reverse order of their
    // registration.
    dialogNameStack.remove(0);
  }
  
  
  //タブ変更処理
  //　成功失敗を返す
  public boolean changeTab(String layerName , int tabIndex  ){
    //スタックが空でない＝ダイアログオープン中
    if ( dialogNameStack.size()>0 ) {
      return false;
    }
    this.layerName = layerName;
    this.tabIndex = tabIndex;
    return true;
  }

  //アクティブレイヤー名取得
  public String getActiveLayerName() {
    return layerName;
  }

  //タブのインデックス番号取得
  public int getActiveTabIndex() {
    return tabIndex;
  }

  
}
