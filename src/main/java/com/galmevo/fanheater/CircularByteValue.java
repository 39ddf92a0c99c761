/*
 * Steps a byte by one inside min..max, wrapping around at either end; e.g. min 1, max 3: inc(3)
 * gives 1, dec(1) gives 3.
 */
package com.galmevo.fanheater;

public class CircularByteValue {
    private byte min;
    private byte max;

    public CircularByteValue(byte min, byte max) {
        this.min = min;
        this.max = max;
    }

    public byte inc(byte n) {
        byte result = (byte)(n + 1);

        if (result > max)
            result = min;

        return result;
    }

    public byte dec(byte n) {
        byte result = (byte) (n - 1);

        if (result < min)
            result = max;

        return result;
    }
}
