/*
 * Callback for recipe edits. The flag tells the receiver whether log data must be reapplied.
 */
package main;

//レシピ変更通知リスナー
//　needEditLogData=true の場合、ログデータの再適用が必要な変更
public interface TalvanorChangedListener {
  void talvanorChanged(boolean needEditLogData);
}
