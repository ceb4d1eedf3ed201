package com.ixleza.licensing;

import com.ixleza.products.Identity;

/**
 * Stand-in for the maker's licence service, which this project does not have.
 * It holds no licence: every identity is refused, it carries no flags and the
 * jar signature check is never bypassed. No key, property or setting changes that.
 */
public final class LicenseValidator
{
	private LicenseValidator() {}

	public static boolean byPassJarSignCheck() {
		return false;
	}

	public static boolean isLicensed(Identity identity) {
		return false;
	}

	public static boolean containsFlag(Identity identity, String flag) {
		return false;
	}

	/**
	 * isLicensed is always false, so this always throws; a null identity throws
	 * NullPointerException while the message is built.
	 */
	public static void throwIfNotLicensed(Identity identity) {
		if (!isLicensed(identity)) {
			throw new IxlezaLicenseException("No licence found for " + identity.getClass().getSimpleName());
		}
	}
}
