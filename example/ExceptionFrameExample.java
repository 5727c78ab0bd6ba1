import beldetia.marvin.common.swing.modules.ExceptionFrame;

import java.io.FileReader;
import java.io.IOException;

/**
 * Reports an error with ExceptionFrame, as a calling program does. After the build:
 * java -cp target/classes example/ExceptionFrameExample.java "Could not read the file"
 */
public class ExceptionFrameExample
{
	/** Shows the message given as the first argument, with a caught exception's stack trace. */
	public static void main(final String[] args)
	{
		final ExceptionFrame frame = new ExceptionFrame();
		// Without an argument the message is null.
		frame.callback("setMessage", args.length > 0 ? args[0] : null);
		try
		{
			// The file is expected to be missing, so opening it throws a real exception to show.
			new FileReader("missing.txt").close();
		}
		catch(final IOException e)
		{
			frame.callback("setException", e);
		}
		frame.callback("show", null);
	}
}
