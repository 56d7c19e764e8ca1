package com.solsatra.nvslib.util;

/**
 * The decoder of the app's hidden content is withheld from this build, so nothing is decoded:
 * decode always refuses. AesDecryptor.decrypt then returns null, and lookups in the binary table
 * find nothing while the plain text table keeps working.
 */
public class NvsFacade {

	public static byte[] decode(final String string) throws NvsException {
		throw new NvsException("The content decoder is withheld");
	}

}
