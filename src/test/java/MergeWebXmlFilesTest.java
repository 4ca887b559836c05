/*
 * Tests MergeWebXmlFiles by writing a target and fragment files into a temporary folder. Each test
 * calls main with comma-separated fragment paths, the target path and an optional root tag, then
 * compares the target's text afterward. Console output is captured so usage and error messages can
 * be checked too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergeWebXmlFilesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Fragment preamble: the expected results show that everything up to and including the
	 * fragment's opening root tag is dropped.
	 */
	private static final String HEAD = "<?xml version=\"1.0\"?>\n<!-- $Id: x $ -->\n"
			+ "<root xsi:noNamespaceSchemaLocation=\"x.xsd\">\n";

	private String file(String name, String text) throws Exception {
		return Files.writeString(dir.getRoot().toPath().resolve(name), text).toString();
	}

	private String read(String file) throws Exception {
		return Files.readString(Path.of(file));
	}

	private String printed;

	/**
	 * System.out is restored in finally and printed is still set, so tests can inspect output even
	 * when main throws.
	 */
	private String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			MergeWebXmlFiles.main(args);
		} finally {
			System.setOut(out);
			printed = bytes.toString();
		}
		return printed;
	}

	@Test
	public void mergesFragmentsBeforeTheClosingRootTag() throws Exception {
		String target = file("web.xml", "<web-app id=\"t\">\n<t/>\n</web-app>\n");
		String a = file("a.xml", HEAD + "<web-app>\n<a/>\n</web-app>\n");
		String b = file("b.xml", HEAD + "  <web-app>\n<b/>\n</web-app>\n");
		run(a + "," + b, target);
		// Each fragment's inner lines, plus a blank line, go before the target's closing tag in
		// argument order. The indented opening tag in b still matches, and the target's final
		// newline is lost.
		assertEquals("<web-app id=\"t\">\n<t/>\n<a/>\n\n<b/>\n\n</web-app>", read(target));
	}

	@Test
	public void mergesAroundAnotherRootTag() throws Exception {
		String target = file("beans.xml", "<beans>\n<t/>\n</beans>\n");
		run(file("a.xml", HEAD + "<beans>\n<a/>\n</beans>\n"), target, "beans");
		assertEquals("<beans>\n<t/>\n<a/>\n\n</beans>", read(target));
	}

	@Test
	public void emptyRootTagAppendsTheFragmentAsItIs() throws Exception {
		String target = file("web.xml", "<web-app>\n</web-app>\n");
		// An empty root tag skips the merge logic and appends the whole fragment, HEAD included,
		// to the unchanged target.
		run(file("a.xml", HEAD + "<web-app>\n</web-app>\n"), target, "");
		assertEquals("<web-app>\n</web-app>\n" + HEAD + "<web-app>\n</web-app>\n", read(target));
	}

	@Test
	public void badArgumentsLeaveTheTargetAlone() throws Exception {
		String target = file("web.xml", "<web-app>\n</web-app>\n");
		// With one argument, main only prints usage and returns normally.
		assertTrue(run(target).startsWith("USAGE: java MergeWebXmlFiles"));
		String missing = dir.getRoot() + "/missing.xml";
		RuntimeException e = assertThrows(RuntimeException.class, () -> run(missing, target));
		assertTrue(e.getCause() instanceof FileNotFoundException);
		// The message is printed before the FileNotFoundException is rethrown wrapped, and the
		// target stays untouched.
		assertEquals("Exception while merging " + missing + " with " + target + "\n", printed);
		assertEquals("<web-app>\n</web-app>\n", read(target));
	}

	@Test
	public void makeFileToStringWrapsEachLine() throws Exception {
		MergeWebXmlFiles merge = new MergeWebXmlFiles();
		assertEquals("[a]\n[b]\n", merge.makeFileToString(file("f", "a\nb\n"), "[", "]\n"));
		// A null path gives an empty string, while a missing file throws unwrapped.
		assertEquals("", merge.makeFileToString(null, "[", "]"));
		assertThrows(FileNotFoundException.class,
				() -> merge.makeFileToString(dir.getRoot() + "/missing", null, null));
	}
}
