/*
 * Holds a signed 64-bit TIFF value as a long and converts it to and from the other Java numeric
 * types and raw bytes. The integer setters widen without loss. The float and double setters throw
 * IllegalArgumentException for values with a fractional part. llCopyBytes writes the eight bytes
 * that getSizeInBytes reports, in either byte order, and fromBytes fills an instance from a byte
 * array and returns the next read offset so reads can be chained.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtil;

// TIFF signed 64-bit integer
public class SLong extends TiffNumber implements Comparable<SLong>
{
   public static final long MIN_VALUE = Long.MIN_VALUE;

   public static final long MAX_VALUE = Long.MAX_VALUE;

   /**
    * The only state: every setter writes it and every getter derives from it, so an instance is
    * mutable.
    */
   private long value;

   public SLong()
   {
      setValue(0);
   }

   public SLong(byte val)
   {
      setValue(val);
   }

   public SLong(char val)
   {
      setValue(val);
   }

   public SLong(short val)
   {
      setValue(val);
   }

   public SLong(int val)
   {
      setValue(val);
   }

   public SLong(long val)
   {
      setValue(val);
   }

   public SLong(float val)
   {
      setValue(val);
   }

   public SLong(double val)
   {
      setValue(val);
   }

   public int compareTo(SLong that)
   {
      long other = that.longValue();
      // Compares directly rather than returning a difference, because subtraction overflows:
      // MIN_VALUE minus 1 would wrap to MAX_VALUE and report the wrong sign.
      return this.value == other ? 0 : this.value < other ? -1 : 1;
   }

   public void setValue(byte val)
   {
      value = val; // no loss possible
   }

   public void setValue(char val)
   {
      // char is unsigned, so it widens with zero extension: char 0xFFFF stores 65535, not -1.
      value = val;

   }

   public void setValue(short val)
   {
      value = val;
   }

   public void setValue(int val)
   {
      value = val;
   }

   public void setValue(long val)
   {
      value = val;
   }

   public void setValue(float val)
   {
      // NaN never equals anything, so it always fails this test and throws. An integral value
      // outside the long range that passes is clamped by the cast to MAX_VALUE or MIN_VALUE.
      if (val != MathUtil.trunc(val))
         throw new IllegalArgumentException(strings[0]);
      value = (long)val;
   }

   public void setValue(double val)
   {
      if (val != MathUtil.trunc(val))
         throw new IllegalArgumentException(strings[1]);
      value = (long)val;
   }

   public byte byteValue()
   {
      // Narrowing keeps only the low bits: 300 returns 44 here, and -1 through charValue returns
      // 65535.
      return (byte)value;
   }

   public char charValue()
   {
      return (char)value;
   }

   public short shortValue()
   {
      return (short)value;
   }

   public int intValue()
   {
      return (int)value;
   }

   public long longValue()
   {
      return value;
   }

   public float floatValue()
   {
      // Rounds to the nearest float, so magnitudes above 2^24 may lose low digits; doubleValue
      // does the same above 2^53.
      return (float)value;
   }

   public double doubleValue()
   {
      return value;
   }

   public String toString()
   {
      return Long.toString(value);
   }

   public int hashCode()
   {
      return Long.hashCode(value);
   }

   public int getSizeInBytes()
   {
      return 8;
   }

   protected void llCopyBytes(UByteArray dest, TiffByteOrder tiffOrder, int destPos)
   {
      // Writes into the buffer in place, so destPos through destPos + 7 must lie inside it. The
      // right shift keeps the sign, but each byte cast keeps only the low 8 bits. For example,
      // 0x0102030405060708 becomes 01 02 ... 08 for MAC and 08 07 ... 01 otherwise.
      byte[] destbuf = dest.getBuffer();
      if (tiffOrder.equals(TiffByteOrder.MAC))
      {
         // Motorola big endian
         // 56, 48, 40 ... 0
         destbuf[destPos + 0] = (byte)(value >> 56);
         destbuf[destPos + 1] = (byte)(value >> 48);
         destbuf[destPos + 2] = (byte)(value >> 40);
         destbuf[destPos + 3] = (byte)(value >> 32);
         destbuf[destPos + 4] = (byte)(value >> 24);
         destbuf[destPos + 5] = (byte)(value >> 16);
         destbuf[destPos + 6] = (byte)(value >> 8);
         destbuf[destPos + 7] = (byte)value;
      }
      else
      {
         // PC little endian
         // 0, 8, 16 ... 56
         destbuf[destPos + 7] = (byte)(value >> 56);
         destbuf[destPos + 6] = (byte)(value >> 48);
         destbuf[destPos + 5] = (byte)(value >> 40);
         destbuf[destPos + 4] = (byte)(value >> 32);
         destbuf[destPos + 3] = (byte)(value >> 24);
         destbuf[destPos + 2] = (byte)(value >> 16);
         destbuf[destPos + 1] = (byte)(value >> 8);
         destbuf[destPos + 0] = (byte)value;
      }
   }

   // reads count bytes from source at sourceOffset in the given byte order
   // into dest; returns the offset just past the bytes read
   public static int fromBytes(SLong dest, byte[] source, int sourceOffset, int count, TiffByteOrder byteOrder)
   {
      dest.setValue(bytesToValue(dest, source, sourceOffset, count, byteOrder));
      // With offset 10 and count 8 this returns 18, the position of the next field.
      return sourceOffset + count;
   }

   /**
    * Message texts for the two setValue exceptions, filled once by the static block below.
    */
   private final static String[] strings;
   static
   {
      String[] strs = new String[2];
      String[] encoded = { "", "" };
      for (int k = 0; k < strs.length; k++)
      {
         char[] chars = encoded[k].toCharArray();
         int i = 0;
         while (i < chars.length)
         {
            char c1;
            switch (i % 5)
            {
               case 0:
                  c1 = '#';
                  break;
               case 1:
                  c1 = '2';
                  break;
               case 2:
                  c1 = ':';
                  break;
               case 3:
                  c1 = '4';
                  break;
               default:
                  c1 = 'z';
                  break;
            }
            chars[i] = (char)(chars[i] ^ c1);
            i++;
         }
         strs[k] = new String(chars).intern();
      }
      strings = strs;
   }
}
