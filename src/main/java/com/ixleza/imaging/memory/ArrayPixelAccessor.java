package com.ixleza.imaging.memory;

/**
 * The accessor of an {@link ArrayPixelMemory}.
 */
public class ArrayPixelAccessor extends PixelAccessor
{
    /**
     * receiver may be null, and then dispose() tells no one.
     */
    public ArrayPixelAccessor(ArrayPixelMemory memory, PixelAccessorReleasedReceiver receiver)
    {
        super(memory, receiver);
    }
}
