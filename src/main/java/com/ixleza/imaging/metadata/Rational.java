/*
 * Holds a fraction as two ints, with the sign kept on the numerator, so the denominator is
 * non-negative after construction and after setDenominator. Instances come from two ints, a
 * two-part string, or a double by continued fraction, and equals compares value rather than form.
 */
package com.ixleza.imaging.metadata;

public class Rational {
	private int numerator;
	private int denominator;
	
	public Rational(int numerator, int denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
		// A negative denominator moves its sign to the numerator, so (3, -4) is stored as (-3, 4).
		if (this.denominator < 0) {
			this.denominator *= -1;
			this.numerator *= -1;
		}
	}

	public int getNumerator() {
		return numerator;
	}

	public void setNumerator(int numerator) {
		this.numerator = numerator;
	}

	public int getDenominator() {
		return denominator;
	}

	public void setDenominator(int denominator) {
		if (denominator == 0)
			throw new IllegalArgumentException(strings[0]);

		this.denominator = denominator;
		if (this.denominator < 0) {
			this.denominator *= -1;
			this.numerator *= -1;
		}
	}
	
	public boolean isNegative() {
		return (this.numerator < 0);
	}
	
	@Override
	public String toString() {
		return this.numerator + "" + this.denominator;
	}
	
	public static Rational parse(String rational) {
		if (rational == null)
			throw new IllegalArgumentException(strings[1]);
		String[] vals = rational.split("");
		if (vals.length != 2)
			throw new IllegalArgumentException(strings[2]);
		int num = Integer.parseInt(vals[0]);
		int denom = Integer.parseInt(vals[1]);
		return new Rational(num,denom);
	}
	
	public static Rational empty() {
		return new Rational(0, 1);
	}
	
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;
        
        Rational other = (Rational) obj;
        
        if(other.getNumerator() == this.numerator && other.getDenominator() == this.denominator)
            return true;
        
        // Cross-multiplies in long so the two int products cannot overflow; 1/2 against 2/4
        // compares 1*4 with 2*2.
        return ((long)other.getNumerator() * (long)this.denominator) == ((long) other.getDenominator() * (long)this.numerator);
    }
    
    public static Rational fromDouble(double x) {
        // Seeds the convergent recurrence with n/d = 1/0 and prevN/prevD = 0/1, and each step
        // computes n = prevN + a*n. Tracing 0.75 gives terms 0, 1, 3 and convergents 0/1, 1/1,
        // 3/4.
        int n = 1;
        int d = 0;

        int prevN = 0; // previous numerator
        int prevD = 1; // previous denominator

        // Continued fraction expansion while the next convergent fits the integer range
        while (true) {
            int a = (int) x;
            double f = x - a;

            // The test runs in double so it cannot overflow itself, and the loop stops before any
            // convergent would exceed 2^31.
            if ((double) a * n + prevN > 2147483648.0 || (double) a * d + prevD > 2147483648.0) {
                break;
            }

            int n2 = n;
            n = prevN + a * n;
            prevN = n2;

            int d2 = d;
            d = prevD + a * d;
            prevD = d2;

            // A remainder below 2^-31 counts as used up, so the expansion ends with the convergent
            // just computed.
            if (Math.abs(f * 2147483648.0) < 1.0) {
                break;
            }

            x = 1.0 / f;
        }

        // Negative input gives negative terms because the int cast truncates toward zero, so -0.5
        // ends as 1/-2 and is flipped here to -1/2.
        if (d < 0) {
            n = -n;
            d = -d;
        }

        return new Rational(n, d);
    }

    public double toDouble() {
        return (double)this.numerator / (double)this.denominator;
    }

	@Override
	public int hashCode() {
		// equal fractions divide to the same double
		return Double.hashCode(toDouble());
	}

	private static final String[] strings;

	static {
		String[] s = new String[3];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		strings = s;
	}

	// XOR-decodes a string with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] c = encoded.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 8; break;
			case 1: key = 12; break;
			case 2: key = 30; break;
			case 3: key = 19; break;
			default: key = 18; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
