package unnamed;

import javax.swing.JFileChooser;

/**
 * Picks the folder to recover into.
 */
public final class DirectoryChooser extends JFileChooser
{
	protected
	DirectoryChooser(RecoveryFrame frame)
	{
		// Starts with JFileChooser's defaults; nothing more is set here.
		super();
	}
}
