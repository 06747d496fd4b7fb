/*
 * Provides the base for log functions. Subclasses name themselves, optionally override argument
 * checking, and compute a Result from the values and record positions they receive. Shared helpers
 * parse the numeric values, fold them with an operator, and format the numeric output.
 */
package function;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.BinaryOperator;

//ログ処理関数の基底クラス
//　datas：１項目が対象レコードの該当各行から取り出した値
//　idxs ：その行のレコード内位置（0=先頭行）
public abstract class FunctionBase {

  /**
   * The environment argument is not stored by this base class.
   */
  public FunctionBase(Environment env) {
  }

  //関数名
  public abstract String getName();

  //引数チェック（""=正常）　引数なしの関数は引数個数のみ
  public String check(ArrayList<String> args, Environment env) {
    // By default a function accepts no arguments.
    return checkArgCount(args, 0);
  }

  //関数実行
  public abstract Result exec(ArrayList<String> args, ArrayList<String> datas, ArrayList<Integer> idxs);

  //引数個数チェック
  protected String checkArgCount(ArrayList<String> args, int count) {
    if ( args.size() != count ) {
      // The message states the required count, not the count given.
      return String.format("%s関数の引数個数エラー（%d個指定）", getName(), count);
    }
    return "";
  }

  //数値である値のみ取り出す
  protected ArrayList<BigDecimal> getNumbers(ArrayList<String> datas) {
    ArrayList<BigDecimal> list = new ArrayList<BigDecimal>();
    for ( String data : datas ) {
      try {
        // Values are trimmed before parsing, and non-numeric ones are skipped. For example, ["1",
        // " 2 ", "x"] gives 1 and 2.
        list.add(new BigDecimal(data.trim()));
      } catch ( NumberFormatException e ) {
        //数値以外は対象外
      }
    }
    return list;
  }

  //数値である値を順に集約（数値が無い場合は""）
  protected Result reduceNumbers(ArrayList<String> datas, BinaryOperator<BigDecimal> op) {
    BigDecimal ans = null;
    for ( BigDecimal val : getNumbers(datas) ) {
      // The first number seeds the accumulator, so the operator needs no identity value.
      if ( ans == null ) {
        ans = val;
      } else {
        ans = op.apply(ans, val);
      }
    }
    return numberResult(ans);
  }

  //数値結果の編集
  protected Result numberResult(BigDecimal value) {
    if ( value == null ) {
      // With no numbers the value is empty, but the result is still flagged as numeric.
      return new Result("", true);
    }
    // Removes trailing zeros without using exponent notation. For example, 2.50 becomes "2.5" and
    // 10 becomes "10", not "1E+1".
    return new Result(value.stripTrailingZeros().toPlainString(), true);
  }

  @Override
  public String toString() {
    return getName() + "()";
  }

}
