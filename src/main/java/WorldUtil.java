/**
 * Static helpers for the client: unloading loader resources, looking up a widget child by packed
 * id with on-demand group loading, a multi-key quicksort of ConfigLookup entries, joining strings
 * with null shown as "null", and filling a smoothed noise grid. generateNoise reads
 * GameUtils.indexTable and ObjDefinition.sharedBuffer, and unloadResources sets both to null. The
 * noise must therefore be generated before unloading, or after those arrays are assigned again.
 */
public final class WorldUtil
  {
    static final int gridStep = 4;
    static final int slotCount = 2;
    Renderable primaryBuffer;
    int frameCounter;
    Renderable secondaryBuffer;
    int lastIndex;
    int noiseSeed;
    int flagBits;
    public static String text;
    public static final int MAX_SLOTS = 84;
    int pendingCount;
    Renderable tempBuffer;
    static final int PRIORITY_LEVELS = 3;
    
    /**
     * Leaving the title screen for any state but 5, 10, 11 and 20 drops its images
     * (BitPacketBuffer.setGameState).
     */
    static void resetGlobalState(int dummy)
      {
        unloadResources(dummy);
      }

    // Packed id: group in the high 16 bits, child in the low 16 bits.
    public static Widget2 lookupCacheEntry(int packedId, byte unused)
      {
        int group = packedId >> 16;
        int child = packedId & 0xFFFF;
        // A cached child is returned at once. Otherwise loadCacheEntry loads the group, and on
        // success the slot is read again; it can still be null if that child does not exist.
        // Short-circuiting skips the load for a cached child. For example, 0x00050003 reads group
        // 5, child 3.
        if (((Widget2.groups[group] != null) && (null != Widget2.groups[group][child])) || LocDefinition.loadCacheEntry(group, 717229351))
            return Widget2.groups[group][child];
        else
            return null;
      }
    
    /**
     * Runs only while GameLoader.loadFinished is set, and clears that flag at the end, so further
     * calls do nothing until loading finishes again. All references are released before the mode
     * change and the selection save.
     */
    static void unloadResources(int unused) {
        if (!GameLoader.loadFinished)
            return;

        GameLoader.mainLoader = null;
        Config.loader = null;
        GameLoader.loaders = null;
        ClientActions.pool = null;
        GameLoader.mainCanvas = null;
        Utf8StringDecoder.titleImage = null;
        FileCacheRegistry.directories = null;
        GlobalState.scene = null;
        KeyMapper.icon = null;
        GameLoader.sliderSprites = null;
        Mob.models = null;
        LocDefinition.models = null;
        PacketBuffer.cacheEntries = null;
        WorldComparator.button = null;
        GameLoader.scratchArray = null;
        Flags.buckets = null;
        ConstantHolder.scratch = null;
        GameLoader.indexTable = null;
        GameUtils.indexTable = null;
        ObjDefinition.sharedBuffer = null;
        ClientException.lookupTable = null;
        BlurBuffers.blurredPixels = null;
        WallDecorTile.setMode(2, 1302042308);
        IdentityKit.saveSelection(true, 1910194689);
        GameLoader.loadFinished = false;
    }
    
    WorldUtil()
      {
      }
    
    // Quicksort on up to four keys; sortModes picks the key, sortOrders the direction (1 ascending, 0 descending).
    static void sortEntries(ConfigLookup[] entries, int low, int high, int[] sortModes, int[] sortOrders, byte unused) {
        // A range of zero or one element is already sorted.
        if (low >= high)
            return;

        int left = low - 1;
        int right = high + 1;
        int middle = (low + high) / 2;
        // The middle element becomes the pivot and is swapped into entries[low], so the first
        // upward scan stops on it at once.
        ConfigLookup pivot = entries[middle];
        entries[middle] = entries[low];
        entries[low] = pivot;

        while (left < right)
          {
            // Moves right down while its entry sorts strictly after the pivot. The first key whose
            // values differ decides, and equality on all four keys stops the scan. Ascending by id
            // with pivot 7: an entry with id 9 keeps scanning, and an entry with id 3 stops it.
            boolean scanRight = true;

            do
              {
                --right;
                for (int key = 0; key < 4; ++key) {
                    int pivotValue;

                    int entryValue;
                    int pivotRaw;

                    if (sortModes[key] == 2) {
                        entryValue = entries[right].location * 1146032037;
                        pivotRaw = pivot.location * 1146032037;
                        pivotValue = pivotRaw;
                    } else if (sortModes[key] == 1) {
                        entryValue = entries[right].population * -921984191;
                        pivotRaw = pivot.population * -921984191;

                        // For an ascending population key, -1 becomes 2001 on both sides, so those
                        // entries sort after every population up to 2000; for example, 5, -1, 100
                        // sorts to 5, 100, -1. Descending order compares -1 as it is.
                        if ((-1 == entryValue) && (sortOrders[key] == 1))
                            entryValue = 2001;

                        pivotValue = pivotRaw;

                        if (-1 == pivotRaw && (sortOrders[key] == 1))
                            pivotValue = 2001;
                    } else if (sortModes[key] == 3) {
                        // The members flag compares as 1 or 0.
                        entryValue = entries[right].isMembers(1834561629) ? 1 : 0;
                        pivotRaw = pivot.isMembers(1667007398) ? 1 : 0;
                        pivotValue = pivotRaw;
                    } else {
                        // Any mode other than 1, 2 or 3 compares ids.
                        entryValue = entries[right].id * 960480721;
                        pivotRaw = pivot.id * 960480721;
                        pivotValue = pivotRaw;
                    }

                    if (pivotValue != entryValue) {
                        if ((sortOrders[key] != 1 || entryValue <= pivotValue) && (sortOrders[key] != 0 || entryValue >= pivotValue))
                            scanRight = false;

                        break;
                    }
                    if (key == 3)
                        scanRight = false;
                }
              }  while (scanRight);

            // Mirror scan: left moves up while its entry sorts strictly before the pivot.
            boolean scanLeft = true;
            do {
                ++left;

                for (int key = 0; key < 4; ++key) {
                    int entryValue;
                    int pivotRaw;
                    int pivotValue;

                    if (sortModes[key] == 2) {
                        entryValue = entries[left].location * 1146032037;
                        pivotRaw = pivot.location * 1146032037;
                        pivotValue = pivotRaw;
                    } else if (sortModes[key] == 1) {
                        entryValue = entries[left].population * -921984191;
                        pivotRaw = pivot.population * -921984191;

                        if (-1 == entryValue && (sortOrders[key] == 1)) {
                            entryValue = 2001;
                        }

                        pivotValue = pivotRaw;

                        if (-1 == pivotRaw && (sortOrders[key] == 1)) {
                            pivotValue = 2001;
                        }
                    } else if (sortModes[key] == 3) {
                        entryValue = entries[left].isMembers(1966756153) ? 1 : 0;
                        pivotRaw = pivot.isMembers(1819508953) ? 1 : 0;
                        pivotValue = pivotRaw;
                    } else {
                        entryValue = entries[left].id * 960480721;
                        pivotRaw = pivot.id * 960480721;
                        pivotValue = pivotRaw;
                    }

                    if (pivotValue != entryValue) {
                        if ((sortOrders[key] != 1 || entryValue >= pivotValue) && (sortOrders[key] != 0 || entryValue <= pivotValue)) {
                            scanLeft = false;
                        }

                        break;
                    }

                    if (key == 3) {
                        scanLeft = false;
                    }
                }
            }
            while (scanLeft);

            // Crossed indices end the partition; otherwise the two misplaced entries trade places.
            if (left < right) {
                ConfigLookup swap = entries[left];
                entries[left] = entries[right];
                entries[right] = swap;
            }
        }

        // Hoare-style split: entries up to right sort no later than the pivot and entries after it
        // sort no earlier, so each half recurses.
        sortEntries(entries, low, right, sortModes, sortOrders, (byte)11);
        sortEntries(entries, right + 1, high, sortModes, sortOrders, (byte)11);
    }

    public static String joinStrings(CharSequence[] parts, int start, int length, int unused) {
        // Zero parts give "", and a single part is returned directly; neither case builds a
        // StringBuilder.
        if (length == 0) {
            return "";
        }
        if (length == 1) {
            CharSequence single = parts[start];

            if (null == single) {
                return "null";
            }

            return single.toString();
        }

        int end = length + start;
        // The first pass sizes the builder exactly, counting 4 characters for each null written as
        // "null". For example, ["ab", null] gives capacity 6 and the result "abnull".
        int totalLength = 0;

        for (int index = start; index < end; ++index) {
            CharSequence part = parts[index];

            if (part == null) {
                totalLength += 4;
            } else {
                totalLength += part.length();
            }
        }

        StringBuilder builder = new StringBuilder(totalLength);

        for (int index = start; index < end; ++index) {
            CharSequence part = parts[index];

            if (null == part) {
                builder.append("null");
            } else {
                builder.append(part);
            }
        }

        return builder.toString();
    }

    // Fills the 128-wide grid with random values, smooths it 20 times and clears the cells covered by the mask.
    static final void generateNoise(CacheEntry mask, int unused) {
        // 256 rows times 128 columns is 32768 cells, so GameUtils.indexTable and
        // ObjDefinition.sharedBuffer must each hold at least that many.
        int rows = 256;

        for (int index = 0; index < GameUtils.indexTable.length; ++index) {
            GameUtils.indexTable[index] = 0;
        }

        // 5000 random cells get values from 0 to 255; a cell drawn twice keeps the later value.
        for (int index = 0; index < 5000; ++index) {
            int position = (int)(Math.random() * 128.0 * rows);
            GameUtils.indexTable[position] = (int)(Math.random() * 256.0);
        }

        // Each pass writes to sharedBuffer the integer average of the four direct neighbours of
        // every interior cell, leaving the cell itself out; neighbours 8, 4, 0 and 4 give 4. The
        // swap after each pass leaves the latest result in indexTable.
        for (int pass = 0; pass < 20; ++pass) {
            for (int row = 1; row < rows - 1; ++row) {
                for (int column = 1; column < 127; ++column) {
                    int position = column + (row << 7);
                    ObjDefinition.sharedBuffer[position] = (GameUtils.indexTable[position - 128] + (GameUtils.indexTable[position - 1] + GameUtils.indexTable[1 + position]) + GameUtils.indexTable[position + 128]) / 4;
                }
            }

            int[] swap = GameUtils.indexTable;
            GameUtils.indexTable = ObjDefinition.sharedBuffer;
            ObjDefinition.sharedBuffer = swap;
        }

        // A null mask leaves the grid as smoothed. Pixels are read row by row, and each non-zero
        // pixel clears the cell at its position plus the mask offset plus 16. With offsets 0 and
        // 2, column 3 and row 1, that clears cell 19 + 19 * 128 = 2451.
        if (null != mask) {
            int pixelIndex = 0;

            for (int row = 0; row < mask.height; ++row) {
                for (int column = 0; column < mask.width; ++column) {
                    if (mask.pixels[pixelIndex++] != 0) {
                        int gridX = (mask.offsetX + 16) + column;
                        int gridY = (mask.offsetY + 16) + row;
                        int position = gridX + (gridY << 7);
                        GameUtils.indexTable[position] = 0;
                    }
                }
            }
        }
    }
}
