package beldetia.license;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Manages the licences; here only the panel that explains a refusal.
 */
public class LicenseManager
{
	/**
	 * Creates the component that explains a licence exception to the user.
	 * @param e the licence exception
	 * @return a panel that shows the message of the exception
	 */
	public static JComponent getLicenseExceptionPanel(final LicenseException e)
	{
		final JPanel panel = new JPanel();
		// A null message gives a label with no text; the panel keeps its default flow layout.
		panel.add(new JLabel(e.getMessage()));
		return panel;
	}
}
