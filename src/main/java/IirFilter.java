/**
 * Turns packed two-channel filter data into fixed-point IIR feedback coefficients whose pole
 * parameters and gain are interpolated by a position between a start and an end setting.
 * readFilter must run first: it fills the per-instance orders, gains and start/end pole tables.
 * computeCoefficients then reads those tables through computeFrequency and computeAttenuation. It
 * writes its results into static fields shared by every instance, which each call overwrites.
 */
public class IirFilter {
    static final int MAX_ORDER = 4;
    static final float BASE_FREQ = 32.703197F;
    static int[][] scaledCoefs = new int[2][8];
    static final float GAIN_SCALE = 100.0F;
    static float gainFactor;
    static int gainFixed;
    static final float OCTAVE_SPAN = 8.0F;
    static float[][] tempCoefs = new float[2][8];
    int[] orders = new int[2];
    int[] gains;
    int[][][] coefficientsA;
    int[][][] coefficientsB;

    IirFilter() {
        this.coefficientsA = new int[2][2][4];
        this.coefficientsB = new int[2][2][4];
        this.gains = new int[2];
    }

    /**
     * Returns 32.703197 * 2^octave scaled by pi/11025, so octave 0 gives about 0.00932, and each
     * added octave doubles the result.
     */
    static float octaveToHz(float octave) {
        return 32.703197F * (float)Math.pow(2.0D, octave) * 3.1415927F / 11025.0F;
    }

    /**
     * Interpolates the pole's start and end values linearly by position, scales by 1/8192 into
     * octaves, then converts them with octaveToHz.
     */
    float computeFrequency(int channel, int pole, float position) {
        float value = (float)this.coefficientsA[channel][0][pole] + (float)(this.coefficientsA[channel][1][pole] - this.coefficientsA[channel][0][pole]) * position;
        return octaveToHz(value * 0.00012207031F);
    }

    final void readFilter(PacketBuffer buffer, SoundEnvelope envelope) {
        // The high nibble holds channel 0's pole count and the low nibble holds channel 1's. For
        // example, 0x21 gives orders 2 and 1. Each count must stay at or below 4 to fit the
        // coefficient arrays.
        int packedOrders = buffer.readUnsignedByte(-316738654);
        this.orders[0] = packedOrders >> 4;
        this.orders[1] = packedOrders & 15;
        if (packedOrders != 0) {
            this.gains[0] = buffer.readUnsignedShort(2132229499);
            this.gains[1] = buffer.readUnsignedShort(2132229499);
            // Bit channel*4+pole is set when that pole has its own end values; a clear bit copies
            // the start values.
            int changeMask = buffer.readUnsignedByte(-1836393774);

            int channel;
            int pole;
            for (channel = 0; channel < 2; ++channel) {
                for (pole = 0; pole < this.orders[channel]; ++pole) {
                    this.coefficientsA[channel][0][pole] = buffer.readUnsignedShort(2132229499);
                    this.coefficientsB[channel][0][pole] = buffer.readUnsignedShort(2132229499);
                }
            }

            for (channel = 0; channel < 2; ++channel) {
                for (pole = 0; pole < this.orders[channel]; ++pole) {
                    if ((changeMask & 1 << channel * 4 << pole) != 0) {
                        this.coefficientsA[channel][1][pole] = buffer.readUnsignedShort(2132229499);
                        this.coefficientsB[channel][1][pole] = buffer.readUnsignedShort(2132229499);
                    } else {
                        this.coefficientsA[channel][1][pole] = this.coefficientsA[channel][0][pole];
                        this.coefficientsB[channel][1][pole] = this.coefficientsB[channel][0][pole];
                    }
                }
            }

            // An envelope follows only when something actually varies over the position.
            if (changeMask != 0 || this.gains[1] != this.gains[0]) {
                envelope.readEnvelope(buffer);
            }
        } else {
            // With no poles, both gains are zeroed so that computeCoefficients yields a gainFactor
            // of 1.
            int[] gains = this.gains;
            this.gains[1] = 0;
            gains[0] = 0;
        }

    }

    /**
     * Interpolates the pole's value and scales it by 100/65536 into decibels, then returns 1 -
     * 10^(-dB/20). A value of 0 gives 0, and about 13107 (20 dB) gives 0.9.
     */
    float computeAttenuation(int channel, int pole, float position) {
        float value = (float)this.coefficientsB[channel][0][pole] + (float)(this.coefficientsB[channel][1][pole] - this.coefficientsB[channel][0][pole]) * position;
        return 1.0F - (float)Math.pow(10.0D, -(value * 0.0015258789F) / 20.0F);
    }

    /**
     * For channel 0 this first sets gainFactor and gainFixed from the interpolated gain. The gain
     * is scaled by 200/65536 into decibels, so 0 dB gives factor 1 and gainFixed 65536. The return
     * value is the number of valid entries written to scaledCoefs[channel], which is zero for a
     * channel with no poles.
     */
    int computeCoefficients(int channel, float position) {
        if (channel == 0) {
            gainFactor = (float)Math.pow(0.1D, ((float)this.gains[0] + (float)(this.gains[1] - this.gains[0]) * position) * 0.0030517578F / 20.0F);
            gainFixed = (int)(gainFactor * 65536.0F);
        }

        if (this.orders[channel] == 0) {
            return 0;
        } else {
            float attenuation = this.computeAttenuation(channel, 0, position);
            // tempCoefs holds the polynomial's coefficients for z^-1, z^-2, and so on, with the
            // leading 1 left implicit. One pole gives [-2r·cos(w), r²].
            tempCoefs[channel][0] = -2.0F * attenuation * (float)Math.cos((double)this.computeFrequency(channel, 0, position));
            tempCoefs[channel][1] = attenuation * attenuation;

            for(int pole = 1; pole < this.orders[channel]; ++pole) {
                float poleAttenuation = this.computeAttenuation(channel, pole, position);
                float linear = -2.0F * poleAttenuation * (float)Math.cos((double)this.computeFrequency(channel, pole, position));
                float squared = poleAttenuation * poleAttenuation;
                // Multiplies the running polynomial by (1 + linear·z^-1 + squared·z^-2). The two
                // new top terms are written first, and the loop then runs downward so each update
                // still reads the old lower terms.
                tempCoefs[channel][pole * 2 + 1] = tempCoefs[channel][pole * 2 - 1] * squared;
                tempCoefs[channel][pole * 2] = tempCoefs[channel][pole * 2 - 1] * linear + tempCoefs[channel][pole * 2 - 2] * squared;

                for(int index = pole * 2 - 1; index >= 2; --index) {
                    tempCoefs[channel][index] += tempCoefs[channel][index - 1] * linear + tempCoefs[channel][index - 2] * squared;
                }

                // The implicit leading 1, multiplied by squared, contributes to index 1, and
                // multiplied by linear it contributes to index 0.
                tempCoefs[channel][1] += tempCoefs[channel][0] * linear + squared;
                tempCoefs[channel][0] += linear;
            }

            int index;
            if (channel == 0) {
                for(index = 0; index < this.orders[0] * 2; ++index) {
                    tempCoefs[0][index] *= gainFactor;
                }
            }

            for(index = 0; index < this.orders[channel] * 2; ++index) {
                // Converts to 16.16 fixed point, so 1.0 becomes 65536.
                scaledCoefs[channel][index] = (int)(tempCoefs[channel][index] * 65536.0F);
            }

            return this.orders[channel] * 2;
        }
    }
}
