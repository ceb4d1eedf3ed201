package com.ixleza.products;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;
import org.junit.Test;

public class LicenceCheckTest {

    @Test
    public void imagingProductRefusesWithoutLicence() {
        assertThrows(IxlezaLicenseException.class, ImagingProduct::checkLicense);
        assertFalse(ImagingProduct.isLicensed());
        assertThrows(RuntimeException.class, () -> ImagingProduct.setMetadata(new ProductToken(), "k", "v"));
        assertThrows(RuntimeException.class, () -> ImagingProduct.getMetadata(new ProductToken(), "k"));
    }

    @Test
    public void webCaptureProductRefusesWithoutLicence() {
        assertThrows(IxlezaLicenseException.class, WebCaptureProduct::checkLicense);
        assertFalse(WebCaptureProduct.isLicensed());
        assertFalse(WebCaptureProduct.isVrsLicensed());
        assertThrows(RuntimeException.class, () -> WebCaptureProduct.setMetadata(new ProductToken(), "k", "v"));
        assertThrows(RuntimeException.class, () -> WebCaptureProduct.getMetadata(new ProductToken(), "k"));
    }
}
