/**
 * Decompresses a bzip2 stream from a byte array into a caller's buffer, using one shared decoder
 * object that decompress locks, so calls run one at a time. decompress resets the decoder's input
 * and output cursors and calls decodeBlocks. For each block, decodeBlocks reads the header, symbol
 * map, selectors and code lengths, and builds per-table Huffman arrays. It then decodes
 * move-to-front and run symbols into the shared lookupTable, links that array for the inverse
 * transform, and hands it to runLengthDecode, which writes the bytes. All bit input goes through
 * readBits, which pulls input bytes on demand. Every field access multiplies by a constant; a new
 * read or write of a field must use the same constant as the existing accesses of that kind.
 */
public final class Bzip2Decompressor {
   static final int blockBufferSize = 4096;
   static final int rangeCount = 16;
   static final int groupSize = 50;
   static final int STATUS_OK = 0;
   static final int STATUS_ONE = 1;
   static final int numTables = 6;
   /**
    * Single decoder shared by every call; decompress synchronizes on it and clears its array
    * references before returning.
    */
   static Bzip2Decoder state;
   static final int endMarker = 23;

   /**
    * Follows the chain in lookupTable from tPointer and undoes the final run-length stage: four
    * equal bytes followed by a count byte expand to four plus that count copies. It copies the
    * decoder fields into locals, writes while outRemaining allows, and then stores the locals
    * back. decodeBlocks uses the stored state to tell a finished block from a full output buffer.
    */
   static void runLengthDecode(Bzip2Decoder decoder) {
      byte runByte = decoder.runByte;
      int runRemaining = decoder.runRemaining * 494846767;
      int blockPos = decoder.blockPos * -1318667255;
      int lastByte = decoder.lastByte * -1724936977;
      // Each entry holds a byte in its low 8 bits and, above bit 8, the index of the next entry,
      // as linked in decodeBlocks.
      int[] tt = Point3.lookupTable;
      int tPointer = decoder.tPointer * 1178293173;
      byte[] outBuf = decoder.outBuf;
      int outPos = decoder.outPos * -451010073;
      int outRemaining = decoder.outRemaining * 1471014751;
      // Kept so the number of bytes written by this call can be added to totalOut at the end.
      int initialRemaining = outRemaining;
      // The block is exhausted when blockPos reaches one past blockLimit.
      int blockEnd = decoder.blockLimit * -2072763691 + 1;

      outer:
      while (true) {
         // flush the pending run first
         if (runRemaining > 0) {
            // Writes runByte until the owed copies are used up or the output is full; if the
            // output fills, runRemaining keeps the copies still owed.
            while (true) {
               if (outRemaining == 0) {
                  break outer;
               }

               if (runRemaining == 1) {
                  if (outRemaining == 0) {
                     runRemaining = 1;
                     break outer;
                  }

                  outBuf[outPos] = runByte;
                  ++outPos;
                  --outRemaining;
                  break;
               }

               outBuf[outPos] = runByte;
               --runRemaining;
               ++outPos;
               --outRemaining;
            }
         }

         // copying is true after a byte was written as a single literal; it stays false when the
         // byte just read equals the pending one, which sends the next pass into run detection.
         boolean copying = true;

         while (true) {
            if (!copying) {
               // the same byte was seen twice, look for a run of up to four plus a length byte
               runRemaining = 2;
               int entry = tt[tPointer];
               byte next = (byte)(entry & 255);
               tPointer = entry >> 8;
               if (++blockPos == blockEnd) {
                  continue outer;
               }

               // Only two equal bytes: runRemaining 2 makes the flush at the top write both, and
               // the differing byte becomes the new pending byte.
               if (next != lastByte) {
                  lastByte = next;
                  continue outer;
               }

               runRemaining = 3;
               entry = tt[tPointer];
               next = (byte)(entry & 255);
               tPointer = entry >> 8;
               if (++blockPos == blockEnd) {
                  continue outer;
               }

               if (next != lastByte) {
                  lastByte = next;
                  continue outer;
               }

               // Four equal bytes were seen, so the next entry is a count. For example, A A A A 3
               // B gives runRemaining 7, so seven A's are flushed, and B becomes lastByte.
               entry = tt[tPointer];
               byte runLength = (byte)(entry & 255);
               int nextPointer = entry >> 8;
               ++blockPos;
               runRemaining = (runLength & 255) + 4;
               entry = tt[nextPointer];
               lastByte = (byte)(entry & 255);
               tPointer = entry >> 8;
               ++blockPos;
               continue outer;
            }

            copying = false;
            // End of chain with nothing owed; the block is finished.
            if (blockPos == blockEnd) {
               runRemaining = 0;
               break;
            }

            // The pending byte is written only once the following byte is known to differ, or the
            // block ends, so a repeat can still start a run.
            runByte = (byte)lastByte;
            int entry = tt[tPointer];
            byte next = (byte)(entry & 255);
            tPointer = entry >> 8;
            ++blockPos;
            if (next != lastByte) {
               lastByte = next;
               // Output is full: runRemaining 1 records that the pending byte is still owed.
               if (outRemaining == 0) {
                  runRemaining = 1;
                  break;
               }

               outBuf[outPos] = runByte;
               ++outPos;
               --outRemaining;
               copying = true;
            } else if (blockPos == blockEnd) {
               if (outRemaining == 0) {
                  runRemaining = 1;
                  break;
               }

               outBuf[outPos] = runByte;
               ++outPos;
               --outRemaining;
               copying = true;
            }
         }

         break;
      }

      // totalOut grows by the number of bytes this call wrote.
      int previousTotal = decoder.totalOut * 1192806713;
      decoder.totalOut += (initialRemaining - outRemaining) * 1423529225;
      if (decoder.totalOut * 1192806713 < previousTotal) {
      }

      // The cursors go back into the decoder so the caller sees how far the block and the output
      // got.
      decoder.runByte = runByte;
      decoder.runRemaining = runRemaining * -1576311857;
      decoder.blockPos = blockPos * 1351324217;
      decoder.lastByte = lastByte * -2140069361;
      Point3.lookupTable = tt;
      decoder.tPointer = tPointer * -1316666723;
      decoder.outBuf = outBuf;
      decoder.outPos = outPos * -2025889321;
      decoder.outRemaining = outRemaining * 1589785759;
   }

   /**
    * Reads blocks until the end marker, or until a block does not fit in the output. Each block is
    * decoded in groups of 50 symbols, each group using the Huffman table its selector names. The
    * resulting byte values fill lookupTable, which is then linked and expanded. Locals limits,
    * bases and perm point at the current table's arrays and change only at group boundaries.
    */
   static void decodeBlocks(Bzip2Decoder decoder) {
      int minLength = 0;
      int[] limits = null;
      int[] bases = null;
      int[] perm = null;
      decoder.maxBlockSize = -93377883;
      // lookupTable is allocated once and reused by later blocks and calls.
      if (Point3.lookupTable == null) {
         Point3.lookupTable = new int[decoder.maxBlockSize * -994129376];
      }

      boolean moreBlocks = true;

      blockLoop:
      while (moreBlocks) {
         // A block header whose first byte is 23 marks the end of the stream.
         if (readByte(decoder) == 23) {
            return;
         }

         // rest of the block header and the block checksum are skipped
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         readByte(decoder);
         // randomised flag is read but not used
         if (readBit(decoder) != 0) {
         }

         decoder.origPointer = 0;
         // origPointer is a 24-bit big-endian value, with each byte shifted in below the earlier
         // ones; bytes 0, 1, 2 give 258.
         byte pointerByte = readByte(decoder);
         decoder.origPointer = (decoder.origPointer * -424187327 << 8 | pointerByte & 255) * 1459463617;
         pointerByte = readByte(decoder);
         decoder.origPointer = (decoder.origPointer * -424187327 << 8 | pointerByte & 255) * 1459463617;
         pointerByte = readByte(decoder);
         decoder.origPointer = (decoder.origPointer * -424187327 << 8 | pointerByte & 255) * 1459463617;

         // Two-level bitmap: 16 bits say which ranges of 16 byte values have any used symbol, and
         // each marked range then supplies 16 bits, one per value.
         for (int group = 0; group < 16; ++group) {
            if (readBit(decoder) == 1) {
               decoder.inUseGroups[group] = true;
            } else {
               decoder.inUseGroups[group] = false;
            }
         }

         // inUse must be cleared every block, because the loop below only sets bits.
         for (int symbol = 0; symbol < 256; ++symbol) {
            decoder.inUse[symbol] = false;
         }

         for (int group = 0; group < 16; ++group) {
            if (decoder.inUseGroups[group]) {
               for (int offset = 0; offset < 16; ++offset) {
                  if (readBit(decoder) == 1) {
                     decoder.inUse[group * 16 + offset] = true;
                  }
               }
            }
         }

         buildUnseqMap(decoder);
         // The alphabet is the used bytes plus two. Symbols 0 and 1 are the run symbols, MTF
         // positions are shifted up by one, and the last value ends the block. With 10 used bytes,
         // symbols run from 0 to 11 and 11 ends the block.
         int alphaSize = decoder.symbolCount * -1964103589 + 2;
         int tableCount = readBits(3, decoder);
         int selectorCount = readBits(15, decoder);

         // Each selector is written in unary as a count of 1 bits ended by a 0, giving a
         // move-to-front position in the table list.
         int selector = 0;
         while (selector < selectorCount) {
            int mtfIndex = 0;

            while (true) {
               if (readBit(decoder) == 0) {
                  decoder.tableBuffer[selector] = (byte)mtfIndex;
                  ++selector;
                  break;
               }

               ++mtfIndex;
            }
         }

         // Move-to-front list of table numbers, starting in order from 0 up to tableCount - 1.
         byte[] tablePositions = new byte[6];

         for (byte table = 0; table < tableCount; ++table) {
            tablePositions[table] = table;
         }

         // undo the move-to-front coding of the selectors
         for (int i = 0; i < selectorCount; ++i) {
            byte position = decoder.tableBuffer[i];
            byte table = tablePositions[position];

            // Earlier entries shift down one and the chosen table moves to the front; list 0 1 2
            // with position 2 yields table 2 and becomes 2 0 1.
            for (; position > 0; --position) {
               tablePositions[position] = tablePositions[position - 1];
            }

            tablePositions[0] = table;
            // blockBuffer receives the table number for the i-th group of 50 symbols.
            decoder.blockBuffer[i] = table;
         }

         // code lengths are delta coded
         for (int table = 0; table < tableCount; ++table) {
            // Each table starts from a 5-bit length. For every symbol, 0 accepts the current
            // length, 10 adds one and 11 subtracts one before reading again, so a start of 5
            // followed by bits 1 0 0 gives that symbol length 6.
            int length = readBits(5, decoder);
            int symbol = 0;

            while (symbol < alphaSize) {
               while (true) {
                  if (readBit(decoder) == 0) {
                     decoder.codeLengths[table][symbol] = (byte)length;
                     ++symbol;
                     break;
                  }

                  if (readBit(decoder) == 0) {
                     ++length;
                     continue;
                  }

                  --length;
               }
            }
         }

         for (int table = 0; table < tableCount; ++table) {
            // shortest starts at 32 and longest at 0, so the first symbol sets both; they bound
            // the lengths the decoder tries.
            byte shortest = 32;
            byte longest = 0;

            for (int symbol = 0; symbol < alphaSize; ++symbol) {
               if (decoder.codeLengths[table][symbol] > longest) {
                  longest = decoder.codeLengths[table][symbol];
               }

               if (decoder.codeLengths[table][symbol] < shortest) {
                  shortest = decoder.codeLengths[table][symbol];
               }
            }

            // The arrays are passed as codeValues, codeBases, codeLimits into parameters named
            // limits, bases, perm. So codeValues holds the limits and codeLimits holds the symbol
            // permutation, matching the loads into limits and perm below.
            buildHuffmanTables(decoder.codeValues[table], decoder.codeBases[table], decoder.codeLimits[table], decoder.codeLengths[table], shortest, longest, alphaSize);
            decoder.codeMinLengths[table] = shortest;
         }

         int endOfBlock = decoder.symbolCount * -1964103589 + 1;
         // groupIndex -1 and groupRemaining 0 make the first symbol load selector 0's table.
         int groupIndex = -1;
         int groupRemaining = 0;

         for (int i = 0; i <= 255; ++i) {
            decoder.mtfSymbols[i] = 0;
         }

         // The MTF list is kept as 16 sublists of 16 entries packed at the top of a 4096-entry
         // array. mtfBase[k] is where sublist k starts; it begins at 3840 for sublist 0, leaving
         // room below for the front to grow.
         int mtfPos = 4095;

         for (int high = 15; high >= 0; --high) {
            for (int low = 15; low >= 0; --low) {
               decoder.mtf[mtfPos] = (byte)(high * 16 + low);
               --mtfPos;
            }

            decoder.mtfBase[high] = mtfPos + 1;
         }

         // Number of entries stored in lookupTable for this block.
         int outputCount = 0;
         if (groupRemaining == 0) {
            ++groupIndex;
            groupRemaining = 50;
            byte table = decoder.blockBuffer[groupIndex];
            minLength = decoder.codeMinLengths[table];
            limits = decoder.codeValues[table];
            perm = decoder.codeLimits[table];
            bases = decoder.codeBases[table];
         }

         --groupRemaining;
         // Canonical decode: start with minLength bits and append one bit at a time until the code
         // is no larger than the limit for its length.
         int length = minLength;
         int code = readBits(length, decoder);

         while (true) {
            if (code <= limits[length]) {
               // Subtracting bases[length] turns the code into a position in perm.
               int symbol = perm[code - bases[length]];

               symbolLoop:
               while (true) {
                  if (symbol == endOfBlock) {
                     decoder.runRemaining = 0;
                     decoder.runByte = 0;
                     // cftab[b] becomes the count of bytes smaller than b, because the counts are
                     // shifted up one slot and then prefix-summed. A block holding two 'a' and one
                     // 'b' gets cftab['a'] = 0 and cftab['b'] = 2.
                     decoder.cftab[0] = 0;

                     for (int i = 1; i <= 256; ++i) {
                        decoder.cftab[i] = decoder.mtfSymbols[i - 1];
                     }

                     for (int i = 1; i <= 256; ++i) {
                        decoder.cftab[i] += decoder.cftab[i - 1];
                     }

                     // build the inverse Burrows-Wheeler links
                     for (int i = 0; i < outputCount; ++i) {
                        byte value = (byte)(Point3.lookupTable[i] & 255);
                        // Entry i keeps its byte in the low 8 bits. The next free slot for that
                        // byte receives i above bit 8, forming the chain runLengthDecode follows.
                        Point3.lookupTable[decoder.cftab[value & 255]] |= i << 8;
                        decoder.cftab[value & 255]++;
                     }

                     // The chain starts at the link stored in the entry at origPointer; that
                     // entry's byte becomes lastByte before runLengthDecode runs.
                     decoder.tPointer = (Point3.lookupTable[decoder.origPointer * -424187327] >> 8) * -1316666723;
                     decoder.blockPos = 0;
                     decoder.tPointer = Point3.lookupTable[decoder.tPointer * 1178293173] * -1316666723;
                     decoder.lastByte = (byte)(decoder.tPointer * 1178293173 & 255) * -2140069361;
                     decoder.tPointer = (decoder.tPointer * 1178293173 >> 8) * -1316666723;
                     decoder.blockPos += 1351324217;
                     // blockLimit is the number of entries in the block.
                     decoder.blockLimit = outputCount * 1234306685;
                     runLengthDecode(decoder);
                     // If the block was fully expanded with nothing owed, decoding moves to the
                     // next block; otherwise the output filled and decoding stops.
                     if (decoder.blockPos * -1318667255 == decoder.blockLimit * -2072763691 + 1 && decoder.runRemaining * 494846767 == 0) {
                        moreBlocks = true;
                        continue blockLoop;
                     }

                     moreBlocks = false;
                     continue blockLoop;
                  }

                  if (symbol != 0 && symbol != 1) {
                     int index = symbol - 1;
                     byte value;
                     // Positions under 16 lie in sublist 0: its front entries shift down by one,
                     // four at a time and then singly, and the value goes in front.
                     if (index < 16) {
                        int base = decoder.mtfBase[0];
                        value = decoder.mtf[base + index];

                        for (; index > 3; index -= 4) {
                           int pos = base + index;
                           decoder.mtf[pos] = decoder.mtf[pos - 1];
                           decoder.mtf[pos - 1] = decoder.mtf[pos - 2];
                           decoder.mtf[pos - 2] = decoder.mtf[pos - 3];
                           decoder.mtf[pos - 3] = decoder.mtf[pos - 4];
                        }

                        for (; index > 0; --index) {
                           decoder.mtf[base + index] = decoder.mtf[base + index - 1];
                        }

                        decoder.mtf[base] = value;
                     } else {
                        // Farther positions: the value is removed from its sublist. Each sublist
                        // from that one down to 1 then gains a front slot holding the last entry
                        // of the sublist before it. Sublist 0 grows one slot downward to hold the
                        // value, so only a few entries move per sublist.
                        int block = index / 16;
                        int offset = index % 16;
                        int pos = decoder.mtfBase[block] + offset;
                        value = decoder.mtf[pos];

                        for (; pos > decoder.mtfBase[block]; --pos) {
                           decoder.mtf[pos] = decoder.mtf[pos - 1];
                        }

                        decoder.mtfBase[block]++;

                        for (; block > 0; --block) {
                           decoder.mtfBase[block]--;
                           decoder.mtf[decoder.mtfBase[block]] = decoder.mtf[decoder.mtfBase[block - 1] + 16 - 1];
                        }

                        decoder.mtfBase[0]--;
                        decoder.mtf[decoder.mtfBase[0]] = value;
                        if (decoder.mtfBase[0] == 0) {
                           // front of the buffer reached, move the lists back to the end
                           int target = 4095;

                           for (int high = 15; high >= 0; --high) {
                              for (int low = 15; low >= 0; --low) {
                                 decoder.mtf[target] = decoder.mtf[decoder.mtfBase[high] + low];
                                 --target;
                              }

                              decoder.mtfBase[high] = target + 1;
                           }
                        }
                     }

                     // Counts the real byte for cftab and stores it as the next lookupTable entry.
                     decoder.mtfSymbols[decoder.seqToUnseq[value & 255] & 255]++;
                     Point3.lookupTable[outputCount] = decoder.seqToUnseq[value & 255] & 255;
                     ++outputCount;
                     // Every 50 symbols, the next selector's table is loaded.
                     if (groupRemaining == 0) {
                        ++groupIndex;
                        groupRemaining = 50;
                        byte table = decoder.blockBuffer[groupIndex];
                        minLength = decoder.codeMinLengths[table];
                        limits = decoder.codeValues[table];
                        perm = decoder.codeLimits[table];
                        bases = decoder.codeBases[table];
                     }

                     --groupRemaining;
                     int nextLength = minLength;
                     int nextCode = readBits(nextLength, decoder);

                     // Decodes the following symbol and restarts symbolLoop with it.
                     while (true) {
                        if (nextCode <= limits[nextLength]) {
                           symbol = perm[nextCode - bases[nextLength]];
                           continue symbolLoop;
                        }

                        ++nextLength;
                        nextCode = nextCode << 1 | readBit(decoder);
                     }
                  }

                  // RUNA / RUNB symbols encode a run length in bijective base 2
                  int runLength = -1;
                  // weight doubles for each run symbol. RUNA then RUNB gives -1 + 1 + 4 = 4, and
                  // the one added when the run ends makes five copies.
                  int weight = 1;

                  while (true) {
                     if (symbol == 0) {
                        runLength += weight * 1;
                     } else if (symbol == 1) {
                        runLength += weight * 2;
                     }

                     weight *= 2;
                     if (groupRemaining == 0) {
                        ++groupIndex;
                        groupRemaining = 50;
                        byte table = decoder.blockBuffer[groupIndex];
                        minLength = decoder.codeMinLengths[table];
                        limits = decoder.codeValues[table];
                        perm = decoder.codeLimits[table];
                        bases = decoder.codeBases[table];
                     }

                     --groupRemaining;
                     int nextLength = minLength;
                     int nextCode = readBits(nextLength, decoder);

                     while (true) {
                        if (nextCode <= limits[nextLength]) {
                           symbol = perm[nextCode - bases[nextLength]];
                           if (symbol != 0 && symbol != 1) {
                              ++runLength;
                              // A run repeats the byte at the front of the MTF list, mapped back
                              // to its real value, and leaves the list unchanged.
                              byte value = decoder.seqToUnseq[decoder.mtf[decoder.mtfBase[0]] & 255];
                              decoder.mtfSymbols[value & 255] += runLength;

                              for (; runLength > 0; --runLength) {
                                 Point3.lookupTable[outputCount] = value & 255;
                                 ++outputCount;
                              }

                              // The symbol that ended the run is handled next through symbolLoop.
                              continue symbolLoop;
                           }

                           break;
                        }

                        ++nextLength;
                        nextCode = nextCode << 1 | readBit(decoder);
                     }
                  }
               }
            }

            // The code is not complete at this length, so one more bit is read.
            ++length;
            code = code << 1 | readBit(decoder);
         }
      }
   }

   /**
    * The 8 bits come from the bit reader, so they need not be byte-aligned in the input.
    */
   static byte readByte(Bzip2Decoder decoder) {
      return (byte)readBits(8, decoder);
   }

   static byte readBit(Bzip2Decoder decoder) {
      return (byte)readBits(1, decoder);
   }

   /**
    * Numbers the used bytes consecutively in ascending order: seqToUnseq maps a number back to its
    * byte, and symbolCount ends as the count of used bytes. If only 'a' and 'c' are used,
    * seqToUnseq holds 'a' then 'c'.
    */
   static void buildUnseqMap(Bzip2Decoder decoder) {
      decoder.symbolCount = 0;

      for (int symbol = 0; symbol < 256; ++symbol) {
         if (decoder.inUse[symbol]) {
            decoder.seqToUnseq[decoder.symbolCount * -1964103589] = (byte)symbol;
            decoder.symbolCount -= 186464301;
         }
      }

   }

   /**
    * Never instantiated; every member is static.
    */
   Bzip2Decompressor() throws Throwable {
      throw new Error();
   }

   /**
    * Builds canonical Huffman decode arrays. perm lists symbols by code length, then by symbol;
    * limits[len] is the largest code of that length; and subtracting bases[len] from a code of
    * that length indexes perm. With lengths A=1, B=2, C=2, perm is A B C, limits[1]=0, limits[2]=3
    * and bases[2]=1, so code 11 (3) maps to perm[2], C.
    */
   static void buildHuffmanTables(int[] limits, int[] bases, int[] perm, byte[] lengths, int minLength, int maxLength, int alphaSize) {
      int permIndex = 0;

      int length;
      int symbol;
      for (length = minLength; length <= maxLength; ++length) {
         for (symbol = 0; symbol < alphaSize; ++symbol) {
            if (lengths[symbol] == length) {
               perm[permIndex] = symbol;
               ++permIndex;
            }
         }
      }

      // bases is cleared because the counts below are added into it.
      for (length = 0; length < 23; ++length) {
         bases[length] = 0;
      }

      // After counting and prefix sums, bases[len] is the number of symbols with a shorter code.
      for (length = 0; length < alphaSize; ++length) {
         bases[lengths[length] + 1] = bases[lengths[length] + 1] + 1;
      }

      for (length = 1; length < 23; ++length) {
         bases[length] = bases[length] + bases[length - 1];
      }

      for (length = 0; length < 23; ++length) {
         limits[length] = 0;
      }

      symbol = 0;

      // symbol walks the canonical code values: it adds this length's count, records the last
      // code, then shifts left to start the next length.
      for (length = minLength; length <= maxLength; ++length) {
         symbol += bases[length + 1] - bases[length];
         limits[length] = symbol - 1;
         symbol <<= 1;
      }

      // minLength keeps its count-based base, which is 0 there, matching its first code of 0.
      for (length = minLength + 1; length <= maxLength; ++length) {
         bases[length] = (limits[length - 1] + 1 << 1) - bases[length];
      }

   }

   /**
    * Resets the shared decoder's bit reader and output cursors, then runs decodeBlocks. It returns
    * the bytes written, computed as outputLength minus what remains. The input and output
    * references are cleared afterwards so the shared decoder keeps no caller arrays.
    */
   public static int decompress(byte[] output, int outputLength, byte[] input, int inputLength, int inputOffset) {
      synchronized(state) {
         state.input = input;
         state.inputPos = inputOffset * 1650512173;
         state.outBuf = output;
         state.outPos = 0;
         state.outRemaining = outputLength * 1589785759;
         state.bitsLeft = 0;
         state.bitBuffer = 0;
         state.inputCountdown = 0;
         state.totalOut = 0;
         decodeBlocks(state);
         int result = outputLength - state.outRemaining * 1471014751;
         state.input = null;
         state.outBuf = null;
         return result;
      }
   }

   /**
    * Tops up bitBuffer one input byte at a time until at least count bits are buffered, then
    * returns the next count bits, most significant first. With 3 bits left holding 101 and count
    * 2, the result is 10 and one bit remains.
    */
   static int readBits(int count, Bzip2Decoder decoder) {
      while(decoder.bitsLeft * -726201971 < count) {
         decoder.bitBuffer = (decoder.bitBuffer * 636171979 << 8 | decoder.input[decoder.inputPos * -1920031067] & 255) * -317456669;
         decoder.bitsLeft -= 102561240;
         decoder.inputPos += 1650512173;
         decoder.inputCountdown -= 1500344697;
         if (decoder.inputCountdown * -1129261257 == 0) {
         }
      }

      int v = decoder.bitBuffer * 636171979 >> decoder.bitsLeft * -726201971 - count & (1 << count) - 1;
      decoder.bitsLeft -= count * 524050757;
      return v;
   }

   static {
      // The shared decoder exists before any call to decompress.
      state = new Bzip2Decoder();
   }
}
