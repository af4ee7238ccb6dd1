/*
 * A text field that starts out holding the given text.
 */
package unnamed;

import javax.swing.JTextField;

public final class EditField extends JTextField
{
	protected
	EditField(String text)
	{
		super(text);
	}
}
