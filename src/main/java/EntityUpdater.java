/**
 * Advances actors and queued sounds by one client tick. updateMovement moves an actor through a
 * forced move that first closes in on a start point and then interpolates to an end point, or else
 * along its waypoint trail. It then pulls actors back inside the map, updates facing, and steps
 * the movement, spot and primary animation frames. The frame steps report frame changes to
 * SeqPlayer. playQueuedSounds counts down the parallel sound arrays in client, loads effects when
 * first needed, scales volume by distance from focusEntity, and hands streams to the mixer pool.
 * It also resumes the current song once a jingle finishes.
 */
public class EntityUpdater {

	public static final int MAX_VOLUME_RANGE = 199;
	int index;
	String label;
	boolean active;
	boolean flagged;
	/**
	 * Local actor: the tighter edge reset in updateMovement applies only to it, and sound
	 * attenuation measures distance from its position.
	 */
	static Player focusEntity;
	static final int MAX_STEP_COUNT = 30;
	// the game server's host: the code base's at start, the chosen world's after the world list
	static String tag;
	public static final int MIN_DELAY = 88;
	public static final int BUFFER_SIZE = 1024;
	static int counter;
	int slot;
	public static final int MAX_SOUND_RADIUS = 170;
	String name;
	static final int SOUND_LIMIT = 18;
	static int[] pathX;

	// 更新角色移動與動畫狀態
	static final void updateMovement(Actor trcker, int end, int guard) {
		// First forced-move phase, while holdX is still ahead of loopTick; ticksLeft is then at
		// least 1, so the division cannot be by zero.
		if (trcker.holdX * 1090266359 > client.loopTick * -1399128113) {
			// 強制移動第一段：平均分配剩餘時間趨近目標
			int ticksLeft = trcker.holdX * 1090266359 - client.loopTick * -1399128113;
			int destX = trcker.offsetY * -1771943296 + trcker.baseTime * -1502767680;
			int destY = trcker.extentB * 1895063936 + trcker.baseTime * -1502767680;
			// Integer division spreads the remaining gap over the ticks left: a gap of 100 with 3
			// ticks left moves 33 now, and the last tick closes whatever remains.
			trcker.targetX += (destX - trcker.targetX * 1604947505) / ticksLeft * 756353745;
			trcker.dragDistance += (destY - trcker.dragDistance * 917902939) / ticksLeft * -793433645;
			trcker.frameCount = 0;

			// Each of the four direction codes sets its own facing target; any other code leaves
			// pendingY unchanged.
			if (trcker.forceMoveDirection * -1621731801 == 0) {
				trcker.pendingY = 850181120;
			}
			if (trcker.forceMoveDirection * -1621731801 == 1) {
				trcker.pendingY = 1275271680;
			}
			if (trcker.forceMoveDirection * -1621731801 == 2) {
				trcker.pendingY = 0;
			}
			if (trcker.forceMoveDirection * -1621731801 == 3) {
				trcker.pendingY = 425090560;
			}
		} else if (trcker.gapA * 1425485575 >= client.loopTick * -1399128113) {
			// 強制移動第二段：在起點與終點之間線性插值
			if (trcker.gapA * 1425485575 == client.loopTick * -1399128113 || trcker.activeSlot * 495733559 == -1 || trcker.hoverY * 1481430715 != 0
					|| 1 + trcker.hoverX * 608130877 > ObjectDefinition.getSequence(trcker.activeSlot * 495733559, (byte) 46).faces[trcker.clickCount * -81730691]) {
				int duration = trcker.gapA * 1425485575 - trcker.holdX * 1090266359;
				int elapsed = client.loopTick * -1399128113 - trcker.holdX * 1090266359;
				int startX = trcker.offsetY * -1771943296 + trcker.baseTime * -1502767680;
				int startY = trcker.extentB * 1895063936 + trcker.baseTime * -1502767680;
				int endX = trcker.extentA * 855257216 + trcker.baseTime * -1502767680;
				int endY = trcker.anchorY * -616230784 + trcker.baseTime * -1502767680;
				// Weighted blend: with duration 10 and elapsed 4, the result is (start*6 +
				// end*4)/10, and when elapsed reaches duration it lands exactly on the end point.
				trcker.targetX = (startX * (duration - elapsed) + elapsed * endX) / duration * 756353745;
				trcker.dragDistance = (startY * (duration - elapsed) + elapsed * endY) / duration * -793433645;
			}

			trcker.frameCount = 0;

			if (trcker.forceMoveDirection * -1621731801 == 0) {
				trcker.pendingY = 850181120;
			}
			if (trcker.forceMoveDirection * -1621731801 == 1) {
				trcker.pendingY = 1275271680;
			}
			if (trcker.forceMoveDirection * -1621731801 == 2) {
				trcker.pendingY = 0;
			}
			if (trcker.forceMoveDirection * -1621731801 == 3) {
				trcker.pendingY = 425090560;
			}
			// Unlike the first phase, this phase snaps the current facing to the target at once.
			trcker.dragStartX = trcker.pendingY * -1932529697;
		} else {
			// The stand animation from timeA is the default; the walking code below may replace
			// it.
			trcker.downTime = trcker.timeA * 1015101829;
			if (trcker.historyLength * -673857413 == 0) {
				trcker.frameCount = 0;
			} else {
				boolean useWalking = true;

				// A primary animation can pin the actor: rotX blocks movement while trailLength is
				// positive and rotY blocks it otherwise, and in both cases frameCount is adjusted
				// and no step is taken.
				if (trcker.activeSlot * 495733559 != -1 && trcker.hoverY * 1481430715 == 0) {
					LocDefinition moveSeq = ObjectDefinition.getSequence(trcker.activeSlot * 495733559, (byte) 4);
					if (trcker.trailLength * 1964801459 > 0 && moveSeq.rotX * -116904853 == 0) {
						trcker.frameCount -= 1018848077;
						useWalking = false;
					} else if (trcker.trailLength * 1964801459 <= 0 && moveSeq.rotY * 1818501451 == 0) {
						trcker.frameCount -= 1018848077;
						useWalking = false;
					}
				}

				if (useWalking) {
					int currentX = trcker.targetX * 1604947505;
					int currentY = trcker.dragDistance * 917902939;
					// The destination is the last trail entry, index historyLength-1, scaled by
					// 128 per tile plus the baseTime offset, so tile 10 gives 1280 plus that
					// offset.
					int nextX = trcker.trailX[trcker.historyLength * -673857413 - 1] * 128 + trcker.baseTime * -1502767680;
					int nextY = trcker.baseTime * -1502767680 + trcker.trailY[trcker.historyLength * -673857413 - 1] * 128;
					// Steps are only taken when the waypoint is within 256 units, two tiles, on
					// both axes; farther waypoints are jumped to directly.
					if (nextX - currentX <= 256 && nextX - currentX >= -256 && nextY - currentY <= 256 && nextY - currentY >= -256) {
						// The signs of the X and Y gaps pick one of eight facings; when both gaps
						// are zero, pendingY keeps its value.
						if (currentX < nextX) {
							if (currentY < nextY) {
								trcker.pendingY = 1062726400;
							} else if (currentY > nextY) {
								trcker.pendingY = 1487816960;
							} else {
								trcker.pendingY = 1275271680;
							}
						} else if (currentX > nextX) {
							if (currentY < nextY) {
								trcker.pendingY = 637635840;
							} else if (currentY > nextY) {
								trcker.pendingY = 212545280;
							} else {
								trcker.pendingY = 425090560;
							}
						} else if (currentY < nextY) {
							trcker.pendingY = 850181120;
						} else if (currentY > nextY) {
							trcker.pendingY = 0;
						}

						// 目標方向與目前方向的差值，換算到 -1024..1024
						int angleDiff = trcker.pendingY * -719422513 - trcker.dragStartX * 2018128401 & 0x7ff;
						// Example: a target of 1536 against a current facing of 0 gives 1536,
						// which folds to -512, a turn the other way.
						if (angleDiff > 1024) {
							angleDiff -= 2048;
						}

						// Within ±256 the forward walk animation is used, from 256 up to 768
						// timeD, from -768 to -256 timeJ, and beyond 768 either way speedA; a
						// difference of exactly 256 matches the first range because it is tested
						// first.
						int moveAnim = trcker.speedA * 1065748863;
						if (angleDiff >= -256 && angleDiff <= 256) {
							moveAnim = trcker.dragStartY * -79764281;
						} else if (angleDiff >= 256 && angleDiff < 768) {
							moveAnim = trcker.timeD * 1937854721;
						} else if (angleDiff >= -768 && angleDiff <= -256) {
							moveAnim = trcker.timeJ * -1392568565;
						}

						if (moveAnim == -1) {
							moveAnim = trcker.dragStartY * -79764281;
						}

						trcker.downTime = moveAnim * -942713063;
						// Movement speed in units per tick; the checks below overwrite it in
						// order, so the last matching rule wins.
						int dst = 4;
						// 是否為NPC，由其定義決定移動速度規則
						boolean canRun = true;
						// An entity that is not an Npc is always treated as able to run.
						// Non-running entities switch to steps of 6 and 8 one waypoint earlier
						// than running ones.
						if (trcker instanceof Npc) {
							canRun = ((Npc) trcker).spawnData.pickable;
						}

						if (canRun) {
							// Turning in place with timeH unset and pressY nonzero slows the step
							// to 2, but only when 2 or fewer waypoints are queued, since the rules
							// below override it.
							if (trcker.dragStartX * 2018128401 != trcker.pendingY * -719422513 && trcker.timeH * -1596270757 == -1 && trcker.pressY * 902140537 != 0) {
								dst = 2;
							}

							if (trcker.historyLength * -673857413 > 2) {
								dst = 6;
							}

							if (trcker.historyLength * -673857413 > 3) {
								dst = 8;
							}

							// A positive frameCount with more than one waypoint forces speed 8 and
							// adjusts frameCount again.
							if (trcker.frameCount * 706900603 > 0 && trcker.historyLength * -673857413 > 1) {
								dst = 8;trcker.frameCount += 1018848077;
							}
						} else {
							if (trcker.historyLength * -673857413 > 1) {
								dst = 6;
							}

							if (trcker.historyLength * -673857413 > 2) {
								dst = 8;
							}

							if (trcker.frameCount * 706900603 > 0 && trcker.historyLength * -673857413 > 1) {
								dst = 8;trcker.frameCount += 1018848077;
							}
						}

						// A flag on the current waypoint doubles the step, so 8 becomes 16.
						if (trcker.stepFlags[trcker.historyLength * -673857413 - 1]) {
							dst <<= 1;
						}

						// At speed 8 or more, timeE, when set, replaces the forward walk
						// animation.
						if (dst >= 8 && trcker.downTime * 1033245993 == trcker.dragStartY * -79764281 && trcker.timeE * 1705354223 != -1) {
							trcker.downTime = trcker.timeE * -1893450921;
						}

						// Each axis moves by dst and is clamped so it never passes the waypoint:
						// from 1000 toward 1010 at speed 8 gives 1008, and the next tick clamps to
						// 1010.
						if (currentX < nextX) {
							trcker.targetX += dst * 756353745;
							if (trcker.targetX * 1604947505 > nextX) {
								trcker.targetX = nextX * 756353745;
							}
						} else if (currentX > nextX) {
							trcker.targetX -= dst * 756353745;
							if (trcker.targetX * 1604947505 < nextX) {
								trcker.targetX = nextX * 756353745;
							}
						}

						if (currentY < nextY) {
							trcker.dragDistance += dst * -793433645;
							if (trcker.dragDistance * 917902939 > nextY) {
								trcker.dragDistance = nextY * -793433645;
							}
						} else if (currentY > nextY) {
							trcker.dragDistance -= dst * -793433645;
							if (trcker.dragDistance * 917902939 < nextY) {
								trcker.dragDistance = nextY * -793433645;
							}
						}

						// On arrival the waypoint is consumed by changing historyLength, and a
						// positive trailLength is adjusted with it.
						if (trcker.targetX * 1604947505 == nextX && nextY == trcker.dragDistance * 917902939) {
							trcker.historyLength += 801890637;
							if (trcker.trailLength * 1964801459 > 0) {
								trcker.trailLength -= 1434614139;
							}
						}
					} else {
						trcker.targetX = nextX * 756353745;
						trcker.dragDistance = nextY * -793433645;
					}
				}
			}
		}

		// 超出地圖範圍時重置到路徑起點
		if (trcker.targetX * 1604947505 < 128 || trcker.dragDistance * 917902939 < 128 || trcker.targetX * 1604947505 >= 13184 ||
				trcker.dragDistance * 917902939 >= 13184) {
			// The reset clears the primary and spot animations and both forced-move times, then
			// places the actor at the first trail entry before resetTrail runs.
			trcker.activeSlot = 1551541625;
			trcker.stepY = 2100250999;
			trcker.holdX = 0;
			trcker.gapA = 0;
			trcker.targetX = trcker.baseTime * 806404544 + trcker.trailX[0] * -1970968448;
			trcker.dragDistance = trcker.trailY[0] * 1519708544 + trcker.baseTime * -1710346944;
			trcker.resetTrail((byte) 111);
		}

		// 本地角色太接近地圖邊緣時同樣重置
		if (focusEntity == trcker && (trcker.targetX * 1604947505 < 1536 || trcker.dragDistance * 917902939 < 1536 || trcker.targetX * 1604947505 >= 11776 ||
				trcker.dragDistance * 917902939 >= 11776)) {
			trcker.activeSlot = 1551541625;
			trcker.stepY = 2100250999;
			trcker.holdX = 0;
			trcker.gapA = 0;
			trcker.targetX = trcker.trailX[0] * -1970968448 + trcker.baseTime * 806404544;
			trcker.dragDistance = trcker.trailY[0] * 1519708544 + trcker.baseTime * -1710346944;
			trcker.resetTrail((byte) 90);
		}

		// Facing is updated after the position settles; pressed is cleared here and may be set
		// again from the primary animation further down.
		ActorFacing.update(trcker, (byte) -47);
		trcker.pressed = false;

		// 推進移動動畫的影格
		if (trcker.downTime * 1033245993 != -1) {
			LocDefinition seq = ObjectDefinition.getSequence(trcker.downTime * 1033245993, (byte) -120);

			// A missing sequence or frame list clears the movement animation.
			if (null != seq && null != seq.colors) {
				trcker.spanX -= 435422443;

				// colors.length serves as the frame count and faces holds each frame's length;
				// once the counter passes it, the counter restarts and the next frame is reported
				// with the actor's position.
				if (trcker.spanY * -407318781 < seq.colors.length && trcker.spanX * -1590985667 > seq.faces[trcker.spanY * -407318781]) {
					trcker.spanX = -435422443;
					trcker.spanY -= 102394965;
					SeqPlayer.onFrameChange(seq, trcker.spanY * -407318781, trcker.targetX * 1604947505, trcker.dragDistance * 917902939, (byte) 102);
				}

				// Past the last frame the movement animation loops back to frame 0.
				if (trcker.spanY * -407318781 >= seq.colors.length) {
					trcker.spanX = 0;
					trcker.spanY = 0;
					SeqPlayer.onFrameChange(seq, trcker.spanY * -407318781, trcker.targetX * 1604947505, trcker.dragDistance * 917902939, (byte) 83);
				}
			} else {
				trcker.downTime = 942713063;
			}
		}

		// 推進附加動畫的影格
		if (trcker.stepY * -735731783 != -1 && client.loopTick * -1399128113 >= trcker.gapB * 70152045) {
			if (trcker.anchorX * 1885847839 < 0) {
				trcker.anchorX = 0;
			}

			// The id in stepY is resolved through its definition to an animation id; -1 there
			// clears the spot animation.
			int spotSeqId = ConfigLookup.getDefinition(trcker.stepY * -735731783, -1082698387).animationId * 551757491;
			if (-1 != spotSeqId) {
				LocDefinition spotSeq = ObjectDefinition.getSequence(spotSeqId, (byte) -88);
				if (null != spotSeq && null != spotSeq.colors) {
					trcker.markIndex -= 899672511;

					// 切換影片序列狀態
					if (trcker.anchorX * 1885847839 < spotSeq.colors.length && trcker.markIndex * -2123695679 > spotSeq.faces[trcker.anchorX * 1885847839]) {
						trcker.markIndex = -899672511;
						trcker.anchorX -= 72713505;
						SeqPlayer.onFrameChange(spotSeq, trcker.anchorX * 1885847839, trcker.targetX * 1604947505, trcker.dragDistance * 917902939, (byte) 41);
					}

					// Unlike the movement animation, the spot animation does not loop: running
					// past its last frame clears stepY.
					if (trcker.anchorX * 1885847839 >= spotSeq.colors.length && (trcker.anchorX * 1885847839 < 0 || trcker.anchorX * 1885847839 >= spotSeq.colors.length)) {
						trcker.stepY = 2100250999;
					}
				} else {
					trcker.stepY = 2100250999;
				}
			} else {
				trcker.stepY = 2100250999;
			}
		}

		// A primary animation with rotX 1, queued trail steps and no forced move in progress sets
		// hoverY instead of advancing this tick.
		if (trcker.activeSlot * 495733559 != -1 && trcker.hoverY * 1481430715 <= 1 &&
				ObjectDefinition.getSequence(trcker.activeSlot * 495733559, (byte) -3).rotX * -116904853 == 1 && trcker.trailLength * 1964801459 > 0 &&
				trcker.holdX * 1090266359 <= client.loopTick * -1399128113 &&
				trcker.gapA * 1425485575 < client.loopTick * -1399128113) {
			trcker.hoverY = 493551219;
		} else {
			LocDefinition activeSeq;
			if (trcker.activeSlot * 495733559 != -1 && trcker.hoverY * 1481430715 == 0) {
				activeSeq = ObjectDefinition.getSequence(trcker.activeSlot * 495733559, (byte) 6);
				if (null != activeSeq && activeSeq.colors != null) {
					trcker.hoverX += 841136149;
					if (trcker.clickCount * -81730691 < activeSeq.colors.length && trcker.hoverX * 608130877 > activeSeq.faces[trcker.clickCount * -81730691]) {
						trcker.hoverX = 841136149;
						trcker.clickCount += 1705569749;
						SeqPlayer.onFrameChange(activeSeq, trcker.clickCount * -81730691, trcker.targetX * 1604947505, trcker.dragDistance * 917902939, (byte) 59);
					}

					// At the end, clickCount steps back by lightness to loop, and stepX counts the
					// loops; the animation ends when that count reaches height or the rewound
					// index falls outside the frames.
					if (trcker.clickCount * -81730691 >= activeSeq.colors.length) {
						trcker.clickCount -= activeSeq.lightness * -670222773;
						trcker.stepX -= 762375539;
						if (trcker.stepX * 422576197 >= activeSeq.height * 2115931405) {
							trcker.activeSlot = 1551541625;
						} else if (trcker.clickCount * -81730691 >= 0 && trcker.clickCount * -81730691 < activeSeq.colors.length) {
							SeqPlayer.onFrameChange(activeSeq, trcker.clickCount * -81730691, trcker.targetX * 1604947505, trcker.dragDistance * 917902939, (byte) 47);
						} else {
							trcker.activeSlot = 1551541625;
						}
					}

					// pressed follows the running animation's castsShadow each tick and stays
					// false when none runs.
					trcker.pressed = activeSeq.castsShadow;
				} else {
					trcker.activeSlot = 1551541625;
				}
			}

			// hoverY counts down toward zero, and frames only advance while it is zero.
			if (trcker.hoverY * 1481430715 > 0) {
				trcker.hoverY -= 493551219;
			}
		}
	}

	EntityUpdater() {
	}


	static final void playQueuedSounds(byte check) {
		// All sound arrays are parallel and indexed together, with soundCount live entries.
		for (int i = 0; i < client.soundCount * -1532936239; ++i) {
			--client.soundDelays[i];
			// Entries more than 10 below zero are dropped by shifting every later entry down one;
			// the --i makes the loop examine the entry shifted into slot i.
			if (client.soundDelays[i] < -10) {
				client.soundCount -= 363428145;

				for (int j = i; j < client.soundCount * -1532936239; ++j) {
					client.soundIds[j] = client.soundIds[j + 1];
					client.soundEffects[j] = client.soundEffects[1 + j];
					client.soundLoops[j] = client.soundLoops[1 + j];
					client.soundDelays[j] = client.soundDelays[j + 1];
					client.soundLocations[j] = client.soundLocations[j + 1];
				}

				--i;
			} else {
				SoundEffect sound = client.soundEffects[i];
				// The effect loads on first use; if it is not yet available the entry is retried
				// next tick, while its delay keeps falling and may expire it first.
				if (null == sound) {
					sound = SoundEffect.load(AudioArchives.effectArchive, client.soundIds[i], 0);
					if (sound == null) {
						continue;
					}

					// The loaded effect's own delay is added, which postpones playback by that
					// amount.
					client.soundDelays[i] += sound.getDelay();
					client.soundEffects[i] = sound;
				}

				// Playback happens once the delay is negative; setting it to -100 afterwards drops
				// the entry on the next tick.
				if (client.soundDelays[i] < 0) {
					int volume;
					if (client.soundLocations[i] != 0) {
						// 依與本地角色的距離衰減音量
						int range = (client.soundLocations[i] & 0xff) * 128;
						int dx = 64 + (client.soundLocations[i] >> 16 & 0xff) * 128 - focusEntity.targetX * 1604947505;
						if (dx < 0) {
							dx = -dx;
						}

						int dy = (client.soundLocations[i] >> 8 & 0xff) * 128 + 64 - focusEntity.dragDistance * 917902939;
						if (dy < 0) {
							dy = -dy;
						}

						// Manhattan distance from the tile centre, less one tile: with a range of
						// 5 tiles (640) and a source 3 tiles east and 2 north, the distance is
						// 384+256-128=512 and the volume is a fifth of soundEffectVolume.
						int distance = dx + dy - 128;
						if (distance > range) {
							// Sounds out of range are marked finished without playing.
							client.soundDelays[i] = -100;
							continue;
						}

						if (distance < 0) {
							distance = 0;
						}

						volume = client.soundEffectVolume * -1633076795 * (range - distance) / range;
					} else {
						volume = client.soundVolume * 103473803;
					}

					// A volume of zero skips mixing but still marks the sound as played below.
					if (volume > 0) {
						SampleMixer stream = SampleMixer.create(sound.getRaw().remapIndices(SessionState.cacheHandle), 100, volume);
						// The stream loop count is soundLoops minus one.
						stream.setNumLoops(client.soundLoops[i] - 1);
						CacheIndexTable.pool.addSub(stream);
					}

					client.soundDelays[i] = -100;
				}
			}
		}

		// When a jingle is flagged and FlagChecker.isReady returns false, the current song is
		// restarted at the music volume if both are set, and the flag is then cleared.
		if (client.jinglePlaying && !FlagChecker.isReady(309508994)) {
			if (client.musicVolume * -946503955 != 0 && client.currentSong * -1260338969 != -1) {
				CacheFiles.setSession(ClanMember.pendingHandler, client.currentSong * -1260338969, 0, client.musicVolume * -946503955, false, (byte) 50);
			}

			client.jinglePlaying = false;
		}
	}
}
