package unnamed;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Loads the window's images from the class path.
 */
public final class ImageLoader
{
	protected static
	Image loadImage(String name)
	{
		// The leading slash resolves the name from the class path root, not from this package.
		return Toolkit.getDefaultToolkit().getImage(ImageLoader.class.getResource("/" + name));
	}
}
