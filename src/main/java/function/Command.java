/*
 * Parses a function call text into a name and a list of trimmed arguments. Validation runs in
 * order: outer shape, name, parentheses, then arguments. The first failure stores a message and
 * stops.
 */
package function;

import java.util.ArrayList;

//関数コマンド解析
//　書式：関数名(引数,引数,...)  トークン前後の空白は無視  関数名() は引数なし
//　書式エラーの場合 getMessage() に内容を設定（""=エラーなし）
public class Command {

  private String name = "";
  private ArrayList<String> argList = new ArrayList<String>();
  private String message = "";

  public Command(String text) {
    String wk = text.trim();
    int open = wk.indexOf('(');
    // The text must contain '(' and end with ')'. Text after the closing parenthesis is therefore
    // rejected.
    if ( open < 0 || !wk.endsWith(")") ) {
      message = "関数の書式エラー 関数名(引数,..)で指定";
      return;
    }
    // The name is everything before the first '('.
    name = wk.substring(0, open).trim();
    if ( name.equals("") ) {
      message = "関数名が指定されていない";
      return;
    }
    String args = wk.substring(open + 1, wk.length() - 1);
    // Nested parentheses are rejected. For example, "sum(a(b))" leaves "a(b)" as the argument text
    // and fails here.
    if ( args.indexOf('(') >= 0 || args.indexOf(')') >= 0 ) {
      message = "関数の書式エラー 括弧の対応が不正";
      return;
    }
    // Blank text between the parentheses means zero arguments with no error.
    if ( args.trim().equals("") ) {
      return;
    }
    // A limit of -1 keeps trailing empty pieces, so "f(a,)" yields "a" and "" and reports an empty
    // argument. Arguments before the failing one stay in argList.
    for ( String arg : args.split(",", -1) ) {
      if ( arg.trim().equals("") ) {
        message = "関数の書式エラー 空の引数がある";
        return;
      }
      argList.add(arg.trim());
    }
  }

  public String getName() {
    return name;
  }

  public ArrayList<String> getArgList() {
    return argList;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
