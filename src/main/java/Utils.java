public class Utils {
   public static final int NONE = 0;

   Utils() throws Throwable {
      throw new Error();
   }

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
      Projectile projectile = (Projectile)client.projectiles.first();

      while(projectile != null) {
         if(FrameState.floor * 1140350779 != projectile.plane * -920071843 || client.cycle * -1399128113 > projectile.endCycle * 1437972701) {
            projectile.unlink();
         } else if(client.cycle * -1399128113 >= projectile.startCycle * -1325833019) {
            // positive target indices refer to npcs, negative ones to entities
            NpcDefinition npc;
            if(projectile.targetIndex * -1113292037 > 0) {
               npc = client.npcs[projectile.targetIndex * -1113292037 - 1];
               if(npc != null && npc.tileX * 1604947505 >= 0 && npc.tileX * 1604947505 < 13312 && npc.tileY * 917902939 >= 0 && npc.tileY * 917902939 < 13312) {
                  projectile.moveTo(npc.tileX * 1604947505, npc.tileY * 917902939, client.getTileHeight(npc.tileX * 1604947505, npc.tileY * 917902939, projectile.plane * -920071843, (byte)0) - projectile.heightOffset * -1519671763, client.cycle * -1399128113, 1340585248);
               }
            }

            if(projectile.targetIndex * -1113292037 < 0) {
               int index = -(projectile.targetIndex * -1113292037) - 1;
               Renderable target;
               if(index == client.focusIndex * 648666677) {
                  target = EntityUpdater.focusEntity;
               } else {
                  target = client.entities[index];
               }

               if(null != target && target.tileX * 1604947505 >= 0 && target.tileX * 1604947505 < 13312 && target.tileY * 917902939 >= 0 && target.tileY * 917902939 < 13312) {
                  projectile.moveTo(target.tileX * 1604947505, target.tileY * 917902939, client.getTileHeight(target.tileX * 1604947505, target.tileY * 917902939, projectile.plane * -920071843, (byte)0) - projectile.heightOffset * -1519671763, client.cycle * -1399128113, 1340585248);
               }
            }

            projectile.advance(client.tickStamp * -750534461, -2004657277);
            SceneContext.streamHolder.spawnSprite(FrameState.floor * 1140350779, (int)projectile.originX, (int)projectile.originY, (int)projectile.originZ, 60, projectile, projectile.delay * 2100416437, -1, false);
         }

         projectile = (Projectile)client.projectiles.next();
      }

   }

   static final void resetStream(SoundStream stream, int dummy) {
      stream.clock = false;
      if(null != stream.clip) {
         stream.clip.limit = 0;
      }

      SoundStream child = stream.firstChild();

      while(null != child) {
         resetStream(child, -685691511);
         child = stream.nextChild();
      }
   }
}
