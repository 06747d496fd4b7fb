/*
 * Checks ScanPattern with '*' and '?' as mask characters. A match is reported as start and end
 * offsets, and the leftmost, shortest match is found, or none. It also checks that with regulation
 * on, full-width and half-width characters match each other while offsets stay in the original
 * text.
 */
package common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScanPatternTest {

	/**
	 * Returns "start-end" with an exclusive end: "a?c" in "x abc abc" covers indexes 2 to 4,
	 * giving "2-5".
	 */
	private static String match(String text, String pattern, boolean regulation) {
		ScanPattern sp = new ScanPattern(text, pattern, '*', '?', regulation);
		if (sp.isScan()) {
			return sp.getStart() + "-" + sp.getEnd();
		} else {
			return "none";
		}
	}

	@Test
	public void masksMatchLeftmostAndShortest() {
		assertEquals("2-5", match("x abc abc", "a?c", false));
		assertEquals("2-6", match("x a-c.c", "a*c.", false));
		assertEquals("2-5", match("x abc abc", "a*c", false));
		assertEquals("0-3", match("abc", "*c", false));
		// '*' may match nothing at the end of the text.
		assertEquals("2-3", match("x a", "a*", false));
		assertEquals("1-4", match("(.+)", ".+)", false));
		// '?' must stand for one character, so "ab" does not match.
		assertEquals("none", match("ab", "a?b", false));
		assertEquals("none", match("ab", "", false));
	}

	@Test
	public void charRegulationMatchesFullAndHalfWidthAtTextPositions() {
		assertEquals("none", match("code=２８", "=28", false));
		assertEquals("4-7", match("code=２８", "=28", true));
		assertEquals("1-4", match("xＡＢＣ", "A?C", true));
		assertEquals("0-2", match("ｶﾞ", "ｶﾞ", true));
	}
}
