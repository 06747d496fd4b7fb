/*
 * Returns the largest numeric value. Text values are skipped, and input with no numbers yields an
 * empty result.
 */
package function.builtin;

import function.Environment;
import function.FunctionBase;
import function.Result;

import java.math.BigDecimal;
import java.util.ArrayList;

//max() 数値の最大値（数値以外の値は対象外）
public class FuncMax extends FunctionBase {

  public FuncMax(Environment env) {
    super(env);
  }

  @Override
  public String getName() {
    return "max";
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    // BigDecimal.max compares by value, so "2" and "2.0" count as equal.
    return reduceNumbers(datas, (a, b) -> a.max(b));
  }

}
