/**
 * Evaluates small integer scripts attached to widgets, reorders the four entries held in
 * GameLoader.stateList and stateWeights, and decodes a single value field from an opcode stream.
 * evaluate reads one valueScripts entry as opcodes with arguments. It gathers operands from client
 * skills, Varps, item containers and the focus entity and folds them into one running result,
 * which KeyMapper.expandPlaceholders turns into text.
 */
public class ScriptVarEvaluator extends LinkNode2 {
   static ConfigLookup[] hooks;
   public static LruCache cache = new LruCache(64);
   public int value = 0;
   public static char charCode;
   public static Archive archive;


   /**
    * Moves key to the front with its new weight and keeps the other entries in their old order:
    * stateList [7, 3, 9, 1] with key 9 becomes [9, 7, 3, 1]. key must already be one of the four
    * current entries so that exactly three others are copied; hooks is then sorted against the new
    * arrays.
    */
   static void insertSorted(int key, int value, short unused) {
      int[] keys = new int[4];
      int[] weights = new int[4];
      keys[0] = key;
      weights[0] = value;
      int count = 1;

      for(int index = 0; index < 4; ++index) {
         if(key != GameLoader.stateList[index]) {
            keys[count] = GameLoader.stateList[index];
            weights[count] = GameLoader.stateWeights[index];
            ++count;
         }
      }

      GameLoader.stateList = keys;
      GameLoader.stateWeights = weights;
      WorldUtil.sortEntries(hooks, 0, hooks.length - 1, GameLoader.stateList, GameLoader.stateWeights, (byte)11);
   }

   void readVar(PacketBuffer buf, int opcode, byte unused) {
      // Only opcode 2 carries data; any other opcode is ignored and reads nothing.
      if(opcode == 2) {
         this.value = buf.readUnsignedShort(2132229499) * 900706105;
      }

   }

   // Runs a small stack-free bytecode script; returns -2 when no script exists and -1 on error
   static final int evaluate(Widget2 widget, int index, int unused) {
      if(widget.valueScripts != null && index < widget.valueScripts.length) {
         try {
            int[] ops = widget.valueScripts[index];
            int result = 0;
            int pc = 0;
            int pendingOp = 0;

            while(true) {
               // Each operand-producing opcode reads its arguments by advancing pc; reading past
               // the end of ops throws, and the catch reports that as -1.
               int opcode = ops[pc++];
               int operand = 0;
               int opType = 0;
               if(opcode == 0) {
                  return result;
               }

               if(opcode == 1) {
                  operand = client.skillLevels[ops[pc++]];
               }

               Widget2 other;
               int targetId;
               if(opcode == 2) {
                  operand = client.skillBaseLevels[ops[pc++]];
               }

               if(opcode == 3) {
                  operand = client.skillExperience[ops[pc++]];
               }

               if(opcode == 4) {
                  // Java evaluates left to right, so the first argument is shifted into the upper
                  // half as the group and the second becomes the file within it.
                  other = WorldUtil.lookupCacheEntry((ops[pc++] << 16) + ops[pc++], (byte)-1);
                  targetId = ops[pc++];
                  if(targetId != -1 && (!DynamicObject.getItemDefinition(targetId, 835083382).interactive || client.membersWorld)) {
                     for(int slot = 0; slot < other.itemIds.length; ++slot) {
                        // Slots hold item ids offset by one, so target 4 matches slots that store
                        // 5; the quantities of all matching slots are summed.
                        if(other.itemIds[slot] == 1 + targetId) {
                           operand += other.itemQuantities[slot];
                        }
                     }
                  }
               }

               if(opcode == 5) {
                  operand = Varps.values[ops[pc++]];
               }

               if(opcode == 6) {
                  // The table is indexed by base level minus one, so a level of 0 reads index -1,
                  // which throws and ends the evaluation as -1.
                  operand = Skills.experienceTable[client.skillBaseLevels[ops[pc++]] - 1];
               }

               if(opcode == 7) {
                  operand = 100 * Varps.values[ops[pc++]] / 46875;
               }

               if(opcode == 8) {
                  operand = EntityUpdater.focusEntity.rotation * -552456983;
               }

               if(opcode == 9) {
                  for(targetId = 0; targetId < 25; ++targetId) {
                     if(Skills.enabledSkills[targetId]) {
                        operand += client.skillBaseLevels[targetId];
                     }
                  }
               }

               if(opcode == 10) {
                  other = WorldUtil.lookupCacheEntry((ops[pc++] << 16) + ops[pc++], (byte)-1);
                  targetId = ops[pc++];
                  if(targetId != -1 && (!DynamicObject.getItemDefinition(targetId, -818266396).interactive || client.membersWorld)) {
                     for(int slot = 0; slot < other.itemIds.length; ++slot) {
                        if(1 + targetId == other.itemIds[slot]) {
                           // A match yields 999999999, which expandPlaceholders prints as "*".
                           operand = 999999999;
                           break;
                        }
                     }
                  }
               }

               if(opcode == 11) {
                  operand = client.runEnergy * 1236262691;
               }

               if(opcode == 12) {
                  operand = client.weight * 1399852355;
               }

               if(opcode == 13) {
                  operand = (Varps.values[ops[pc++]] & 1 << ops[pc++]) != 0?1:0;
               }

               if(opcode == 14) {
                  operand = ObjectModelLoader.getModelFlags(ops[pc++], 947223700);
               }

               // Opcodes 15, 16 and 17 produce no operand; they set how the next operand combines
               // (subtract, divide or multiply), and otherwise it is added.
               if(opcode == 15) {
                  opType = 1;
               }

               if(opcode == 16) {
                  opType = 2;
               }

               if(opcode == 17) {
                  opType = 3;
               }

               if(opcode == 18) {
                  operand = (EntityUpdater.focusEntity.targetX * 1604947505 >> 7) + TerrainSmoother.baseX * -1730369117;
               }

               if(opcode == 19) {
                  operand = (EntityUpdater.focusEntity.dragDistance * 917902939 >> 7) + Actor.baseY * 1423972157;
               }

               if(opcode == 20) {
                  operand = ops[pc++];
               }

               // For ops [20, 10, 16, 20, 3, 0] the result goes 0 + 10 = 10, then the pending
               // divide gives 10 / 3 = 3, and 3 is returned; a divisor of 0 leaves the result
               // unchanged.
               if(opType == 0) {
                  if(pendingOp == 0) {
                     result += operand;
                  }

                  if(pendingOp == 1) {
                     result -= operand;
                  }

                  if(pendingOp == 2 && operand != 0) {
                     result /= operand;
                  }

                  if(pendingOp == 3) {
                     result *= operand;
                  }

                  pendingOp = 0;
               } else {
                  pendingOp = opType;
               }
            }
         } catch (Exception e) {
            return -1;
         }
      } else {
         return -2;
      }
   }

   /**
    * Passes opcodes to readVar until it reads a zero byte.
    */
   public void readAll(PacketBuffer buf, int unused) {
      while(true) {
         int opcode = buf.readUnsignedByte(-1520372869);
         if(opcode == 0) {
            return;
         }

         this.readVar(buf, opcode, (byte)-48);
      }
   }
}
