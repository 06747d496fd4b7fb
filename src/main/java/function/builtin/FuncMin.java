/*
 * Returns the smallest numeric value. Text values are skipped, and input with no numbers yields an
 * empty result.
 */
package function.builtin;

import function.Environment;
import function.FunctionBase;
import function.Result;

import java.math.BigDecimal;
import java.util.ArrayList;

//min() 数値の最小値（数値以外の値は対象外）
public class FuncMin extends FunctionBase {

  public FuncMin(Environment env) {
    super(env);
  }

  @Override
  public String getName() {
    return "min";
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    // BigDecimal.min compares by value, so "2" and "2.0" count as equal.
    return reduceNumbers(datas, (a, b) -> a.min(b));
  }

}
