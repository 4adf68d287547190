/**
 * Actor whose model comes from spawnData, with two optional item definitions and an effect frame.
 */
public final class Npc extends Actor {
    public static final int MODE = 1;
    public static final int ACTION_COUNT = 8;
    public static final int ID_LIMIT = 168;
    static int instances;
    static final int BASE_SIZE = 128;
    static final int RADIUS = 10;
    /**
     * The type this npc shows; while it is null, getModel returns nothing and both isBusy and
     * isHidden report false.
     */
    NpcType spawnData;
    /**
     * Leaves spawnData null, so the npc draws nothing until a type is assigned.
     */
    Npc()
    {
    }

    /**
     * Builds the npc's frame in three steps: the type's animated model posed by up to two
     * sequences, its bounds and height recorded, and an optional effect frame joined on top. A
     * null return means spawnData is unset, the type's model files are not loaded, or its current
     * form is none.
     */
    @Override
    protected final Frame getModel(int guard) {
        // Without spawnData there is nothing to draw. isBusy and isHidden both report true exactly
        // when spawnData is set.
        if (null == this.spawnData) {
            return null;
        } else {
            LocDefinition primary = null;
            // The primary item is used only while hoverY is 0.
            if (this.activeSlot * 495733559 != -1 && this.hoverY * 1481430715 == 0) {
                primary = ObjectDefinition.getSequence(this.activeSlot * 495733559, (byte) -8);
            }

            LocDefinition secondary = null;
            // The secondary item is skipped when it matches timeA and a primary is present.
            if (this.downTime * 1033245993 != -1 && (this.timeA * -1353179315 != this.downTime * 1033245993 || null == primary)) {
                secondary = ObjectDefinition.getSequence(this.downTime * 1033245993, (byte) 42);
            }

            // clickCount picks the primary's frame and spanY the secondary's; the type resolves
            // any transform and caches its lit base frame under its cacheId.
            Frame frame = this.spawnData.getAnimatedModel(primary, this.clickCount * -81730691, secondary, this.spanY * -407318781, -230315744);
            if (null == frame) {
                return null;
            } else {
                // Bounds and height are taken before the effect is merged, so the effect never
                // changes the recorded height.
                frame.calculateBounds();
                this.heightOffset = frame.modelHeight * -385068599;
                Frame effect;
                // The effect needs both stepY and anchorX; -1 in either leaves the frame as built.
                if (this.stepY * -735731783 != -1 && this.anchorX * 1885847839 != -1) {
                    effect = ConfigLookup.getDefinition(this.stepY * -735731783, -231701771).buildModel(this.anchorX * 1885847839, -1801996979);
                    if (effect != null) {
                        // The effect is raised by selectedIndex before the two frames are joined.
                        effect.translate(0, -(this.selectedIndex * 587561271), 0);
                        Frame[] parts = new Frame[]{frame, effect};
                        frame = new Frame(parts, 2);
                    }
                }

                // widthOffset comes from opcode 12 of the type's data; when it reads 1, the frame
                // is flagged singleTile.
                if (this.spawnData.widthOffset * -1801996979 == 1) {
                    frame.singleTile = true;
                }

                return frame;
            }
        }
    }

    @Override
    final boolean isBusy() {
        return null != this.spawnData;
    }

    @Override
    final boolean isHidden(byte guard) {
        return null != this.spawnData;
    }

    /**
     * Passes the tracker's targetX and dragDistance (the pair NpcRegistry.addPlayer uses as fine x
     * and y), with level, to BitPacketBuffer.projectToScreen; nothing is returned.
     */
    static final void notifyPosition(Actor tracker, int level, byte guard) {
        BitPacketBuffer.projectToScreen(tracker.targetX * 1604947505, tracker.dragDistance * 917902939, level, 1477885262);
    }

    /**
     * A new array on each call, in this fixed order.
     */
    public static GameType[] gameTypes(int guard) {
        return new GameType[]{GameType.FIRST, GameType.SPECIAL, GameType.THIRD, GameType.FOURTH, GameType.FIFTH, GameType.SIXTH};
    }
}
