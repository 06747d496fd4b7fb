/*
 * Measures elapsed seconds from object creation and from named or most recent time points, either
 * as numbers or as formatted messages. setPoint stores a named timestamp and also moves the shared
 * most-recent point that a null name refers to.
 */
package common;

import java.util.Date;
import java.util.HashMap;

//ストップウォッチクラス
//　プログラム開始からを基準にした経過時間、一定時間からの経過時間を算出

public class StopWatch {

  private HashMap<String,Date> pointMap = new HashMap<String,Date>();
  private Date		start = new Date();
  private Date 		pointTime = new Date();
  
  //現在時間をポイントとして登録
  public void	setPoint(String name) {
    Date now =new Date();
    pointMap.put(name,now);
    pointTime = now;
  }
  
  //経過時間(秒)取得
  //　名前指定nullだったら前回ポイントからの経過時間
  public float getIntervalTime(String name) {
    Date from = pointTime;
    Date now =new Date();
    if ( name != null ) {
      from = pointMap.get(name); 
    }
    long diff = now.getTime() - from.getTime();
    // Milliseconds are divided by 1000, so a difference of 1530 ms gives 1.53 seconds.
    return (float)diff/1000;
  }

  //経過時間指定（文字列）取得
  public String getIntervalTimeString(String name) {
    float diff = getIntervalTime(name);
    String ans = "";
    if ( name != null ) {
      ans += name + "からの経過時間 ";
    } else {
      ans += "直前ポイントからの経過時間 ";
    }
    // The most-recent point is reset even when a name was given, so a later null query measures
    // from this message rather than from the last setPoint.
    pointTime = new Date();			//更新
    ans += String.format("%.2f秒",diff);
    return ans;
  }
  
  //開始時間からの経過時間（秒）
  public float getProcessTime() {
    Date now =new Date();
    long diff = now.getTime() - start.getTime();
    return (float)diff/1000;
  }

  //開始時間からの経過時間（文字列）取得
  public String getProcessTimeString() {
    float diff = getProcessTime();
    String ans = "プログラム開始からの経過時間 ";
    ans += String.format("%.2f秒",diff);
    return ans;
  }

  
}
