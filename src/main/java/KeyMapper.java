/**
 * Holds position, size and text fields plus static helpers for widget text and keyboard setup.
 * expandPlaceholders puts script results from ScriptVarEvaluator.evaluate and the current
 * connection host into a string. getCombatLevel reads a per-widget override from
 * client.widgetFlags, and setKeyMapping fills KeyHandler.keyCodeMap according to the Java vendor.
 */
public class KeyMapper {
   public static final int KEY_A = 212;
   static CacheEntry icon;
   int xPos;
   int yPos;
   String text;
   int width;
   public static final int KEY_B = 12;
   static final int KEY_MODE = 1;
   public static final int KEY_C = 177;
   int height;

   KeyMapper() {
   }

   // Replaces %1..%5 with script values and %dns with the current host
   static String expandPlaceholders(String variable, Widget2 widget, int unused) {
      // A string without % skips all the work and comes back unchanged.
      if(variable.indexOf("%") != -1) {
         int index;
         // Each slot is replaced until no occurrence remains; the match is only two characters, so
         // "%10" is read as slot 1 followed by a literal 0.
         for(int slot = 1; slot <= 5; ++slot) {
            while(true) {
               index = variable.indexOf("%" + slot);
               if(index == -1) {
                  break;
               }

               String prefix = variable.substring(0, index);
               int value = ScriptVarEvaluator.evaluate(widget, slot - 1, -1505480507);
               String replacement;
               // Values of 999999999 or more show as "*", such as the marker evaluate gives for a
               // found item; a missing script shows as -2 and a failed one as -1.
               if(value < 999999999) {
                  replacement = Integer.toString(value);
               } else {
                  replacement = "*";
               }

               variable = prefix + replacement + variable.substring(index + 2);
            }
         }

         while(true) {
            index = variable.indexOf("%dns");
            if(index == -1) {
               break;
            }

            String host = "";
            if(Connection.currentHost != null) {
               int address = Connection.currentHost.address;
               host = (address >> 24 & 255) + "." + (address >> 16 & 255) + "." + (address >> 8 & 255) + "." + (address & 255);
               if(null != Connection.currentHost.result) {
                  host = (String)Connection.currentHost.result;
               }
            }

            variable = variable.substring(0, index) + host + variable.substring(index + 4);
         }
      }

      return variable;
   }

   static int getCombatLevel(Widget2 widget, int unused) {
      // The key puts the scaled widget id in the upper 32 bits and the scaled child index in the
      // lower bits; with no entry, the widget's own scaled flags are returned.
      WidgetFlag entry = (WidgetFlag)client.widgetFlags.get(widget.childIndex * 511459105 + ((long)(widget.id * -166984235) << 32));
      return null != entry?entry.value:widget.flags * 1992505371;
   }

   public static void setKeyMapping(int unused) {
      // The two branches send different raw codes to the same internal codes: raw 186 here and raw
      // 59 below both map to 57. Entries that are not assigned keep whatever value they already
      // held.
      if(Connection.javaVendor.toLowerCase().indexOf("microsoft") != -1) {
         KeyHandler.keyCodeMap[186] = 57;
         KeyHandler.keyCodeMap[187] = 27;
         KeyHandler.keyCodeMap[188] = 71;
         KeyHandler.keyCodeMap[189] = 26;
         KeyHandler.keyCodeMap[190] = 72;
         KeyHandler.keyCodeMap[191] = 73;
         KeyHandler.keyCodeMap[192] = 58;
         KeyHandler.keyCodeMap[219] = 42;
         KeyHandler.keyCodeMap[220] = 74;
         KeyHandler.keyCodeMap[221] = 43;
         KeyHandler.keyCodeMap[222] = 59;
         KeyHandler.keyCodeMap[223] = 28;
      } else {
         KeyHandler.keyCodeMap[44] = 71;
         KeyHandler.keyCodeMap[45] = 26;
         KeyHandler.keyCodeMap[46] = 72;
         KeyHandler.keyCodeMap[47] = 73;
         KeyHandler.keyCodeMap[59] = 57;
         KeyHandler.keyCodeMap[61] = 27;
         KeyHandler.keyCodeMap[91] = 42;
         KeyHandler.keyCodeMap[92] = 74;
         KeyHandler.keyCodeMap[93] = 43;
         KeyHandler.keyCodeMap[192] = 28;
         KeyHandler.keyCodeMap[222] = 58;
         // This branch writes index 520, so keyCodeMap must have more than 520 entries.
         KeyHandler.keyCodeMap[520] = 59;
      }

   }
}
