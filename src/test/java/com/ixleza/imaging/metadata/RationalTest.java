package com.ixleza.imaging.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RationalTest {

    @Test
    public void convertsFromAndToDouble() {
        Rational half = Rational.fromDouble(0.5);
        assertEquals(1, half.getNumerator());
        assertEquals(2, half.getDenominator());
        Rational third = Rational.fromDouble(-1.0 / 3);
        assertEquals(-1.0 / 3, third.toDouble(), 1e-9);
        assertEquals(3, third.getDenominator());
    }

    @Test
    public void equalsComparesTheValueAndNormalisesTheSign() {
        assertEquals(new Rational(1, 2), new Rational(2, 4));
        assertEquals(new Rational(1, 2).hashCode(), new Rational(2, 4).hashCode());
        assertEquals(new Rational(-1, 2), new Rational(1, -2));
        assertNotEquals(new Rational(1, 2), new Rational(1, 3));
    }
}
