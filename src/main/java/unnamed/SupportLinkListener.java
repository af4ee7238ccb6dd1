package unnamed;

/**
 * Opens a mail to support, with the software id, in the desktop mail client.
 */
public final class SupportLinkListener extends HelpLinkListener
{
	protected
	SupportLinkListener(RecoveryFrame frame)
	{
		super(frame);
	}

	@Override
	protected
	String getAddress()
	{
		// Read on every click, so a later change to the frame's address takes effect.
		return frame.supportMailto;
	}
}
