package unnamed;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class ToolButton extends JButton
{
	/**
	 * Text button. The tooltip falls back to the button text when tip is blank. A null threshold
	 * throws on unboxing.
	 */
	protected
	ToolButton(String address, Font font, String tip, Long threshold)
	{
		setText(address);

		setFont(font);

		if (!BlackBerryBackupParser.isBlank(tip))
			setToolTipText(tip);
		else
			setToolTipText(address);


		// 12 is Cursor.HAND_CURSOR.
		setCursor(Cursor.getPredefinedCursor(12));

		setMultiClickThreshhold(threshold.longValue());

		setEnabled(true);
	}

	/**
	 * Icon-only button. Border, fill and focus painting are off so only the images show.
	 */
	protected
	ToolButton(String address, String iconPath, String rolloverIconPath, String pressedIconPath, Font font, String tip, Long threshold)
	{
		if (!BlackBerryBackupParser.isBlank((String) null))
			setText(null);

		ImageIcon icon = new ImageIcon( ImageLoader.loadImage( iconPath ) );

		ImageIcon rolloverIcon = new ImageIcon( ImageLoader.loadImage( rolloverIconPath ) );

		ImageIcon pressedIcon = new ImageIcon( ImageLoader.loadImage( pressedIconPath ) );

		setFont(font);

		setIcon(icon);

		setRolloverIcon(rolloverIcon);

		setPressedIcon(pressedIcon);

		setCursor(Cursor.getPredefinedCursor(12));

		setToolTipText(tip);

		// 3 is SwingConstants.BOTTOM and 0 is SwingConstants.CENTER.
		setVerticalTextPosition(3);

		setHorizontalTextPosition(0);

		setMultiClickThreshhold(threshold.longValue());

		setEnabled(true);

		setFocusPainted(false);

		setBorder(null);

		setContentAreaFilled(false);

		setBorderPainted(false);

		setOpaque(false);
	}
}
