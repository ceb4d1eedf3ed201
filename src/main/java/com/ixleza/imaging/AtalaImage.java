/*
 * Holds one raster image: pixel rows live in a PixelMemory of height rows of rowStride bytes, and
 * an indexed format also carries a palette. Constructors allocate blank or filled images, decode a
 * stream frame, or copy a BufferedImage. Conversions in either direction and format changes go
 * pixel by pixel through packed ARGB via ImagingUtilities. clone swaps in clones of memory and
 * palette, getAllocatedCopy makes a blank image of matching format, and dispose releases and
 * clears the memory, so pixel and stride calls must come before it.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.internals.ColorUtils;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.imaging.memory.ArrayPixelMemory;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.shared.Disposable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

/**
 * An image in memory: its size, pixel format, pixel rows (4-byte aligned), palette
 * (indexed formats only), resolution and colour profile.
 */
public class AtalaImage implements Disposable, Cloneable {
    /**
     * Converts by allocating a black image in the target format and writing each source pixel's
     * ARGB value into it, so every format pair goes through one path.
     */
    private static final PixelFormatChanger changer = new PixelFormatChanger() {
        @Override
        protected AtalaImage lowLevelChangePixelFormat(AtalaImage source, PixelFormat dest, ColorProfile intent) {
            AtalaImage result = new AtalaImage(source.width, source.height, dest);
            // The palette is copied only when both images have one and the target has room. For
            // example, 1-bit to 8-bit copies the first 2 entries and leaves the rest as the grey
            // ramp, while 8-bit to 4-bit keeps the target's own 16-entry ramp.
            if (source.palette != null && result.palette != null
                    && source.palette.getColors() <= result.palette.getColors())
                ColorUtils.copyPalette(source.palette, result.palette, source.palette.getColors());
            PixelAccessor from = source.memory.acquirePixelAccessor();
            PixelAccessor to = result.memory.acquirePixelAccessor();
            // Both accessors are released in finally, so a failing conversion still frees them.
            try {
                for (int y = 0; y < source.height; y++) {
                    byte[] in = from.acquireScanline(y);
                    byte[] out = to.acquireScanline(y);
                    for (int x = 0; x < source.width; x++)
                        ImagingUtilities.setArgb(dest, result.palette, out, x,
                                ImagingUtilities.getArgb(source.pixelFormat, source.palette, in, x));
                }
            } finally {
                from.dispose();
                to.dispose();
            }
            return result;
        }
    };

    private int width;
    private int height;
    private PixelFormat pixelFormat;
    private PixelMemory memory;
    private Palette palette;
    /**
     * Defaults to 96 by 96 dots per inch until it is set or decoded.
     */
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    private ColorProfile colorProfile;

    /**
     * A black image (an indexed one gets a grey-ramp palette, entry 0 black).
     */
    public AtalaImage(int width, int height, PixelFormat pixelFormat) {
        // Zero or negative sizes are refused before any memory is allocated.
        if (width < 1 || height < 1)
            throw new IllegalArgumentException();
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        memory = new ArrayPixelMemory(height, PixelFormatUtilities.rowStride(pixelFormat, width));
        // A colour-mapped format gets 1 << bits entries, for example 16 for 4 bits, as a grey
        // ramp; otherwise the palette stays null.
        if (PixelFormatUtilities.isColorMapped(pixelFormat))
            palette = new Palette(1 << PixelFormatUtilities.bitsPerPixel(pixelFormat));
    }

    /**
     * An image with every byte of its pixel rows set to the fill byte.
     */
    public AtalaImage(int width, int height, PixelFormat pixelFormat, byte fill) {
        this(width, height, pixelFormat);
        // One row is built and copied into every scanline, padding bytes included; for example, a
        // 24-bit BGR image filled with 0xFF becomes white.
        byte[] row = new byte[getRowStride()];
        Arrays.fill(row, fill);
        fillRows(row);
    }

    /**
     * An image with every pixel set to the colour (an indexed image takes the closest palette entry).
     */
    public AtalaImage(int width, int height, PixelFormat pixelFormat, Color fill) {
        this(width, height, pixelFormat);
        // The row is built once, pixel by pixel, so padding past the last pixel stays zero; it is
        // then copied to every scanline.
        byte[] row = new byte[getRowStride()];
        for (int x = 0; x < width; x++)
            ImagingUtilities.setArgb(pixelFormat, palette, row, x, fill.toArgb());
        fillRows(row);
    }

    /**
     * Reads a frame of an image stream through the first registered decoder that knows it.
     */
    public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
        ImageDecoder decoder = RegisteredDecoders.getDecoder(stream);
        AtalaImage image;
        // A multi-frame decoder reads the requested frame; a single-frame decoder can only serve
        // frame 0, and any other frame raises an IOException naming it.
        if (decoder instanceof MultiFramedImageDecoder)
            image = ((MultiFramedImageDecoder) decoder).read(stream, frame, progress);
        else if (frame == 0)
            image = decoder.read(stream, progress);
        else
            throw new IOException("frame " + frame);
        // Takes over the decoded image's fields, its pixel memory object included, rather than
        // copying the pixels.
        width = image.width;
        height = image.height;
        pixelFormat = image.pixelFormat;
        memory = image.memory;
        palette = image.palette;
        resolution = image.resolution;
        colorProfile = image.colorProfile;
    }

    private void fillRows(byte[] row) {
        for (int y = 0; y < height; y++)
            memory.llWriteToScanline(y, 0, row, 0, row.length);
    }

    /**
     * Copies a Java image: grey and indexed rasters keep their format, the rest
     * becomes 32-bit BGRA (with alpha) or 24-bit BGR.
     */
    public static AtalaImage fromBufferedImage(BufferedImage source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Raster raster = source.getRaster();
        PixelFormat format;
        // For example, a 2-bit indexed image becomes 4-bit indexed, an 8-bit indexed one stays
        // 8-bit, and an RGB image with alpha becomes 32-bit BGRA.
        if (source.getType() == BufferedImage.TYPE_BYTE_GRAY)
            format = PixelFormat.PIXEL_8BPP_GRAYSCALE;
        else if (source.getType() == BufferedImage.TYPE_USHORT_GRAY)
            format = PixelFormat.PIXEL_16BPP_GRAYSCALE;
        else if (source.getColorModel() instanceof IndexColorModel)
            format = PixelFormatUtilities.pixelFormatFromBitsPerPixel(
                    source.getColorModel().getPixelSize() == 1 ? 1 : source.getColorModel().getPixelSize() <= 4 ? 4 : 8);
        else
            format = source.getColorModel().hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
        AtalaImage image = new AtalaImage(w, h, format);
        if (image.palette != null) {
            IndexColorModel icm = (IndexColorModel) source.getColorModel();
            // Only as many entries as both the colour model and the new palette hold are copied;
            // the rest keep their grey ramp.
            for (int i = 0; i < Math.min(icm.getMapSize(), image.palette.getColors()); i++)
                image.palette.setEntry(i, Color.FromARGB(icm.getRGB(i)));
        }
        PixelAccessor pa = image.memory.acquirePixelAccessor();
        try {
            for (int y = 0; y < h; y++) {
                byte[] row = pa.acquireScanline(y);
                for (int x = 0; x < w; x++) {
                    // 16-bit samples are stored low byte first, so 0x1234 writes 0x34 and then
                    // 0x12.
                    if (format == PixelFormat.PIXEL_16BPP_GRAYSCALE) {
                        int v = raster.getSample(x, y, 0);
                        row[2 * x] = (byte) v;
                        row[2 * x + 1] = (byte) (v >> 8);
                    } else if (format == PixelFormat.PIXEL_8BPP_GRAYSCALE || format == PixelFormat.PIXEL_8BPP_INDEXED) {
                        row[x] = (byte) raster.getSample(x, y, 0);
                    } else if (image.palette != null) {
                        int v = raster.getSample(x, y, 0);
                        ImagingUtilities.setArgb(format, image.palette, row, x, image.palette.getEntry(v).toArgb());
                    } else {
                        // Other formats read each pixel as default-sRGB ARGB from getRGB.
                        ImagingUtilities.setArgb(format, null, row, x, source.getRGB(x, y));
                    }
                }
            }
        } finally {
            pa.dispose();
        }
        return image;
    }

    /**
     * Copies the image into a Java image of type ARGB (formats with alpha) or RGB.
     */
    public BufferedImage toBufferedImage() {
        // Any format with alpha maps to int ARGB and the rest to int RGB; each pixel is written
        // through its ARGB value.
        BufferedImage result = new BufferedImage(width, height, PixelFormatUtilities.hasAlpha(pixelFormat)
                ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        PixelAccessor pa = memory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] row = pa.acquireScanline(y);
                for (int x = 0; x < width; x++)
                    result.setRGB(x, y, ImagingUtilities.getArgb(pixelFormat, palette, row, x));
            }
        } finally {
            pa.dispose();
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /**
     * The palette of an indexed image; null for other formats.
     */
    public Palette getPalette() {
        return palette;
    }

    public PixelMemory getPixelMemory() {
        return memory;
    }

    /**
     * Reads through the memory, so it must be called before dispose.
     */
    public int getRowStride() {
        return memory.getRowStride();
    }

    public Dpi getResolution() {
        return resolution;
    }

    public void setResolution(Dpi resolution) {
        this.resolution = resolution;
    }

    public ColorProfile getColorProfile() {
        return colorProfile;
    }

    /**
     * Returns a new image of this one's pixels in another format.
     *
     * @throws IncompatiblePixelFormatException if the format is this image's own
     */
    public AtalaImage getChangedPixelFormat(PixelFormat format) {
        return changer.changePixelFormat(this, format, colorProfile);
    }

    /**
     * Returns a new black image of the given size with this image's format, palette,
     * resolution and colour profile.
     */
    public AtalaImage getAllocatedCopy(Dimension size) {
        // The size is truncated to whole pixels and must be at least 1 by 1. The palette is cloned
        // so the copy's entries can change on their own, while the immutable Dpi is shared.
        AtalaImage copy = new AtalaImage((int) size.getWidth(), (int) size.getHeight(), pixelFormat);
        copy.palette = palette == null ? null : palette.clone();
        copy.resolution = resolution;
        copy.colorProfile = colorProfile;
        return copy;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly; memory and palette are then replaced by clones,
            // while resolution and colour profile stay shared.
            AtalaImage copy = (AtalaImage) super.clone();
            copy.memory = memory.clone();
            copy.palette = palette == null ? null : palette.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void dispose() {
        // A second call finds memory null and does nothing.
        if (memory != null)
            memory.dispose();
        memory = null;
    }
}
