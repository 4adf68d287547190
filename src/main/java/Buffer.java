/**
 * Holds vibrato, volume-decay and scaled attack/release envelope settings as package-private
 * fields.
 */
public class Buffer {
   int vibratoRate;
   byte[] attackEnvelope;
   int vibratoDepth;
   int vibratoDelay;
   int volumeDecay;
   int volumeDecayScale;
   byte[] releaseEnvelope;
   static final int MAX_BITS = 15;
   int attackScale;
   int releaseScale;

   Buffer() {
   }
}
