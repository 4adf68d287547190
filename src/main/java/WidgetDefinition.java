/*
 * A definition decoded from an opcode stream that holds two chars, a label, a scale, and either
 * id/name or id/value pairs, with objectCache available for caching. decodeFields and decodeLoop
 * run the same loop over readOpcode. Static helpers detach KeyboardHandler.instance from a
 * component and resolve a named group and file in an Archive before building CacheEntry objects.
 */
import java.awt.Component;
import java.awt.Font;

public class WidgetDefinition extends LinkNode2 {
   public int scale;
   protected static Font font;
   public int count;
   public char altChar;
   public String label = "null";
   public static LruCache objectCache = new LruCache(64);
   public char primaryChar;
   public int[] ids;
   public int[] values;
   public String[] names;
   public static Archive archive;
   public static final int defaultLimit = 30;
   static int[] scratch;
   static final int bufferCapacity = 16384;


   public WidgetDefinition() {
      this.count = 0;
   }


   // count is kept scaled by an obfuscation multiplier; count * -793040675 is the real size
   void readOpcode(PacketBuffer buf, int opcode, int unused) {
      if(opcode == 1) {
         this.primaryChar = (char)buf.readUnsignedByte(-1883421570);
      } else if(opcode == 2) {
         this.altChar = (char)buf.readUnsignedByte(-2028829317);
      } else if(opcode == 3) {
         this.label = buf.readCString(-216084149);
      } else if(opcode == 4) {
         this.scale = buf.readInt((byte)0) * -1045337453;
      } else {
         // Opcodes other than 1 to 6 read nothing from the buffer.
         int i;
         if(opcode == 5) {
            // Each pair is read as an int id followed by a C-string name; ids and names are both
            // replaced, while values from an earlier opcode 6 are left as they were.
            this.count = buf.readUnsignedShort(2132229499) * -1081020555;
            this.ids = new int[this.count * -793040675];
            this.names = new String[this.count * -793040675];

            for(i = 0; i < this.count * -793040675; ++i) {
               this.ids[i] = buf.readInt((byte)0);
               this.names[i] = buf.readCString(-216084149);
            }
         } else if(opcode == 6) {
            // Here each pair is two ints, id then value; names from an earlier opcode 5 are left
            // in place.
            this.count = buf.readUnsignedShort(2132229499) * -1081020555;
            this.ids = new int[this.count * -793040675];
            this.values = new int[this.count * -793040675];

            for(i = 0; i < this.count * -793040675; ++i) {
               this.ids[i] = buf.readInt((byte)0);
               this.values[i] = buf.readInt((byte)0);
            }
         }

      }
   }


   /**
    * Removes KeyboardHandler.instance as both key and focus listener, then resets
    * KeyboardInput.eventWriteIndex.
    */
   public static void detachInput(Component component, byte unused) {
      component.removeKeyListener(KeyboardHandler.instance);
      component.removeFocusListener(KeyboardHandler.instance);
      KeyboardInput.eventWriteIndex = -428544545;
   }

   /**
    * decodeLoop below runs the identical loop; both stop at a zero opcode.
    */
   public void decodeFields(PacketBuffer buf) {
      while(true) {
         int opcode = buf.readUnsignedByte(-946424107);
         if(0 == opcode) {
            return;
         }

         this.readOpcode(buf, opcode, -1368277803);
      }
   }

   public void decodeLoop(PacketBuffer buf, int unused) {
      while(true) {
         int opcode = buf.readUnsignedByte(-207803274);
         if(opcode == 0) {
            return;
         }

         this.readOpcode(buf, opcode, -154635391);
      }
   }
   public static CacheEntry[] loadModels(Archive archive, String name, String subName, int unused) {
      int archiveIndex = archive.getGroupId(name, -1370772169);
      int fileIndex = archive.getFileId(archiveIndex, subName, 1644449767);
      // Returns null when decodeIfPresent reports the file unavailable; otherwise buildEntries
      // builds the entries without being passed the archive or the ids.
      return !ArchiveLoader.decodeIfPresent(archive, archiveIndex, fileIndex, -1851814475)?null:PacketBuffer.buildEntries(-1789225902);
   }
}
