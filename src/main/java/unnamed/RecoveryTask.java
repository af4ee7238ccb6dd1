package unnamed;

/**
 * Exports every category from the scanned backup, then opens the viewer.
 */
public final class RecoveryTask implements Runnable
{
	private String backupPath = "";
	
	private ExtractorSet extractors = null;
	
	private boolean overwrite = false;

	private RecoveryFrame frame;

	/**
	 * Set to true before exporting and to false when an exporter could not write its files.
	 */
	private boolean complete = true;	
	
	public
	RecoveryTask(String backupPath, ExtractorSet extractors, boolean overwrite, RecoveryFrame frame)
	{
		this.backupPath = backupPath;
		
		this.extractors = extractors;
		
		this.overwrite = overwrite;
		
		this.frame = frame;
	}

	public final
	void run()
	{
		frame.setLoadingVisible(true);
		frame.setStatusText("Analyzing...");

		try
		{
			Thread.sleep(1000L);
		}
		catch (Exception localException1) {}

		frame.setStatusText("Recovering...");

		// Fixed order: contacts, SMS, calls, memos, tasks. Each exporter receives !overwrite.
		complete = true;

		frame.setStatusText("Recovering Contacts...");

		complete &= extractors.getContactExtractor().export(backupPath, !overwrite);

		frame.setStatusText("Recovering SMS...");

		complete &= extractors.getSmsExtractor().export(backupPath, !overwrite);

		frame.setStatusText("Recovering Call History...");

		complete &= extractors.getCallExtractor().export(backupPath, !overwrite);

		frame.setStatusText("Recovering Memos...");

		complete &= extractors.getMemoExtractor().export(backupPath, !overwrite);

		frame.setStatusText("Recovering Tasks...");

		complete &= extractors.getTaskExtractor().export(backupPath, !overwrite);

		frame.setStatusText("");
		frame.setLoadingVisible(false);

		frame.openViewer(backupPath, !overwrite, complete);
	}
}
