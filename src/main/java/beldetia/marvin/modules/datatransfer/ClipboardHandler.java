package beldetia.marvin.modules.datatransfer;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Transfers data to the system clipboard.
 */
public class ClipboardHandler
{
	/**
	 * Puts a text on the system clipboard.
	 * @param text the text
	 */
	public static void putStringToClipboard(final String text)
	{
		final StringSelection selection = new StringSelection(text);
		// The selection is its own owner; its lostOwnership does nothing when another copy
		// replaces it.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
