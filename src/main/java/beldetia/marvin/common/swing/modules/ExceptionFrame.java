/*
 * Collects an error or warning message, optional details text and an optional license exception
 * through string commands sent to callback, then shows them in a modal option dialog when "show"
 * arrives. Class-wide state lets only one dialog be pending or open at a time, and a "show" issued
 * meanwhile just prints its message to standard error. The dialog offers OK, an optional details
 * view with larger, unwrapped text, and copying the text to the clipboard. Setter commands must
 * come before "show", because the dialog reads the fields later on the event thread.
 */
package beldetia.marvin.common.swing.modules;

import beldetia.license.LicenseException;
import beldetia.license.LicenseManager;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.modules.datatransfer.ClipboardHandler;
import beldetia.marvin.util.CallbackIface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ExceptionFrame implements CallbackIface
{
	/** parent component which will be the parent of the dialog */
	private Component parentComponent;
	private String message = null;
	private String details = null;
	/** unique identifier of this instance of the class */
	private int id;

	/**
	 * Hands out increasing ids; displayedId keeps the id of the instance that set the displayed
	 * flag.
	 */
	private static int currentId = 0;
	private static int displayedId;

	/** true if a dialog has been invoked to display data */
	private static boolean displayed = false;

	private static final Dimension SMALL_SCROLLPANE_DIMENSION = new Dimension(400, 160);
	private static final Dimension LARGE_SCROLLPANE_DIMENSION = new Dimension(600, 320);

	/** true if this dialog displays a warning */
	private boolean warning = false;

	/** a license exception that is explained by the dialog */
	private LicenseException licenseException = null;
	
	/**
	 * Dispatches on the command string; unknown commands are ignored and every command returns
	 * null. Arguments are cast unchecked, so a wrong type throws ClassCastException.
	 */
	public Object callback(final String command, final Object argument)
	{
		if(command.equals("setMessage"))
		{
			message = (String)argument;
		}
		else if(command.equals("setException"))
		{
			// Resolves the message: an empty one counts as unset, then the throwable's message is
			// used, then "Unknown error." For example, setMessage "" followed by an exception with
			// message "Disk full" yields "Disk full".
			String message = this.message;
			final Throwable t = (Throwable)argument;
			if(t instanceof LicenseException)
			{
				licenseException = (LicenseException) t;
			}
			if((message != null) && (message.length() == 0))
			{
				message = null;
			}
			if((message == null) && (t != null))
			{
				message = t.getMessage();
			}
			if((message == null)||(message.length() == 0))
			{
				message = "Unknown error.";
			}
			this.message = message;
			if(t != null)
			{
				// The printed stack trace replaces any earlier setDetails text; a later setDetails
				// replaces it again.
				final CharArrayWriter stackTraceWriter = new CharArrayWriter();
				final PrintWriter pWriter = new PrintWriter(stackTraceWriter);
				t.printStackTrace(pWriter);
				details = stackTraceWriter.toString();
			}
		}
		else if(command.equals("setDetails"))
		{
			details = (String)argument;
		}
		else if(command.equals("setIsWarning"))
		{
			warning = ((Boolean)argument).booleanValue();
		}
		else if(command.equals("show"))
		{
			parentComponent = (Component)argument;

			final boolean doDisplay;
			// The id assignment and the check-and-set of displayed share one lock, so two
			// concurrent shows cannot both open a dialog.
			synchronized (getClass())
			{
				id = currentId++;
				doDisplay = !displayed;
				if(doDisplay)
				{
					displayedId = id;
					displayed = true;
				}
			}

			if(doDisplay)
			{
				final Runnable runnable = new Runnable()
				{
					public void run()
					{
						showDialog();
					}
				};
				// Both branches queue showDialog on the event thread, so callback returns without
				// waiting for the dialog.
				if(EventQueue.isDispatchThread())
				{
					(new Thread()
					{
						public void run()
						{
							EventQueue.invokeLater(runnable);
						}
					}).start();
				}
				else
				{
					EventQueue.invokeLater(runnable);
				}
			}
			else if(message != null)
			{
				System.err.println(message);
			}
		}
		return null;
	}

	private void showDialog()
	{
		JScrollPane scroll;
		JTextArea area = new JTextArea();
		area.setEditable(false);
		area.setBackground(null);
		area.setMargin(new Insets(0, 0, 50, 50));
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		scroll = new JScrollPane(area);
		String title;
		String stacktrace;
		int messageType;
		if(warning)
		{
			title = "Warning";
			stacktrace = MolPanel.getLabelResource(MolPanel.GRESOURCES, "details");
			messageType = JOptionPane.WARNING_MESSAGE;
		}
		else
		{
			title = "Error";
			stacktrace = "Stack Trace";
			messageType = JOptionPane.ERROR_MESSAGE;
		}

		JComponent componentToShow = scroll;
		// The license panel is used only when details is null; with details present the text
		// scroll pane is shown instead.
		if(licenseException != null)
		{
			componentToShow = LicenseManager.getLicenseExceptionPanel(licenseException);
		}
		else
		{
			area.setText(message);
			scrollToTop(scroll);
			scroll.setPreferredSize(SMALL_SCROLLPANE_DIMENSION);
		}
		if(details == null)
		{
			final Object[] options = {MolPanel.getLabelResource(MolPanel.GRESOURCES, "ok"),
					"Copy to Clipboard"};
			final int response = JOptionPane.showOptionDialog(parentComponent,
					componentToShow,
					title, JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
			// Index 1 is "Copy to Clipboard"; closing the dialog returns -1 and does nothing.
			if(response == 1)
			{
				ClipboardHandler.putStringToClipboard(
					title.toUpperCase() + ": \n" + message);
				JOptionPane.showMessageDialog(parentComponent, "The " + title.toLowerCase() +
					" message has been placed to the clipboard.");
			}
		}
		else
		{
			scroll.setPreferredSize(SMALL_SCROLLPANE_DIMENSION);
			area.setText(message);
			scrollToTop(scroll);
			final Object[] options = new Object[3];
			options[0] = MolPanel.getLabelResource(MolPanel.GRESOURCES, "ok");
			options[1] = warning ? "Details" : "Stack Trace";
			options[2] = "Copy to Clipboard";
			final int response = JOptionPane.showOptionDialog(parentComponent, scroll, 
				title, JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
			// 1 opens the details view, 2 copies message and details, and 0 or -1 simply closes.
			switch(response)
			{
				case 1:
					scroll.setPreferredSize(LARGE_SCROLLPANE_DIMENSION);
					area.setText(details);
					scrollToTop(scroll);
					// Wrapping is turned off so long stack trace lines keep their layout and
					// scroll horizontally.
					area.setLineWrap(false);
					area.setWrapStyleWord(false);
					final Object[] options2 = new Object[2];
					options2[0] = options[0];
					options2[1] = options[2];
					// In this second dialog index 1 is the copy button, since options2 leaves out
					// the details button.
					if(JOptionPane.showOptionDialog(parentComponent, scroll, 
						title + ": " + stacktrace, JOptionPane.DEFAULT_OPTION, messageType,
						null, options2, options2[0]) == 1)
					{
						ClipboardHandler.putStringToClipboard(
							title.toUpperCase() + ": \n" + message + "\n\n" +
							stacktrace.toUpperCase() + ":\n" + details);
						JOptionPane.showMessageDialog(parentComponent, "The " + title.toLowerCase() + " message and the " +
							stacktrace.toLowerCase() + " have been placed to the clipboard.");
					}
					break;
				case 2:
					ClipboardHandler.putStringToClipboard(
						title.toUpperCase() + ": \n" + message + "\n\n" +
						stacktrace.toUpperCase() + ":\n" + details);
					JOptionPane.showMessageDialog(parentComponent, "The " + title.toLowerCase() + " message and the " +
						stacktrace.toLowerCase() + " have been placed to the clipboard.");
					break;
			}
		}
		// Clears the flag once every dialog of this instance has closed, letting a later "show"
		// open a new dialog.
		synchronized (getClass())
		{
			if(displayedId == id)
			{
				displayed = false;
			}
		}
	}

	/**
	 * Posting the reset defers it until after the current event, which follows the setText call
	 * that preceded it.
	 */
	private void scrollToTop(final JScrollPane pane)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				pane.getVerticalScrollBar().setValue(0);
			}
		});
	}
}
