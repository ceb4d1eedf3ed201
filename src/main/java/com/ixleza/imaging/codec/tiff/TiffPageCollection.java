package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/** The pages of a {@link TiffDocument}, in order. */
public class TiffPageCollection extends ArrayList<TiffPage>
{
    private static final long serialVersionUID = 1L;

    /** Appends all pages of another collection. */
    public final void add(TiffPageCollection pages)
    {
        // Pages are appended in the other collection's order; a page already present is added
        // again.
        addAll(pages);
    }
}
