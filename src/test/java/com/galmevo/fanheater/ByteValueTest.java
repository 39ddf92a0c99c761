/*
 * Checks the two byte steppers: LimitByteValue stops a step at its minimum or maximum, and
 * CircularByteValue wraps past one end to the other. Each test builds a stepper with its range and
 * asserts inc and dec, including inputs at or beyond the ends.
 */
package com.galmevo.fanheater;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stepping rules of the heater page: temperature stops at its ends, hours wrap round. */
public class ByteValueTest {

    @Test
    public void limitStepsInsideAndStopsAtBothEnds() {
        LimitByteValue temp = new LimitByteValue((byte) 5, (byte) 37);
        assertEquals(21, temp.inc((byte) 20));
        assertEquals(19, temp.dec((byte) 20));
        assertEquals(37, temp.inc((byte) 36));
        assertEquals(37, temp.inc((byte) 37));
        assertEquals(5, temp.dec((byte) 6));
        assertEquals(5, temp.dec((byte) 5));
    }

    @Test
    public void limitPullsAValueOutsideTheRangeBackToItsEnd() {
        LimitByteValue temp = new LimitByteValue((byte) 5, (byte) 37);
        // 50 lies above 5..37, so inc gives back the maximum 37 instead of 51, and 0 below it
        // gives 5 for dec.
        assertEquals(37, temp.inc((byte) 50));
        assertEquals(5, temp.dec((byte) 0));
    }

    @Test
    public void circularStepsInsideAndWrapsAtBothEnds() {
        CircularByteValue hours = new CircularByteValue((byte) 0, (byte) 15);
        assertEquals(8, hours.inc((byte) 7));
        assertEquals(6, hours.dec((byte) 7));
        assertEquals(0, hours.inc((byte) 15));
        assertEquals(15, hours.dec((byte) 0));
    }

    @Test
    public void circularWithANonZeroMinimumWrapsToThatMinimum() {
        // The wrap lands on the minimum 1, not 0: inc(4) gives 1 and dec(1) gives 4.
        CircularByteValue gear = new CircularByteValue((byte) 1, (byte) 4);
        assertEquals(1, gear.inc((byte) 4));
        assertEquals(4, gear.dec((byte) 1));
    }
}
