/*
 * Tests ExceptionFrame by passing it commands through callback, then finding the one showing
 * window and walking its component tree to read texts, press buttons and read the system
 * clipboard. The show helper builds and shows a frame, and find waits until exactly one window
 * shows. The buttons, text, click and copy helpers all go through find, so every read waits for
 * pending events to run first.
 */
package beldetia.marvin.common.swing.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beldetia.license.LicenseException;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Drives ExceptionFrame as a caller does, and its dialogs as a user does.
 */
public class ExceptionFrameTest
{
	/** Creates a frame, hands it the commands and arguments in turn, and shows it. */
	private static void show(final Object... commands)
	{
		final ExceptionFrame frame = new ExceptionFrame();
		// Commands come in pairs of name and argument, so an odd count makes commands[i + 1] run
		// past the end of the array.
		for(int i = 0; i < commands.length; i += 2)
		{
			frame.callback((String)commands[i], commands[i + 1]);
		}
		// show is sent last, after every setter in the list has been applied.
		frame.callback("show", null);
	}

	/** Waits for the one dialog that shows, and returns it and its components of a kind, in order. */
	private static <T> List<T> find(final Class<T> kind) throws Exception
	{
		// Up to 200 rounds with a 50 ms sleep each, so about ten seconds pass before the test
		// fails with "no dialog".
		for(int i = 0; i < 200; i++)
		{
			// invokeAndWait on an empty task returns only after the events queued before it have
			// run, including any that open the dialog.
			EventQueue.invokeAndWait(() -> {});
			final List<Component> todo = Arrays.stream(Window.getWindows())
				.filter(Window::isShowing).collect(Collectors.toList());
			assertTrue("more than one dialog", todo.size() < 2);
			if(todo.size() == 1)
			{
				final List<T> found = new ArrayList<>();
				while(!todo.isEmpty())
				{
					final Component c = todo.remove(0);
					if(kind.isInstance(c))
					{
						found.add(kind.cast(c));
					}
					// Children go to the front of the list, so the walk is depth first: a
					// container's children come before its later siblings, which keeps the
					// components in tree order.
					todo.addAll(0, Arrays.asList(((Container)c).getComponents()));
				}
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/** Returns the texts of the showing dialog's buttons, but for the scroll bars' arrows. */
	private static List<String> buttons() throws Exception
	{
		return find(AbstractButton.class).stream().map(AbstractButton::getText)
			.filter(t -> !t.isEmpty()).collect(Collectors.toList());
	}

	/** Returns the text of the showing dialog's text view. */
	private static String text() throws Exception
	{
		// Takes the first text component in tree order.
		return find(JTextComponent.class).get(0).getText();
	}

	/** Clicks the showing dialog's button with the text, and waits for what it starts. */
	private static void click(final String text) throws Exception
	{
		final AbstractButton button = find(AbstractButton.class).stream()
			.filter(b -> b.getText().equals(text)).findFirst().get();
		EventQueue.invokeAndWait(button::doClick);
		// The second empty task lets events queued by the click run, such as opening another
		// dialog.
		EventQueue.invokeAndWait(() -> {});
	}

	/** Presses Copy to Clipboard, closes the confirmation and returns what was copied. */
	private static String copy() throws Exception
	{
		click("Copy to Clipboard");
		// Copy to Clipboard opens a confirmation, and its OK is pressed before the clipboard is
		// read.
		click("OK");
		return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	public void errorFromExceptionShowsAndCopiesStackTrace() throws Exception
	{
		show("setMessage", "", "setException", new IllegalStateException("disk full"));
		assertEquals("disk full", text());
		assertEquals(Arrays.asList("OK", "Stack Trace", "Copy to Clipboard"), buttons());
		click("Stack Trace");
		assertEquals("Error: Stack Trace", find(JDialog.class).get(0).getTitle());
		final String trace = text();
		assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: disk full\n\tat "));
		// The copy joins the "ERROR: " header, the message, a blank line, "STACK TRACE:" and the
		// trace text.
		assertEquals("ERROR: \ndisk full\n\nSTACK TRACE:\n" + trace, copy());
	}

	@Test
	public void showsOneDialogAtATime() throws Exception
	{
		show("setMessage", "first");
		final PrintStream err = System.err;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The autoflushing stream captures what the second frame prints while the first dialog is
		// still showing.
		System.setErr(new PrintStream(printed, true));
		try
		{
			show("setMessage", "second");
		}
		finally
		{
			System.setErr(err);
		}
		// trim drops the line separator that follows the printed message.
		assertEquals("second", printed.toString().trim());
		assertEquals("first", text());
		click("OK");
	}

	@Test
	public void warningCopiesMessageAndDetails() throws Exception
	{
		show("setIsWarning", Boolean.TRUE, "setMessage", "Low memory", "setDetails", "2 MB left");
		assertEquals("Low memory", text());
		assertEquals(Arrays.asList("OK", "Details", "Copy to Clipboard"), buttons());
		assertEquals("WARNING: \nLow memory\n\nDETAILS:\n2 MB left", copy());
	}

	@Test
	public void messageWithoutDetailsCopiesMessage() throws Exception
	{
		show("setMessage", "Saved with errors");
		assertEquals(Arrays.asList("OK", "Copy to Clipboard"), buttons());
		assertEquals("ERROR: \nSaved with errors", copy());
		// A null exception with no message falls back to the text "Unknown error.".
		show("setException", null);
		assertEquals("Unknown error.", text());
		click("OK");
	}

	@Test
	public void licenceExceptionShowsItsPanel() throws Exception
	{
		show("setException", new LicenseException("Licence expired"), "setDetails", null);
		// The dialog shows a label with the licence message, and it has no scroll pane.
		assertTrue(find(JScrollPane.class).isEmpty());
		assertTrue(find(JLabel.class).stream().anyMatch(l -> "Licence expired".equals(l.getText())));
		assertEquals(Arrays.asList("OK", "Copy to Clipboard"), buttons());
		assertEquals("ERROR: \nLicence expired", copy());
	}
}
