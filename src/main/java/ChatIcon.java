/**
 * The rank of a chat message's sender, sent as an ordinal. iconIndex is the crown in
 * ChatIcons.modIcons (-1 for none); privileged messages get the staff chat types; ignorable
 * senders are dropped when on the ignore list.
 */
public class ChatIcon implements IdEntry {
	int iconIndex;
	boolean privileged;
	boolean ignorable;
	final int id;

	ChatIcon(int id, int iconIndex, boolean privileged, boolean ignorable) {
		this.id = id;
		// Stored multiplied; readers multiply back to get the crown index or -1.
		this.iconIndex = iconIndex * 743737211;
		this.privileged = privileged;
		this.ignorable = ignorable;
	}

	/**
	 * The wire ordinal of this rank (its place in IconRegistry.values).
	 */
	@Override
	public int getId(int dummy) {
		return this.id;
	}

	/**
	 * A varp's value changed (packets 6, 147 and 33, or a button): the components that show it
	 * through their value scripts are drawn again.
	 */
	static void onVarpChanged(int varp, int dummy) {
		// the varp definition's type (opcode 2) names the setting: 1 the music's volume, 2 the
		// sound effects', 3 the area sounds', 4 the ambient sounds'; its value 0 (loudest) to 4 (off)
		int type = ExceptionUtils.loadDefinition(varp, dummy).value * -142438647;
		// Values outside 0..4 are clamped, so 7 acts as 4 (off) and -1 as 0 (loudest).
		int level = Math.max(0, Math.min(4, Varps.values[varp]));
		if (type == 1) {
			// Example: level 2 sets music to 128 of 255, while the sound tables give 64 of 127 at
			// the same level.
			client.musicVolume = MUSIC_LEVELS[level] * 1553370853;
			// The volume is stored even when no MIDI player exists.
			if (SoundSystem.midiPlayer != null) {
				SoundSystem.midiPlayer.setMasterVolume(MUSIC_LEVELS[level], (byte) 0);
			}
		} else if (type == 2) {
			client.soundVolume = SOUND_LEVELS[level] * 1719465251;
		} else if (type == 3) {
			client.soundEffectVolume = SOUND_LEVELS[level] * 1576393997;
		} else if (type == 4) {
			client.areaSoundVolume = SOUND_LEVELS[level] * -1797705129;
		}
		// Tabs are refreshed for every varp change, whatever its type.
		GameState.refreshTabs(dummy);
	}

	/**
	 * Indexed by level 0..4, loudest first; SOUND_LEVELS follows the same order on a 0..127 scale.
	 */
	static final int[] MUSIC_LEVELS = { 255, 192, 128, 64, 0 };
	static final int[] SOUND_LEVELS = { 127, 96, 64, 32, 0 };
}
