package beldetia.marvin.util;

/**
 * An object that is driven by named commands, each with one argument.
 */
public interface CallbackIface
{
	/**
	 * Carries out a command.
	 * @param command the name of the command
	 * @param argument the argument of the command
	 * @return the result of the command, or null
	 */
	Object callback(String command, Object argument);
}
