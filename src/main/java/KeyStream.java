/**
 * Generates an ISAAC-style stream of ints from a seed, next to static helpers for sentence
 * capitalisation, count formatting and widget refresh. The constructor copies the seed into
 * keyState and calls mix, which scrambles it into the output table and then calls regenerate to
 * fill keyState with 256 stream values. next hands those out one at a time and calls regenerate
 * again once they are used up. These methods share keyState, output, accumulator, counter,
 * feedback and position, so mix or reshuffle must run before next.
 */
public final class KeyStream {
   /**
    * Holds the seed until mix runs, and after that the 256 stream values that next returns; every
    * regenerate overwrites every slot.
    */
   int[] keyState;
   int accumulator;
   int counter;
   int position;
   static final int BLOCK_SIZE = 8;
   /**
    * Internal 256-word table that mix seeds and regenerate rewrites in place; its own words also
    * choose the indices read inside regenerate.
    */
   int[] output;
   int feedback;
   static final int GOLDEN_SEED = 1020;
   static final int STATE_SIZE = 256;
   static final int ROUNDS_A = 36;
   static final int ROUNDS_B = 55;
   public static final int SHIFT_U = 16;
   public static final int SHIFT_V = 13;
   public static final int MASK_P = 225;
   public static final int MASK_FS = 219;

   KeyStream(int[] seed) {
      // Both tables are 8 times 32 words, which is the 256 words that STATE_SIZE loops over.
      output = new int[BLOCK_SIZE * 32];
      keyState = new int[BLOCK_SIZE * 32];

      // A seed longer than 256 ints throws ArrayIndexOutOfBoundsException, and a shorter one
      // leaves the remaining words zero.
      for (int i = 0; i < seed.length; i++) {
         keyState[i] = seed[i];
      }

      mix(-982954789);
   }

   final int next(byte skip) {
      // The position is stepped before each read, and once it hits the end marker regenerate
      // refills keyState and the position is reset before the value is read.
      if (0 == (position -= 1995594371) * -1044364245 + 1) {
         regenerate(1875492668);
         position = 2070423677;
      }

      return keyState[position * -1044364245];
   }

   public static String capitalizeSentences(String text, int offset) {
      int length = text.length();
      char[] result = new char[length];
      int mode = 2;

      // Mode 2 marks a sentence start, 0 follows a letter and 1 follows a space or other symbol.
      // In "hi. YOU" the Y goes through HuffmanCodec.titleCase, while O and U are lowercased
      // because a letter comes before each of them.
      for (int i = 0; i < length; i++) {
         char ch = text.charAt(i);
         if (mode == 0) {
            ch = Character.toLowerCase(ch);
         } else if (mode == 2 || Character.isUpperCase(ch)) {
            ch = HuffmanCodec.titleCase(ch, (short) 255);
         }

         if (Character.isLetter(ch)) {
            mode = 0;
         } else if (ch == '.' || ch == '?' || ch == '!') {
            mode = 2;
         } else if (Character.isSpaceChar(ch)) {
            if (mode != 2) {
               mode = 1;
            }
         } else {
            mode = 1;
         }

         result[i] = ch;
      }

      return new String(result);
   }

   // ISAAC-style seeding of the output table from the key state
   final void mix(int marker) {
      // All eight words start equal, and four rounds of the mixing step spread them apart before
      // any seed word is added.
      int sa = -1640531527;
      int sb = -1640531527;
      int sc = -1640531527;
      int sd = -1640531527;
      int se = -1640531527;
      int sf = -1640531527;
      int sg = -1640531527;
      int sh = -1640531527;

      for (int round = 0; round < 4; round++) {
         sa ^= sb << 11;
         sd += sa;
         sb += sc;
         sb ^= sc >>> 2;
         se += sb;
         sc += sd;
         sc ^= sd << 8;
         sf += sc;
         sd += se;
         sd ^= se >>> 16;
         sg += sd;
         se += sf;
         se ^= sf << 10;
         sh += se;
         sf += sg;
         sf ^= sg >>> 4;
         sa += sf;
         sg += sh;
         sg ^= sh << 8;
         sb += sg;
         sh += sa;
         sh ^= sa >>> 9;
         sc += sh;
         sa += sb;
      }

      // The first pass adds each block of eight seed words into the running words and stores the
      // mixed result in output.
      for (int block = 0; block < STATE_SIZE; block += BLOCK_SIZE) {
         sa += keyState[block];
         sb += keyState[block + 1];
         sc += keyState[block + 2];
         sd += keyState[block + 3];
         se += keyState[block + 4];
         sf += keyState[block + 5];
         sg += keyState[block + 6];
         sh += keyState[block + 7];
         sa ^= sb << 11;
         sd += sa;
         sb += sc;
         sb ^= sc >>> 2;
         se += sb;
         sc += sd;
         sc ^= sd << 8;
         sf += sc;
         sd += se;
         sd ^= se >>> 16;
         sg += sd;
         se += sf;
         se ^= sf << 10;
         sh += se;
         sf += sg;
         sf ^= sg >>> 4;
         sa += sf;
         sg += sh;
         sg ^= sh << 8;
         sb += sg;
         sh += sa;
         sh ^= sa >>> 9;
         sc += sh;
         sa += sb;
         output[block] = sa;
         output[block + 1] = sb;
         output[block + 2] = sc;
         output[block + 3] = sd;
         output[block + 4] = se;
         output[block + 5] = sf;
         output[block + 6] = sg;
         output[block + 7] = sh;
      }

      // The second pass folds output back in, so every output word depends on the whole seed and
      // not only on the blocks before it.
      for (int block = 0; block < STATE_SIZE; block += BLOCK_SIZE) {
         sa += output[block];
         sb += output[block + 1];
         sc += output[block + 2];
         sd += output[block + 3];
         se += output[block + 4];
         sf += output[block + 5];
         sg += output[block + 6];
         sh += output[block + 7];
         sa ^= sb << 11;
         sd += sa;
         sb += sc;
         sb ^= sc >>> 2;
         se += sb;
         sc += sd;
         sc ^= sd << 8;
         sf += sc;
         sd += se;
         sd ^= se >>> 16;
         sg += sd;
         se += sf;
         se ^= sf << 10;
         sh += se;
         sf += sg;
         sf ^= sg >>> 4;
         sa += sf;
         sg += sh;
         sg ^= sh << 8;
         sb += sg;
         sh += sa;
         sh ^= sa >>> 9;
         sc += sh;
         sa += sb;
         output[block] = sa;
         output[block + 1] = sb;
         output[block + 2] = sc;
         output[block + 3] = sd;
         output[block + 4] = se;
         output[block + 5] = sf;
         output[block + 6] = sg;
         output[block + 7] = sh;
      }

      // regenerate produces the first 256 values, and the position reset lets next start returning
      // them.
      regenerate(1624097426);
      position = -228949248;
   }

   // Refills keyState with the next 256 stream values
   final void regenerate(int marker) {
      // The counter moves on once per refill and is added into the accumulator before any word is
      // produced.
      accumulator += (counter += 492998371) * -518206285;

      for (int idx = 0; idx < STATE_SIZE; idx++) {
         int tmp = output[idx];
         // The low two bits of idx choose the shift, repeating every four words: 0 shifts left 13,
         // 1 right 6, 2 left 2 and 3 right 16.
         if ((idx & 2) == 0) {
            if ((idx & 1) == 0) {
               feedback *= -1540164171;
               feedback ^= feedback << 13;
               feedback *= 1179914397;
            } else {
               feedback *= -1540164171;
               feedback ^= feedback >>> 6;
               feedback *= 1179914397;
            }
         } else if ((idx & 1) == 0) {
            feedback *= -1540164171;
            feedback ^= feedback << 2;
            feedback *= 1179914397;
         } else {
            feedback *= -1540164171;
            feedback ^= feedback >>> 16;
            feedback *= 1179914397;
         }

         // Adds the word half a table away, wrapping at 256, so idx 200 reads word 72.
         feedback += output[idx + 128 & 255] * 1179914397;
         // (tmp & 1020) >> 2 takes bits 2 to 9 of tmp as an index from 0 to 255, so tmp 500 gives
         // 125.
         int d = accumulator * 2081257865 + (feedback * -1540164171 + output[(tmp & 1020) >> 2]);
         output[idx] = d;
         // The next accumulator indexes output with bits 10 to 17 of the new word, in the same
         // way.
         accumulator = (output[(d >> 8 & 1020) >> 2] + tmp) * 966446265;
         keyState[idx] = accumulator * 2081257865;
      }
   }

   /**
    * Repeats mix's seeding but starts from whatever keyState now holds, so after values have been
    * drawn it reseeds from the last refill rather than the original seed. Like mix, it leaves
    * accumulator, counter and feedback unchanged.
    */
   final void reshuffle() {
      int sa = -1640531527;
      int sb = -1640531527;
      int sc = -1640531527;
      int sd = -1640531527;
      int se = -1640531527;
      int sf = -1640531527;
      int sg = -1640531527;
      int sh = -1640531527;

      for (int round = 0; round < 4; round++) {
         sa ^= sb << 11;
         sd += sa;
         sb += sc;
         sb ^= sc >>> 2;
         se += sb;
         sc += sd;
         sc ^= sd << 8;
         sf += sc;
         sd += se;
         sd ^= se >>> 16;
         sg += sd;
         se += sf;
         se ^= sf << 10;
         sh += se;
         sf += sg;
         sf ^= sg >>> 4;
         sa += sf;
         sg += sh;
         sg ^= sh << 8;
         sb += sg;
         sh += sa;
         sh ^= sa >>> 9;
         sc += sh;
         sa += sb;
      }

      for (int block = 0; block < STATE_SIZE; block += BLOCK_SIZE) {
         sa += keyState[block];
         sb += keyState[block + 1];
         sc += keyState[block + 2];
         sd += keyState[block + 3];
         se += keyState[block + 4];
         sf += keyState[block + 5];
         sg += keyState[block + 6];
         sh += keyState[block + 7];
         sa ^= sb << 11;
         sd += sa;
         sb += sc;
         sb ^= sc >>> 2;
         se += sb;
         sc += sd;
         sc ^= sd << 8;
         sf += sc;
         sd += se;
         sd ^= se >>> 16;
         sg += sd;
         se += sf;
         se ^= sf << 10;
         sh += se;
         sf += sg;
         sf ^= sg >>> 4;
         sa += sf;
         sg += sh;
         sg ^= sh << 8;
         sb += sg;
         sh += sa;
         sh ^= sa >>> 9;
         sc += sh;
         sa += sb;
         output[block] = sa;
         output[block + 1] = sb;
         output[block + 2] = sc;
         output[block + 3] = sd;
         output[block + 4] = se;
         output[block + 5] = sf;
         output[block + 6] = sg;
         output[block + 7] = sh;
      }

      for (int block = 0; block < STATE_SIZE; block += BLOCK_SIZE) {
         sa += output[block];
         sb += output[block + 1];
         sc += output[block + 2];
         sd += output[block + 3];
         se += output[block + 4];
         sf += output[block + 5];
         sg += output[block + 6];
         sh += output[block + 7];
         sa ^= sb << 11;
         sd += sa;
         sb += sc;
         sb ^= sc >>> 2;
         se += sb;
         sc += sd;
         sc ^= sd << 8;
         sf += sc;
         sd += se;
         sd ^= se >>> 16;
         sg += sd;
         se += sf;
         se ^= sf << 10;
         sh += se;
         sf += sg;
         sf ^= sg >>> 4;
         sa += sf;
         sg += sh;
         sg ^= sh << 8;
         sb += sg;
         sh += sa;
         sh ^= sa >>> 9;
         sc += sh;
         sa += sb;
         output[block] = sa;
         output[block + 1] = sb;
         output[block + 2] = sc;
         output[block + 3] = sd;
         output[block + 4] = se;
         output[block + 5] = sf;
         output[block + 6] = sg;
         output[block + 7] = sh;
      }

      regenerate(1658744020);
      position = -228949248;
   }

   // Groups digits with separators and colours the value by magnitude
   static final String formatCount(int count, byte marker) {
      String text = Integer.toString(count);

      // Inserts SceneUpdates.comma every three digits from the right, so 1234567 gets one after
      // the 1 and one after the 4.
      for (int i = text.length() - 3; i > 0; i -= 3) {
         text = text.substring(0, i) + SceneUpdates.comma + text.substring(i);
      }

      // With a one-character separator, 10000000 becomes 10 characters, and dropping its last 8
      // leaves 10 before the million suffix. The full grouped value then follows in brackets.
      if (text.length() > 9) {
         return " " + ObjDefinition.colorTag(65408, (short) -140) + text.substring(0, text.length() - 8) + Strings.millionSuffix + " " + SceneUpdates.openParen
            + text + SceneUpdates.closeParen + SceneUpdates.colorTagClose;
      } else {
         // With a one-character separator, seven or more characters means 100000 or more, and
         // dropping the last 4 of 100,000 leaves 100 before the thousand suffix. Smaller counts
         // are shown whole.
         return text.length() > 6
            ? " "
               + ObjDefinition.colorTag(16777215, (short) -608)
               + text.substring(0, text.length() - 4)
               + Strings.thousandSuffix
               + " "
               + SceneUpdates.openParen
               + text
               + SceneUpdates.closeParen
               + SceneUpdates.colorTagClose
            : " " + ObjDefinition.colorTag(16776960, (short) -22829) + text + SceneUpdates.colorTagClose;
      }
   }

   static final void refreshWidget(SubInterface clientState, boolean withRelease, int touchCounter) {
      // The widget and file ids are read before unlink detaches the node from its list.
      int widgetId = clientState.pending * -698817353;
      int fileId = (int)clientState.key;
      clientState.unlink();
      if (withRelease) {
         AmbientSound.release(widgetId, (byte)10);
      }

      ScriptEvent.hideWidgetsById(widgetId, (byte)0);
      Widget2 widget = WorldUtil.lookupCacheEntry(fileId, (byte)-1);
      // The cache lookup may return null, and in that case nothing is marked updated.
      if (null != widget) {
         LocDefinition.markUpdated(widget, 1387273421);
      }

      WidgetLayout.revalidate((byte)83);
      // -1 means no root interface is set, and the component tree is rebuilt only when its cache
      // entry loads.
      if (client.rootInterface * 1608221747 != -1) {
         int index = client.rootInterface * 1608221747;
         if (LocDefinition.loadCacheEntry(index, -426610305)) {
            ComponentDefinition.updateComponentTree(Widget2.groups[index], 1, -1863077886);
         }
      }
   }
}
