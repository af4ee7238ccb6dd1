package unnamed;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The digests SerialManager builds ids and codes from, as lower-case hex text.
 */
public final class Registration
{
	/** SHA-256, 64 characters. */
	protected static
	String hash(String text)
	{
		// Hashes the text's UTF-8 bytes; changing any of these digests changes every id and code
		// built from it.
		return DigestUtils.sha256Hex(text);
	}

	/** SHA-1, 40 characters. */
	protected static
	String digest(String text)
	{
		return DigestUtils.sha1Hex(text);
	}

	/** MD5, 32 characters. */
	protected static
	String checksum(String text)
	{
		return DigestUtils.md5Hex(text);
	}
}
