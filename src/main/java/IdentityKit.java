/*
 * Decodes kit definitions from an opcode stream in the config archive, caches them by id and turns
 * them into models. load fetches or decodes a kit through readOpcodes and readOpcode. getModel and
 * getChatheadModel merge the listed model files from indexStore and then apply the kit's colour
 * and texture swaps. The two readiness checks report whether those files are present, so callers
 * can ask before building a model. Two unrelated static routines also live here: one draws the
 * hint icon over a projected tile, and one sends a one-flag packet on the Js5Connection socket.
 */
import java.io.IOException;

public class IdentityKit extends LinkNode2 {

   static Archive indexStore;
   /**
    * Created with a size of 64 and filled only by load, keyed by kit id.
    */
   static LruCache modelCache = new LruCache(64);
   static final int TYPE_MAX_A = 33;
   static final int RECOLOR_LIMIT = '耀';
   public static final int TYPE_MAX_C = 116;
   public static final int TYPE_MAX_D = 140;
   static Archive indexStoreAlt;
   static final int TYPE_MAX_B = 67;
   public static int nextSlot;
   public int bodyPartId;
   int[] chatheadModelIds;
   public boolean notSelectable;
   int[] modelIds;
   short[] recolorDst;
   short[] recolorSrc;
   short[] textureDst;
   short[] textureSrc;

   /**
    * Reads one unsigned byte per opcode and stops at the first 0. Every other value, known or not,
    * is handed to readOpcode, which consumes its operands.
    */
   void readOpcodes(PacketBuffer buffer, int warn1) {
      while(true) {
         int opcode = buffer.readUnsignedByte(-1717747052);
         if(opcode == 0) {
            return;
         }

         this.readOpcode(buffer, opcode, 94604847);
      }
   }

   /**
    * Returns null when the kit lists no model ids. A single part is used as it is, and several are
    * merged into one ModelData. Colour pairs and then texture pairs are applied in list order, so
    * a later pair sees the result of an earlier one.
    */
   public ModelData getModel(int warn) {
      if(null == this.modelIds) {
         return null;
      }

      ModelData[] parts = new ModelData[this.modelIds.length];

      for(int part = 0; part < this.modelIds.length; ++part) {
         parts[part] = ModelData.load(indexStore, this.modelIds[part], 0);
      }

      ModelData model;
      if(parts.length == 1) {
         model = parts[0];
      } else {
         model = new ModelData(parts, parts.length);
      }

      int slot;
      if(null != this.recolorSrc) {
         for(slot = 0; slot < this.recolorSrc.length; ++slot) {
            model.recolor(this.recolorSrc[slot], this.recolorDst[slot]);
         }
      }

      if(null != this.textureSrc) {
         for(slot = 0; slot < this.textureSrc.length; ++slot) {
            model.retexture(this.textureSrc[slot], this.textureDst[slot]);
         }
      }

      return model;
   }

   /**
    * A kit with no model ids counts as ready. Otherwise every part is checked, with no early exit,
    * and any missing file makes the result false.
    */
   public boolean isModelReady(int warn) {
      if(this.modelIds == null) {
         return true;
      } else {
         boolean ready = true;

         for(int part = 0; part < this.modelIds.length; ++part) {
            if(!indexStore.isFileLoaded(this.modelIds[part], 0, 663719788)) {
               ready = false;
            }
         }

         return ready;
      }
   }

   /**
    * Draws only when the hint arrow type matches the value the check compares to 2. Tile
    * coordinates minus the region base are shifted left by 7, so each tile spans 128 fine units.
    * Example: 10 tiles from baseX gives 1280 plus the X offset.
    */
   static final void drawDestinationCross(int screenX, int screenY, int warn) {
      if(client.hintArrowType * -1973852487 != 2) {
         return;
      }

      BitPacketBuffer.projectToScreen(client.hintArrowOffsetX * -1465892521 + (client.hintArrowX * -1239945627 - TerrainSmoother.baseX * -1730369117 << 7), (client.hintArrowY * -2072909419 - Actor.baseY * 1423972157 << 7) + client.hintArrowOffsetY * -1225944671, client.hintArrowHeight * 804199982, 1477885262);
      // Blink the icon: drawn for 10 of every 20 cycles
      if(client.screenX * 1203851965 > -1 && client.loopTick * -1399128113 % 20 < 10) {
         MarkerSprites.hitIcons[0].draw(screenX + client.screenX * 1203851965 - 12, screenY + client.screenY * -846934865 - 28);
      }

   }

   /**
    * A slot holding -1 is empty and always counts as ready.
    */
   public boolean isChatheadReady(int warn) {
      boolean ready = true;

      for(int part = 0; part < 5; ++part) {
         if(this.chatheadModelIds[part] != -1 && !indexStore.isFileLoaded(this.chatheadModelIds[part], 0, 2007848395)) {
            ready = false;
         }
      }

      return ready;
   }

   /**
    * Non-empty slots are packed to the front in order, and the merged model is always built from
    * count parts, even when count is 0 or 1. Colour and texture swaps then follow the same order
    * as in getModel.
    */
   public ModelData getChatheadModel(short warn) {
      ModelData[] parts = new ModelData[5];
      int count = 0;

      int slot;
      for(slot = 0; slot < 5; ++slot) {
         if(this.chatheadModelIds[slot] != -1) {
            parts[count++] = ModelData.load(indexStore, this.chatheadModelIds[slot], 0);
         }
      }

      ModelData model = new ModelData(parts, count);

      if(this.recolorSrc != null) {
         for(slot = 0; slot < this.recolorSrc.length; ++slot) {
            model.recolor(this.recolorSrc[slot], this.recolorDst[slot]);
         }
      }

      if(null != this.textureSrc) {
         for(slot = 0; slot < this.textureSrc.length; ++slot) {
            model.retexture(this.textureSrc[slot], this.textureDst[slot]);
         }
      }

      return model;
   }

   /**
    * The kit of this id from group 3 of the config archive (the one config group no other type
    * reads), kept in modelCache. An id with no file gives a kit with no parts.
    */
   static IdentityKit load(int id) {
      IdentityKit kit = (IdentityKit)modelCache.get((long)id);
      if(kit != null) {
         return kit;
      }

      byte[] data = indexStoreAlt.getFile(3, id, -2093685594);
      kit = new IdentityKit();
      if(data != null) {
         kit.readOpcodes(new PacketBuffer(data), 0);
      }

      // A kit built from missing data is cached too, so later calls for that id return the same
      // empty kit without asking the archive again.
      modelCache.put(kit, (long)id);
      return kit;
   }

   IdentityKit() {
      this.bodyPartId = -2055904389;
      // All five chathead slots start at -1, the empty marker the chathead methods skip.
      this.chatheadModelIds = new int[]{-1, -1, -1, -1, -1};
      this.notSelectable = false;
   }

   /**
    * Opcodes 40 and 41 read a byte count and then that many source and destination pairs. Each
    * value is an unsigned short cast to short, so values above 32767 become negative. Opcode 60
    * fills chathead slot 0, 61 fills slot 1, and so on. Any other opcode reads nothing.
    */
   void readOpcode(PacketBuffer buffer, int opcode, int warn3) {
      if(opcode == 1) {
         this.bodyPartId = buffer.readUnsignedByte(-2110227264) * 2055904389;
      } else {
         if(opcode == 2) {
            int count = buffer.readUnsignedByte(-1284639593);
            this.modelIds = new int[count];

            for(int slot = 0; slot < count; ++slot) {
               this.modelIds[slot] = buffer.readUnsignedShort(2132229499);
            }
         } else if(opcode == 3) {
            this.notSelectable = true;
         } else if(opcode == 40) {
            int count = buffer.readUnsignedByte(-1971695926);
            this.recolorSrc = new short[count];
            this.recolorDst = new short[count];

            for(int slot = 0; slot < count; ++slot) {
               this.recolorSrc[slot] = (short)buffer.readUnsignedShort(2132229499);
               this.recolorDst[slot] = (short)buffer.readUnsignedShort(2132229499);
            }
         } else if(opcode == 41) {
            int count = buffer.readUnsignedByte(-1460435349);
            this.textureSrc = new short[count];
            this.textureDst = new short[count];

            for(int slot = 0; slot < count; ++slot) {
               this.textureSrc[slot] = (short)buffer.readUnsignedShort(2132229499);
               this.textureDst[slot] = (short)buffer.readUnsignedShort(2132229499);
            }
         } else if(opcode >= 60 && opcode < 70) {
            this.chatheadModelIds[opcode - 60] = buffer.readUnsignedShort(2132229499);
         }

      }
   }

   /**
    * Does nothing when there is no socket. Otherwise it sends four bytes: 2 for true or 3 for
    * false, then a three-byte zero.
    */
   public static void saveSelection(boolean selected, int warn) {
      if(Js5Connection.socket == null) {
         return;
      }

      try {
         PacketBuffer packet = new PacketBuffer(4);
         packet.writeByte(selected?2:3, -1303538306);
         packet.writeMedium(0, 431788775);
         Js5Connection.socket.write(packet.buffer, 0, 4, -2106139793);
      } catch (IOException e) {
         // On a write failure the socket is closed and any error from closing is ignored.
         // errorCount is then adjusted and the socket dropped, so later calls return early until a
         // new socket is set.
         try {
            Js5Connection.socket.close((byte)-71);
         } catch (Exception ignored) {
            ;
         }

         ResourceCache.errorCount -= 344956521;
         Js5Connection.socket = null;
      }

   }
}
