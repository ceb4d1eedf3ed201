package com.ixleza.imaging.memory;

/**
 * Told when a {@link PixelAccessor} it handed out is disposed.
 */
public interface PixelAccessorReleasedReceiver
{
    /**
     * Called from PixelAccessor.dispose after its held row has been written back.
     */
    void pixelAccessorReleased(PixelAccessor accessor);
}
