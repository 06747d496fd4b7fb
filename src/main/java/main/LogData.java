/*
 * Represents a slice of a shared list of log lines, from startIdx to endIdx inclusive, plus named
 * extracted values kept in insertion order. The constructor stores the given list itself, and
 * getLogs builds a new list holding the lines of the slice.
 */
package main;

import java.util.ArrayList;
import java.util.LinkedHashMap;

//ログデータクラス
//　元のログデータと開始・終了インデックスの構成で保持
//　抽出値は文字列で保持
public class LogData {
  
  //入力・本体
  public ArrayList<String> logs;
  public LinkedHashMap<String,LogDataVal> extractMap = new LinkedHashMap<String,LogDataVal>();
  //開始・終了インデックス
  public int		startIdx = 0;
  public int		endIdx = 0;
  
  
  public LogData(ArrayList<String> logs , int startIdx , int endIdx ) {
    this.logs = logs;
    this.startIdx = startIdx;
    this.endIdx = endIdx;
  }
  
  //抽出値追加
  public void addExtractItem(String name,boolean numeric,String value) {
    // Putting a name that already exists replaces its value but keeps its original position in the
    // map.
    extractMap.put(name, new LogDataVal(numeric,value));
  }
  
  
  
  //指定範囲のログリストを取得
  public ArrayList<String>	getLogs(){
    ArrayList<String> list = new ArrayList<String>();
    // Both ends are included, so start 2 and end 4 give three lines; an end below the start, as
    // with an empty log (0 and -1), gives an empty list.
    for ( int i=startIdx ; i<=endIdx ; i++) {
      list.add(logs.get(i));
    }
    return list;
  }
  
  
  @Override
  public  String toString() {
    String ans = String.format("start=%d end=%d ",startIdx,endIdx);
    if ( extractMap != null ) {
      for ( String key : extractMap.keySet() ) {
        ans += String.format("%s(%s) ", key , extractMap.get(key) );
      }
      return ans;
    }
    return ans;
  }

}
