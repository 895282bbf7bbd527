/*
 * Reads lines of comma-separated user id and date pairs from a fixed file into Message objects,
 * sorting them into two lists at the first blank line. The lines after that blank line are loaded
 * into the shared ProvisionalTimeline instance, and the lines before it are then passed to
 * getMessagesNotIn.
 */
package test;

import edu.garvenex.garlanet.message.Message;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timeline.utils.ProvisionalTimeline;

public class ProvisionalTimelineTest {

	private static String filePath = "./src/test/messages";

	private static List<Message> messagesToCheck;

	private static List<Message> inProvisionalTimeline;

	public static void main(String argv[]) {

		messagesToCheck = new ArrayList<Message>();

		inProvisionalTimeline = new ArrayList<Message>();

		boolean firstPart = true;

		BufferedReader br = null;

		try {

			String sCurrentLine;

			br = new BufferedReader(new FileReader(filePath));

			while ((sCurrentLine = br.readLine()) != null) {
				// An empty line separates the messages to check from the provisional timeline ones
				if (sCurrentLine.trim().isEmpty()) {
					// Later blank lines change nothing, so every line after the first blank one
					// goes to the timeline list.
					firstPart = false;
					continue;
				}

				// Stripping spaces lets "5, 100" parse as user 5 and date 100; a line with one
				// field or a non-numeric field throws an unchecked exception, which the
				// IOException handler does not catch.
				sCurrentLine = sCurrentLine.replace(" ", "");

				String[] provMessage = sCurrentLine.split(",");

				Message m = new Message();
				m.setUserId(Long.parseLong(provMessage[0]));
				m.setDate(Long.parseLong(provMessage[1]));
				if (firstPart) {
					messagesToCheck.add(m);
				} else {
					inProvisionalTimeline.add(m);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		ProvisionalTimeline.INSTANCE.addMessages(inProvisionalTimeline);
		ProvisionalTimeline.INSTANCE.getMessagesNotIn(messagesToCheck);

	}
}
