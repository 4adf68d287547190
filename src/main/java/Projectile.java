/**
 * A projectile flying from a start tile towards a tile or an actor. targetIndex is an npc index
 * plus 1 when positive and minus a player index minus 1 when negative.
 */
public final class Projectile extends Renderable {

	// stored multiplied: read as plane * -920071843
	int plane;
	// stored multiplied: read as startCycle * -1325833019
	int startCycle;
	// stored multiplied: read as endCycle * 1437972701
	int endCycle;
	// stored multiplied: read as targetIndex * -1113292037
	int targetIndex;
	// stored multiplied: read as heightOffset * -1519671763; how far above the ground it lands
	int heightOffset;
	// stored multiplied: read as delay * 2100416437; the yaw it flies at (the scene turns it so)
	int delay;
	/**
	 * The current position, set by moveTo before it sets off and moved on by advance; a smaller z
	 * is higher.
	 */
	double originX;
	double originY;
	double originZ;

	/** Its spot animation type and that type's sequence (null: none). */
	final SpotAnimationType graphic;
	final LocDefinition sequence;
	final int startX;
	final int startY;
	final int startHeight;
	/** The angle it sets off at (2048 a turn), and how far from the start it appears. */
	final int slope;
	final int startDistance;
	/** Whether it has set off (advance has run): a new aim then keeps where it is. */
	boolean moving;
	/**
	 * Per-cycle velocity; speed is the horizontal part only, used for the first climb and for the
	 * pitch.
	 */
	double speedX;
	double speedY;
	double speedZ;
	double speed;
	double accelerationZ;
	/** The angle of its nose, up or down (2048 a turn). */
	int pitch;
	/**
	 * The sequence frame shown and the cycles spent in it so far.
	 */
	int frameIndex;
	int frameElapsed;

	Projectile(int graphicId, int plane, int startX, int startY, int startHeight, int startCycle, int endCycle,
			int slope, int startDistance, int targetIndex, int endHeight) {
		this.graphic = ConfigLookup.getDefinition(graphicId, 1315089013);
		this.plane = plane * -1935013131;
		this.startX = startX;
		this.startY = startY;
		this.startHeight = startHeight;
		this.startCycle = startCycle * 957381133;
		this.endCycle = endCycle * -202186891;
		this.slope = slope;
		this.startDistance = startDistance;
		this.targetIndex = targetIndex * 105461811;
		this.heightOffset = endHeight * 1302436261;
		int animationId = graphic.animationId * 551757491;
		// A graphic whose animation id is -1 has no sequence, so it is drawn unanimated.
		this.sequence = animationId == -1 ? null : ObjectDefinition.getSequence(animationId, (byte) -7);
	}

	/**
	 * Aims the projectile at a new point to be reached by endCycle, starting from cycle (it lands
	 * as the end cycle ends, so a new aim on the end cycle still has a cycle to go).
	 * Before it sets off it starts startDistance along the way from its start point, rising at
	 * its slope; it then falls or rises evenly (a constant acceleration) to land at height.
	 */
	final void moveTo(int x, int y, int height, int cycle, int dummy) {
		if (!moving) {
			double dx = x - startX;
			double dy = y - startY;
			double distance = Math.sqrt(dx * dx + dy * dy);
			originX = startX;
			originY = startY;
			// A target on the start point gives distance 0; the origin then stays at the start and
			// no division by zero happens.
			if (distance > 0.0) {
				originX += dx * startDistance / distance;
				originY += dy * startDistance / distance;
			}
			originZ = startHeight;
		}
		// Cycles left including the end cycle, e.g. endCycle 50 at cycle 40 gives 11.
		double cycles = endCycle * 1437972701 + 1 - cycle;
		speedX = (x - originX) / cycles;
		speedY = (y - originY) / cycles;
		speed = Math.sqrt(speedX * speedX + speedY * speedY);
		// Only the first aim sets the climb; a later aim keeps the current vertical speed and
		// changes only the acceleration. Slope 16 is 16 * pi / 1024 radians, about 2.8 degrees, so
		// speedZ is about -0.049 * speed.
		if (!moving) {
			// up is a smaller height
			speedZ = -speed * Math.tan(slope * Math.PI / 1024.0);
		}
		// Chosen so height = originZ + speedZ * t + accelerationZ * t * t / 2 at t = cycles; e.g.
		// from 0 with no climb to height 100 over 10 cycles gives 2.
		accelerationZ = 2.0 * (height - originZ - speedZ * cycles) / (cycles * cycles);
	}

	/**
	 * Moves the projectile on by the given number of cycles, turns it along its path and steps
	 * its sequence (which repeats while it flies).
	 */
	final void advance(int cycles, int dummy) {
		moving = true;
		originX += speedX * cycles;
		originY += speedY * cycles;
		// The closed form for constant acceleration, so advancing 3 cycles at once reaches the
		// same point as three single steps.
		originZ += speedZ * cycles + 0.5 * accelerationZ * cycles * cycles;
		speedZ += accelerationZ * cycles;
		// facing the way it goes, as an actor faces (ActorFacing)
		delay = ((int) (Math.atan2(speedX, speedY) * 325.949) + 1024 & 2047) * -1461983587;
		// Radians times 325.949 (2048 / 2pi) give the 2048-unit angle; unlike the yaw no half turn
		// is added.
		pitch = (int) (Math.atan2(speedZ, speed) * 325.949) & 2047;
		if (sequence != null) {
			frameElapsed += cycles;
			// Each entry of faces is taken as a frame's length in cycles and colors.length as the
			// frame count; several short frames can pass in one advance, wrapping to frame 0.
			while (frameElapsed > sequence.faces[frameIndex]) {
				frameElapsed -= sequence.faces[frameIndex];
				if (++frameIndex >= sequence.colors.length) {
					frameIndex = 0;
				}
			}
		}
	}

	@Override
	protected final Renderable getModel(int dummy) {
		// Frame -1 asks for the graphic without animation.
		Frame frame = graphic.buildModel(sequence == null ? -1 : frameIndex, -1801996979);
		if (frame == null) {
			return null;
		}
		frame.pitch(pitch);
		return frame;
	}

	/**
	 * Puts a loc of the given id, rotation and type on a tile, or removes the one there when id
	 * is -1. The loc in that layer is taken out of the scene and the collision map first; the
	 * minimap is drawn again when the tile is on its plane.
	 */
	static final void place(int plane, int layer, int x, int y, int id, int rotation, int type, byte dummy) {
		Scene scene = DataHolder.streamHolder;
		// under a bridge the collision is a plane lower, as the region's build puts it
		int collisionPlane = plane;
		// The bridge bit is always read on plane 1, whatever plane is given; on plane 0 it gives
		// -1 and so no collision map.
		if ((CollisionMaps.tileSettings[1][x][y] & 2) == 2) {
			collisionPlane--;
		}
		CollisionMap collision = collisionPlane >= 0 ? client.collisionMaps[collisionPlane] : null;
		int tag = 0;
		if (layer == 0) {
			tag = scene.getWallTag(plane, x, y);
		} else if (layer == 1) {
			tag = scene.wallDecorationTag(plane, x, y);
		} else if (layer == 2) {
			tag = scene.getObjectTag(plane, x, y);
		} else if (layer == 3) {
			tag = scene.getDecorationTag(plane, x, y);
		}
		if (tag != 0) {
			int config = scene.getConfig(plane, x, y, tag);
			// The config's low 5 bits give the old type and bits 6 and 7 its rotation; the tag's
			// bits from 14, masked to 15 bits, give the definition id.
			int oldType = config & 31;
			int oldRotation = config >> 6 & 3;
			ObjectType old = ObjectDefinition.getObjectType(tag >> 14 & 32767, (byte) -63);
			// Collision is undone only for a loc whose interactType is non-zero and only when a
			// map exists for that plane.
			boolean solid = old.interactType * -1540963919 != 0 && collision != null;
			if (layer == 0) {
				scene.removeWall(plane, x, y);
				if (solid) {
					collision.removeWall(x, y, oldType, oldRotation, old.blocksProjectiles, 0);
				}
			} else if (layer == 1) {
				scene.removeWallDecoration(plane, x, y);
			} else if (layer == 2) {
				scene.removeObject(plane, x, y);
				if (solid) {
					collision.removeBlockedArea(x, y, old.ambient * 1984187635, old.brightness * 1545941091, oldRotation, old.blocksProjectiles, 0);
				}
			} else {
				scene.removeGroundDecoration(plane, x, y);
				if (old.interactType * -1540963919 == 1 && collision != null) {
					collision.clearRoofFlag(x, y, 0);
				}
			}
		}
		// An id of -1 only removes; any non-negative id is added after the old loc is gone.
		if (id >= 0) {
			LocationKind.addLocation(plane, x, y, id, rotation, type, scene, collision, 0);
		}
		if (plane == SceneLevel.currentPlane * 1140350779) {
			// Only changes on the plane in view mark the minimap for drawing again.
			client.minimapPlane = -2107948463;
		}
	}
}
