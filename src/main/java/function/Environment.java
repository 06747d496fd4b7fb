/*
 * Holds one recipe's pair of mask characters, defaulting to '*' for any string and '?' for a
 * single character.
 */
package function;

//レシピ毎の環境情報
//　maskChar1：任意の文字列（空も含む）を表すマスク文字
//　maskChar2：任意の１文字を表すマスク文字
public class Environment {

  public char maskChar1 = '*';
  public char maskChar2 = '?';

  public void setMaskChar(char maskChar1, char maskChar2) {
    this.maskChar1 = maskChar1;
    this.maskChar2 = maskChar2;
  }

}
