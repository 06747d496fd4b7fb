package function.builtin;

import function.Environment;
import function.FunctionBase;
import function.Result;

import java.math.BigDecimal;
import java.util.ArrayList;

//sum() 数値の合計（数値以外の値は対象外）
public class FuncSum extends FunctionBase {

  public FuncSum(Environment env) {
    super(env);
  }

  @Override
  public String getName() {
    return "sum";
  }

  @Override
  public Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs) {
    // With no numeric values the result is an empty string, not 0.
    return reduceNumbers(datas, (a, b) -> a.add(b));
  }

}
