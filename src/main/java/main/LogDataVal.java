/*
 * Holds one extracted value as text, with a flag telling whether it was judged numeric.
 */
package main;

//ログデータクラス内抽出値クラス
//　数値・文字列判定
//　抽出値は全て文字列で保持する
public class LogDataVal {
  boolean numeric = false;
  String value = "";

  public LogDataVal(boolean numeric ,  String value ) {
    this.numeric = numeric;
    this.value = value;
  }


  public boolean isNumeric() {
    return numeric;
  }

  public String getValue() {
    return value;
  }
}
