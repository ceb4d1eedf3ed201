/*
 * Static licensing and metadata entry points for the web capture product, built on one lazily
 * created WebCaptureIdentity shared under a single lock. Each check first gets that identity.
 * Unless LicenseValidator reports the signature check bypassed, the relevant class must then pass
 * JarSignatureChecker before the call is delegated to LicenseValidator or ProductMetadata.
 */
package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.JarSignatureChecker;

public final class WebCaptureProduct {
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };
	/**
	 * Guards both the lazy identity creation and the metadata calls. setMetadata and getMetadata
	 * call getIdentity while already holding it, which Java monitors allow because they are
	 * re-entrant.
	 */
	private static Object lock = new Object();
	private static WebCaptureIdentity identity;

	// Decodes an obfuscated string constant
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 110;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 61;
				break;
			default:
				mask = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private WebCaptureProduct() {
	}

	public static Identity getIdentity() {
		WebCaptureIdentity webcaptureidentity;
		// Creating and reading inside the lock means concurrent first calls build only one
		// identity.
		synchronized (lock) {
			if (identity == null)
				identity = new WebCaptureIdentity();
			webcaptureidentity = identity;
		}
		return webcaptureidentity;
	}

	public static void checkLicense() {
		Identity identity = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureChecker.isAtalaSigned(LicenseValidator.class))
			throw new IxlezaLicenseException(STRINGS[0]);
		LicenseValidator.throwIfNotLicensed(identity);
	}

	public static boolean isLicensed() {
		Identity identity = getIdentity();
		// Same gate as checkLicense, but a failed signature check gives false instead of throwing.
		if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureChecker.isAtalaSigned(LicenseValidator.class))
			return false;
		return LicenseValidator.isLicensed(identity);
	}

	public static boolean isVrsLicensed() {
		// This only asks whether the licence carries the flag in STRINGS[1]; there is no signature
		// gate.
		return LicenseValidator.containsFlag(getIdentity(), STRINGS[1]);
	}

	@AtalaInternal
	public static void setMetadata(ProductToken producttoken, String key, String value) {
		synchronized (lock) {
			Identity identity = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureChecker.isAtalaSigned(ProductMetadata.class))
				throw new RuntimeException(STRINGS[3]);
			ProductMetadata.setData(producttoken, identity, key, value);
		}
	}

	@AtalaInternal
	public static String getMetadata(ProductToken producttoken, String key) {
		String data;
		synchronized (lock) {
			Identity identity = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureChecker.isAtalaSigned(ProductMetadata.class))
				throw new RuntimeException(STRINGS[2]);
			data = ProductMetadata.getData(producttoken, identity, key);
		}
		return data;
	}
}
