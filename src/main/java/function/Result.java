/*
 * Carries a function's output text and a flag telling whether that text is numeric. Both are fixed
 * at construction.
 */
package function;

//関数実行結果
public class Result {

  private String value;
  private boolean numeric;

  public Result(String value, boolean numeric) {
    this.value = value;
    this.numeric = numeric;
  }

  public String getValue() {
    return value;
  }

  public boolean isNumeric() {
    return numeric;
  }

}
