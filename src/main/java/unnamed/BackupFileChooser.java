package unnamed;

import javax.swing.JFileChooser;

/**
 * Picks the backup file to scan.
 */
public final class BackupFileChooser extends JFileChooser
{
	protected
	BackupFileChooser(RecoveryFrame frame)
	{
		// Starts with JFileChooser's defaults; nothing more is set here.
		super();
	}
}
