// Linked state that follows the current frame of an animation definition
final public class AmbientSound extends BaseLink {

     AmbientSound() {
     }

     // Copies the current frame's properties from the animation definition
     void updateAnimation(byte dummy) {
          // The old frame index is read before the fields are overwritten, so the check below can
          // tell whether the frame changed.
          int previousFrame = this.frameIndex * -1327998519;
          ObjectType frame = this.anim.getVariant(-379568576);
          // If frame exists, copy relevant properties
          if(null != frame) {
               // The fields are stored multiplied, so each frame value is re-encoded as it is
               // copied.
               this.frameIndex = frame.morphVarbitId * -1979818109;
               this.cycle = frame.morphCount * 1953476736;
               this.frameCount = frame.morphStart * 1941127595;
               this.offset = frame.morphEnd * -989881837;
               this.frames = frame.morphs;
          } else {
               // Otherwise, reset the properties to default values
               this.frameIndex = 476508039;
               this.cycle = 0;
               this.frameCount = 0;
               this.offset = 0;
               this.frames = null;
          }

          // Release the sound if the frame has changed
          if(this.frameIndex * -1327998519 != previousFrame && null != this.sound) {
               // The field is nulled after release, so a later frame change cannot release the
               // same sound twice.
               CacheIndexTable.pool.release(this.sound);
               this.sound = null;
          }

     }

    /**
     * Does nothing for id -1 or when the id's flag is clear. Entries of type 2 survive. The row
     * itself is dropped only when none of them is left, which includes a row that held only nulls.
     */
    public static void release(int id, byte dummy) {
          if(id != -1) {
               if(KeyHandler.loadedGroups[id]) {
                    // The scene cache group is cleared as soon as the flag is set, even when no
                    // row exists.
                    LocationKind.sceneCache.clearGroup(id, 1381880158);
                    // If the row is null, the loaded flag stays set.
                    if(null != Widget2.groups[id]) {
                         boolean allCleared = true;

                         // Entries of type 2 are kept, all others are dropped
                         for(int index = 0; index < Widget2.groups[id].length; ++index) {
                              if(null != Widget2.groups[id][index]) {
                                   // For example, a row of type 2, type 5 and null becomes type 2,
                                   // null, null, and the row is kept.
                                   if(Widget2.groups[id][index].type * -1112595769 == 2) {
                                        allCleared = false;
                                   } else {
                                        Widget2.groups[id][index] = null;
                                   }
                              }
                         }

                         if(allCleared) {
                              Widget2.groups[id] = null;
                         }

                         // Once the flag is clear, further calls for this id do nothing until it
                         // is set again.
                         KeyHandler.loadedGroups[id] = false;
                    }
               }
          }
     }

     SampleMixer owner;
     int slot;
     // Animation definition that supplies the current frame
     ObjectType anim;
     int width;
     int count;
     int cycle;
     /**
      * Stored multiplied and read as frameIndex * -1327998519; updateAnimation compares it to tell
      * when a new frame starts.
      */
     int frameIndex;
     // Released when the frame index changes
     SampleMixer sound;
     int frameCount;
     int stepIndex;
     /**
      * Null whenever the definition had no current frame.
      */
     int[] frames;
     int offset;
     int groupId;
    int phase;
     public final static int LIMIT_95 = 95;
     public final static int LIMIT_99 = 99;
     static NodeList cache = new NodeList();
     public final static int LIMIT_33 = 33;
     public final static int LIMIT_244 = 244;
     final static int LIMIT_100 = 100;
     final static int LIMIT_29 = 29;
     final static int LIMIT_25 = 25;
}
