/*
 * Hand-cursor JButton built in one of two ways. One is a text button whose tooltip falls back to
 * its text when the tip is blank. The other is an icon button with normal, rollover and pressed
 * images and no border, focus ring or filled background. Both unbox threshold, so it must not be
 * null.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class ToolButton extends JButton
{
	protected
	ToolButton(String text, Font font, String tip, Long threshold)
	{
		setText(text);

		setFont(font);

		if (!BlackBerryBackupParser.isBlank(tip))
			setToolTipText(tip);
		else
			setToolTipText(text);


		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Presses closer together than threshold milliseconds don't fire another action.
		setMultiClickThreshhold(threshold.longValue());

		setEnabled(true);
	}

	protected
	ToolButton(String text, String iconPath, String rolloverIconPath, String pressedIconPath, Font font, String tip, Long threshold)
	{
		if (!BlackBerryBackupParser.isBlank(null))
			setText(null);

		ImageIcon icon = new ImageIcon( ImageLoader.loadImage( iconPath ) );

		ImageIcon rolloverIcon = new ImageIcon( ImageLoader.loadImage( rolloverIconPath ) );

		ImageIcon pressedIcon = new ImageIcon( ImageLoader.loadImage( pressedIconPath ) );

		setFont(font);

		setIcon(icon);

		setRolloverIcon(rolloverIcon);

		setPressedIcon(pressedIcon);

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		setToolTipText(tip);

		setVerticalTextPosition(BOTTOM);

		setHorizontalTextPosition(CENTER);

		setMultiClickThreshhold(threshold.longValue());

		setEnabled(true);

		setFocusPainted(false);

		setBorder(null);

		setContentAreaFilled(false);

		setBorderPainted(false);

		// Together with setContentAreaFilled(false), this lets the parent's background show around
		// the icons.
		setOpaque(false);
	}
}
