/**
 * Holds client helpers: a character filter for text input, the per-tick projectile update that
 * retargets, moves and draws projectiles, and a recursive reset of a sound stream tree.
 * processPendingActions only delegates to updateProjectiles.
 */
public class Utils {
   public static final int NONE = 0;

   Utils() throws Throwable {
      throw new Error();
   }

   /**
    * Rejects ISO control characters first and accepts anything FloorDecorTile.isValidChar accepts.
    * Otherwise it scans allowedChars and then extraChars linearly, returning false if the
    * character is in neither.
    */
   static final boolean isAllowedChar(char c, int dummy) {
      if(Character.isISOControl(c)) {
         return false;
      } else if(FloorDecorTile.isValidChar(c, (byte)7)) {
         return true;
      } else {
         char[] allowed = CharTables.allowedChars;

         for(int i = 0; i < allowed.length; ++i) {
            char candidate = allowed[i];
            if(c == candidate) {
               return true;
            }
         }

         char[] extra = CharTables.extraChars;

         for(int i = 0; i < extra.length; ++i) {
            char candidate = extra[i];
            if(candidate == c) {
               return true;
            }
         }

         return false;
      }
   }

   static final void updateProjectiles(byte b) {
      // Walks client.projectiles with the list cursor. Projectiles whose start cycle has not
      // arrived stay in the list untouched.
      Projectile projectile = (Projectile)client.projectiles.getFirstCursor();

      while(projectile != null) {
         // A projectile is removed when it is on another plane than the current one or its end
         // cycle has passed.
         if(SceneLevel.currentPlane * 1140350779 != projectile.plane * -920071843 || client.loopTick * -1399128113 > projectile.endCycle * 1437972701) {
            projectile.unlink();
         } else if(client.loopTick * -1399128113 >= projectile.startCycle * -1325833019) {
            // positive target indices refer to npcs, negative ones to entities
            Npc npc;
            if(projectile.targetIndex * -1113292037 > 0) {
               // The npc index is one-based, so a targetIndex of 5 reads npcs[4].
               npc = client.npcs[projectile.targetIndex * -1113292037 - 1];
               // A move happens only when both target coordinates lie in 0 to 13311. Its height is
               // the tile height minus heightOffset.
               if(npc != null && npc.targetX * 1604947505 >= 0 && npc.targetX * 1604947505 < 13312 && npc.dragDistance * 917902939 >= 0 && npc.dragDistance * 917902939 < 13312) {
                  projectile.moveTo(npc.targetX * 1604947505, npc.dragDistance * 917902939, client.getTileHeight(npc.targetX * 1604947505, npc.dragDistance * 917902939, projectile.plane * -920071843, (byte)0) - projectile.heightOffset * -1519671763, client.loopTick * -1399128113, 1340585248);
               }
            }

            if(projectile.targetIndex * -1113292037 < 0) {
               // A targetIndex of -3 gives player slot 2. The local player's slot uses focusEntity
               // instead of the players array.
               int index = -(projectile.targetIndex * -1113292037) - 1;
               Player target;
               if(index == client.localPlayerIndex * 648666677) {
                  target = EntityUpdater.focusEntity;
               } else {
                  target = client.players[index];
               }

               if(null != target && target.targetX * 1604947505 >= 0 && target.targetX * 1604947505 < 13312 && target.dragDistance * 917902939 >= 0 && target.dragDistance * 917902939 < 13312) {
                  projectile.moveTo(target.targetX * 1604947505, target.dragDistance * 917902939, client.getTileHeight(target.targetX * 1604947505, target.dragDistance * 917902939, projectile.plane * -920071843, (byte)0) - projectile.heightOffset * -1519671763, client.loopTick * -1399128113, 1340585248);
               }
            }

            // Every started projectile is advanced by drawCycles and then added to the scene at
            // its rounded origin.
            projectile.advance(client.drawCycles * -750534461, -2004657277);
            DataHolder.streamHolder.addEntity(SceneLevel.currentPlane * 1140350779, (int)projectile.originX, (int)projectile.originY, (int)projectile.originZ, 60, projectile, projectile.delay * 2100416437, -1, false);
         }

         projectile = (Projectile)client.projectiles.nextCursor();
      }

   }

   /**
    * Stops the stream and zeroes its source's consumed count. It then resets each child in turn,
    * taking the first from cloneStream and the rest from copyStream.
    */
   static final void resetStream(SoundStream stream, int dummy) {
      stream.running = false;
      if(null != stream.source) {
         stream.source.consumed = 0;
      }

      SoundStream child = stream.cloneStream();

      while(null != child) {
         resetStream(child, -685691511);
         child = stream.copyStream();
      }
   }

   // moves this frame's projectiles and adds them to the scene (updateProjectiles)
   static void processPendingActions(byte unused) {
      updateProjectiles(unused);
   }
}
