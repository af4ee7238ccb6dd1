package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with an optional icon, font and colours. A null argument keeps the default. A link
 * label gets the hand cursor and the link colour.
 */
public final class StyledLabel extends JLabel
{
	protected
	StyledLabel(String text)
	{
		super(text);
	}

	protected
	StyledLabel(String text, Icon icon, Font font, Color foreground, Color background, boolean link)
	{
		this(text, icon, font, foreground, background, link, false);
	}

	protected
	StyledLabel(String text, Icon icon, Font font, Color foreground, Color background, boolean link, boolean opaque)
	{
		// LEADING aligns the content to the start of the text direction.
		super(text, icon, LEADING);

		if (font != null)
			setFont(font);

		if (foreground != null)
			setForeground(foreground);

		if (background != null)
			setBackground(background);

		if (link)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// Set after the foreground argument, so the link colour always overrides it.
			setForeground(Color.BLUE);
		}

		// Not opaque by default, so the background colour shows only when opaque is true.
		setOpaque(opaque);
	}
}
