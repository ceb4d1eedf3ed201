package com.ixleza.imaging.codec.tiff;

import java.nio.ByteOrder;

/** The byte order a TIFF file declares: "MM" (Motorola, big endian) or "II" (Intel, little endian). */
public enum TiffByteOrder
{
    /**
     * MAC writes big endian and marks the header "MM"; PC writes little endian and marks it "II".
     */
    MAC(ByteOrder.BIG_ENDIAN, 'M'),
    PC(ByteOrder.LITTLE_ENDIAN, 'I');

    private final ByteOrder order;
    private final byte marker;

    TiffByteOrder(ByteOrder order, char marker)
    {
        this.order = order;
        this.marker = (byte)marker;
    }

    public ByteOrder toByteOrder()
    {
        return order;
    }

    byte getMarker()
    {
        return marker;
    }
}
