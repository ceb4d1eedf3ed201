/*
 * Resamples a rectangle of an image to a new size, choosing the algorithm from the pixel format
 * and a method setting. A command holds the source rectangle, destination size, method and a size
 * cap. verifyProperties checks these and, when no destination size was given, derives one from the
 * cap; constructFinalImage allocates the output at the stored destSize. performActualCommand
 * resolves the DEFAULT method, then sends 1-bit indexed images to resampleWithMap, 8-bit indexed
 * images to resampleColormapped and all others to resampleGeneric. Each path acquires pixel
 * accessors on both images, runs a map or filter, and disposes the accessors in a finally block.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.GenericPixelAccessor;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.imaging.internals.resample.AreaAverageMapBytes;
import com.ixleza.imaging.internals.resample.AreaAverageMapMultibyte;
import com.ixleza.imaging.internals.resample.BicubicMapBytes;
import com.ixleza.imaging.internals.resample.BicubicMapMultibyte;
import com.ixleza.imaging.internals.resample.BilinearMapBitonal;
import com.ixleza.imaging.internals.resample.BilinearMapBytes;
import com.ixleza.imaging.internals.resample.BilinearMapColormapped;
import com.ixleza.imaging.internals.resample.BilinearMapIndexed;
import com.ixleza.imaging.internals.resample.BilinearMapMultibyte;
import com.ixleza.imaging.internals.resample.FilterRegistry;
import com.ixleza.imaging.internals.resample.FilterResampler;
import com.ixleza.imaging.internals.resample.NearestNeighborMap;
import com.ixleza.imaging.internals.resample.RawAreaAverageMapByte;
import com.ixleza.imaging.internals.resample.RawAreaAverageMapMultibyte;
import com.ixleza.imaging.internals.resample.RawBicubicMapByte;
import com.ixleza.imaging.internals.resample.RawBicubicMapMultibyte;
import com.ixleza.imaging.internals.resample.RawBilinearMapByte;
import com.ixleza.imaging.internals.resample.RawBilinearMapMultibyte;
import com.ixleza.imaging.internals.resample.RawIndexedMapByte;
import com.ixleza.imaging.internals.resample.RawIndexedMapMultibyte;
import com.ixleza.imaging.internals.resample.RawMap;
import com.ixleza.imaging.internals.resample.ResampleEngine;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class ResampleCommand extends ImageCommand {
	private Rectangle sourceRect;
	/**
	 * A 0x0 size means the size is derived from maxSize in verifyProperties. validateDestSize
	 * never accepts 0x0, so only the method-only and no-argument constructors leave it there.
	 */
	private Dimension destSize;
	private ResampleMethod method;
	/**
	 * Longest side of a derived output size. It stays 0 until setMaxSize is called, and a cap of 0
	 * makes the derived size 0, which fails verification.
	 */
	private int maxSize;

	/**
	 * Twelve formats, returned as this shared array by getSupportedPixelFormats.
	 */
	private static PixelFormat[] supportedPixelFormats;

	/**
	 * Messages for the thrown exceptions, looked up by position.
	 */
	private static final String[] stringTable;

	static {
		// message strings are stored XOR-encoded
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Decodes the entries in order, so each index in stringTable matches the same index in the
		// encoded array.
		String[] table = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			table[index] = decodeString(encoded[index]);
		stringTable = table;
		supportedPixelFormats = new PixelFormat[] { PixelFormat.PIXEL_16BPP_GRAYSCALE,
				PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_24BPP_BGR,
				PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA, PixelFormat.PIXEL_32BPP_CMYK,
				PixelFormat.PIXEL_48BPP_BGR, PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_64BPP_BGRA,
				PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_8BPP_INDEXED };
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, so the key pattern repeats
	 * every five characters, then interns the resulting string.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 77;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Copies both the rectangle and the size, so later changes to the caller's objects don't reach
	 * this command. A null rectangle, a null size or a size below 1x1 throws.
	 */
	public ResampleCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method) {
		if (sourceRect == null)
			throw new IllegalArgumentException(stringTable[13]);
		this.sourceRect = new Rectangle(sourceRect);
		this.destSize = validateDestSize(destSize);
		this.method = method;
		maxSize = 0;
	}

	public ResampleCommand(Dimension destSize, ResampleMethod method) {
		this(new Rectangle(0, 0, 0, 0), destSize, method);
	}

	/**
	 * Leaves the destination size at 0x0. A positive value must be given to setMaxSize before the
	 * command runs, or verification throws.
	 */
	public ResampleCommand(ResampleMethod method) {
		this.sourceRect = new Rectangle(0, 0, 0, 0);
		this.destSize = new Dimension(0, 0);
		this.method = method;
		maxSize = 0;
	}

	public ResampleCommand() {
		this.sourceRect = new Rectangle(0, 0, 0, 0);
		this.destSize = new Dimension(0, 0);
		this.method = ResampleMethod.DEFAULT;
		maxSize = 0;
	}

	/**
	 * Rejects null and any side below 1, and returns a copy rather than the caller's object.
	 */
	private Dimension validateDestSize(Dimension dim) {
		if (dim == null)
			throw new IllegalArgumentException(stringTable[9]);
		if ((int) dim.getWidth() < 1 || (int) dim.getHeight() < 1)
			throw new IllegalArgumentException(stringTable[8]);
		return new Dimension(dim);
	}

	private int validateMaxSize(int value) {
		if (value < 1)
			throw new IllegalArgumentException(stringTable[5]);
		return value;
	}

	/**
	 * Get the output size maximum
	 */
	public final int getMaxSize() {
		return maxSize;
	}

	/**
	 * Set the output size maximum. It is used to compute the output size of a resize operation from the source image
	 * size when no destination size is given.
	 */
	public final void setMaxSize(int value) {
		// The cap is only read when destSize is 0x0. Values below 1 throw.
		maxSize = validateMaxSize(value);
	}

	/**
	 * Gets the source rectangle of the resize operation. This is the source area that is resized to the destination
	 * image.
	 */
	public final Rectangle getSourceRect() {
		return sourceRect;
	}

	/**
	 * Sets the source rectangle of the resize operation. This is the source area that is resized to the destination
	 * image.
	 */
	public final void setSourceRect(Rectangle value) {
		if (value == null)
			throw new IllegalArgumentException(stringTable[4]);
		sourceRect = new Rectangle(value);
	}

	/**
	 * Get the destination size of the resize operation. This will be the size of the resulting image.
	 */
	public final Dimension getDestSize() {
		return destSize;
	}

	/**
	 * Sets the destination size of the resize operation. This is the size the resulting image will be.
	 */
	public final void setDestSize(Dimension value) {
		destSize = validateDestSize(value);
	}

	/**
	 * Gets the resampling method.
	 */
	public final ResampleMethod getMethod() {
		return method;
	}

	/**
	 * Sets the resampling method.
	 */
	public final void setMethod(ResampleMethod value) {
		method = value;
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	/**
	 * Verify parameters for valid and applicable intent
	 */
	@Override
	protected void verifyProperties(AtalaImage image) {
		// verify the source rect
		Rectangle testRect = new Rectangle(sourceRect);
		// Works on a copy, so the stored rectangle stays as the caller set it; the area-average
		// check compares against the corrected copy.
		ImagingUtilities.correctRect(image, testRect);
		// Area averaging only shrinks. A destination larger than the corrected source in either
		// side throws, e.g. a 100x100 source with a 200x50 destination. A 0x0 destination always
		// passes this check.
		if (method == ResampleMethod.AREA_AVERAGE)
			if (destSize.getWidth() > testRect.getWidth() || destSize.getHeight() > testRect.getHeight())
				throw new IllegalArgumentException(stringTable[0]);

		// test size
		if ((int) destSize.getWidth() == 0 && (int) destSize.getHeight() == 0) {
			// Scales the longer image side to maxSize and the other in proportion, using integer
			// division. With maxSize 100, a 400x200 image gives 100x50 and a 200x400 image gives
			// 50x100. Square images take the else branch.
			Dimension testSize;
			// compute image size to maintain image aspect
			if (image.getWidth() > image.getHeight())
				testSize = new Dimension(maxSize, maxSize * image.getHeight() / image.getWidth());
			else
				testSize = new Dimension(maxSize * image.getWidth() / image.getHeight(), maxSize);

			// Truncation can yield 0: a 300x1 image with maxSize 100 gives 100x0, which throws.
			// Otherwise the derived size is stored in destSize for constructFinalImage.
			if ((int) testSize.getWidth() <= 0 || (int) testSize.getHeight() <= 0)
				throw new IllegalArgumentException(stringTable[1]);
			else
				destSize = testSize;
		}
	}

	@Override
	protected PixelFormat selectPreferredPixelFormat(AtalaImage image, PixelFormat recommendedFormat,
			PixelFormat[] supportedFormat) {
		PixelFormat resultFormat = recommendedFormat;

		// Methods other than nearest neighbor, bilinear and DEFAULT need continuous samples. A
		// non-continuous source, or an 8-bit or 1-bit indexed recommendation, is therefore
		// switched to the continuous format for the image's format and palette.
		if (!PixelFormatUtilities.isContinuous(image.getPixelFormat())
				&& method != ResampleMethod.NEAREST_NEIGHBOR && method != ResampleMethod.BILINEAR && method != ResampleMethod.DEFAULT)
			resultFormat = ImagingUtilities.getContinuousFormat(image.getPixelFormat(), image.getPalette());
		// nearest neighbor is fine for any input - no preference since it's an index
		// operation
		else if (method != ResampleMethod.NEAREST_NEIGHBOR && method != ResampleMethod.BILINEAR && method != ResampleMethod.DEFAULT
				&& (recommendedFormat == PixelFormat.PIXEL_8BPP_INDEXED || recommendedFormat == PixelFormat.PIXEL_1BPP_INDEXED))
			resultFormat = ImagingUtilities.getContinuousFormat(image.getPixelFormat(), image.getPalette());

		// 4-bit indexed is widened to 8-bit indexed, so this method never returns the 4-bit
		// format.
		if (resultFormat == PixelFormat.PIXEL_4BPP_INDEXED)
			resultFormat = PixelFormat.PIXEL_8BPP_INDEXED;
		return resultFormat;
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage image) {
		// Allocates the output at destSize, which verifyProperties may have derived from maxSize.
		return image.getAllocatedCopy(destSize);
	}

	/**
	 * 1-bit images go only through BilinearMapBitonal, which serves both the bilinear and the
	 * nearest-neighbor settings. Any other method throws, and the finally block still disposes the
	 * accessors acquired before that check.
	 */
	private void resampleWithMap(AtalaImage image, AtalaImage result, Rectangle sourceRect, ResampleMethod method) {
		PixelAccessor accDest = null;
		PixelAccessor accSource = null;
		try {
			accDest = result.getPixelMemory().acquirePixelAccessor();
			accSource = image.getPixelMemory().acquirePixelAccessor();
			if (method != ResampleMethod.BILINEAR && method != ResampleMethod.NEAREST_NEIGHBOR)
				throw new IncompatiblePixelFormatException(stringTable[6] + image.getPixelFormat().toString() + stringTable[7]);

			BilinearMapBitonal m = new BilinearMapBitonal(image.getWidth(), (int) sourceRect.getMinX(), (int) sourceRect
					.getMinY(), (int) sourceRect.getWidth(), (int) sourceRect.getHeight(), result.getWidth(), result.getHeight(),
					accSource, accDest);
			m.mapItAll(getProgress(), this);
		}
		finally {
			// Each accessor is null-checked because acquisition may fail after only the first one
			// was obtained.
			if (accDest != null)
				accDest.dispose();
			if (accSource != null)
				accSource.dispose();
		}
	}

	private void resampleColormapped(AtalaImage image, AtalaImage result, Rectangle sourceRect, ResampleMethod method) {
		PixelAccessor accDest = null;
		PixelAccessor accSource = null;
		try {
			accDest = result.getPixelMemory().acquirePixelAccessor();
			accSource = image.getPixelMemory().acquirePixelAccessor();

			// Strides of 1 treat each source pixel as a single palette-index byte. resampleGeneric
			// instead passes bytes per pixel and channel count here.
			int xstride = 1;
			int ystride = 1;
			GenericPixelAccessor iterator;
			// look to see whether to bulk load or scan for the source
			int bufferSize;
			// When shrinking vertically, the buffer size is the source-to-output row ratio plus
			// one; e.g. 1000 source rows to 100 output rows gives 11. Otherwise it is a fixed 16.
			if (sourceRect.getHeight() > result.getHeight())
				bufferSize = (int) sourceRect.getHeight() / result.getHeight() + 1;
			else
				bufferSize = 16;

			iterator = new GenericPixelAccessor(accSource, (int) sourceRect.getMinX(), (int) sourceRect.getMinY(), xstride,
					ystride, bufferSize);

			RawMap m = null;
			// Nearest neighbor copies indexes unchanged. Bilinear wraps BilinearMapColormapped,
			// which is given the image palette. Any other method throws.
			switch (method) {
			case NEAREST_NEIGHBOR:
				m = new RawIndexedMapByte(new NearestNeighborMap((int) sourceRect.getWidth(),
						(int) sourceRect.getHeight(), result.getWidth(), result.getHeight()));
				break;
			case BILINEAR:
				m = new BilinearMapIndexed(new BilinearMapColormapped((int) sourceRect.getWidth(),
						(int) sourceRect.getHeight(), result.getWidth(), result.getHeight(), image.getPalette()));
				break;
			default:
				throw new IncompatiblePixelFormatException(stringTable[2] + image.getPixelFormat().toString() + stringTable[3]);
			}

			// run the processor
			ResampleEngine.genericResample(result.getHeight(), result.getWidth(), m, iterator, accDest, xstride, ystride,
					getProgress(), this);
		}
		finally {
			if (accDest != null)
				accDest.dispose();
			if (accSource != null)
				accSource.dispose();
		}
	}

	private void resampleGeneric(AtalaImage image, AtalaImage result, Rectangle sourceRect, ResampleMethod method) {
		PixelAccessor accDest = null;
		PixelAccessor accSource = null;
		try {
			accDest = result.getPixelMemory().acquirePixelAccessor();
			accSource = image.getPixelMemory().acquirePixelAccessor();

			// Whole bytes per pixel: 24 bits gives 3, 48 bits gives 6.
			int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()) / 8;
			int channelCount = PixelFormatUtilities.channelsPerPixel(image.getPixelFormat());
			GenericPixelAccessor iterator;
			// look to see whether to bulk load or scan for the source
			int bufferSize;
			// Same buffer rule as resampleColormapped: the row ratio plus one when shrinking
			// vertically, otherwise 16.
			if (sourceRect.getHeight() > result.getHeight())
				bufferSize = (int) sourceRect.getHeight() / result.getHeight() + 1;
			else
				bufferSize = 16;

			iterator = new GenericPixelAccessor(accSource, (int) sourceRect.getMinX(), (int) sourceRect.getMinY(),
					bytesPerPixel, channelCount, bufferSize);
			RawMap m = null;
			// Filter methods run FilterResampler directly and return early, skipping
			// genericResample. They accept only single-byte samples, so multi-byte formats throw
			// first.
			if (method.isFilterFunction()) {
				// filter resizing is only supported for single-byte samples
				if (PixelFormatUtilities.isMultiByte(image.getPixelFormat()))
					throw new IllegalArgumentException(stringTable[10]);
				ResampleFilter filter = FilterRegistry.getFilter(method);
				FilterResampler resampler = new FilterResampler((int) sourceRect.getWidth(), (int) sourceRect.getHeight(),
						result.getWidth(), result.getHeight(), bytesPerPixel, channelCount, filter, filter.getFilterConstant());
				resampler.processImage(accDest, iterator, getProgress(), this);
				return;
			}
			else {
				// Each remaining method has a byte map and a multi-byte map, picked by sample
				// width. Any method not listed in the switch throws.
				boolean isMultiByte = PixelFormatUtilities.isMultiByte(image.getPixelFormat());
				switch (method) {
				case NEAREST_NEIGHBOR:
					if (isMultiByte)
						m = new RawIndexedMapMultibyte(new NearestNeighborMap((int) sourceRect.getWidth(), (int) sourceRect
								.getHeight(), result.getWidth(), result.getHeight()));
					else
						m = new RawIndexedMapByte(new NearestNeighborMap((int) sourceRect.getWidth(), (int) sourceRect
								.getHeight(), result.getWidth(), result.getHeight()));
					break;
				case BILINEAR:
					if (isMultiByte)
						m = new RawBilinearMapMultibyte(new BilinearMapMultibyte((int) sourceRect.getWidth(),
								(int) sourceRect.getHeight(), result.getWidth(), result.getHeight(), bytesPerPixel));
					else
						m = new RawBilinearMapByte(new BilinearMapBytes((int) sourceRect.getWidth(), (int) sourceRect.getHeight(),
								result.getWidth(), result.getHeight(), bytesPerPixel));
					break;
				case AREA_AVERAGE:
					if (isMultiByte)
						m = new RawAreaAverageMapMultibyte(new AreaAverageMapMultibyte((int) sourceRect.getWidth(), (int) sourceRect
								.getHeight(), result.getWidth(), result.getHeight(), bytesPerPixel));
					else
						m = new RawAreaAverageMapByte(new AreaAverageMapBytes((int) sourceRect.getWidth(), (int) sourceRect
								.getHeight(), result.getWidth(), result.getHeight(), bytesPerPixel));
					break;
				case BICUBIC:
					if (isMultiByte)
						m = new RawBicubicMapMultibyte(new BicubicMapMultibyte((int) sourceRect.getWidth(),
								(int) sourceRect.getHeight(), result.getWidth(), result.getHeight(), bytesPerPixel, channelCount));
					else
						m = new RawBicubicMapByte(new BicubicMapBytes((int) sourceRect.getWidth(), (int) sourceRect.getHeight(),
								result.getWidth(), result.getHeight(), bytesPerPixel, channelCount));
					break;
				default:
					throw new IncompatiblePixelFormatException(method.toString() + stringTable[11]
							+ image.getPixelFormat().toString() + stringTable[12]);
				}
			}
			ResampleEngine.genericResample(result.getHeight(), result.getWidth(), m, iterator, accDest, bytesPerPixel,
					channelCount, getProgress(), this);

		}
		finally {
			if (accDest != null)
				accDest.dispose();
			if (accSource != null)
				accSource.dispose();
		}
	}

	/**
	 * Resolves DEFAULT, then dispatches by pixel format. The pixels are written into result, and
	 * the method returns null.
	 */
	@Override
	protected AtalaImage performActualCommand(AtalaImage image, AtalaImage result, Rectangle rect,
			AtomicReference<ImageResults> results) {
		// correct the source rect
		ResampleMethod localMethod = method;

		// Corrects a copy of the rectangle, so the stored sourceRect is unchanged and every
		// resample path gets the corrected area.
		Rectangle localSourceRect = new Rectangle(sourceRect);
		ImagingUtilities.correctRect(image, localSourceRect);

		// select the resample method
		if (method == ResampleMethod.DEFAULT) {
			// Indexed 8-bit and 1-bit images default to nearest neighbor. Other images use area
			// averaging only when the destination is strictly smaller in both sides and the format
			// is continuous; otherwise they use bilinear. For a 24-bit 800x600 area, 400x300 picks
			// area averaging and 400x600 picks bilinear.
			if (image.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED
					|| image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED)
				localMethod = ResampleMethod.NEAREST_NEIGHBOR;
			else if ((int) destSize.getWidth() < (int) localSourceRect.getWidth()
					&& (int) destSize.getHeight() < (int) localSourceRect.getHeight()
					&& (PixelFormatUtilities.isContinuous(image.getPixelFormat()) || image.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED))
				localMethod = ResampleMethod.AREA_AVERAGE;
			else
				localMethod = ResampleMethod.BILINEAR;
		}

		// The path is chosen by the image's format, not by the method; each path then checks the
		// resolved localMethod.
		if (image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED)
			resampleWithMap(image, result, localSourceRect, localMethod);
		else if (image.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)
			resampleColormapped(image, result, localSourceRect, localMethod);
		else
			resampleGeneric(image, result, localSourceRect, localMethod);

		return null;
	}

}
