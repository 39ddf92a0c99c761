/*
 * Steps a byte by one, clamping to min..max instead of wrapping; e.g. min 0, max 5: inc(5) stays
 * 5, dec(0) stays 0.
 */
package com.galmevo.fanheater;

public class LimitByteValue {
    private byte min;
    private byte max;

    public LimitByteValue(byte min, byte max) {
        this.min = min;
        this.max = max;
    }

    public byte inc(byte n) {
        byte result = (byte)(n + 1);

        if (result > max)
            result = max;

        return result;
    }

    public byte dec(byte n) {
        byte result = (byte) (n - 1);

        if (result < min)
            result = min;

        return result;
    }
}
