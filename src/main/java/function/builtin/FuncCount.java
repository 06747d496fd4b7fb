/*
 * Counts every value passed in, numeric or not.
 */
package function.builtin;

import function.Environment;
import function.FunctionBase;
import function.Result;

import java.util.ArrayList;

//count() 該当件数
public class FuncCount extends FunctionBase {

  public FuncCount(Environment env) {
    super(env);
  }

  @Override
  public String getName() {
    return "count";
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    // The count is always returned as a numeric result, and 0 is returned for an empty list.
    return new Result(String.valueOf(datas.size()), true);
  }

}
