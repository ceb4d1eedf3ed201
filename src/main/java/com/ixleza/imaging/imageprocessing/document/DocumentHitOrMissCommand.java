/*
 * Runs a binary hit-or-miss transform over a region of a 1-bit indexed image, using a foreground
 * mask and a background mask. The masks come from the constructor or the setters, and each is
 * passed through MorphoHelpers.checkMask. verifyProperties requires both masks to be present,
 * non-empty and the same size. performActualCommand wraps each mask as a matrix record anchored at
 * its centre and hands the source and target pixel accessors to MorphoHelpers.hitOrMiss.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.GenericPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentHitOrMissCommand extends ImageRegionCommand {
	MorphoHelpers morphoHelper;
	IntegerMatrix foregroundMask;
	IntegerMatrix backgroundMask;
	private static PixelFormat[] supportedPixelFormats;

	public DocumentHitOrMissCommand() {
		this.morphoHelper = new MorphoHelpers();
		ImagingProduct.checkLicense();
		// Masks stay null here, so both setters must be called before running, or verifyProperties
		// throws.
		this.foregroundMask = null;
		this.backgroundMask = null;
	}

	public DocumentHitOrMissCommand(IntegerMatrix foreground_mask, IntegerMatrix background_mask) {
		this.morphoHelper = new MorphoHelpers();
		ImagingProduct.checkLicense();
		// The constructor checks with messages 7 and 8, while the setters use 0 and 1, so each
		// entry point reports its own message.
		this.foregroundMask = MorphoHelpers.checkMask(foreground_mask, messages[7]);

		this.backgroundMask = MorphoHelpers.checkMask(background_mask, messages[8]);
	}

	public IntegerMatrix getForegroundMask() {
		return this.foregroundMask;
	}

	public void setForegroundMask(IntegerMatrix foreground_mask) {
		this.foregroundMask = MorphoHelpers.checkMask(foreground_mask, messages[0]);
	}

	public IntegerMatrix getBackgroundMask() {
		return this.backgroundMask;
	}

	public void setBackgroundMask(IntegerMatrix background_mask) {
		this.backgroundMask = MorphoHelpers.checkMask(background_mask, messages[1]);
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage image) {
		// The null check comes first so that the size checks below never call getColumns or
		// getRows on a null mask.
		if ((this.foregroundMask == null) || (this.backgroundMask == null)) {
			throw new IllegalArgumentException(messages[3]);
		}

		if ((this.foregroundMask.getColumns() == 0) || (this.backgroundMask.getColumns() == 0)) {
			throw new IllegalArgumentException(messages[5]);
		}

		if ((this.foregroundMask.getRows() == 0) || (this.backgroundMask.getRows() == 0)) {
			throw new IllegalArgumentException(messages[2]);
		}

		// The hit and miss masks must agree in both width and height, because they are laid over
		// the same pixels.
		if (this.foregroundMask.getColumns() != this.backgroundMask.getColumns()) {
			throw new IllegalArgumentException(messages[4]);
		}

		if (this.foregroundMask.getRows() != this.backgroundMask.getRows())
			throw new IllegalArgumentException(messages[6]);
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage target, Rectangle roi,
			AtomicReference<ImageResults> results) {
		int fg_rows = this.foregroundMask.getRows();
		int fg_cols = this.foregroundMask.getColumns();
		// The anchor is the integer centre of the mask: a 3x3 mask anchors at (1,1), and a
		// 4-column mask anchors at column 2, right of the true middle.
		MorphoHelpers.MatrixRec hitElement = this.morphoHelper.new MatrixRec(this.foregroundMask,
				fg_cols, fg_rows, fg_cols / 2, fg_rows / 2);

		int bg_rows = this.backgroundMask.getRows();
		int bg_cols = this.backgroundMask.getColumns();
		MorphoHelpers.MatrixRec missElement = this.morphoHelper.new MatrixRec(this.backgroundMask,
				bg_cols, bg_rows, bg_cols / 2, bg_rows / 2);

		PixelAccessor sourceAccessor = null, targetAccessor = null;
		try {
			sourceAccessor = source.getPixelMemory().acquirePixelAccessor();
			targetAccessor = target.getPixelMemory().acquirePixelAccessor();
			// The region's corner and size limit the transform to the region of interest.
			int startX = (int) roi.getMinX();
			int startY = (int) roi.getMinY();
			int width = (int) roi.getWidth();
			int height = (int) roi.getHeight();
			// The source view starts at the region's top-left corner, and hitOrMiss also gets the
			// progress object and this command.
			MorphoHelpers.hitOrMiss(hitElement, missElement,
					new GenericPixelAccessor(sourceAccessor, startX, startY, 1, 1, hitElement.ny + 1),
					targetAccessor, width, height, getProgress(), this);

			// The transform writes its output into target through targetAccessor, so nothing else
			// is returned.
			return null;
		} finally {
			// Disposes whichever accessors were acquired, even when the second acquisition or the
			// transform throws; the null checks skip any accessor that was never obtained.
			if (sourceAccessor != null) {
				sourceAccessor.dispose();
			}
			if (targetAccessor != null)
				targetAccessor.dispose();
		}
	}

	/**
	 * Validation messages, looked up by fixed index from the constructors, setters and
	 * verifyProperties.
	 */
	private static final String[] messages;

	static {
		// Nine slots, filled in order by the state machine below.
		String[] strings = new String[9];

		int index = 0;
		String encoded = "";
		// State -1 fills slot 0 through the default branch; states 0 to 6 then fill slots 1 to 7,
		// and state 7 fills slot 8 and leaves the loop.
		int state = -1;
		decoding: for (;;) {
			char[] chars = encoded.toCharArray();
			int pos = 0;

			// XOR each character with a five-value repeating key
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 74;
				}

				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			String decoded = new String(chars).intern();
			switch (state) {
			case 0:
				strings[index] = decoded;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				strings[index] = decoded;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				strings[index] = decoded;
				index = 4;
				encoded = "";
				state = 3;
				break;
			case 3:
				strings[index] = decoded;
				index = 5;
				encoded = "";
				state = 4;
				break;
			case 4:
				strings[index] = decoded;
				index = 6;
				encoded = "";
				state = 5;
				break;
			case 5:
				strings[index] = decoded;
				index = 7;
				encoded = "";
				state = 6;
				break;
			case 6:
				strings[index] = decoded;
				index = 8;
				encoded = "";
				state = 7;
				break;
			case 7:
				strings[index] = decoded;
				break decoding;
			default:
				strings[index] = decoded;
				index = 1;
				encoded = "";
				state = 0;
			}
		}
		messages = strings;
		// Only 1-bit indexed images are accepted.
		supportedPixelFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };
	}
}
