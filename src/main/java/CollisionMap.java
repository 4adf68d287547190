// Collision data structure representing navigable area and collision flags
public class CollisionMap {

     /**
      * Resets every cell, overwriting earlier flags. Cells in the first row or column, or within
      * the last five of either dimension, get 16777215, and all others get 16777216. The loop
      * bounds use the same expressions that sized flags, so the loops cover the whole array. With
      * a 104 by 104 grid, x of 0 or 99 to 103 falls in the border.
      */
     public void clearAll(int dummy) {
          for(int x = 0; x < this.sizeX * -1952993021; ++x) {
               for(int y = 0; y < this.sizeY * 108510871; ++y) {
                    if(x == 0 || y == 0 || x >= this.sizeX * -1952993021 - 5 || y >= this.sizeY * 108510871 - 5) {
                         this.flags[x][y] = 16777215;
                    } else {
                         this.flags[x][y] = 16777216;
                    }
               }
          }

     }

     /**
      * Subtracts the baseX and baseY expressions to turn x and y into array indices, then ORs bits
      * into the tile and one or two neighbors. Type 0 marks one side, types 1 and 3 share a branch
      * that touches a diagonal neighbor, and type 2 marks two sides. Types or rotations outside 0
      * to 3 set nothing. setFlag does no bounds check, so every neighbor index must lie inside
      * flags.
      */
     public void addWall(int x, int y, int type, int rotation, boolean solid, byte dummy) {
          int localX = x - this.baseX * -1456312749;
          int localY = y - this.baseY * 1046899337;
          if(type == 0) {
               // Each bit on the tile is paired with a partner bit on the neighbor. For example,
               // rotation 0 puts 128 here and 8 at x-1, while rotation 2 reverses this with 8 here
               // and 128 at x+1, so both tiles record the shared edge.
               if(rotation == 0) {
                    this.setFlag(localX, localY, 128, -763610543);
                    this.setFlag(localX - 1, localY, 8, -763610543);
               }

               if(rotation == 1) {
                    this.setFlag(localX, localY, 2, -763610543);
                    this.setFlag(localX, 1 + localY, 32, -763610543);
               }

               if(rotation == 2) {
                    this.setFlag(localX, localY, 8, -763610543);
                    this.setFlag(localX + 1, localY, 128, -763610543);
               }

               if(rotation == 3) {
                    this.setFlag(localX, localY, 32, -763610543);
                    this.setFlag(localX, localY - 1, 2, -763610543);
               }
          }

          // Rotation picks one of the four diagonal neighbors, using the bit pairs 1/16 and 4/64.
          // For example, rotation 1 sets 4 here and 64 at x+1, y+1.
          if(type == 1 || type == 3) {
               if(rotation == 0) {
                    this.setFlag(localX, localY, 1, -763610543);
                    this.setFlag(localX - 1, localY + 1, 16, -763610543);
               }

               if(rotation == 1) {
                    this.setFlag(localX, localY, 4, -763610543);
                    this.setFlag(localX + 1, 1 + localY, 64, -763610543);
               }

               if(rotation == 2) {
                    this.setFlag(localX, localY, 16, -763610543);
                    this.setFlag(localX + 1, localY - 1, 1, -763610543);
               }

               if(rotation == 3) {
                    this.setFlag(localX, localY, 64, -763610543);
                    this.setFlag(localX - 1, localY - 1, 4, -763610543);
               }
          }

          // Type 2 ORs the union of two type 0 cases onto the tile: 130 is 128 plus 2, the bits
          // set by rotations 0 and 1. Each neighbor gets the same partner bit it would get in type
          // 0.
          if(type == 2) {
               if(rotation == 0) {
                    this.setFlag(localX, localY, 130, -763610543);
                    this.setFlag(localX - 1, localY, 8, -763610543);
                    this.setFlag(localX, localY + 1, 32, -763610543);
               }

               if(rotation == 1) {
                    this.setFlag(localX, localY, 10, -763610543);
                    this.setFlag(localX, 1 + localY, 32, -763610543);
                    this.setFlag(localX + 1, localY, 128, -763610543);
               }

               if(rotation == 2) {
                    this.setFlag(localX, localY, 40, -763610543);
                    this.setFlag(localX + 1, localY, 128, -763610543);
                    this.setFlag(localX, localY - 1, 2, -763610543);
               }

               if(rotation == 3) {
                    this.setFlag(localX, localY, 160, -763610543);
                    this.setFlag(localX, localY - 1, 2, -763610543);
                    this.setFlag(localX - 1, localY, 8, -763610543);
               }
          }

          // When solid is set, the same layout is repeated with a second group of bits, so a tile
          // can carry both groups. Type 0 uses 65536/4096 and 1024/16384, and the diagonal branch
          // uses 512/8192 and 2048/32768.
          if(solid) {
               if(type == 0) {
                    if(rotation == 0) {
                         this.setFlag(localX, localY, 65536, -763610543);
                         this.setFlag(localX - 1, localY, 4096, -763610543);
                    }

                    if(rotation == 1) {
                         this.setFlag(localX, localY, 1024, -763610543);
                         this.setFlag(localX, localY + 1, 16384, -763610543);
                    }

                    if(rotation == 2) {
                         this.setFlag(localX, localY, 4096, -763610543);
                         this.setFlag(localX + 1, localY, 65536, -763610543);
                    }

                    if(rotation == 3) {
                         this.setFlag(localX, localY, 16384, -763610543);
                         this.setFlag(localX, localY - 1, 1024, -763610543);
                    }
               }

               if(type == 1 || type == 3) {
                    if(rotation == 0) {
                         this.setFlag(localX, localY, 512, -763610543);
                         this.setFlag(localX - 1, localY + 1, 8192, -763610543);
                    }

                    if(rotation == 1) {
                         this.setFlag(localX, localY, 2048, -763610543);
                         this.setFlag(localX + 1, localY + 1, 32768, -763610543);
                    }

                    if(rotation == 2) {
                         this.setFlag(localX, localY, 8192, -763610543);
                         this.setFlag(localX + 1, localY - 1, 512, -763610543);
                    }

                    if(rotation == 3) {
                         this.setFlag(localX, localY, 32768, -763610543);
                         this.setFlag(localX - 1, localY - 1, 2048, -763610543);
                    }
               }

               // 66560 is 65536 plus 1024, the union of solid rotations 0 and 1, just as 130 is in
               // the non-solid group.
               if(type == 2) {
                    if(rotation == 0) {
                         this.setFlag(localX, localY, 66560, -763610543);
                         this.setFlag(localX - 1, localY, 4096, -763610543);
                         this.setFlag(localX, localY + 1, 16384, -763610543);
                    }

                    if(rotation == 1) {
                         this.setFlag(localX, localY, 5120, -763610543);
                         this.setFlag(localX, localY + 1, 16384, -763610543);
                         this.setFlag(localX + 1, localY, 65536, -763610543);
                    }

                    if(rotation == 2) {
                         this.setFlag(localX, localY, 20480, -763610543);
                         this.setFlag(localX + 1, localY, 65536, -763610543);
                         this.setFlag(localX, localY - 1, 1024, -763610543);
                    }

                    if(rotation == 3) {
                         this.setFlag(localX, localY, 81920, -763610543);
                         this.setFlag(localX, localY - 1, 1024, -763610543);
                         this.setFlag(localX - 1, localY, 4096, -763610543);
                    }
               }
          }

     }

    /**
     * Marks a width by height block starting at the converted x, y with 256, or with 131328 when
     * solid adds 131072. Tiles outside the array are skipped one by one, so a block partly off the
     * grid still marks its inside part. A width or height of zero or less marks nothing.
     */
    public void addObject(int x, int y, int width, int height, boolean solid, int dummy) {
          int flag = 256;
          if(solid) {
               flag += 131072;
          }

          x -= this.baseX * -1456312749;
          y -= this.baseY * 1046899337;

          for(int tileX = x; tileX < width + x; ++tileX) {
               if(tileX >= 0 && tileX < this.sizeX * -1952993021) {
                    for(int tileY = y; tileY < height + y; ++tileY) {
                         if(tileY >= 0 && tileY < this.sizeY * 108510871) {
                              this.setFlag(tileX, tileY, flag, -763610543);
                         }
                    }
               }
          }

     }

     /**
      * ORs bit 2097152 into one converted cell. Unlike addObject there is no clipping, so an index
      * outside flags throws ArrayIndexOutOfBoundsException.
      */
     public void setBridgeFlag(int x, int y, int dummy) {
          x -= this.baseX * -1456312749;
          y -= this.baseY * 1046899337;
          this.flags[x][y] |= 2097152;
     }

     /**
      * Works on array indices with no coordinate conversion or bounds check. OR-ing leaves other
      * bits intact and makes repeated calls change nothing further.
      */
     void setFlag(int x, int y, int flag, int dummy) {
          this.flags[x][y] |= flag;
     }

     /**
      * Undoes addWall by clearing the same bits at the same tiles for each type, rotation and
      * solid case. Bits carry no count, so clearing also removes a bit that another wall set on a
      * shared tile.
      */
     public void removeWall(int x, int y, int type, int rotation, boolean solid, int dummy) {
          int localX = x - this.baseX * -1456312749;
          int localY = y - this.baseY * 1046899337;
          if(type == 0) {
               if(rotation == 0) {
                    this.clearFlag(localX, localY, 128, -306759678);
                    this.clearFlag(localX - 1, localY, 8, -884487350);
               }

               if(rotation == 1) {
                    this.clearFlag(localX, localY, 2, -1507227321);
                    this.clearFlag(localX, localY + 1, 32, -880554337);
               }

               if(rotation == 2) {
                    this.clearFlag(localX, localY, 8, -1303420569);
                    this.clearFlag(1 + localX, localY, 128, -1507175808);
               }

               if(rotation == 3) {
                    this.clearFlag(localX, localY, 32, -140552983);
                    this.clearFlag(localX, localY - 1, 2, -1120081982);
               }
          }

          if(type == 1 || type == 3) {
               if(rotation == 0) {
                    this.clearFlag(localX, localY, 1, -351279946);
                    this.clearFlag(localX - 1, 1 + localY, 16, -744996705);
               }

               if(rotation == 1) {
                    this.clearFlag(localX, localY, 4, -1368212335);
                    this.clearFlag(1 + localX, 1 + localY, 64, -657852903);
               }

               if(rotation == 2) {
                    this.clearFlag(localX, localY, 16, -926658176);
                    this.clearFlag(localX + 1, localY - 1, 1, -1345744466);
               }

               if(rotation == 3) {
                    this.clearFlag(localX, localY, 64, -1199515743);
                    this.clearFlag(localX - 1, localY - 1, 4, -1365594312);
               }
          }

          if(type == 2) {
               if(rotation == 0) {
                    this.clearFlag(localX, localY, 130, -1674294948);
                    this.clearFlag(localX - 1, localY, 8, -1919516653);
                    this.clearFlag(localX, 1 + localY, 32, -419172472);
               }

               if(rotation == 1) {
                    this.clearFlag(localX, localY, 10, -1726237737);
                    this.clearFlag(localX, 1 + localY, 32, -354968625);
                    this.clearFlag(1 + localX, localY, 128, -353116608);
               }

               if(rotation == 2) {
                    this.clearFlag(localX, localY, 40, -1237024340);
                    this.clearFlag(localX + 1, localY, 128, -411779814);
                    this.clearFlag(localX, localY - 1, 2, -1941006309);
               }

               if(rotation == 3) {
                    this.clearFlag(localX, localY, 160, -1308201241);
                    this.clearFlag(localX, localY - 1, 2, -1548338791);
                    this.clearFlag(localX - 1, localY, 8, -1034956630);
               }
          }

          if(solid) {
               if(type == 0) {
                    if(rotation == 0) {
                         this.clearFlag(localX, localY, 65536, -1790226669);
                         this.clearFlag(localX - 1, localY, 4096, -1064276469);
                    }

                    if(rotation == 1) {
                         this.clearFlag(localX, localY, 1024, -1075908314);
                         this.clearFlag(localX, localY + 1, 16384, -1225525788);
                    }

                    if(rotation == 2) {
                         this.clearFlag(localX, localY, 4096, -546551612);
                         this.clearFlag(localX + 1, localY, 65536, -1702638495);
                    }

                    if(rotation == 3) {
                         this.clearFlag(localX, localY, 16384, -321971917);
                         this.clearFlag(localX, localY - 1, 1024, -560996788);
                    }
               }

               if(type == 1 || type == 3) {
                    if(rotation == 0) {
                         this.clearFlag(localX, localY, 512, -2081181631);
                         this.clearFlag(localX - 1, localY + 1, 8192, -261674146);
                    }

                    if(rotation == 1) {
                         this.clearFlag(localX, localY, 2048, -983768503);
                         this.clearFlag(1 + localX, localY + 1, 32768, -658351870);
                    }

                    if(rotation == 2) {
                         this.clearFlag(localX, localY, 8192, 9209734);
                         this.clearFlag(localX + 1, localY - 1, 512, -899092352);
                    }

                    if(rotation == 3) {
                         this.clearFlag(localX, localY, 32768, -1403141950);
                         this.clearFlag(localX - 1, localY - 1, 2048, -335795572);
                    }
               }

               if(type == 2) {
                    if(rotation == 0) {
                         this.clearFlag(localX, localY, 66560, -942447431);
                         this.clearFlag(localX - 1, localY, 4096, -252234104);
                         this.clearFlag(localX, 1 + localY, 16384, -636700211);
                    }

                    if(rotation == 1) {
                         this.clearFlag(localX, localY, 5120, -975408797);
                         this.clearFlag(localX, 1 + localY, 16384, -25104165);
                         this.clearFlag(localX + 1, localY, 65536, -621637104);
                    }

                    if(rotation == 2) {
                         this.clearFlag(localX, localY, 20480, -1939930959);
                         this.clearFlag(localX + 1, localY, 65536, -1760943767);
                         this.clearFlag(localX, localY - 1, 1024, -1163546218);
                    }

                    if(rotation == 3) {
                         this.clearFlag(localX, localY, 81920, -1130960689);
                         this.clearFlag(localX, localY - 1, 1024, -1452014352);
                         this.clearFlag(localX - 1, localY, 4096, -356997869);
                    }
               }
          }

     }

    /**
     * Clears the same bits addObject sets, with the same per-tile clipping to the map.
     */
    public void removeBlockedArea(int x, int y, int width, int height, int rotation, boolean solid, int dummy) {
          // Same mask as addObject: 256, or 131328 when solid.
          int flag = 256;
          if(solid) {
               flag += 131072;
          }

          x -= this.baseX * -1456312749;
          y -= this.baseY * 1046899337;
          // Rotations 1 and 3 swap width and height
          if(rotation == 1 || rotation == 3) {
               int swap = width;
               width = height;
               height = swap;
          }

          // Example: x 10, y 5, width 2, height 3 and rotation 1 swap to width 3 and height 2.
          // That clears tileX 10 to 12 and tileY 5 to 6, skipping any tile outside the array.
          for(int tileX = x; tileX < width + x; ++tileX) {
               if(tileX >= 0 && tileX < this.sizeX * -1952993021) {
                    for(int tileY = y; tileY < y + height; ++tileY) {
                         if(tileY >= 0 && tileY < this.sizeY * 108510871) {
                              this.clearFlag(tileX, tileY, flag, -185066614);
                         }
                    }
               }
          }

     }

     /**
      * Clears only the given bits with AND NOT, so clearing a bit that is not set changes nothing.
      * There is no bounds check.
      */
     void clearFlag(int x, int y, int flag, int dummy) {
          this.flags[x][y] &= ~flag;
     }

     /**
      * Stores both sizes through multipliers and allocates flags from the read-back expressions.
      * clearAll must run after the allocation because it writes every cell. baseX and baseY start
      * at 0, so on a new map incoming coordinates are used as array indices unchanged.
      */
     public CollisionMap(int width, int height) {
          this.baseX = 0;
          this.baseY = 0;
          this.sizeX = width * -1226227285;
          this.sizeY = height * -1813798617;
          this.flags = new int[this.sizeX * -1952993021][this.sizeY * 108510871];
          this.clearAll(632258915);
     }

    /**
     * Clears bit 262144 at one converted cell, the inverse of setRoofFlag, with no bounds check.
     */
    public void clearRoofFlag(int x, int y, int dummy) {
          x -= this.baseX * -1456312749;
          y -= this.baseY * 1046899337;
          this.flags[x][y] &= ~262144;
     }

    /**
     * ORs bit 262144 at one converted cell, with no bounds check.
     */
    public void setRoofFlag(int x, int y, int dummy) {
          x -= this.baseX * -1456312749;
          y -= this.baseY * 1046899337;
          this.flags[x][y] |= 262144;
     }

     /**
      * Indexed as [x][y] in array coordinates; each cell is a bit set combined by the add, remove,
      * set and clear methods.
      */
     public int[][] flags;

     static final int WALL_H = 2048;

     static final int WALL_B = 2;

     static final int WALL_A = 1;

     static final int WALL_J = 4;

     static final int WALL_C = 8;

     static final int WALL_D = 16;

     static final int WALL_G = 1024;

     /**
      * Holds the height times -1813798617 from the constructor. Every read multiplies by
      * 108510871, and that product is the second dimension of flags.
      */
     int sizeY;

     static final int WALL_I = 8192;

     static final int WALL_K = 32;

     /**
      * Read only as the product with 1046899337, which is subtracted from incoming y.
      */
     int baseY;

     static final int WALL_F = 512;

     static final int WALL_E = 128;

     /**
      * Holds the width times -1226227285 from the constructor. Every read multiplies by
      * -1952993021, and that product is the first dimension of flags.
      */
     int sizeX;

     /**
      * Read only as the product with -1456312749, which is subtracted from incoming x.
      */
     int baseX;
}
