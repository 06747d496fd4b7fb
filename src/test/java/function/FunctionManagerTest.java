/*
 * Checks that Command parses a name and arguments with spaces trimmed and rejects malformed text.
 * It checks that checkCommand rejects unknown names and bad arguments, and that a reserved user
 * function is listed. It also checks the built-in functions' results over sample data.
 */
package function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FunctionManagerTest {

	private FunctionManager fm = new FunctionManager(new Environment());

	/**
	 * Each datum i is paired with the index i*2, so three data give the indexes 0, 2 and 4.
	 */
	private String run(String command, String... datas) {
		Command cmnd = fm.checkCommand(command);
		assertEquals("", cmnd.getMessage());
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for (int i = 0; i < datas.length; i++) idxs.add(i * 2);
		return fm.exec(cmnd, new ArrayList<String>(Arrays.asList(datas)), idxs).getValue();
	}

	@Test
	public void commandsAreParsedAndChecked() {
		Command cmnd = new Command("  searchAt ( 2 ,x ) ");
		assertEquals("searchAt", cmnd.getName());
		assertEquals(Arrays.asList("2", "x"), cmnd.getArgList());
		assertEquals(0, new Command("count( )").getArgList().size());
		// Rejected cases are a missing argument list, a missing name, an empty argument, a nested
		// call and trailing text.
		for (String bad : new String[] { "count", "(1)", "f(1,)", "f(g(1))", "count() x" }) {
			assertFalse(bad, new Command(bad).getMessage().equals(""));
		}
		for (String bad : new String[] { "foo()", "count(1)", "searchAt()", "searchAt(x)", "searchAt(0)" }) {
			assertFalse(bad, fm.checkCommand(bad).getMessage().equals(""));
		}
		// a reserved user function name is listed beside the built-ins
		assertEquals("", fm.addUserFunction("mine"));
		assertTrue(fm.toString().contains("mine"));
	}

	@Test
	public void builtinsWorkOverTheNumbersFound() {
		// count counts every datum, including the empty one.
		assertEquals("3", run("count()", "a", "1", ""));
		assertEquals("5", run("searchAt(3)", "a", "b", "c"));
		assertEquals("", run("searchAt(4)", "a", "b", "c"));
		// The non-numeric "x" is skipped and " 2.2 " is trimmed, so 1.5 + 2.2 gives 3.7.
		assertEquals("3.7", run("sum()", "1.5", "x", " 2.2 "));
		assertEquals("-1", run("max()", "-3", "-1", "zz"));
		assertEquals("-3", run("min()", "-3", "-1", "zz"));
		assertEquals("2", run("avr()", "1", "3", "n/a"));
		// The average of 0, 0 and 1 comes out as the double 1/3.
		assertEquals("0.3333333333333333", run("avr()", "0", "0", "1"));
		for (String f : new String[] { "sum()", "avr()" }) {
			// When no datum is numeric, sum and avr give "".
			assertEquals(f, "", run(f, "a", ""));
		}
	}
}
