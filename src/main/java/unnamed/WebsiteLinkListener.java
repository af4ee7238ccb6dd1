package unnamed;

/**
 * Opens the website in the desktop browser.
 */
public final class WebsiteLinkListener extends HelpLinkListener
{
	protected
	WebsiteLinkListener(RecoveryFrame frame)
	{
		// Inherits getAddress unchanged, so a click opens WEBSITE.
		super(frame);
	}
}
