package beldetia.marvin.common.swing;

import java.util.ResourceBundle;

/**
 * The molecule panel; here only its labels.
 */
public class MolPanel
{
	/** the resource bundle of the general labels */
	public static final ResourceBundle GRESOURCES =
		ResourceBundle.getBundle("beldetia.marvin.common.swing.GeneralResources");

	/**
	 * Gets a label from a resource bundle.
	 * @param bundle the resource bundle
	 * @param key the key of the label
	 * @return the label
	 */
	public static String getLabelResource(final ResourceBundle bundle, final String key)
	{
		// Throws MissingResourceException for an absent key; no fallback label is given.
		return bundle.getString(key);
	}
}
