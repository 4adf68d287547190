/**
 * Plays a MIDI-style sequence through sampled instruments and mixes the voices into the sample
 * stream this class produces. Callers load instruments with prepareSequence, then call
 * startSequence; fillBuffer or skipSamples advance time, and processEvents dispatches each event
 * when its time arrives. Channel events go through handleShortMessage into per-channel controller
 * arrays and into SynthVoice objects. Those voices sit in mixer.voices, and updateVoice and the
 * compute methods turn them into pitch, gain and pan. The public entry points are synchronized on
 * this object, so playback and control calls are serialized.
 */
public class SoftSynth extends SoundStream {
	/**
	 * Stored scaled by a constant factor; read it only through getMasterVolume, which applies the
	 * matching read factor that computeGain also uses.
	 */
	int masterVolume = -1206902528;
	MidiTrackReader sequencer;
	/**
	 * These per-channel controller arrays hold 14-bit values, with the high 7 bits at bits 7-13
	 * and the low 7 bits at bits 0-6; the paired controllers in handleShortMessage each replace
	 * one half.
	 */
	int[] channelVolume;
	int[] channelPan;
	int[] channelExpression;
	int[] programDefaults;
	int[] bankIndex;
	/**
	 * Bank select MSB at bits 14-20 and LSB at bits 7-13, so adding a 7-bit program number gives
	 * the instrument key that setBank stores in bankIndex.
	 */
	int[] bankSelect;
	int[] channelPitchBend;
	int[] channelModulation;
	int[] channelAftertouch;
	/**
	 * Bit 0x1 is set by controller 64 and pauses release envelopes, 0x2 by controller 65 and
	 * enables voice reuse and hold in noteOn/noteOff, and 0x4 by controller 81.
	 */
	int[] channelFlags;
	/**
	 * Parameter number: bit 16384 is set for controllers 101/100 and clear for 99/98. Data entry
	 * reaches pitchBendScale only when the whole value equals 16384, that is parameter 0/0 of the
	 * flagged kind.
	 */
	int[] rpnValue;
	int[] pitchBendScale;
	int[] portamentoControl;
	int[] channelDetune;
	int[] tuningFactor;
	/**
	 * Indexed [channel][key]; holds the voice still held for that key, and null once it is
	 * released or stolen.
	 */
	SynthVoice[][] activeVoices;
	/**
	 * Indexed [channel][exclusive class]; the newest voice of each class, so that a new note of
	 * the same class can release it.
	 */
	SynthVoice[][] exclusiveVoices;
	PcmMixer mixer;
	/**
	 * Loaded instruments keyed by bank index (bankSelect plus program).
	 */
	NodeHashTable activeInstruments;
	/**
	 * Playback position in the same scaled time units as nextEventTime, advanced by ticksPerSample
	 * for each rendered or skipped sample.
	 */
	long sampleOffset;
	int nextTrackTick;
	int outputRate;
	int nextTrackIndex;
	long nextEventTime;
	boolean looping;
	public static final int MAX_SAMPLE_LENGTH = 94;
	public static final int DEFAULT_PAN_SPREAD = 52;
	public static final int MAX_DETUNE = 48;
	public static final int SOFT_PEDAL_LEVEL = 67;
	public static final int DEFAULT_RELEASE_TIME = 186;
	static final int ENABLED_FLAG = 1;

	synchronized void startSequence(Sequence sequenceEntry, boolean loop, int dummy) {
		// reset clears the previous sequence and controllers before the new data is loaded.
		reset(1380289218);
		sequencer.load(sequenceEntry.data);
		looping = loop;
		sampleOffset = 0L;
		int trackCount = sequencer.trackCount();
		int next = 0;
		// Each track reads its first delta time so getPrioritizedTrack can pick the earliest
		// event.
		for (; next < trackCount; next++) {
			sequencer.gotoTrack(next);
			sequencer.readDeltaTime(next);
			sequencer.markTrackPosition(next);
		}
		nextTrackIndex = sequencer.getPrioritizedTrack() * -1233161637;
		nextTrackTick = sequencer.trackNextTick[nextTrackIndex * -284398125] * 1410211063;
		nextEventTime = sequencer.getTimeAtTick(nextTrackTick * -851352377) * 749878934916230731L;
	}

	public synchronized void setMasterVolume(int newVolume, byte dummy) {
		masterVolume = newVolume * -575139807;
	}

	synchronized void releaseSounds(byte dummy) {
		for (FrameState frameState = (FrameState) activeInstruments.first(); null != frameState; frameState = (FrameState) activeInstruments.next()) {
			frameState.release(-1875929946);
		}
	}

	public synchronized void clearSounds(int dummy) {
		for (FrameState frameState = (FrameState) activeInstruments.first(); null != frameState; frameState = (FrameState) activeInstruments.next()) {
			frameState.unlink();
		}
	}

	void handleShortMessage(int message, int dummy) {
		// The high nibble selects the message type and the low nibble the channel; data bytes sit
		// in bits 8-14 and 16-22.
		int channelMessage = message & 0xf0;
		int channel = message & 0xf;
		int key;
		int value;
		if (channelMessage == 128) {
			key = message >> 8 & 0x7f;
			value = message >> 16 & 0x7f;
			noteOff(channel, key, value, -1360710204);
		} else if (channelMessage == 144) {
			key = message >> 8 & 0x7f;
			value = message >> 16 & 0x7f;
			// A note-on with velocity 0 is treated as a note-off with release velocity 64.
			if (value > 0) {
				noteOn(channel, key, value, 1794649401);
			} else {
				noteOff(channel, key, 64, -1360710204);
			}
		} else if (channelMessage == 160) {
			key = message >> 8 & 0x7f;
			value = message >> 16 & 0x7f;
			polyAftertouch(channel, key, value, (byte) -98);
		} else if (channelMessage == 176) {
			key = message >> 8 & 0x7f;
			value = message >> 16 & 0x7f;
			if (key == 0) {
				// For example, CC0 with value 1 and CC32 with value 2 give bankSelect 16384 + 256
				// = 16640. A later program 5 then gives bank index 16645.
				bankSelect[channel] = (bankSelect[channel] & ~0x1fc000) + (value << 14);
			}
			if (key == 32) {
				bankSelect[channel] = (value << 7) + (bankSelect[channel] & ~0x3f80);
			}
			if (key == 1) {
				channelModulation[channel] = (value << 7) + (channelModulation[channel] & ~0x3f80);
			}
			if (key == 33) {
				channelModulation[channel] = value + (channelModulation[channel] & ~0x7f);
			}
			if (key == 5) {
				channelAftertouch[channel] = (channelAftertouch[channel] & ~0x3f80) + (value << 7);
			}
			if (key == 37) {
				channelAftertouch[channel] = (channelAftertouch[channel] & ~0x7f) + value;
			}
			if (key == 7) {
				// For example, value 100 gives 100 << 7 = 12800, the reset default.
				channelVolume[channel] = (value << 7) + (channelVolume[channel] & ~0x3f80);
			}
			if (key == 39) {
				channelVolume[channel] = value + (channelVolume[channel] & ~0x7f);
			}
			if (key == 10) {
				channelPan[channel] = (value << 7) + (channelPan[channel] & ~0x3f80);
			}
			if (key == 42) {
				channelPan[channel] = value + (channelPan[channel] & ~0x7f);
			}
			if (key == 11) {
				channelExpression[channel] = (channelExpression[channel] & ~0x3f80) + (value << 7);
			}
			if (key == 43) {
				channelExpression[channel] = (channelExpression[channel] & ~0x7f) + value;
			}
			if (key == 64) {
				if (value >= 64) {
					channelFlags[channel] |= 0x1;
				} else {
					channelFlags[channel] &= ~0x1;
				}
			}
			if (key == 65) {
				if (value >= 64) {
					channelFlags[channel] |= 0x2;
				} else {
					releaseSustain(channel, 469235246);
					channelFlags[channel] &= ~0x2;
				}
			}
			if (key == 99) {
				rpnValue[channel] = (value << 7) + (rpnValue[channel] & 0x7f);
			}
			if (key == 98) {
				rpnValue[channel] = value + (rpnValue[channel] & 0x3f80);
			}
			if (key == 101) {
				// Controllers 101/100 also set the 16384 flag, so data entry only acts after
				// parameter 0/0 has been chosen this way.
				rpnValue[channel] = (rpnValue[channel] & 0x7f) + 16384 + (value << 7);
			}
			if (key == 100) {
				rpnValue[channel] = 16384 + (rpnValue[channel] & 0x3f80) + value;
			}
			if (key == 120) {
				allNotesOff(channel, -495875013);
			}
			if (key == 121) {
				resetControllers(channel, -113792346);
			}
			if (key == 123) {
				stopVoices(channel, -1658997736);
			}
			// Data entry only changes pitch bend range, and only while rpnValue is exactly 16384.
			if (key == 6 && rpnValue[channel] == 16384) {
				pitchBendScale[channel] = (pitchBendScale[channel] & ~0x3f80) + (value << 7);
			}
			if (key == 38 && rpnValue[channel] == 16384) {
				pitchBendScale[channel] = value + (pitchBendScale[channel] & ~0x7f);
			}
			if (key == 16) {
				portamentoControl[channel] = (portamentoControl[channel] & ~0x3f80) + (value << 7);
			}
			if (key == 48) {
				portamentoControl[channel] = (portamentoControl[channel] & ~0x7f) + value;
			}
			if (key == 81) {
				if (value >= 64) {
					channelFlags[channel] |= 0x4;
				} else {
					releaseSostenuto(channel, (byte) -27);
					channelFlags[channel] &= ~0x4;
				}
			}
			if (key == 17) {
				setChannelDetune(channel, (channelDetune[channel] & ~0x3f80) + (value << 7), (byte) 21);
			}
			if (key == 49) {
				setChannelDetune(channel, (channelDetune[channel] & ~0x7f) + value, (byte) 68);
			}
		} else if (channelMessage == 192) {
			key = message >> 8 & 0x7f;
			// Bank bits plus the program byte form the key into activeInstruments.
			setBank(channel, bankSelect[channel] + key, (byte) 26);
		} else if (channelMessage == 208) {
			key = message >> 8 & 0x7f;
			channelAftertouchEvent(channel, key, (byte) -114);
		} else if (channelMessage == 224) {
			// The LSB comes from byte 1, and >> 9 moves byte 2 into bits 7-13. For example, bytes
			// 0x00, 0x40 give 64 << 7 = 8192, the centre value.
			key = (message >> 8 & 0x7f) + (message >> 9 & 0x3f80);
			setChannelPitchBend(channel, key, (byte) -77);
		} else if ((message & 0xff) == 255) {
			resetAll(-81359256);
		}
	}

	synchronized boolean prepareSequence(Sequence sequenceEntry, Archive instrumentArchive, AudioSink stream, int rate, int dummy) {
		// createProgramTable fills programTable with the instruments and notes the sequence uses.
		sequenceEntry.createProgramTable();
		boolean ready = true;
		int[] rates = null;
		if (rate > 0) {
			rates = new int[]{rate};
		}
		for (SequenceNode node = (SequenceNode) sequenceEntry.programTable.first(); node != null; node = (SequenceNode) sequenceEntry.programTable.next()) {
			int instrumentId = (int) node.key;
			FrameState state = (FrameState) activeInstruments.get(instrumentId);
			if (state == null) {
				// An instrument is cached in activeInstruments even if its prepare call below
				// fails, so a retry does not reload it.
				state = Input.loadInstrument(instrumentArchive, instrumentId, (byte) 0);
				if (state == null) {
					ready = false;
					continue;
				}
				activeInstruments.put(state, instrumentId);
			}
			if (!state.prepare(stream, node.notes, rates, -1960033685)) {
				ready = false;
			}
		}
		// The program table is kept when anything failed, so a later call retries the same
		// instruments; the result is true only when every instrument loaded and prepared.
		if (ready) {
			sequenceEntry.clearProgramTable();
		}
		return ready;
	}

	public SoftSynth() {
		outputRate = 15143616;
		channelVolume = new int[16];
		channelPan = new int[16];
		channelExpression = new int[16];
		programDefaults = new int[16];
		bankIndex = new int[16];
		bankSelect = new int[16];
		channelPitchBend = new int[16];
		channelModulation = new int[16];
		channelAftertouch = new int[16];
		channelFlags = new int[16];
		rpnValue = new int[16];
		pitchBendScale = new int[16];
		portamentoControl = new int[16];
		channelDetune = new int[16];
		tuningFactor = new int[16];
		activeVoices = new SynthVoice[16][128];
		exclusiveVoices = new SynthVoice[16][128];
		sequencer = new MidiTrackReader();
		mixer = new PcmMixer(this);
		activeInstruments = new NodeHashTable(128);
		// resetAll needs the arrays and the mixer above to exist already.
		resetAll(-892023811);
	}

	void setBank(int channel, int bank, byte dummy) {
		// Changing the bank forgets the exclusive-class voices of the previous instrument; an
		// unchanged bank keeps them.
		if (bank != bankIndex[channel]) {
			bankIndex[channel] = bank;
			for (int keyIter = 0; keyIter < 128; keyIter++) {
				exclusiveVoices[channel][keyIter] = null;
			}
		}
	}

	void noteOn(int channel, int key, int velocity, int dummy) {
		// Retriggering the same key first releases its previous voice.
		noteOff(channel, key, 64, -1360710204);
		// With flag 0x2 set, the newest held voice on the channel is moved to the new key rather
		// than starting a new one. Its portamentoOffset keeps the current sounding pitch, and
		// updateVoice then glides it toward the new key.
		if ((channelFlags[channel] & 0x2) != 0) {
			for (SynthVoice voiceNode = (SynthVoice) mixer.voices.getLastCursor(); null != voiceNode; voiceNode = (SynthVoice) mixer.voices.previousCursor()) {
				if (voiceNode.channel * 2058112329 == channel && voiceNode.releasePosition * -640872093 < 0) {
					activeVoices[channel][voiceNode.key * -312041949] = null;
					activeVoices[channel][key] = voiceNode;
					// Current target pitch: base pitch plus the remaining glide, scaled by >> 12.
					int currentTarget = voiceNode.pitch * -2005406763 + (voiceNode.portamentoOffset * -122291835 * (voiceNode.portamentoProgress * -1793878497) >> 12);
					voiceNode.pitch += (key - voiceNode.key * -312041949 << 8) * 1615066493;
					voiceNode.portamentoOffset = (currentTarget - voiceNode.pitch * -2005406763) * 1799690061;
					voiceNode.portamentoProgress = -1503793152;
					voiceNode.key = key * -1404173941;
					return;
				}
			}
		}
		FrameState frameState = (FrameState) activeInstruments.get(bankIndex[channel]);
		// A missing instrument or a key without a sample makes the note silent.
		if (null == frameState) {
			return;
		}
		RemapEntry remapEntry = frameState.keySamples[key];
		if (null == remapEntry) {
			return;
		}
		SynthVoice voiceNode = new SynthVoice();
		voiceNode.channel = channel * -419023623;
		voiceNode.instrument = frameState;
		voiceNode.waveform = remapEntry;
		voiceNode.envelope = frameState.keyEnvelopes[key];
		voiceNode.exclusiveClass = frameState.keyExclusiveClasses[key] * 217588063;
		voiceNode.key = key * -1404173941;
		// The gain grows with the square of velocity; the instrument volume and the key volume
		// scale it, and >> 11 with +1024 rounding brings it down.
		voiceNode.volume = (1024 + frameState.volume * -1953475717 * (velocity * velocity) * frameState.keyVolumes[key]
				>> 11) * -131718767;
		voiceNode.pan = (frameState.keyPans[key] & 0xff) * 869512607;
		// Pitch counts 256 units per semitone; the key's own sample pitch is subtracted so the
		// sample plays at its root.
		voiceNode.pitch = ((key << 8) - (frameState.keyPitches[key] & 0x7fff)) * 1615066493;
		voiceNode.decayPosition = 0;
		voiceNode.attackPosition = 0;
		voiceNode.attackIndex = 0;
		voiceNode.releasePosition = -1037891659;
		voiceNode.releaseIndex = 0;
		// With a nonzero portamentoControl the voice starts at gain 0 and at a shifted sample
		// position; otherwise it starts straight at its computed gain.
		if (portamentoControl[channel] == 0) {
			voiceNode.stream = SampleMixer.create(remapEntry,
					computePitchStep(voiceNode, -1719947868),
					computeGain(voiceNode, 1898303668), computePan(voiceNode, 1147860247));
		} else {
			voiceNode.stream = SampleMixer.create(remapEntry,
					computePitchStep(voiceNode, -1946525820), 0,
					computePan(voiceNode, 1147860247));
			setVoiceOffset(voiceNode, frameState.keyPitches[key] < 0, (byte) 26);
		}
		// A negative key pitch marks a sample that loops without end.
		if (frameState.keyPitches[key] < 0) {
			voiceNode.stream.setNumLoops(-1);
		}
		// A voice with a non-negative exclusive class releases the held voice of the same class on
		// this channel before taking its slot.
		if (voiceNode.exclusiveClass * -1551598945 >= 0) {
			SynthVoice existingNode = exclusiveVoices[channel][voiceNode.exclusiveClass * -1551598945];
			if (null != existingNode && existingNode.releasePosition * -640872093 < 0) {
				activeVoices[channel][existingNode.key * -312041949] = null;
				existingNode.releasePosition = 0;
			}
			exclusiveVoices[channel][voiceNode.exclusiveClass * -1551598945] = voiceNode;
		}
		mixer.voices.addLast(voiceNode);
		activeVoices[channel][key] = voiceNode;
	}

	void setVoiceOffset(SynthVoice voiceNode, boolean isFast, byte dummy) {
		int sampleLen = voiceNode.waveform.bytes.length;
		int offset;
		// Wrapping samples map the control onto a span that plays forward and then back. For
		// example, with length 1000, start 0 and control 12288: 2000 * 12288 >> 6 = 384000, which
		// is at least 256000, so the offset becomes 127999 and the sample plays backwards from
		// near its middle.
		if (isFast && voiceNode.waveform.wrap) {
			offset = (int) ((long) (sampleLen + sampleLen - voiceNode.waveform.start) * (long) portamentoControl[voiceNode.channel * 2058112329] >> 6);
			int realPos = sampleLen << 8;
			if (offset >= realPos) {
				offset = realPos + realPos - 1 - offset;
				voiceNode.stream.setBackwards(true);
			}
		} else {
			// Positions carry 8 fraction bits; control 8192 on a 1000-sample waveform gives
			// 8192000 >> 6 = 128000, the midpoint.
			offset = (int) ((long) portamentoControl[voiceNode.channel * 2058112329] * (long) sampleLen >> 6);
		}
		voiceNode.stream.setPosition(offset);
	}

	void noteOff(int channel, int key, int velocity, int dummy) {
		SynthVoice voiceNode = activeVoices[channel][key];
		if (null == voiceNode) {
			return;
		}
		activeVoices[channel][key] = null;
		// In flag 0x2 mode a voice is only released while another held voice remains on the
		// channel, so the last key lifted leaves its voice sounding until releaseSustain.
		if ((channelFlags[channel] & 0x2) != 0) {
			for (SynthVoice currentNode = (SynthVoice) mixer.voices.getFirstCursor(); null != currentNode; currentNode = (SynthVoice) mixer.voices.nextCursor()) {
				if (currentNode.channel * 2058112329 == voiceNode.channel * 2058112329 && currentNode.releasePosition * -640872093 < 0 && voiceNode != currentNode) {
					voiceNode.releasePosition = 0;
					return;
				}
			}
		} else {
			voiceNode.releasePosition = 0;
		}
	}

	void polyAftertouch(int channel, int key, int newPressure, byte dummy) {
	}

	void channelAftertouchEvent(int channel, int newPressure, byte dummy) {
	}

	void setChannelPitchBend(int channel, int newBend, byte dummy) {
		channelPitchBend[channel] = newBend;
	}

	void allNotesOff(int channel, int dummy) {
		// A negative channel applies to every channel. Voices are cut at once rather than
		// released: each stream fades over tickRate / 100 samples inside fadeMixer after its voice
		// is unlinked.
		for (SynthVoice voiceNode = (SynthVoice) mixer.voices.getFirstCursor(); voiceNode != null; voiceNode = (SynthVoice) mixer.voices.nextCursor()) {
			if (channel < 0 || channel == voiceNode.channel * 2058112329) {
				if (null != voiceNode.stream) {
					voiceNode.stream.fadeOut(AudioMixer.tickRate * -1757337595 / 100);
					if (voiceNode.stream.isFading()) {
						mixer.fadeMixer.addSub(voiceNode.stream);
					}
					voiceNode.reset((byte) -90);
				}
				if (voiceNode.releasePosition * -640872093 < 0) {
					activeVoices[voiceNode.channel * 2058112329][voiceNode.key * -312041949] = null;
				}
				voiceNode.unlink();
			}
		}
	}

	void resetControllers(int channel, int dummy) {
		if (channel < 0) {
			for (int iter = 0; iter < 16; iter++) {
				resetControllers(iter, 1009611157);
			}
		} else {
			// Volume 12800 is 100 << 7; pan, pitch bend and channelAftertouch start at the 8192
			// centre.
			channelVolume[channel] = 12800;
			channelPan[channel] = 8192;
			channelExpression[channel] = 16383;
			channelPitchBend[channel] = 8192;
			channelModulation[channel] = 0;
			channelAftertouch[channel] = 8192;
			// Both release calls test channelFlags, so they must run before the flags are cleared.
			releaseSustain(channel, 469235246);
			releaseSostenuto(channel, (byte) -85);
			channelFlags[channel] = 0;
			// 32767 sets both parameter halves to 127 with the flag, so data entry matches nothing
			// until a new parameter is chosen.
			rpnValue[channel] = 32767;
			// With 256, a full bend of 8191 gives 8191 * 256 >> 12 = 511 pitch units, about two
			// semitones.
			pitchBendScale[channel] = 256;
			portamentoControl[channel] = 0;
			setChannelDetune(channel, 8192, (byte) 95);
		}
	}

	void resetAll(int dummy) {
		allNotesOff(-1, -2042760281);
		resetControllers(-1, 1228913045);
		// bankIndex is written directly rather than through setBank, so exclusiveVoices are not
		// cleared here.
		for (int i = 0; i < 16; i++) {
			bankIndex[i] = programDefaults[i];
		}
		for (int i = 0; i < 16; i++) {
			// Keeps the bank bits of the default program and drops its 7 program bits.
			bankSelect[i] = programDefaults[i] & ~0x7f;
		}
	}

	void releaseSustain(int channel, int dummy) {
		// When the flag is set, releases voices on the channel whose key is no longer held.
		if ((channelFlags[channel] & 0x2) != 0) {
			for (SynthVoice voiceNode = (SynthVoice) mixer.voices.getFirstCursor(); null != voiceNode; voiceNode = (SynthVoice) mixer.voices.nextCursor())
				if (voiceNode.channel * 2058112329 == channel && activeVoices[channel][voiceNode.key * -312041949] == null && voiceNode.releasePosition * -640872093 < 0) {
					voiceNode.releasePosition = 0;
				}
		}
	}

	void releaseSostenuto(int channel, byte dummy) {
		if ((channelFlags[channel] & 0x4) != 0) {
			for (SynthVoice voiceNode = (SynthVoice) mixer.voices.getFirstCursor(); voiceNode != null; voiceNode = (SynthVoice) mixer.voices.nextCursor()) {
				if (channel == voiceNode.channel * 2058112329) {
					voiceNode.sostenuto = 0;
				}
			}
		}
	}

	public synchronized void sendControl(int channel, int program, int dummy) {
		setProgram(channel, program, 1493050340);
	}

	int computePan(SynthVoice voiceNode, int dummy) {
		int channelPan = this.channelPan[voiceNode.channel * 2058112329];
		// Combines the 14-bit channel pan with the voice pan. For example, with channel pan 4096
		// and voice pan 64, (4096 * 64 + 32) >> 6 = 4096. Centre 8192 with voice pan 64 gives
		// 16384 - 8192 = 8192.
		if (channelPan < 8192) {
			return channelPan * (voiceNode.pan * -1840896417) + 32 >> 6;
		}
		return 16384 - (32 + (128 - voiceNode.pan * -1840896417)
				* (16384 - channelPan) >> 6);
	}

	@Override
	protected synchronized SoundStream cloneStream() {
		// The voice mixer is the child stream that does the actual rendering.
		return mixer;
	}

	@Override
	protected synchronized SoundStream copyStream() {
		return null;
	}

	public int getMasterVolume(int dummy) {
		return masterVolume * -291802143;
	}

	@Override
	protected synchronized void fillBuffer(int[] buf, int offset, int count) {
		if (sequencer.hasSequence()) {
			// Sequence division times output rate, divided by the mixer tick rate, gives the time
			// units that each sample advances.
			int ticksPerSample = sequencer.division * (outputRate * -814002309)
					/ (AudioMixer.tickRate * -1757337595);
			for (;;) {
				long target = (long) count * ticksPerSample + sampleOffset * -3089482019728709933L;
				// The next event lies beyond this block, so the whole block is rendered in one
				// call.
				if (-5124140268328195229L * nextEventTime - target >= 0L) {
					sampleOffset = target * -6203112688796163749L;
					break;
				}
				// Rounds up so the event time is reached. For example, sampleOffset 0,
				// nextEventTime 25 and ticksPerSample 10 give (25 + 9) / 10 = 3 samples.
				int court = (int) ((-5124140268328195229L * nextEventTime - sampleOffset *
						-3089482019728709933L + ticksPerSample - 1L) / ticksPerSample);
				sampleOffset += -6203112688796163749L * ((long) court * ticksPerSample);
				mixer.fillBuffer(buf, offset, court);
				offset += court;
				count -= court;
				processEvents((short) -1180);
				// Rendering stops early if processEvents ended the sequence; the rest of the block
				// is then rendered by the mixer alone.
				if (!sequencer.hasSequence()) {
					break;
				}
			}
		}
		mixer.fillBuffer(buf, offset, count);
	}

	@Override
	protected synchronized void skipSamples(int count) {
		if (sequencer.hasSequence()) {
			int ticksPerSample = sequencer.division * (outputRate * -814002309)
					/ (AudioMixer.tickRate * -1757337595);
			for (;;) {
				// Same timing walk as fillBuffer, but the voices advance without producing output.
				long target = (long) count * ticksPerSample + sampleOffset * -3089482019728709933L;
				if (nextEventTime * -5124140268328195229L - target >= 0L) {
					sampleOffset = target * -6203112688796163749L;
					break;
				}
				int chunk = (int) ((nextEventTime * -5124140268328195229L
						- sampleOffset * -3089482019728709933L + ticksPerSample - 1L) / ticksPerSample);
				sampleOffset += -6203112688796163749L * ((long) chunk * ticksPerSample);
				mixer.skipSamples(chunk);
				count -= chunk;
				processEvents((short) -5457);
				if (!sequencer.hasSequence()) {
					break;
				}
			}
		}
		mixer.skipSamples(count);
	}

	void processEvents(short dummy) {
		int trackIndex = nextTrackIndex * -284398125;
		int trackTick = nextTrackTick * -851352377;
		long eventTime = nextEventTime * -5124140268328195229L;
		// Dispatches every event at the current tick across all tracks before it returns. Then it
		// saves the next track, tick and time.
		while (nextTrackTick * -851352377 == trackTick) {
			while (sequencer.trackNextTick[trackIndex] == trackTick) {
				sequencer.gotoTrack(trackIndex);
				int message = sequencer.readMessage(trackIndex);
				// Message 1 marks the end of a track. When all tracks are done, the sequence
				// either rewinds or is cleared with a full reset. Looping at tick 0 would repeat
				// forever, so it also clears.
				if (message == 1) {
					sequencer.setTrackDone();
					sequencer.markTrackPosition(trackIndex);
					if (sequencer.isDone()) {
						if (!looping || trackTick == 0) {
							resetAll(-1216429341);
							sequencer.clear();
							return;
						}
						sequencer.rewind(eventTime);
					}
					break;
				}
				// Only values with the status bit set are channel messages; others are not
				// dispatched.
				if ((message & 0x80) != 0) {
					handleShortMessage(message, -1650782834);
				}
				sequencer.readDeltaTime(trackIndex);
				sequencer.markTrackPosition(trackIndex);
			}
			trackIndex = sequencer.getPrioritizedTrack();
			trackTick = sequencer.trackNextTick[trackIndex];
			eventTime = sequencer.getTimeAtTick(trackTick);
		}
		nextTrackIndex = trackIndex * -1233161637;
		nextTrackTick = trackTick * 1410211063;
		nextEventTime = 749878934916230731L * eventTime;
	}

	boolean updateVoice(SynthVoice voiceNode, int[] buf, int offset, int count, int dummy) {
		// Gain and pan changes ramp over tickRate / 100 samples.
		voiceNode.rampLength = AudioMixer.tickRate * -1757337595 / 100 * 1499337003;
		// Returns true when the voice is finished with for this block. A released voice whose
		// stream ended is unlinked, and its exclusive slot is cleared.
		if (voiceNode.releasePosition * -640872093 >= 0 && (null == voiceNode.stream || voiceNode.stream.isFinished())) {
			voiceNode.reset((byte) -29);
			voiceNode.unlink();
			if (voiceNode.exclusiveClass * -1551598945 > 0 && exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945] == voiceNode) {
				exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945] = null;
			}
			return true;
		}
		int currentTarget = voiceNode.portamentoProgress * -1793878497;
		if (currentTarget > 0) {
			// The glide shrinks by 16 * 2^(channelAftertouch * constant), rounded, on each call.
			// For example, channelAftertouch 0 gives 16 and the default 8192 gives 262; the clamp
			// stops at 0.
			int decrement = (int) (16.0
					* Math.pow(2.0, channelAftertouch[voiceNode.channel * 2058112329]
					* 4.921259842519685E-4) + 0.5);
			currentTarget -= decrement;
			if (currentTarget < 0) {
				currentTarget = 0;
			}
			voiceNode.portamentoProgress = currentTarget * -477469217;
		}
		voiceNode.stream.setRate(computePitchStep(voiceNode, -2032775205));
		Buffer sample = voiceNode.envelope;
		boolean isFinished = false;
		voiceNode.vibratoTime -= 1221987079;
		voiceNode.vibratoPhase += sample.vibratoRate * 2089042567;
		// Distance from key 60, plus the glide, scales envelope speed: at key 60 with no glide the
		// factor is 1, so each envelope advances 128 per call when its scale is positive.
		double basePitchDiff = ((voiceNode.key * -312041949 - 60) << 8)
				+ (voiceNode.portamentoOffset * -122291835 * (voiceNode.portamentoProgress * -1793878497) >> 12);
		double totalPitchOffset = basePitchDiff * 5.086263020833333E-6;
		if (sample.volumeDecay * -446918451 > 0) {
			if (sample.volumeDecayScale * 973490821 > 0) {
				voiceNode.decayPosition += (int) (128.0 * Math.pow(2.0, sample.volumeDecayScale * 973490821 * totalPitchOffset) + 0.5) * -1263187597;
			} else {
				voiceNode.decayPosition += 1520744832;
			}
		}
		if (sample.attackEnvelope != null) {
			if (sample.attackScale * 1118957617 > 0) {
				voiceNode.attackPosition += (int) (Math.pow(2.0, totalPitchOffset * (sample.attackScale * 1118957617)) * 128.0 + 0.5) * 826072475;
			} else {
				voiceNode.attackPosition -= 1636905600;
			}
			// Envelopes are byte pairs (position byte, gain); the loop steps attackIndex while the
			// position is past the next pair's position << 8.
			while (voiceNode.attackIndex * 1673885851 < sample.attackEnvelope.length - 2
					&& (voiceNode.attackPosition * -2058207085 > ((sample.attackEnvelope[voiceNode.attackIndex * 1673885851 + 2] & 0xff) << 8))) {
				voiceNode.attackIndex -= 1895605466;
			}
			if (sample.attackEnvelope.length - 2 == voiceNode.attackIndex * 1673885851) {
				// An attack ending on gain 0 ends the voice.
				if (sample.attackEnvelope[voiceNode.attackIndex * 1673885851 + 1] == 0) {
					isFinished = true;
				}
			}
		}
		// The release envelope only advances once the voice is released, while flag 0x1 is clear,
		// and while the voice does not hold its exclusive-class slot.
		if (voiceNode.releasePosition * -640872093 >= 0 && sample.releaseEnvelope != null && (channelFlags[voiceNode.channel * 2058112329] & 0x1) == 0
				&& (voiceNode.exclusiveClass * -1551598945 < 0 || exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945] != voiceNode)) {
			if (sample.releaseScale * -1747297977 > 0) {
				voiceNode.releasePosition += (int) (128.0
						* Math.pow(2.0,
								totalPitchOffset * (sample.releaseScale * -1747297977)) + 0.5) * 1037891659;
			} else {
				voiceNode.releasePosition -= 293853824;
			}
			while (voiceNode.releaseIndex * 1096201011 < sample.releaseEnvelope.length - 2 && (voiceNode.releasePosition * -640872093 > ((sample.releaseEnvelope[voiceNode.releaseIndex * 1096201011 + 2] & 0xff) << 8))) {
				voiceNode.releaseIndex -= 1122959370;
			}
			if (voiceNode.releaseIndex * 1096201011 == sample.releaseEnvelope.length - 2) {
				isFinished = true;
			}
		}
		// A finished voice renders this block while fading out, then hands any still-fading stream
		// to fadeMixer. It is unlinked only if it has been released.
		if (isFinished) {
			voiceNode.stream.fadeOut(voiceNode.rampLength * 1613112707);
			if (buf != null) {
				voiceNode.stream.fillBuffer(buf, offset, count);
			} else {
				voiceNode.stream.skipSamples(count);
			}
			if (voiceNode.stream.isFading()) {
				mixer.fadeMixer.addSub(voiceNode.stream);
			}
			voiceNode.reset((byte) -17);
			if (voiceNode.releasePosition * -640872093 >= 0) {
				voiceNode.unlink();
				if (voiceNode.exclusiveClass * -1551598945 > 0
						&& voiceNode == exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945]) {
					exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945] = null;
				}
			}
			return true;
		}
		// A running voice moves toward its new gain and pan over rampLength samples.
		voiceNode.stream.rampVolumeAndPan(voiceNode.rampLength * 1613112707,
				computeGain(voiceNode, 1800805237),
				computePan(voiceNode, 1147860247));
		return false;
	}

	boolean isVoiceFinished(SynthVoice voiceNode, int dummy) {
		// A voice without a stream counts as finished; it is unlinked only once released.
		if (null == voiceNode.stream) {
			if (voiceNode.releasePosition * -640872093 >= 0) {
				voiceNode.unlink();
				if (voiceNode.exclusiveClass * -1551598945 > 0 && exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945] == voiceNode) {
					exclusiveVoices[voiceNode.channel * 2058112329][voiceNode.exclusiveClass * -1551598945] = null;
				}
			}
			return true;
		}
		return false;
	}

	public synchronized void reset(int dummy) {
		sequencer.clear();
		resetAll(-2012681039);
	}

	void stopVoices(int channel, int dummy) {
		for (SynthVoice voiceNode = (SynthVoice) mixer.voices.getFirstCursor(); voiceNode != null; voiceNode = (SynthVoice) mixer.voices.nextCursor()) {
			// Unlike allNotesOff, held voices enter their release envelopes rather than being cut.
			if ((channel < 0 || voiceNode.channel * 2058112329 == channel) && voiceNode.releasePosition * -640872093 < 0) {
				activeVoices[voiceNode.channel * 2058112329][voiceNode.key * -312041949] = null;
				voiceNode.releasePosition = 0;
			}
		}
	}

	@Override
	protected synchronized int getLength() {
		return 0;
	}

	int computePitchStep(SynthVoice voiceNode, int dummy) {
		// Pitch is the base pitch plus the glide plus the bend: (bend - 8192) * pitchBendScale >>
		// 12.
		int pitchValue = voiceNode.pitch * -2005406763 + (voiceNode.portamentoProgress * -1793878497 * (voiceNode.portamentoOffset * -122291835) >> 12) + ((channelPitchBend[voiceNode.channel * 2058112329] - 8192) * pitchBendScale[voiceNode.channel * 2058112329] >> 12);
		Buffer sample = voiceNode.envelope;
		if (sample.vibratoRate * 335407265 > 0) {
			// Vibrato depth ramps in linearly until vibratoTime reaches the delay, and the channel
			// modulation >> 7 is added; the phase's low 9 bits select the point in the sine cycle.
			if (sample.vibratoDepth * -487939351 > 0 || channelModulation[voiceNode.channel * 2058112329] > 0) {
				int length = sample.vibratoDepth * -487939351 << 2;
				int delay = sample.vibratoDelay * -326248177 << 1;
				if (voiceNode.vibratoTime * -1526952631 < delay) {
					length = length * (voiceNode.vibratoTime * -1526952631) / delay;
				}
				length += channelModulation[voiceNode.channel * 2058112329] >> 7;
				int vibrato = (int) (Math.sin(0.01227184630308513
						* (voiceNode.vibratoPhase * 1249623447 & 0x1ff))
						* length);
				pitchValue += vibrato;
			}
		}
		// 3072 pitch units (12 semitones of 256) double the step, which then scales by
		// waveform.index / tickRate with 8 fraction bits; it is clamped to at least 1.
		int pitchStep = (int) (256 * voiceNode.waveform.index * Math.pow(2.0, pitchValue * 3.255208333333333E-4)
				/ ((double) (AudioMixer.tickRate * -1757337595)) + 0.5);
		if (pitchStep < 1) {
			pitchStep = 1;
		}
		return pitchStep;
	}

	void setChannelDetune(int channel, int newDetune, byte dummy) {
		channelDetune[channel] = newDetune;
		// Detune 0 gives 2097152; larger values raise the factor exponentially.
		tuningFactor[channel] = (int) (2097152.0
				* Math.pow(2.0, newDetune * 5.4931640625E-4) + 0.5);
	}

	void setProgram(int channel, int program, int dummy) {
		// programDefaults is what resetAll restores.
		programDefaults[channel] = program;
		bankSelect[channel] = program & ~0x7f;
		setBank(channel, program, (byte) 26);
	}

	public synchronized boolean isPlaying(int dummy) {
		return sequencer.hasSequence();
	}

	int computeGain(SynthVoice voiceNode, int dummy) {
		Buffer sample = voiceNode.envelope;
		// Expression and volume are multiplied and shifted by 13 with rounding. With the defaults
		// 16383 and 12800 this gives 25598. That value is squared (>> 15, giving 19997), then it
		// scales the voice volume and finally master volume >> 8.
		int expressionValue = 4096 + channelExpression[voiceNode.channel * 2058112329] * channelVolume[voiceNode.channel * 2058112329] >> 13;
		int totalGain = 128 + (16384 + (voiceNode.volume * -1306476687) * (16384 + expressionValue * expressionValue >> 15) >> 15) * (masterVolume * -291802143)
				>> 8;
		// The gain halves in proportion to volumeDecay times decayPosition.
		if (sample.volumeDecay * -446918451 > 0) {
			totalGain = (int) ((double) totalGain * Math.pow(0.5, sample.volumeDecay * -446918451 * ((double) (voiceNode.decayPosition * -1884486725) * 1.953125E-5)) + 0.5);
		}
		if (sample.attackEnvelope != null) {
			int gainTarget = voiceNode.attackPosition * -2058207085;
			int gainStart = sample.attackEnvelope[1 + voiceNode.attackIndex * 1673885851];
			if (voiceNode.attackIndex * 1673885851 < sample.attackEnvelope.length - 2) {
				int offsetStart = (sample.attackEnvelope[voiceNode.attackIndex * 1673885851] & 0xff) << 8;
				int offsetEnd = (sample.attackEnvelope[voiceNode.attackIndex * 1673885851 + 2] & 0xff) << 8;
				int gainEnd = sample.attackEnvelope[voiceNode.attackIndex * 1673885851 + 3];
				// Linear interpolation between breakpoints. For example, positions 0 and 512 with
				// gains 64 and 0, at position 256, give 32, which halves the gain through * 32 >>
				// 6.
				gainStart += ((gainEnd - gainStart)
						* (gainTarget - offsetStart)
						/ (offsetEnd - offsetStart));
			}
			totalGain = totalGain * gainStart + 32 >> 6;
		}
		// The release gain applies only once releasePosition is above 0, after the first release
		// step.
		if (voiceNode.releasePosition * -640872093 > 0 && null != sample.releaseEnvelope) {
			int gainTarget = voiceNode.releasePosition * -640872093;
			int gainStart = sample.releaseEnvelope[1 + voiceNode.releaseIndex * 1096201011];
			if (voiceNode.releaseIndex * 1096201011 < sample.releaseEnvelope.length - 2) {
				int offsetStart = (sample.releaseEnvelope[voiceNode.releaseIndex * 1096201011] & 0xff) << 8;
				int offsetEnd = (sample.releaseEnvelope[2 + voiceNode.releaseIndex * 1096201011] & 0xff) << 8;
				int gainEnd = sample.releaseEnvelope[voiceNode.releaseIndex * 1096201011 + 3];
				gainStart += ((gainTarget - offsetStart)
						* (gainEnd - gainStart)
						/ (offsetEnd - offsetStart));
			}
			totalGain = 32 + gainStart * totalGain >> 6;
		}
		return totalGain;
	}
}
