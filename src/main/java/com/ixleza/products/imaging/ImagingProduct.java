package com.ixleza.products.imaging;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * Internal class for determining identity and licensing status. Other parts of
 * the library use it to determine which features can be accessed under the
 * current license.
 */

public final class ImagingProduct 
{
	private static ImagingIdentity identity = null;
	private static Object lock = new Object();
	
	// To keep private so that no instances of this class can be created
	private ImagingProduct() {} 
	
   
    public static Identity getIdentity() {
    	synchronized(lock) {
    		if (identity == null) {
    			identity = new ImagingIdentity();
    		}

    		return identity;
    	}
    }

    public static void checkLicense() {
    	Identity identity = getIdentity();
    	
		if (!LicenseValidator.byPassJarSignCheck()) {
			if (!JarSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
				throw new IxlezaLicenseException(strings[1]);
			}
		}
		// now we check the actual licenses
		LicenseValidator.throwIfNotLicensed(identity);
    }
    
    public static boolean isLicensed()
    {
    	Identity identity = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck()) {
			if (!JarSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
				return false;
			}
		}
		// now we check the actual licenses
		return LicenseValidator.isLicensed(identity);
    }
    
    
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String value)
	{
		synchronized(lock) {
			Identity identity = getIdentity();
			if(!LicenseValidator.byPassJarSignCheck()) {
				if(!JarSignatureChecker.isAtalaSigned(ProductMetadata.class))
					throw new RuntimeException(strings[2]);
			}
			ProductMetadata.setData(token, identity, key, value);
		}
	}

	@AtalaInternal
	public static String getMetadata(ProductToken token, String key) {
		synchronized(lock) {
			Identity identity = getIdentity();
			if(!LicenseValidator.byPassJarSignCheck()) {
				if(!JarSignatureChecker.isAtalaSigned(ProductMetadata.class))
					throw new RuntimeException(strings[0]);
			}
			return ProductMetadata.getData(token, identity, key);
		}
	}


	private static final String[] strings;

	static {
		String[] s = new String[3];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		strings = s;
	}

	// XOR-decodes a string with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] c = encoded.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 88; break;
			case 1: key = 17; break;
			case 2: key = 74; break;
			case 3: key = 73; break;
			default: key = 52; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
