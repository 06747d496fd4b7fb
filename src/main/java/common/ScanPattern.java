/*
 * Finds the leftmost, shortest match of a masked pattern in a text. The constructor turns each
 * pattern character into a regular-expression piece, optionally normalizes both sides one
 * character at a time, and runs a single search. The outcome is fixed at construction and read
 * through the three getters; with no match or an empty pattern they report false and -1.
 */
package common;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//マスク文字付きパターンの文字列検索
//　maskChar1：任意の文字列（空も含む）  maskChar2：任意の１文字
//　最も左で最も短い一致を求める（空パターンは一致なし）
//　charRegulation=true：全角・半角を同一視（１文字毎にNFKC正規化するので一致位置は元の文字列の位置）
public class ScanPattern {

  private boolean scan = false;
  private int start = -1;
  private int end = -1;

  public ScanPattern(String text, String pattern, Character maskChar1, Character maskChar2, boolean charRegulation) {
    // An empty pattern returns at once, so scan stays false and both positions stay -1.
    if ( pattern.equals("") ) {
      return;
    }
    StringBuilder regex = new StringBuilder();
    for ( char c : pattern.toCharArray() ) {
      // The mask characters are compared by unboxing, so both must be non-null. maskChar1 is
      // tested first, so it wins if both masks are the same character.
      if ( c == maskChar1 ) {
        // A reluctant wildcard combined with find() gives the shortest match at the leftmost
        // start. For example, "a*c" on "abcbc" matches 0..3 ("abc"), not 0..5.
        regex.append(".*?");
      } else if ( c == maskChar2 ) {
        regex.append('.');
      } else if ( charRegulation ) {
        regex.append(Pattern.quote(regulate(c)));
      } else {
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    String target = text;
    // Each character maps to exactly one character, so indexes in the normalized text equal
    // indexes in the original.
    if ( charRegulation ) {
      StringBuilder sb = new StringBuilder();
      for ( char c : text.toCharArray() ) {
        sb.append(regulate(c));
      }
      target = sb.toString();
    }
    // DOTALL lets both '.' and '.*?' match line breaks in multi-line text.
    Matcher m = Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(target);
    if ( m.find() ) {
      scan = true;
      start = m.start();
      end = m.end();
    }
  }

  //１文字を正規化（１文字にならない場合は元の文字）
  private static String regulate(char c) {
    String wk = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKC);
    // NFKC can expand one character into several. The original is kept in that case so the
    // one-to-one length mapping holds.
    if ( wk.length() == 1 ) {
      return wk;
    }
    return String.valueOf(c);
  }

  //パターンが見つかったか
  public boolean isScan() {
    return scan;
  }

  //一致開始位置（見つからない場合 -1）
  public int getStart() {
    return start;
  }

  //一致終了位置（一致部分の次の位置、見つからない場合 -1）
  public int getEnd() {
    return end;
  }

}
