/*
 * Base for an off-screen pixel buffer that can be made the rasterizer's drawing target. It also
 * hosts two static client helpers: one steps the entries of client.spawnedObjects on each call,
 * and one clears the shared CacheRegistry. Subclasses supply the AWT drawing and the layout, while
 * flushPixels hands pixels and the offset to Raster.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Pixel surface with an offset. Subclasses draw it onto AWT graphics.
 */
public abstract class Surface {
    /**
     * 16777216 is 1 << 24, one past 16777215, the 24-bit colour mask SpriteLoader uses.
     */
    public static final int COLOR_BIT = 16777216;

    Image image;
    int offsetX;
    int offsetY;
    public int[] pixels;

    Surface() {}

    abstract public void drawRegion(Graphics graphics, int x, int y, int width, int height);

    abstract public void drawAt(Graphics graphics, int x, int y);

    abstract public void drawScaled(Graphics graphics, int x, int y, int width, int height, int mode);

    abstract public void drawSprite(Graphics graphics, int x, int y, int mode);

    abstract public void layout(int width, int height, Component component, byte guard);

    public final void flushPixels(byte guard) {
        // Later Rasterizer calls draw into this widget's pixels until another target is set.
        Raster.setTarget(this.pixels, this.offsetX * 272783119, this.offsetY * -1353601397);
    }

    static final void processQueue(byte guard) {
        // Each call steps the counters of every pending spawn. At zero it places the original
        // values or the new ones, and an entry is unlinked once nothing remains to apply.
        Mob spawn = (Mob)client.spawnedObjects.getFirstCursor();

        while (null != spawn) {
            if (spawn.serverSeed * 1103659909 > 0) {
                spawn.serverSeed += 1329660595;
            }

            if (spawn.serverSeed * 1103659909 == 0) {
                // An unusable option keeps the entry queued for a later call. The continue skips
                // the final next(), which has already run.
                if (spawn.stepCount * 1362550691 >= 0 && !BitPacketBuffer.canUseMenuOption(spawn.stepCount * 1362550691, spawn.x * -1011156359, 1984469025)) {
                    spawn = (Mob)client.spawnedObjects.nextCursor();
                    continue;
                }

                // Placing the stored values always removes the entry from the queue, so this
                // branch never runs twice for one entry.
                Projectile.place(spawn.plane * -540636327, spawn.sizeY * 558917369, spawn.tileX * 1380723043, spawn.tileY * 1887643397, spawn.stepCount * 1362550691, spawn.sortIndex * 877702841, spawn.x * -1011156359, (byte)25);
                spawn.unlink();
            } else {
                if (spawn.idleTicks * 1110830245 > 0) {
                    spawn.idleTicks += 2058347731;
                }

                // New values are placed only on tiles 1 to 102 inclusive, and only when there is
                // no option or it is usable.
                if (spawn.idleTicks * 1110830245 == 0 && spawn.tileX * 1380723043 >= 1 && spawn.tileY * 1887643397 >= 1 && spawn.tileX * 1380723043 <= 102 && spawn.tileY * 1887643397 <= 102 && (spawn.animationFrame * -1781457263 < 0 || BitPacketBuffer.canUseMenuOption(spawn.animationFrame * -1781457263, spawn.npcCount * 1878376481, 1984469025))) {
                    Projectile.place(spawn.plane * -540636327, spawn.sizeY * 558917369, spawn.tileX * 1380723043, spawn.tileY * 1887643397, spawn.animationFrame * -1781457263, spawn.targetIndex * 1018842673, spawn.npcCount * 1878376481, (byte)25);
                    spawn.idleTicks = 2058347731;
                    // Both ids at -1 leave nothing to restore.
                    if (spawn.animationFrame * -1781457263 == spawn.stepCount * 1362550691 && spawn.stepCount * 1362550691 == -1) {
                        spawn.unlink();
                    } else if (spawn.animationFrame * -1781457263 == spawn.stepCount * 1362550691 && spawn.targetIndex * 1018842673 == spawn.sortIndex * 877702841 && spawn.npcCount * 1878376481 == spawn.x * -1011156359) {
                        spawn.unlink();
                    }
                }
            }

            spawn = (Mob)client.spawnedObjects.nextCursor();
        }

    }

    public static void flushCache(byte guard) {
        // Drops every entry of the shared registry; nothing here reloads them.
        CacheRegistry.instance.clear();
    }
}
