/*
 * Looks up a page's media box, crop box and rotation from arrays fixed at construction, and works
 * out the page size as shown from the crop box and rotation.
 */
package org.jpedal.objects;

/**
 * the boxes and rotation of each page (pages count from 1, values in points)
 */
public class PdfObjects {

    /** per page x, y, width, height */
    private final float[][] mediaBoxes, cropBoxes;
    /**
     * Indexed by page - 1, like the boxes; page 0 or a page past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] rotations;

    public PdfObjects(final float[][] mediaBoxes, final float[][] cropBoxes, final int[] rotations) {
        this.mediaBoxes = mediaBoxes;
        this.cropBoxes = cropBoxes;
        this.rotations = rotations;
    }

    public float getMediaBoxX(final int page) {
        return mediaBoxes[page - 1][0];
    }

    public float getMediaBoxY(final int page) {
        return mediaBoxes[page - 1][1];
    }

    public float getMediaBoxWidth(final int page) {
        return mediaBoxes[page - 1][2];
    }

    public float getMediaBoxHeight(final int page) {
        return mediaBoxes[page - 1][3];
    }

    public float getCropBoxX(final int page) {
        return cropBoxes[page - 1][0];
    }

    public float getCropBoxY(final int page) {
        return cropBoxes[page - 1][1];
    }

    public float getCropBoxWidth(final int page) {
        return cropBoxes[page - 1][2];
    }

    public float getCropBoxHeight(final int page) {
        return cropBoxes[page - 1][3];
    }

    public int getRotation(final int page) {
        return rotations[page - 1];
    }

    /** width of the page as shown (crop box, turned by the rotation) */
    public float getPageWidth(final int page) {
        // A rotation that is not a multiple of 180 swaps width and height: a 612 x 792 crop box
        // turned by 90 is 792 wide and turned by 180 is still 612; -90 swaps too, since -90 % 180
        // is -90.
        return rotations[page - 1] % 180 == 0 ? getCropBoxWidth(page) : getCropBoxHeight(page);
    }

    /**
     * Mirrors getPageWidth: the same 612 x 792 box turned by 270 is 612 high, and unturned it is
     * 792.
     */
    public float getPageHeight(final int page) {
        return rotations[page - 1] % 180 == 0 ? getCropBoxHeight(page) : getCropBoxWidth(page);
    }
}
