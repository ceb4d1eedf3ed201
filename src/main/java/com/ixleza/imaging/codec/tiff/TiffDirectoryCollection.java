package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/** The directories (images) of a {@link TiffFile}, in page order. */
public class TiffDirectoryCollection extends ArrayList<TiffDirectory>
{
    /**
     * ArrayList is Serializable, and a fixed version keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;
}
