/*
 * Declares an abstract handler whose subclasses supply rendering, event handling and index lookup
 * for an AWT component, and holds static state read by other classes, such as the tile byte rows
 * used when cache entries are built. Its one concrete method turns a base-37 encoded long back
 * into a display name.
 */
import java.awt.Component;

public abstract class ComponentHandler {

   static final int TICK_LIMIT = 1170;
   static final int PRIORITY_LEVEL = 6;
   public static final int PADDING = 16;
   static final int RETRY_COUNT = 3;
   static HandlerState[] states;
   static int highWater;
   /**
    * Pixel rows by entry index: PacketBuffer.buildEntries gives tiles[i] to the i-th entry, so
    * this must hold at least as many rows as there are entries.
    */
   static byte[][] tiles;
   public static final int MAX_BYTE_FIELD = 252;
   static long lastTime;
   // when the update server connection was opened, and the open menu's x (stored multiplied)
   static long js5ConnectTime;
   static int menuX;

   public abstract void render(Component arg0, byte arg1);

   ComponentHandler() {}

   public abstract void handleEvent(Component arg0, byte arg1);

   public abstract int getIndex(int arg0);

   public static String decodeBase37Name(long encodedName) {
      // Values outside this open range give null, as does any value whose lowest base-37 digit is
      // 0.
      if(encodedName > 0L && encodedName < 6582952005840035281L) {
         if(encodedName % 37L == 0L) {
            return null;
         } else {
            int charCount = 0;

            long stringBuilder;
            // Counts base-37 digits only to size the builder.
            for(stringBuilder = encodedName; 0L != stringBuilder; stringBuilder /= 37L) {
               ++charCount;
            }

            StringBuilder builder = new StringBuilder(charCount);

            while(0L != encodedName) {
               long temp = encodedName;
               encodedName /= 37L;
               char character = Base37Alphabet.characters[(int)(temp - 37L * encodedName)];
               // '_' capitalises the previous character and becomes a non-breaking space
               if(character == 95) {
                  int lastCharIndex = builder.length() - 1;
                  builder.setCharAt(lastCharIndex, Character.toUpperCase(builder.charAt(lastCharIndex)));
                  character = 160;
               }

               builder.append(character);
            }

            // Digits come out least significant first, so the text is built backwards and reversed
            // here; then its first letter is capitalised.
            builder.reverse();
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
         }
      } else {
         return null;
      }
   }
}
