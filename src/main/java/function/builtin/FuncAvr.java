/*
 * Averages the numeric values. Text values are ignored, and no numbers gives an empty result.
 */
package function.builtin;

import function.Environment;
import function.FunctionBase;
import function.Result;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

//avr() 数値の平均値（数値以外の値は対象外）
public class FuncAvr extends FunctionBase {

  public FuncAvr(Environment env) {
    super(env);
  }

  @Override
  public String getName() {
    return "avr";
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    ArrayList<BigDecimal> vals = getNumbers(datas);
    // Returning early here avoids dividing by a zero count.
    if ( vals.size() == 0 ) {
      return numberResult(null);
    }
    BigDecimal sum = BigDecimal.ZERO;
    for ( BigDecimal val : vals ) {
      sum = sum.add(val);
    }
    // DECIMAL64 rounds to 16 digits. Without it, non-terminating quotients such as 1/3 would
    // throw. For example, 1 and 2 give 3/2, which is "1.5".
    return numberResult(sum.divide(new BigDecimal(vals.size()), MathContext.DECIMAL64));
  }

}
