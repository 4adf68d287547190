/**
 * Defines a piecewise-linear envelope. Times mark points on a 0..65535 scale of the whole
 * duration, and values give the level at each point. decode reads length, start, end and the
 * points. nextSample then walks those points one sample per call, in fixed point with 15
 * fractional bits. reset has to run before each new pass, because the position is kept in fields.
 */
public class SoundEnvelope {

   int end;
   int segmentIndex;
   int start;
   int step;
   int length;
   int[] times;
   int[] values;
   int segmentEnd;
   int segmentCount;
   int amplitude;
   int sampleIndex;

   /**
    * The default envelope has two points and ramps straight from 0 to 65535 over the whole
    * duration.
    */
   SoundEnvelope() {
      this.segmentCount = 2;
      this.times = new int[2];
      this.values = new int[2];
      this.times[0] = 0;
      this.times[1] = 65535;
      this.values[0] = 0;
      this.values[1] = 65535;
   }

   final void decode(PacketBuffer buffer) {
      this.length = buffer.readUnsignedByte(-1437739201);
      this.start = buffer.readInt((byte)0);
      this.end = buffer.readInt((byte)0);
      this.readEnvelope(buffer);
   }

   final void reset() {
      this.segmentEnd = 0;
      this.segmentIndex = 0;
      this.step = 0;
      this.amplitude = 0;
      this.sampleIndex = 0;
   }

   /**
    * Example with the default envelope and sampleCount 100: the first call loads 0, moves to point
    * 1 and sets segmentEnd = (int)(65535 / 65536 * 100) = 99. The step becomes (65535 << 15) / 99.
    * The index never passes the last point, so after it the level holds.
    */
   final int nextSample(int sampleCount) {
      if(this.sampleIndex >= this.segmentEnd) {
         this.amplitude = this.values[this.segmentIndex++] << 15;
         if(this.segmentIndex >= this.segmentCount) {
            this.segmentIndex = this.segmentCount - 1;
         }

         this.segmentEnd = (int)((double)this.times[this.segmentIndex] / 65536.0D * (double)sampleCount);
         if(this.segmentEnd > this.sampleIndex) {
            this.step = ((this.values[this.segmentIndex] << 15) - this.amplitude) / (this.segmentEnd - this.sampleIndex);
         }
      }

      this.amplitude += this.step;
      ++this.sampleIndex;
      // Returns the level from before this call's step, so the first sample of each segment is
      // exactly that point's value.
      return this.amplitude - this.step >> 15;
   }

   final void readEnvelope(PacketBuffer buffer) {
      // Replaces both arrays with one time and value pair per point, read in order.
      this.segmentCount = buffer.readUnsignedByte(-881191208);
      this.times = new int[this.segmentCount];
      this.values = new int[this.segmentCount];

      for(int segment = 0; segment < this.segmentCount; ++segment) {
         this.times[segment] = buffer.readUnsignedShort(2132229499);
         this.values[segment] = buffer.readUnsignedShort(2132229499);
      }

   }
}
