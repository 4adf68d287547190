public class Buffer {
   int position;
   byte[] data;
   int offset;
   int limit;
   int length;
   int count;
   byte[] backing;
   static final int MAX_BITS = 15;
   int mark;
   int remaining;

   Buffer() {
   }
}
