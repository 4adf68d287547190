/*
 * Keeps bytes in a direct ByteBuffer: write copies them into a fresh buffer of exactly their
 * length, and read copies the whole buffer back out.
 */
import java.nio.ByteBuffer;

public class DirectByteStore extends ByteStore {
   ByteBuffer buffer;

   @Override
   byte[] read(int marker) {
      byte[] data = new byte[this.buffer.capacity()];
      this.buffer.position(0);
      this.buffer.get(data);
      return data;
   }

   @Override
   void write(byte[] data, short marker) {
      this.buffer = ByteBuffer.allocateDirect(data.length);
      this.buffer.position(0);
      this.buffer.put(data);
   }

   DirectByteStore() {}
}
