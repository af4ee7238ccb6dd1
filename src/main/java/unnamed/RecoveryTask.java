/*
 * Exports every kind of scanned data into targetDir on a worker thread, then opens the viewer on
 * that folder. The exporters come from the ExtractorSet a scan filled. Status text names each kind
 * while its export runs, and the frame's loading indicator stays on until all five exports have
 * finished.
 */
package unnamed;

public final class RecoveryTask implements Runnable
{
	private String targetDir = "";
	
	private ExtractorSet extractors = null;
	
	private boolean registered = false;

	private RecoveryFrame frame;

	/**
	 * Set to true before exporting and to false when an exporter could not write its files.
	 */
	private boolean complete = true;	
	
	public
	RecoveryTask(String targetDir, ExtractorSet extractors, boolean registered, RecoveryFrame frame)
	{
		this.targetDir = targetDir;
		
		this.extractors = extractors;
		
		this.registered = registered;
		
		this.frame = frame;
	}

	public final
	void run()
	{
		frame.setLoadingVisible(true);
		frame.setStatusText("Analyzing...");

		try
		{
			// The one-second pause keeps "Analyzing..." shown; an interrupt only shortens it.
			Thread.sleep(1000L);
		}
		catch (Exception e) {}

		frame.setStatusText("Recovering...");

		// Fixed order: contacts, SMS, calls, memos, tasks. Each exporter receives !registered.
		complete = true;

		frame.setStatusText("Recovering Contacts...");

		// Using &= instead of && keeps calling each later exporter after a failure, so one failed
		// kind doesn't skip the rest.
		complete &= extractors.getContactExtractor().export(targetDir, !registered);

		frame.setStatusText("Recovering SMS...");

		complete &= extractors.getSmsExtractor().export(targetDir, !registered);

		frame.setStatusText("Recovering Call History...");

		complete &= extractors.getCallExtractor().export(targetDir, !registered);

		frame.setStatusText("Recovering Memos...");

		complete &= extractors.getMemoExtractor().export(targetDir, !registered);

		frame.setStatusText("Recovering Tasks...");

		complete &= extractors.getTaskExtractor().export(targetDir, !registered);

		frame.setStatusText("");
		frame.setLoadingVisible(false);

		// The viewer gets the same unregistered flag the exporters got and whether all five
		// exports succeeded.
		frame.openViewer(targetDir, !registered, complete);
	}
}
