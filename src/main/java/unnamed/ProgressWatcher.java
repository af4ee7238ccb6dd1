package unnamed;

/**
 * Copies the parser's progress into the progress bar while the bar shows.
 */
public final class ProgressWatcher implements Runnable
{
	private RecoveryFrame owner;

	protected
	ProgressWatcher(RecoveryFrame owner)
	{
		this.owner = owner;
	}

	public final
	void run()
	{
		// Stops once the bar is hidden, at most 100 ms later.
		while (RecoveryFrame.progressBar.isVisible())
		{
			RecoveryFrame.progressBar.setValue(owner.backupSession.getProgress());

			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop at once.
				return;
			}
		}
	}
}
