/**
 * Camera height, the page parameter for web links and a few start-up and drawing entry points.
 */
public class NpcRegistry {

	// stored multiplied: read as cameraZ * 766099511, written as value * -1271794297
	static int cameraZ;
	// the connection of the previous session, kept while a new one is made
	static BufferedConnection previousArchive;
	static String webParameter;

	/**
	 * Reads the settings kept on disk.
	 */
	static Preferences loadPreferences(int dummy) {
		// A file that is missing, unreadable or empty gives the defaults.
		Preferences preferences = new Preferences();
		// Declared outside the try so the closing step below can reach it even when the read
		// fails.
		RandomAccessStore store = null;
		try {
			store = FlagChecker.openPreferences("", GameParams.gameType.name, false, 0);
			byte[] data = new byte[(int) store.getLength(0)];
			int offset = 0;
			// read may return fewer bytes than asked, so the loop keeps going until the buffer is
			// full; a -1 before then ends it with EOFException, which the catch turns into the
			// defaults.
			while (offset < data.length) {
				int count = store.read(data, offset, data.length - offset, 0);
				if (count == -1) {
					throw new java.io.EOFException();
				}
				offset += count;
			}
			if (data.length > 0) {
				preferences = new Preferences(new PacketBuffer(data));
			}
		} catch (Exception e) {
		}
		// Closing sits after the catch, so it runs on success and failure alike, and its own
		// errors are ignored too.
		try {
			if (store != null) {
				store.close(0);
			}
		} catch (Exception e) {
		}
		return preferences;
	}

	/**
	 * Drops the cached models and sprites when the members setting changes.
	 */
	static void resetCaches(int dummy) {
		// item definitions (their names and options depend on it), their models and sprites
		ItemDefinition.fastCache.clear();
		ItemDefinition.modelCache.clear();
		ItemDefinition.largeCache.clear();
	}

	/**
	 * Adds one kind of players to the scene for this frame (MenuEntry.renderWorld): the local
	 * player (GraphicsFactory.defaultInstance), the highlighted player (altInstance), the listed
	 * players but the highlighted one (primaryInstance) or all listed players (secondaryInstance).
	 * A player is added once its looks are known, on its tile, with tag type 0 and its index.
	 */
	static void select(GraphicsFactory factory, int dummy) {
		int highlighted = client.localPlayerIndex * 648666677;
		if (factory == GraphicsFactory.defaultInstance) {
			// The local player is added under index 2047, which gives the tag 2047 << 14 =
			// 33538048.
			addPlayer(EntityUpdater.focusEntity, 2047);
		} else if (factory == GraphicsFactory.altInstance) {
			addPlayer(client.players[highlighted], highlighted);
		} else {
			for (int index = 0; index < client.playerCount * -287123121; index++) {
				int playerIndex = client.playerIndices[index];
				if (factory == GraphicsFactory.secondaryInstance || playerIndex != highlighted) {
					addPlayer(client.players[playerIndex], playerIndex);
				}
			}
		}
	}

	static void addPlayer(Player player, int index) {
		if (player == null || !player.isHidden((byte) 0)) {
			return;
		}
		int x = player.targetX * 1604947505;
		int y = player.dragDistance * 917902939;
		// Fine units are 128 to a tile, so the shift by 7 gives the tile: x = 6464 is tile 50 with
		// 64 left over, which is the tile's centre.
		int tileX = x >> 7;
		int tileY = y >> 7;
		// Players outside the 104 by 104 scene are skipped, which also keeps the tileCycles lookup
		// in bounds.
		if (tileX < 0 || tileX >= 104 || tileY < 0 || tileY >= 104) {
			return;
		}
		// as for npcs (Mob.drawEntities): one entity centred on a tile is added once a frame
		if ((x & 127) == 64 && (y & 127) == 64) {
			if (client.tileCycles[tileX][tileY] == client.sceneCycle * -1887694503) {
				return;
			}
			client.tileCycles[tileX][tileY] = client.sceneCycle * -1887694503;
		}
		int plane = SceneLevel.currentPlane * 1140350779;
		// The tag is index << 14, for example 5 << 14 = 81920; the ground height comes from
		// client.getTileHeight at the same fine point and plane.
		DataHolder.streamHolder.addEntity(plane, x, y, client.getTileHeight(x, y, plane, (byte) 0), 60, player,
				player.dragStartX * 2018128401, index << 14, player.pressed);
	}

	/**
	 * Plays the locations' area sounds (AmbientSound.cache) for a listener at x, y (fine units) on
	 * plane, cycle ticks after the last call. Within its range of the sound's area a sound loops at
	 * client.areaSoundVolume, less with distance; out of range or on another plane it stops. The
	 * random sounds play one at a time, each after a random delay between the two limits.
	 */
	static void drawScene(int plane, int x, int y, int cycle, int dummy) {
		int areaVolume = client.areaSoundVolume * -1443374745;
		for (AmbientSound state = (AmbientSound) AmbientSound.cache.getFirstCursor(); state != null;
				state = (AmbientSound) AmbientSound.cache.nextCursor()) {
			int soundId = state.frameIndex * -1327998519;
			if (soundId == -1 && state.frames == null) {
				continue;
			}
			// Distance is the gap from the listener to the area's box (groupId to width in x,
			// stepIndex to count in y), summed over both axes and 0 inside the box. For example, a
			// box x 1000 to 2000, y 500 to 600 and a listener at 2300, 400 give 300 + 100 = 400.
			int distance = 0;
			if (x < state.groupId * 1774273157) {
				distance += state.groupId * 1774273157 - x;
			} else if (x > state.width * -913988461) {
				distance += x - state.width * -913988461;
			}
			if (y < state.stepIndex * -1559247125) {
				distance += state.stepIndex * -1559247125 - y;
			} else if (y > state.count * 336797225) {
				distance += y - state.count * 336797225;
			}
			int range = state.cycle * 1222541323;
			// Volume falls in a straight line from full at the box edge to 0 at range: range 512,
			// distance 128 and areaVolume 255 give 255 * 384 / 512 = 191. A range of 0 keeps full
			// volume but still stops outside the box, because the distance then exceeds it.
			int volume = range > 0 ? areaVolume * (range - distance) / range : areaVolume;
			// Both streams are released from the mixer pool and their fields cleared, so they
			// start afresh once the listener is back in range.
			if (state.phase * 1720016853 != plane || distance > range || volume <= 0) {
				if (state.sound != null) {
					CacheIndexTable.pool.release(state.sound);
					state.sound = null;
				}
				if (state.owner != null) {
					CacheIndexTable.pool.release(state.owner);
					state.owner = null;
				}
				continue;
			}
			// the loop of the current sound id (AmbientSound.updateAnimation drops it when the id changes)
			if (soundId != -1 && state.sound == null) {
				// Loops for ever; if the effect is not loaded yet, sound stays null and the start
				// is tried again on the next call.
				state.sound = playAreaSound(soundId, volume, -1);
			}
			if (state.frames != null) {
				// slot counts down by the elapsed cycles; at 0 or below, one random entry of
				// frames plays once and a new delay is drawn.
				state.slot -= cycle * 660986431;
				if (state.slot * 186979775 <= 0) {
					if (state.owner != null) {
						CacheIndexTable.pool.release(state.owner);
					}
					state.owner = playAreaSound(state.frames[(int) (Math.random() * state.frames.length)], volume, 0);
					int minDelay = state.frameCount * 143498353;
					int maxDelay = state.offset * 1460385287;
					// The delay runs from minDelay up to but not including maxDelay: 30 and 90
					// give 30 to 89.
					state.slot = (minDelay + (int) (Math.random() * (maxDelay - minDelay))) * 660986431;
				}
			}
		}
	}

	// starts a sound effect in the mixer with the given loops (-1 for ever); null if not loaded yet
	static SampleMixer playAreaSound(int soundId, int volume, int loops) {
		SoundEffect effect = SoundEffect.load(AudioArchives.effectArchive, soundId, 0);
		if (effect == null) {
			return null;
		}
		// The stream is added to the mixer pool before it is returned, so the caller only keeps it
		// in order to release it later.
		SampleMixer stream = SampleMixer.create(effect.getRaw().remapIndices(SessionState.cacheHandle), 100, volume);
		stream.setNumLoops(loops);
		CacheIndexTable.pool.addSub(stream);
		return stream;
	}
}
