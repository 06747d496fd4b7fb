/*
 * Unit tests for applying layer definitions to lists of LogData, without the window. SegmentDefine
 * cuts records by start and end patterns, and LineDefine makes a record of each passing line.
 * ExtractPattern takes item values, ItemFilter tests them, EditDefine picks and orders items, and
 * OutputDefine writes records to a file. whole builds the input as one record over all given
 * lines, carrying a text item host, so tests can see parent items passed down. ranges prints each
 * result as inclusive start-end indexes.
 */
package talvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import function.Environment;
import function.FunctionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import main.LogData;
import main.LogDataVal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayerRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Environment env = new Environment();
	private FunctionManager fm = new FunctionManager(env);

	private static ArrayList<LogData> whole(String... lines) {
		ArrayList<String> logs = new ArrayList<String>(Arrays.asList(lines));
		// The end index is inclusive: size - 1.
		LogData record = new LogData(logs, 0, logs.size() - 1);
		record.addExtractItem("host", false, "h1");
		return new ArrayList<LogData>(Arrays.asList(record));
	}

	private static String ranges(ArrayList<LogData> list) {
		String ans = "";
		for (LogData ld : list) ans += ld.startIdx + "-" + ld.endIdx + " ";
		return ans.trim();
	}

	@Test
	public void segmentsAreCutByStartAndEndPatterns() {
		ArrayList<LogData> log = whole("x", "S a", "b", "E", "c", "S d", "S e", "f");
		SegmentDefine seg = new SegmentDefine("s", env);
		// Without a start pattern the whole record comes back as one segment.
		assertEquals("0-7", ranges(seg.createAppliedLogDatas(log)));
		seg.setStartPattern("S*");
		assertEquals("1-4 5-5 6-7", ranges(seg.createAppliedLogDatas(log)));
		seg.setEndPattern("E");
		// the end is searched from the next line on; not found, the record's end closes the segment
		assertEquals("1-3 5-7", ranges(seg.createAppliedLogDatas(log)));
		seg.setEndPattern("S");
		// The end line belongs to its segment. "S d" at 5 closes the first segment and does not
		// start another, so the next start is 6.
		assertEquals("1-5 6-7", ranges(seg.createAppliedLogDatas(log)));
	}

	@Test
	public void segmentItemsAndFiltersCarryParentItems() {
		ArrayList<LogData> log = whole("S id=7", "t=5 ms", "t=x ms", "t=2.5 ms", "S id=8", "t=1 ms");
		SegmentDefine seg = new SegmentDefine("s", env);
		seg.setStartPattern("S");
		seg.getExtracts().add(new ExtractPattern("id", false, "id=", ""));
		ExtractPattern sum = new ExtractPattern("sum", true, "t=", " ms");
		assertEquals("", sum.setFunction("sum()", fm));
		seg.getExtracts().add(sum);
		ArrayList<LogData> segs = seg.createAppliedLogDatas(log);
		assertEquals(Arrays.asList("host", "id", "sum"), new ArrayList<String>(segs.get(0).extractMap.keySet()));
		// Of the values 5, x and 2.5, sum leaves out the non-numeric x: 5 + 2.5 = 7.5.
		assertEquals("7.5", segs.get(0).extractMap.get("sum").getValue());
		assertEquals("h1", segs.get(1).extractMap.get("host").getValue());
		seg.getItemFilters().add(new ItemFilter("sum", ">", "5"));
		seg.getItemFilters().add(new ItemFilter("id", "=", "9"));
		// Only the first segment is kept: its sum 7.5 passes "> 5" though id 7 fails "= 9", while
		// the second fails both, so one passing filter keeps a record.
		assertEquals("0-3", ranges(seg.createAppliedLogDatas(log)));
	}

	@Test
	public void extractTakesValueBetweenPatternsOrRunsFunction() {
		ArrayList<LogData> log = whole("a v=1;", "skip v=2;", "b v=3", "c w=4");
		LogData record = log.get(0);
		ExtractPattern ep = new ExtractPattern("v", false, "v=", ";");
		// The first line gives the value between "v=" and ";".
		assertEquals("1", ep.extract(record, env).getValue());
		ep.getLineFilters().add(new LineFilter("b"));
		ep.getLineFilters().add(new LineFilter("c"));
		// after pattern missing in the line: the value runs to the line end
		assertEquals("3", ep.extract(record, env).getValue());
		ep.setBefore("none=");
		// A before pattern found on no chosen line gives an empty value.
		assertEquals("", ep.extract(record, env).getValue());
		ep.setBefore("");
		ep.setAfter("");
		ep.getLineFilters().clear();
		// With no patterns and no filters, the value is the whole first line.
		assertEquals("a v=1;", ep.extract(record, env).getValue());
		ep.setBefore("?=");
		assertEquals("", ep.setFunction("searchAt(3)", fm));
		LogDataVal val = ep.extract(record, env);
		assertEquals("3", val.getValue());
		// The function's result is marked numeric.
		assertTrue(val.isNumeric());
		assertFalse(ep.setFunction("foo()", fm).equals(""));
		// A failed setFunction returns a message and keeps the function set before.
		assertEquals("searchAt(3)", ep.getFunction());
	}

	@Test
	public void linesPassingFiltersBecomeRecords() {
		ArrayList<LogData> log = whole("a 1", "b 2", "c 3");
		LineDefine line = new LineDefine(env);
		// With no filters each line becomes a record of its own.
		assertEquals("0-0 1-1 2-2", ranges(line.createAppliedLogDatas(log)));
		line.getLineFilters().add(new LineFilter("a"));
		line.getLineFilters().add(new LineFilter("c"));
		line.getExtracts().add(new ExtractPattern("n", true, " ", ""));
		ArrayList<LogData> lines = line.createAppliedLogDatas(log);
		assertEquals("0-0 2-2", ranges(lines));
		assertEquals("h1", lines.get(1).extractMap.get("host").getValue());
		assertEquals("3", lines.get(1).extractMap.get("n").getValue());
		TalvanorDefine layer = new TalvanorDefine(TalvanorDefine.typeLine, "l", env);
		layer.getLine().getExtracts().add(new ExtractPattern("n", true, " ", ""));
		// The layer reports which of its items are numeric.
		assertEquals(Boolean.TRUE, layer.getIsNumericMap().get("n"));
	}

	@Test
	public void itemFiltersCompareNumbersAsNumbersAndTextAsText() {
		LinkedHashMap<String, LogDataVal> map = new LinkedHashMap<String, LogDataVal>();
		map.put("num", new LogDataVal(true, " 10"));
		map.put("txt", new LogDataVal(false, "10"));
		// " 10" is numeric, so it compares as the number 10: greater than 9 and equal to 10.0.
		assertTrue(new ItemFilter("num", ">", "9").checkFilter(map));
		// Text compares as strings: "10" is not after "9", but it is before it, as the "<" case
		// below shows.
		assertFalse(new ItemFilter("txt", ">", "9").checkFilter(map));
		assertTrue(new ItemFilter("num", "=", "10.0").checkFilter(map));
		assertTrue(new ItemFilter("txt", "!=", "10.0").checkFilter(map));
		assertTrue(new ItemFilter("num", "<=", "abc").checkFilter(map));
		assertTrue(new ItemFilter("txt", ">=", "10").checkFilter(map));
		assertTrue(new ItemFilter("txt", "<", "9").checkFilter(map));
		// A filter on an item the record lacks fails, even with "!=".
		assertFalse(new ItemFilter("missing", "!=", "1").checkFilter(map));
	}

	@Test
	public void editKeepsChosenItemsInOrderAndOutputWritesThem() throws Exception {
		ArrayList<LogData> log = whole("a", "b");
		log.get(0).addExtractItem("n", true, "5");
		EditDefine edit = new EditDefine(env);
		edit.addNames("n");
		edit.addNames("host");
		ArrayList<LogData> edited = edit.createAppliedLogDatas(log);
		// Items follow the order of addNames, not the order in the record.
		assertEquals(Arrays.asList("n", "host"), new ArrayList<String>(edited.get(0).extractMap.keySet()));
		edit.getItemFilters().add(new ItemFilter("n", "<", "5"));
		// 5 fails "< 5", and the record without n fails too, so nothing is left.
		assertEquals(0, edit.createAppliedLogDatas(log).size());

		File out = new File(tmp.getRoot(), "o.txt");
		OutputDefine txt = new OutputDefine(1, env);
		txt.setHeader(true);
		// Returns the count of records written, 1 here. The file holds that record's lines and no
		// header line.
		assertEquals(1, txt.outputData(log, out.getPath(), "UTF-8"));
		assertEquals(Arrays.asList("a", "b"), Files.readAllLines(out.toPath()));
		// A folder as the target path gives a negative result.
		assertTrue(txt.outputData(log, tmp.getRoot().getPath(), "UTF-8") < 0);
	}
}
