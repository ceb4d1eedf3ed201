package com.ixleza.products.imaging;

import java.security.CodeSigner;
import java.security.CodeSource;

/**
 * Tells whether a class was loaded from a signed jar.
 */
public final class JarSignatureChecker
{
	private JarSignatureChecker() {}

	public static boolean isAtalaSigned(Class<?> type) {
		CodeSource source = type.getProtectionDomain().getCodeSource();
		// Classes with no code source, such as bootstrap ones, count as unsigned; so do sources
		// without signers.
		if (source == null) {
			return false;
		}
		CodeSigner[] signers = source.getCodeSigners();
		return signers != null && signers.length > 0;
	}
}
