/*
 * Merges XML fragments into an existing destination file by splicing each source's lines in just
 * before the destination's closing root tag. mergeFile drives the work: for every source it
 * reloads the destination through makeFileToString, cuts it at the closing tag, appends filtered
 * source lines, re-adds the closing tag and overwrites the file. main only checks the argument
 * count before delegating.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * Program to merge web.xml file with a smaller fraction
 */
public class MergeWebXmlFiles {

	/**
	 * Arguments are a comma-separated source list, the destination path and an optional root tag
	 * name.
	 */
	public void mergeFile(String[] args) {
		try {
			String[] sourceFiles = args[0].split(",");
			String destinationFile = args[1];
			String contentString = "";
			String baseContent = "";
			String rootTag = "";
			if (args.length == 3) {
				rootTag = args[2];
			} else {
				rootTag = "web-app";
			}

			/* closing root tag, appended after the merged content */
			baseContent = baseContent + "\n" + "</"
					+ rootTag + ">";

			// The destination is reread on every pass, so each source builds on the previous
			// writes.
			for (int fileNum = 0; fileNum < sourceFiles.length; fileNum++) {
				String nextLine;
				FileReader fileReader = new FileReader(sourceFiles[fileNum]);
				BufferedReader br = new BufferedReader(fileReader);

				// The destination must already exist; otherwise the FileNotFoundException becomes
				// a RuntimeException below.
				contentString = makeFileToString(destinationFile, null,
						null);
				// Example: destination "<web-app>\n<a/>\n</web-app>\n" and source
				// "<web-app>\n<b/>\n</web-app>" yield "<web-app>\n<a/>\n<b/>\n\n</web-app>".
				int index = contentString.indexOf("</" + rootTag + ">");

				if (index != -1) {
					contentString = contentString.substring(0, index);
				}
				while ((nextLine = br.readLine()) != null) {
					// An empty root tag disables line filtering and the closing-tag append.
					if (!rootTag.equals("")) {
						if ((!((nextLine.trim()).equals(("<" + rootTag + ">")))
								&& !((nextLine.trim())
										.equals(("</" + rootTag + ">")))
								&& !(nextLine.indexOf("<?xml version=") != -1)
								&& !(nextLine.indexOf("$Id:") != -1)
								&& !(nextLine.indexOf("noNamespaceSchemaLocation") != -1))) {
							contentString = contentString + nextLine + "\n";
						} else {
							// Skipped lines are only logged.
							System.out.println("Duplicate : " + nextLine);
						}
					} else {
						contentString = contentString + nextLine + "\n";
					}
				}
				br.close();

				if (!rootTag.equals("")) {
					contentString += baseContent;
				}
				FileWriter fstream = new FileWriter(destinationFile);
				fstream.write(contentString);
				fstream.close();
			}
		} catch (Exception e) {
			System.out.println("Exception while merging " + args[0] + " with "
					+ args[1]);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Each line gets the header prefixed and the footer appended, or a newline when the footer is
	 * null; a null path gives "".
	 */
	public String makeFileToString(String sourcefile, String header,
			String footer) throws FileNotFoundException {
		StringBuffer main = new StringBuffer();
		if (sourcefile != null) {
			try {
				/* read a file as a string */
				File input = new File(sourcefile);
				InputStream sourcefileStream = new FileInputStream(input);
				BufferedReader source = new BufferedReader(
						new InputStreamReader(sourcefileStream));
				String line = null;
				String withHeader = null;
				String withFooter = null;
				while ((line = source.readLine()) != null) {
					if (header != null) {
						withHeader = header + line;
					} else {
						withHeader = line;
					}
					if (footer != null) {
						withFooter = withHeader + footer;
					} else {
						withFooter = withHeader + "\n";
					}
					main.append(withFooter);
				}
				source.close();
				sourcefileStream.close();
			} catch (FileNotFoundException fnfe) {
				// Only a missing file propagates; other read errors return what was read so far.
				throw fnfe;
			} catch (IOException ex) {
				System.out.println("IOException " + ex);
				ex.printStackTrace();
			}
		} else {
			main.append("");
		}
		return (main.toString());
	}

	public static void main(String args[]) {
		if (args.length >= 2)
			(new MergeWebXmlFiles()).mergeFile(args);
		else
			System.out
					.println("USAGE: java MergeWebXmlFiles <source-file> <target-file>");

	}
}
