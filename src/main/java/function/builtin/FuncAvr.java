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
  public String check(ArrayList<String> args, Environment env) {
    return checkArgCount(args, 0);
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    ArrayList<BigDecimal> vals = getNumbers(datas);
    if ( vals.size() == 0 ) {
      return numberResult(null);
    }
    BigDecimal sum = vals.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
    return numberResult(sum.divide(new BigDecimal(vals.size()), MathContext.DECIMAL64));
  }

}
