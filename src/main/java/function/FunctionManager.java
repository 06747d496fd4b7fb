/*
 * Keeps a name-to-function table, filled at construction with six built-in functions, and uses it
 * to validate and run command text. checkCommand parses the text into a Command, stops at the
 * first parse, lookup or function-specific error, and returns the Command with its message set.
 * exec then looks the name up again and hands the arguments, log lines and indexes to that
 * function. User names can be reserved, which blocks later duplicates but puts no function behind
 * them.
 */
package function;

import function.builtin.FuncAvr;
import function.builtin.FuncCount;
import function.builtin.FuncMax;
import function.builtin.FuncMin;
import function.builtin.FuncSearchAt;
import function.builtin.FuncSum;

import java.util.ArrayList;
import java.util.HashMap;

//ログ処理関数管理クラス
public class FunctionManager {
  
  private Environment env;
  private HashMap<String,FunctionBase> 	functionMap = new HashMap<String,FunctionBase>();  

  public FunctionManager(Environment env) {
    this.env = env;
    //内部関数の定型作成・設定
    FuncCount funcCount = new FuncCount(env);
    FuncSearchAt funcSearchAt = new FuncSearchAt(env);
    FuncSum funcSum = new FuncSum(env);
    FuncMax funcMax = new FuncMax(env);
    FuncMin funcMin = new FuncMin(env);
    FuncAvr funcAvr = new FuncAvr(env);
    // Each built-in is keyed by the name it reports itself, so two reporting the same name would
    // leave only the one put later.
    functionMap.put(funcCount.getName(),funcCount);
    functionMap.put(funcSearchAt.getName(),funcSearchAt);
    functionMap.put(funcSum.getName(),funcSum);
    functionMap.put(funcMax.getName(),funcMax);
    functionMap.put(funcMin.getName(),funcMin);
    functionMap.put(funcAvr.getName(),funcAvr);
  }
  
  
  //ユーザー定義関数登録
  //登録可能・不可判定
  public String	addUserFunction(String name) {
    if ( functionMap.containsKey(name) ) {
      return "該当関数名は既に登録済み";
    }
    //登録可 名前のみ仮登録
    functionMap.put(name,null);
    return "";
  }
    

  //コマンド分析
  //　コマンド分析した後に関数・引数が不正か否かチェック
  //　エラーがあればエラー文字列を設定してリターン
  public Command	checkCommand(String commandText) {
    
    Command cmnd = new Command(commandText);
    //トークン分析
    if (cmnd.getMessage().equals("")==false) {
      return cmnd;
    }
    //　定義されている関数かチェック
    FunctionBase func = functionMap.get(cmnd.getName());
    if ( func == null ) {
      cmnd.setMessage("関数名が未定義");
      return cmnd;
    }
    
    //関数個別チェック（引数個数チェック等）
    String msg = func.check(cmnd.getArgList(),env);
    // The function's own result becomes the message, so an empty string here means the command
    // passed every check.
    cmnd.setMessage(msg);
    
    return cmnd;
  }

  //コマンド実行
  public Result	exec(Command cmnd , ArrayList<String>  datas,ArrayList<Integer> idxs) {
    
    //コマンドから関数オブジェクト取得
    // Assumes the command already passed checkCommand; an unknown or reserved name gives null and
    // fails on the call below.
    FunctionBase base = functionMap.get(cmnd.getName());
    //実行
    return base.exec(cmnd.getArgList(), datas, idxs);
    
  }
  
  @Override
  public String toString() {
    //登録関数一覧の文字列作成
    String ans = "{";
    int cnt = 0;
    for ( String name : functionMap.keySet() ) {
      if ( cnt++ > 0 ) {
        ans = ans + ",";
      }
      FunctionBase base = functionMap.get(name);
      // A reserved user name has no function yet, so only its name is listed.
      if ( base == null ) {
        ans = ans + name;
      } else {
        ans = ans + base.toString();
      }
    }
    ans = ans + "}";
    return ans;
  }
  
}
