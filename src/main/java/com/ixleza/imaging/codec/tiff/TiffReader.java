/*
 * Walks a TIFF's directory chain. It reads the header for the byte order and first offset, then
 * follows each directory's next offset. It keeps either every directory or just the one at a
 * requested frame index. A loop back to an offset already visited, or an offset too close to the
 * end of the stream, ends the walk with a warning to the registered listeners, and the directories
 * found so far are kept.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/** Reads the header and the chain of image file directories of a TIFF. */
public class TiffReader
{
    private TiffHeader header;
    private final List<ImageFileDirectory> ifds = new ArrayList<ImageFileDirectory>();
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Reads the whole chain, so its cost grows with the number of pages.
     */
    public static int countPages(ImageInputStream source) throws IOException
    {
        TiffReader reader = new TiffReader();
        reader.readTiff(source);
        return reader.getIFDList().size();
    }

    /** Reads every directory of the chain. */
    public final void readTiff(ImageInputStream source) throws IOException
    {
        read(source, -1);
    }

    /** Reads the directory of one frame. */
    public final void readTiff(ImageInputStream source, int frame) throws IOException
    {
        if (frame < 0)
            throw new IllegalArgumentException(String.valueOf(frame));
        // Example: frame 2 reads directories 0, 1 and 2 to reach the chain's third link, but keeps
        // only directory 2; a shorter chain leaves the list empty and throws.
        read(source, frame);
        if (ifds.isEmpty())
            throw new ImageReadException();
    }

    private void read(ImageInputStream source, int frame) throws IOException
    {
        // Cleared first, so reading again with the same reader does not add to the previous
        // result.
        ifds.clear();
        header = TiffHeader.read(source);
        if (header == null)
            throw new ImageReadException();
        TiffInputStream tis = new TiffInputStream(source, header.getByteOrder());
        long length = tis.length();
        // Offsets already visited; seeing one twice means the chain loops and would never reach a
        // zero next offset.
        Set<Long> seen = new HashSet<Long>();
        long offset = header.getFirstIfdOffset();
        // A next offset of zero ends the chain; with a frame given, the walk stops right after
        // that index.
        for (int index = 0; offset != 0 && (frame < 0 || index <= frame); index++)
        {
            // The directory needs at least its two-byte entry count inside the stream; a length of
            // -1 (unknown) skips this check.
            if (!seen.add(offset) || (length >= 0 && offset + 2 > length))
            {
                CodecErrorEvent e = new CodecErrorEvent(this, "TIFF directory chain broken at offset " + offset, ErrorLevel.WARNING);
                for (CodecErrorEventListener l : listeners.getListeners(CodecErrorEventListener.class))
                    l.codecErrorEventOccurred(e);
                break;
            }
            ImageFileDirectory ifd = new ImageFileDirectory(tis, offset);
            if (frame < 0 || index == frame)
                ifds.add(ifd);
            offset = ifd.getNextOffset();
        }
    }

    public final TiffHeader getHeader()
    {
        return header;
    }

    public final List<ImageFileDirectory> getIFDList()
    {
        // The reader's own list, not a copy; the next read clears it.
        return ifds;
    }

    public final void addCodecErrorListener(CodecErrorEventListener listener)
    {
        listeners.add(CodecErrorEventListener.class, listener);
    }
}
