/*
 * Turns object definitions into queued ambient sound entries, starts widget drags from a click,
 * labels option arrays, and answers a queued reflection check by writing results into a packet
 * buffer. Every method reads or writes shared static client state rather than returning objects it
 * owns. A drag starts only when no widget is already being dragged and clicks are not locked.
 * writeReflectionResults handles only the first queued check and removes it once its results and
 * checksum are written, so each call handles the next check in turn.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClientActions {
    static Sprite pool;
    public static final int ACTION_ID = 47;
    public static final int FLAG = 1;

    ClientActions() throws Throwable {
        throw new Error();
    }

    /**
     * Builds one AmbientSound from the definition's footprint and morph data at the given start
     * position and appends it to AmbientSound.cache.
     */
    static void enqueueSpriteEvent(int phase, int startX, int startY, ObjectType definition, int orientation, int dummy) {
        AmbientSound state = new AmbientSound();
        state.phase = -1844518531 * phase;
        state.groupId = startX * 590554752;
        state.stepIndex = startY * 1289281920;
        int sizeX = definition.ambient * 1984187635;
        int sizeY = definition.brightness * 1545941091;
        // rotated by 90 or 270 degrees: swap the dimensions
        if (orientation == 1 || orientation == 3) {
            sizeX = definition.brightness * 1545941091;
            sizeY = definition.ambient * 1984187635;
        }

        // The end bounds are the start plus the footprint after any swap. For example, startX 10
        // with a size of 2 gives an end of 12.
        state.width = (sizeX + startX) * -393425536;
        state.count = (sizeY + startY) * 1001327744;
        state.frameIndex = definition.morphVarbitId * -1979818109;
        state.cycle = definition.morphCount * 1953476736;
        state.frameCount = definition.morphStart * 1941127595;
        state.offset = definition.morphEnd * -989881837;
        state.frames = definition.morphs;
        // Only definitions with transforms get an anim reference and an immediate updateAnimation
        // call. For the others, anim stays unset.
        if (definition.transforms != null) {
            state.anim = definition;
            state.updateAnimation((byte) 77);
        }

        // The entry is added to the shared cache before its slot is picked, so the listed object
        // is the one that receives the slot.
        AmbientSound.cache.addLast(state);
        // When frames exist, slot is a random value in the half-open range between the start held
        // in frameCount and the end held in offset. Math.random lies in [0,1) and the int cast
        // truncates, so a start of 5 and an end of 15 gives a slot from 5 to 14.
        if (state.frames != null) {
            state.slot = (state.frameCount * 143498353 + (int)(Math.random() * (double)(state.offset * 1460385287 - state.frameCount * 143498353))) * 660986431;
        }

    }

    /**
     * Records clickedWidget as the dragged component along with its resolved drag parent and the
     * click offsets. It then resets the pending count and the started flag, and snapshots the last
     * menu entry.
     */
    static final void setClickedWidget(Widget2 clickedWidget, int x, int y, byte b) {
        if (null == client.draggedComponent && !client.clickLocked && clickedWidget != null) {
            // the drag target is the ancestor selected by the widget's flag bits, or else its parent
            Widget2 ancestor;
            ancestor = clickedWidget;
            // Bits 17 to 19 of this value give how many parent levels to climb (0 to 7). A depth
            // of 0 selects no ancestor.
            int depth = KeyMapper.getCombatLevel(ancestor, -1438962693) >> 17 & 7;
            Widget2 found;
            if(depth != 0) {
                int step = 0;

                // Each step follows parentId through the cache lookup. A failed lookup at any step
                // yields null, so a depth of 2 needs both the parent and the grandparent to
                // resolve.
                while(true) {
                    if(step >= depth) {
                        found = ancestor;
                        break;
                    }

                    ancestor = WorldUtil.lookupCacheEntry(ancestor.parentId * -405752785, (byte) -1);
                    if(ancestor == null) {
                        found = null;
                        break;
                    }

                    ++step;
                }
            } else {
                found = null;
            }

            Widget2 dragParent = found;
            // Falls back to the direct parent. If that is null too, no drag starts and client
            // state is left untouched.
            if(found == null) {
                dragParent = clickedWidget.parent;
            }

            if(dragParent != null) {
                client.draggedComponent = clickedWidget;
                // The ancestor is resolved again with the same rule, so client.dragParent matches
                // the dragParent that allowed the drag.
                Widget2 targetAncestor;
                targetAncestor = clickedWidget;
                int targetDepth = KeyMapper.getCombatLevel(targetAncestor, -378064800) >> 17 & 7;
                Widget2 targetFound;
                if(targetDepth != 0) {
                    int targetStep = 0;

                    while(true) {
                        if(targetStep >= targetDepth) {
                            targetFound = targetAncestor;
                            break;
                        }

                        targetAncestor = WorldUtil.lookupCacheEntry(targetAncestor.parentId * -405752785, (byte) -1);
                        if(null == targetAncestor) {
                            targetFound = null;
                            break;
                        }

                        ++targetStep;
                    }
                } else {
                    targetFound = null;
                }

                Widget2 target = targetFound;
                if(targetFound == null) {
                    target = clickedWidget.parent;
                }

                client.dragParent = target;
                client.dragOffsetX = x * 982982873;
                client.dragOffsetY = y * -1890724837;
                // Clearing pendingCount and dragStarted marks the widget as pressed but not yet
                // moved.
                BufferPool.pendingCount = 0;
                client.dragStarted = false;
                // With a non-empty menu, the entry at index menuCount - 1 (the third when there
                // are three) is copied into a new KeyMapper. With an empty menu, the previous
                // InputState.sprites is kept.
                if (client.menuCount * -2141825229 > 0) {
                    int last = client.menuCount * -2141825229 - 1;
                    InputState.sprites = new KeyMapper();
                    InputState.sprites.height = client.menuArguments0[last] * -294780331;
                    InputState.sprites.xPos = client.menuArguments1[last] * 2035668889;
                    InputState.sprites.width = client.menuOpcodes[last] * -1371132045;
                    InputState.sprites.yPos = client.menuIdentifiers[last] * 256497425;
                    InputState.sprites.text = client.menuOptions[last];
                }
            }
        }
    }

    /**
     * Always returns five labels, "0: " to "4: ", appending options[i] when it is present. A null
     * array gives bare prefixes, and a non-null array shorter than five throws
     * ArrayIndexOutOfBoundsException. For example, {"Walk", null, ...} gives "0: Walk", "1: ".
     */
    static final String[] labelOptions(String[] options, int dummy) {
        String[] labels = new String[5];

        for (int i = 0; i < 5; ++i) {
            labels[i] = i + ": ";
            if (options != null && options[i] != null) {
                labels[i] = labels[i] + options[i];
            }
        }

        return labels;
    }

    /**
     * Does nothing when no check is queued. Otherwise it writes the check's count, then one result
     * per entry in order, then a checksum over everything written from start.
     */
    public static void writeReflectionResults(BitPacketBuffer buffer, int dummy) {
        TextUtil check = (TextUtil)GlobalState.nodes.getFirst();
        if (check != null) {
            int start = buffer.position * 1226433795;
            buffer.writeInt(check.count * -1693896439, -1469398360);

            for (int index = 0; index < check.size * 1682036769; ++index) {
                // A nonzero length is written as the entry's status byte as is, and no reflective
                // action runs for that entry.
                if (check.lengths[index] != 0) {
                    buffer.writeByte(check.lengths[index], -493662461);
                } else {
                    try {
                        // Type 0 writes 0 and then a static int field's value. Type 1 sets that
                        // field from indices and writes 0. Type 2 writes 0 and then the field's
                        // modifiers.
                        int type = check.offsets[index];
                        int value;
                        if (type == 0) {
                            value = check.fields[index].getInt(null);
                            buffer.writeByte(0, -1800937579);
                            buffer.writeInt(value, -775992198);
                        } else if (type == 1) {
                            check.fields[index].setInt(null, check.indices[index]);
                            buffer.writeByte(0, -1705328552);
                        } else if (type == 2) {
                            value = check.fields[index].getModifiers();
                            buffer.writeByte(0, 115738068);
                            buffer.writeInt(value, 1750631508);
                        }

                        // This is a separate if rather than an else-if, but each type value
                        // matches only one branch, so every entry still gets exactly one result.
                        if (type == 3) {
                            Method method = check.methods[index];
                            byte[][] serializedArgs = check.data[index];
                            Object[] args = new Object[serializedArgs.length];

                            // Each argument is rebuilt from its own byte array by Java
                            // deserialization before the static method is invoked.
                            for (int argIndex = 0; argIndex < serializedArgs.length; ++argIndex) {
                                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serializedArgs[argIndex]));
                                args[argIndex] = in.readObject();
                            }

                            Object result = method.invoke(null, args);
                            // The result tag is 0 for null, 1 followed by a long for any Number, 2
                            // followed by a string for a String, and 4 for any other type.
                            if (result == null) {
                                buffer.writeByte(0, -2092742316);
                            } else if (result instanceof Number) {
                                buffer.writeByte(1, 188350854);
                                buffer.writeLong(((Number) result).longValue());
                            } else if (result instanceof String) {
                                buffer.writeByte(2, -1074645721);
                                buffer.writeString((String) result, -1363072621);
                            } else {
                                buffer.writeByte(4, -981308176);
                            }
                        } else if (type == 4) {
                            value = check.methods[index].getModifiers();
                            buffer.writeByte(0, -1966192084);
                            buffer.writeInt(value, -939956903);
                        }
                    } catch (ClassNotFoundException e) {
                        // Each failure kind replaces the result with its own status byte from -10
                        // to -21. The catch order matters: the three stream exceptions are
                        // IOExceptions and must be caught before IOException, and Exception and
                        // Throwable come last as catch-alls.
                        buffer.writeByte(-10, -351780953);
                    } catch (InvalidClassException e) {
                        buffer.writeByte(-11, -677728053);
                    } catch (StreamCorruptedException e) {
                        buffer.writeByte(-12, -1837541227);
                    } catch (OptionalDataException e) {
                        buffer.writeByte(-13, -2076153983);
                    } catch (IllegalAccessException e) {
                        buffer.writeByte(-14, -544532863);
                    } catch (IllegalArgumentException e) {
                        buffer.writeByte(-15, -1732878514);
                    } catch (InvocationTargetException e) {
                        buffer.writeByte(-16, -363726609);
                    } catch (SecurityException e) {
                        buffer.writeByte(-17, -2122681010);
                    } catch (IOException e) {
                        buffer.writeByte(-18, -1309564804);
                    } catch (NullPointerException e) {
                        buffer.writeByte(-19, -1085289051);
                    } catch (Exception e) {
                        buffer.writeByte(-20, -299215719);
                    } catch (Throwable e) {
                        buffer.writeByte(-21, -2045472088);
                    }
                }
            }

            // The checksum covers the bytes from start, so it must follow every entry's result.
            buffer.writeChecksum(start, -1252168717);
            // Unlinking drops the handled check from GlobalState.nodes, so the next call's
            // getFirst returns the following one.
            check.unlink();
        }
    }
}
