package beldetia.license;

/**
 * Thrown when a licence does not allow what is asked.
 */
public class LicenseException extends Exception
{
	/**
	 * Creates the exception.
	 * @param message the message that explains the refusal
	 */
	public LicenseException(final String message)
	{
		// This message is the text the licence panel shows to the user.
		super(message);
	}
}
