/*
 * Runs one scan of a backup on a worker thread. It parses the backup through the given parser and
 * builds an exporter for each kind of data: SMS, contacts, memos, call history and tasks. It
 * writes the version, the database count and each kind's item count into RecoveryFrame's static
 * fields, then hands the exporters to the frame as one ExtractorSet. The frame's loading indicator
 * and status text surround the work, and once a scan has run the progress bar is hidden and the
 * controls are enabled again.
 */
package unnamed;

import app.backup.BackupExporter;
import app.backup.ContactLabelResolver;
import app.backup.exporter.CallHistoryExporter;
import app.backup.exporter.ContactsExporter;
import app.backup.exporter.MemoExporter;
import app.backup.exporter.SmsExporter;
import app.backup.exporter.TaskExtractor;
import app.data.BackupData;

public final class BackupScanTask implements Runnable
{
	private BlackBerryBackupParser source;
	
	private BackupData backup;

	private SmsExporter smsExtractor;
	
	private int smsCount = 0;
	
	private int contactCount = 0;
	
	private int callCount = 0;
	
	private int memoCount = 0;
	
	private int taskCount = 0;

	private ContactsExporter contactExtractor;

	private MemoExporter memoExtractor;

	private TaskExtractor taskExtractor;

	private CallHistoryExporter callExtractor;

	private RecoveryFrame frame;

	/**
	 * Only 0 and 1 let run do anything; the constructor's path and readOnlyMode arguments are not
	 * stored.
	 */
	private int mode = -1;

	protected
	BackupScanTask(String path, boolean readOnlyMode, BlackBerryBackupParser source, int mode, RecoveryFrame frame)
	{
		this.frame = frame;
		
		this.source = source;
		
		this.mode = mode;		
	}

	public final
	void run()
	{
		// Any other mode returns at once, before the loading indicator is shown or the controls
		// are re-enabled.
		if ( ( mode != 0) && ( mode != 1 ) )
			return;

		frame.setLoadingVisible(true);
		frame.setStatusText("Please wait. Scanning...");
		
		try
		{
			Thread.sleep(2000L);
		}
		catch (Exception e) {}		
		
		try
		{
			// Resetting the result and counts first keeps a failed rescan from reusing the
			// previous scan's numbers.
			backup = null;
			
			smsCount = 0;
			contactCount = 0;
			callCount = 0;
			memoCount = 0;
			taskCount = 0;

			backup = source.parse();

			// A null parse result is reported like a thrown exception, and the count labels are
			// left as they were.
			if (backup == null)
			{
				frame.showRecoveryError();
			}
			else
			{
				RecoveryFrame.backupDeviceValue.setText("Blackberry");
				RecoveryFrame.backupFirmwareValue.setText(Integer.toString( backup.getVersion() ));
				RecoveryFrame.backupDatabasesValue.setText(Integer.toString( backup.getDatabases().size() ));			

				new BackupExporter(backup, true);

				smsExtractor = new SmsExporter(backup, true);
				smsCount = smsExtractor.getCount();

				contactExtractor = new ContactsExporter(backup);

				// contactCount stays 0 when the backup has no records, so getCount is only asked
				// once a record exists.
				if ((backup.getRecords().iterator()).hasNext())
					contactCount = contactExtractor.getCount();

				new ContactLabelResolver(backup);
			
				memoExtractor = new MemoExporter(backup);
				memoCount = memoExtractor.getCount();

				callExtractor = new CallHistoryExporter(backup);
				callCount = callExtractor.getCount();

				taskExtractor = new TaskExtractor(backup);
				taskCount = taskExtractor.getCount();

				// Gathers the five exporters so they reach the frame through the single
				// setExtractors call below.
				ExtractorSet extractors = new ExtractorSet();

				extractors.setCallExtractor(callExtractor);
				extractors.setContactExtractor(contactExtractor);
				extractors.setMemoExtractor(memoExtractor);
				extractors.setTaskExtractor(taskExtractor);
				extractors.setSmsExtractor(smsExtractor);

				RecoveryFrame.textCountValue.setText(Integer.toString(smsCount));				
				RecoveryFrame.contactsCountValue.setText(Integer.toString(contactCount));
				RecoveryFrame.memosCountValue.setText(Integer.toString(memoCount));
				RecoveryFrame.historyCountValue.setText(Integer.toString(callCount));
				RecoveryFrame.tasksCountValue.setText(Integer.toString(taskCount));											

				RecoveryFrame.setExtractors(extractors);
			}
		}
		catch (Exception e)
		{
			Logger.log("Could not read from ipd file: " + e.getMessage());

			frame.showRecoveryError();
		}
		
		// Reached after both the success path and either error path.
		RecoveryFrame.progressBar.setValue(100);
		RecoveryFrame.progressBar.setVisible(false);

		frame.setStatusText("");
		frame.setLoadingVisible(false);
		frame.setControlsEnabled(true);
	}
}
