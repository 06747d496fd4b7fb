/*
 * Reports the 1-based record position of the n-th matching line. The argument is checked before
 * execution. Fewer hits than n yields an empty result.
 */
package function.builtin;

import function.Environment;
import function.FunctionBase;
import function.Result;

import java.util.ArrayList;

//searchAt(n) n番目に該当した行のレコード内位置（1始まり）
public class FuncSearchAt extends FunctionBase {

  public FuncSearchAt(Environment env) {
    super(env);
  }

  @Override
  public String getName() {
    return "searchAt";
  }

  @Override
  public String check(ArrayList<String> args, Environment env) {
    String msg = checkArgCount(args, 1);
    if ( !msg.equals("") ) {
      return msg;
    }
    try {
      // Rejects zero and negative values; non-integer text fails parsing in the catch below.
      if ( Integer.parseInt(args.get(0)) < 1 ) {
        return "searchAt関数の引数は1以上の数値で指定";
      }
    } catch ( NumberFormatException e ) {
      return "searchAt関数の引数が数値以外";
    }
    return "";
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    // exec relies on check having passed, so the argument parses here.
    int n = Integer.parseInt(args.get(0));
    // An n larger than the number of hits yields an empty numeric result.
    if ( n > idxs.size() ) {
      return new Result("", true);
    }
    // The positions in idxs start at 0, so 1 is added. For example, n=2 with idxs [3, 7] gives
    // "8".
    return new Result(String.valueOf(idxs.get(n - 1) + 1), true);
  }

  @Override
  public String toString() {
    return "searchAt(n)";
  }

}
