/*
 * Mutable holder for the five exporters that one scan produces, filled by BackupScanTask and read
 * by RecoveryTask. Every field starts null and has a plain getter and setter. RecoveryTask calls
 * export on all five getters without null checks, so each setter must have been called before a
 * recovery runs.
 */
package unnamed;

import app.backup.exporter.CallHistoryExporter;
import app.backup.exporter.ContactsExporter;
import app.backup.exporter.MemoExporter;
import app.backup.exporter.SmsExporter;
import app.backup.exporter.TaskExtractor;

public final class ExtractorSet
{
	private SmsExporter smsExtractor;

	private ContactsExporter contactExtractor;

	private CallHistoryExporter callExtractor;

	private MemoExporter memoExtractor;

	private TaskExtractor taskExtractor;

	protected final	
	SmsExporter getSmsExtractor()
	{
		return smsExtractor;
	}

	protected final	
	void setSmsExtractor(SmsExporter smsExtractor)
	{
		this.smsExtractor = smsExtractor;
	}

	protected final	
	ContactsExporter getContactExtractor()
	{
		return contactExtractor;
	}

	protected final	
	void setContactExtractor(ContactsExporter contactExtractor)
	{
		this.contactExtractor = contactExtractor;
	}

	protected final	
	CallHistoryExporter getCallExtractor()
	{
		return callExtractor;
	}

	protected final	
	void setCallExtractor(CallHistoryExporter callExtractor)
	{
		this.callExtractor = callExtractor;
	}

	protected final	
	MemoExporter getMemoExtractor()
	{
		return memoExtractor;
	}

	protected final	
	void setMemoExtractor(MemoExporter memoExtractor)
	{
		this.memoExtractor = memoExtractor;
	}

	protected final	
	TaskExtractor getTaskExtractor()
	{
		return taskExtractor;
	}

	protected final	
	void setTaskExtractor(TaskExtractor taskExtractor)
	{
		this.taskExtractor = taskExtractor;
	}	
}
