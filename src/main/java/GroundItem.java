/**
 * Supplies a ground item's model from its item definition, and walks widget layers to work out
 * clip areas and react to the pointer. drawEntities keeps only widgets whose parentId equals the
 * filter, intersects each one's bounds with the parent clip, adds right-click entries through
 * MenuBuilder.addEntry and queues script events on the client's queues. Containers of type 0 call
 * it again twice, with their own id as the filter, their clip and their scroll-adjusted origin. It
 * reads the shared mouse state and writes drag and hover targets, menu arrays and per-widget seen
 * counters.
 */
public final class GroundItem extends Renderable {

	/**
	 * getModel loads the item definition keyed by this value.
	 */
	int		plane;

	public static final int	MODE_SCENE_A	= 121;
	public static final int	MODE_SCENE_B	= 221;
	static BufferCache		bufferCache;
	/**
	 * getModel passes this value on to the definition's own getModel when building the model.
	 */
	int						regionId;

	/**
	 * Resolves the model in two steps, the definition first and then its model for regionId; the
	 * canvasId argument plays no part in either lookup.
	 */
	@Override
	protected final Frame getModel( int canvasId )
	{
		return DynamicObject.getItemDefinition( plane * 1182524155, 1750968761 ).getModel( regionId * -1258609723, 1835191658 );
	}

	/**
	 * Walks one layer of widgets: computes each clip area, builds menu entries under the mouse,
	 * queues script events and recurses into containers.
	 */
	static final void drawEntities(Widget2[] children, int filter, int x0, int y0, int x1, int y1, int xOffset, int yOffset, int fill0)
	{
		// Every entry of the array is visited; the filter, not the array, decides membership,
		// which is why a container can pass the same array back in with its own id as the filter.
		for( int i = 0; i < children.length; i++ )
		{
			Widget2 widget = children[i];
			if( widget == null )
				continue;
			// Interactive widgets of non-zero type without hover logic whose KeyMapper value is 0
			// are skipped unless they are the hover widget.
			if( widget.isIf3 && widget.type * -1112595769 != 0 && !widget.hasHoverLogic )
			{
				if( KeyMapper.getCombatLevel( widget, 134304260 ) == 0 )
				{
					// The drag parent passes this test even with a zero value, so it still reaches
					// the hoverActive and position updates further down.
					if( widget != client.dragParent )
						continue;
				}
			}
			// Only widgets on the requested layer are handled at this level.
			if( widget.parentId * -405752785 != filter )
				continue;
			// Interactive widgets for which shouldDraw returns true are dropped before any
			// clipping, menu or event work.
			if( widget.isIf3 && Bzip2Decoder.shouldDraw( widget, -1528155407 ) )
				continue;
			// widgetX and widgetY are absolute: the offset handed down by the parent plus the
			// widget's relative position. Example: xOffset 100 and relativeX 20 give widgetX 120.
			int widgetX = xOffset + widget.relativeX * -2146529991;
			int widgetY = yOffset + widget.relativeY * 275292991;
			// Bounds of this widget, intersected with the parent's clip
			int clipLeft;
			int clipTop;
			int clipRight;
			int clipBottom;
			// Type 2 keeps the parent's clip unchanged instead of narrowing it to its own bounds.
			if( widget.type * -1112595769 == 2 )
			{
				clipLeft = x0;
				clipTop = y0;
				clipRight = x1;
				clipBottom = y1;
			}
			else if( widget.type * -1112595769 == 9 )
			{
				// Type 9 may carry a negative width or height, so its corners are put in order
				// before clipping; in the other types a negative size simply leaves an empty clip.
				int left = widgetX;
				int top = widgetY;
				int right = widgetX + widget.width * 432045399;
				int bottom = widgetY + widget.height * 1230511175;
				if( right < left )
				{
					int swap = left;
					left = right;
					right = swap;
				}
				if( bottom < top )
				{
					int swap = top;
					top = bottom;
					bottom = swap;
				}
				// After the swap the corners are inclusive, and incrementing makes right and
				// bottom exclusive like the other branches. Example: widgetX 10 and width -4 give
				// left 6, right 10, then right 11, covering columns 6 to 10.
				right++;
				bottom++;
				// The intersection keeps the larger left and top and the smaller right and bottom;
				// when the widget lies outside the parent clip, left ends up not less than right,
				// an empty area.
				clipLeft = left > x0 ? left : x0;
				clipTop = top > y0 ? top : y0;
				clipRight = right < x1 ? right : x1;
				clipBottom = bottom < y1 ? bottom : y1;
			}
			else
			{
				// Clip is the widget rectangle intersected with the parent clip. Example: widget
				// 50..150 inside parent 0..100 gives 50..100.
				int right = widgetX + widget.width * 432045399;
				int bottom = widgetY + widget.height * 1230511175;
				clipLeft = widgetX > x0 ? widgetX : x0;
				clipTop = widgetY > y0 ? widgetY : y0;
				clipRight = right < x1 ? right : x1;
				clipBottom = bottom < y1 ? bottom : y1;
			}
			// The drag widget's position is recorded before the visibility test, so it is tracked
			// even when clipped out of view.
			if( widget == ClientGlobals.draggedWidget )
			{
				// The recorded origin is the unclipped widgetX and widgetY, not the clip corner.
				client.dragActive = true;
				client.dragWidgetX = widgetX * 1555366171;
				client.dragWidgetY = widgetY * 20765689;
			}
			// Non-interactive widgets are always processed, even with an empty clip area;
			// interactive ones are skipped once clipping leaves nothing visible.
			if( !widget.isIf3 || clipLeft < clipRight && clipTop < clipBottom )
			{
				int mouseX = MouseState.currentX * 1274013113;
				int mouseY = MouseState.currentY * -255705813;
				// While dragging, menu hit tests use the drag start point rather than the current
				// pointer.
				if( MouseState.buttonState * -1857991969 != 0 )
				{
					mouseX = MouseState.mouseX * 762972095;
					mouseY = MouseState.mouseY * -1833824585;
				}
				// markUpdated runs for content type 1337 on every visible pass; the scene options
				// use absolute pointer coordinates and the clip's top-left corner.
				if( widget.contentType * 110799487 == 1337 )
				{
					LocDefinition.markUpdated( widget, 1463640160 );
					if( !client.menuOpen && !client.hideOverlays && mouseX >= clipLeft && mouseY >= clipTop && mouseX < clipRight && mouseY < clipBottom )
						SceneClickHandler.addSceneMenuOptions( mouseX, mouseY, clipLeft, clipTop, (byte) -11 );
				}
				else if( widget.contentType * 110799487 == 1338 )
					ClientUtils.setDestinationMarker( widgetX, widgetY, -1377316881 );
				else
				{
					// Every other content type builds widget menu entries, but only with the
					// pointer inside the clip; the half-open test puts x equal to clipRight
					// outside.
					if( !client.hideOverlays && mouseX >= clipLeft && mouseY >= clipTop && mouseX < clipRight && mouseY < clipBottom )
					{
						// From here the mouse position is relative to the widget, which the slot
						// tests below rely on.
						mouseX -= widgetX;
						mouseY -= widgetY;
						String altLabel;
						// A widget has one actionType, so at most one of these checks adds an
						// entry; the third argument of addEntry is the opcode, 24, 25, 26, 28, 29
						// or 30 here.
						if( widget.actionType * 886965109 == 1 )
							MenuBuilder.addEntry( widget.actionTarget, "", 24, 0, 0, widget.id * -166984235, 1790454914 );
						if( widget.actionType * 886965109 == 2 && !client.targetMode )
						{
							// The alternate label is used only when the extracted bits are
							// non-zero and altText is not blank.
							if( ResourceCache.extractBits( KeyMapper.getCombatLevel( widget, -972316392 ), -1797566836 ) == 0 )
								altLabel = null;
							else if( widget.altText == null || widget.altText.trim().length() == 0 )
								altLabel = null;
							else
								altLabel = widget.altText;
							if( null != altLabel )
								MenuBuilder.addEntry( altLabel, ObjDefinition.colorTag( 65280, (short) 2443 ) + widget.displayName, 25, 0, -1,
										widget.id * -166984235, 1733766775 );
						}
						if( widget.actionType * 886965109 == 3 )
							MenuBuilder.addEntry( Strings.LABEL_EXAMINE, "", 26, 0, 0, widget.id * -166984235, 1988941642 );
						if( widget.actionType * 886965109 == 4 )
							MenuBuilder.addEntry( widget.actionTarget, "", 28, 0, 0, widget.id * -166984235, 1667234519 );
						if( widget.actionType * 886965109 == 5 )
							MenuBuilder.addEntry( widget.actionTarget, "", 29, 0, 0, widget.id * -166984235, 1923005219 );
						// Action 6 adds its entry only when no item is being dragged.
						if( widget.actionType * 886965109 == 6 && null == client.dragItem )
							MenuBuilder.addEntry( widget.actionTarget, "", 30, 0, -1, widget.id * -166984235, 2065155915 );
						// Type 2 is a grid whose width and height count columns and rows, not
						// pixels; slots are numbered row by row, so in a grid 4 wide, row 1 column
						// 2 is slot 6.
						if( widget.type * -1112595769 == 2 )
						{
							int slot = 0;
							for( int row = 0; row < widget.height * 1230511175; row++ )
							{
								for( int col = 0; col < widget.width * 432045399; col++ )
								{
									// Each cell is 32 pixels plus padding, so column 3 with
									// gridPadX 4 starts at x 108.
									int slotX = ( widget.paddingX * 1855626163 + 32 ) * col;
									int slotY = ( 32 + widget.paddingY * -408589443 ) * row;
									// Only the first 20 slots carry per-slot offsets; later slots
									// sit purely on the grid.
									if( slot < 20 )
									{
										// Both offset arrays must hold at least 20 entries, one
										// for each slot under the limit.
										slotX += widget.slotOffsetsX[slot];
										slotY += widget.slotOffsetsY[slot];
									}
									// The hit test is in widget-relative coordinates against a 32
									// by 32 cell, so the padding gap between cells hits no slot.
									if( mouseX >= slotX && mouseY >= slotY && mouseX < slotX + 32 && mouseY < slotY + 32 )
									{
										// The hovered slot and its widget are recorded before the
										// emptiness check, so an empty slot under the pointer
										// still becomes the drag target slot.
										client.dragTargetSlot = slot * 1468914185;
										Widget2.dragHoverWidget = widget;
										// Slot items are stored plus one, so 0 means an empty slot
										// and the lookup subtracts one.
										if( widget.itemIds[slot] > 0 )
										{
											ItemDefinition item = DynamicObject.getItemDefinition( widget.itemIds[slot] - 1, -926352887 );
											// When an item is selected and Bits.test passes, the
											// only entry offered is Use with opcode 31, naming the
											// selected item, the arrow and this item, and carrying
											// the item's cacheKey and slot.
											if( client.itemSelectionState * -1017917757 == 1
													&& Bits.test( KeyMapper.getCombatLevel( widget, -2105461409 ), (byte) 32 ) )
											{
												// Skips offering use on the item that is already
												// selected, matched by widget id and slot.
												if( widget.id * -166984235 != Connection.selectedItemWidget * -812635481
														|| slot != ObjectModelLoader.frameCounter * -52437109 )
													MenuBuilder.addEntry( Strings.LABEL_USE, client.selectedItemName + " " + SceneUpdates.arrow
															+ " " + ObjDefinition.colorTag( 16748608, (short) -7831 ) + item.name,
													 							31, item.cacheKey * -1506470841, slot,
																				widget.id * -166984235, 1728313005 );
											}
											else if( client.targetMode
													&& Bits.test( KeyMapper.getCombatLevel( widget, 472302846 ), (byte) 32 ) )
											{
												// Target-mode item entries require bit 16 of the
												// last flags.
												if( ( SceneUpdates.lastFlags * -821313419 & 16 ) == 16 )
													MenuBuilder.addEntry( client.targetVerb, client.targetName + " " + SceneUpdates.arrow + " "
															+ ObjDefinition.colorTag( 16748608, (short) 1091 ) + item.name, 32,
													 												item.cacheKey * -1506470841, slot, widget.id * -166984235,
																									1679069547 );
											}
											else
											{
												// opts is read from the definition; with shift held
												// it is swapped for what labelOptions returns, and
												// the code below reads whichever array results in
												// the same way.
												String[] opts = item.actions;
												// Holding shift swaps the item's options for the
												// labelled versions from labelOptions.
												if( client.shiftHeld )
													opts = ClientActions.labelOptions( opts, 374766573 );
												int opt;
												// Options 4 and 3 are added first, giving opcodes 37
												// and 36; a missing option 4, or a null opts, falls
												// back to an Attack entry with opcode 37, while a
												// missing option 3 adds nothing. opts must hold at
												// least five entries.
												if( Bits.test( KeyMapper.getCombatLevel( widget, 22426698 ), (byte) 32 ) )
													for( opt = 4; opt >= 3; opt-- )
													{
														if( null != opts && opts[opt] != null )
														{
															int code;
															if( opt == 3 )
																code = 36;
															else
																code = 37;
															MenuBuilder.addEntry( opts[opt],
																	ObjDefinition.colorTag( 16748608, (short) -19871 ) + item.name, code,
																	item.cacheKey * -1506470841, slot, widget.id * -166984235, 2120961133 );
														}
														else if( opt == 4 )
															MenuBuilder.addEntry( Strings.LABEL_ATTACK,
																	ObjDefinition.colorTag( 16748608, (short) -31978 ) + item.name, 37,
																	item.cacheKey * -1506470841, slot, widget.id * -166984235, 1734251468 );
													}
												// This Use entry, opcode 38, lands between the high
												// options above and the low options below, decided
												// only by WidgetFlags.hasFlag.
												if( WidgetFlags.hasFlag( KeyMapper.getCombatLevel( widget, 461190328 ), (byte) -26 ) )
													MenuBuilder.addEntry( Strings.LABEL_USE, ObjDefinition.colorTag( 16748608, (short) -1561 ) + item.name,
														  					  38, item.cacheKey * -1506470841, slot, widget.id * -166984235, 1964895581 );
												// Options 2 down to 0 are added only when the array
												// exists.
												if( Bits.test( KeyMapper.getCombatLevel( widget, 1966206807 ), (byte) 32 ) && null != opts )
												{
													// Options 2, 1 and 0 are added in that order with
													// opcodes 35, 34 and 33.
													for( opt = 2; opt >= 0; opt-- )
														if( null != opts[opt] )
														{
															int code = 0;
															if( opt == 0 )
																code = 33;
															if( opt == 1 )
																code = 34;
															if( opt == 2 )
																code = 35;
															MenuBuilder.addEntry( opts[opt], ObjDefinition.colorTag( 16748608, (short) 2230 ) + item.name, code,
																item.cacheKey * -1506470841, slot, widget.id * -166984235, 1775760419 );
														}
												}
												// Secondary options come from the widget rather than
												// the item and get opcodes 39 to 43 for indexes 0 to
												// 4; with shift held they also go through
												// labelOptions.
												String[] secondary = widget.secondaryOptions;
												if( client.shiftHeld )
													secondary = ClientActions.labelOptions( secondary, 374766573 );
												if( null != secondary )
												{
													// Indexes up to 4, so secondary must hold at least
													// five entries.
													for( opt = 4; opt >= 0; opt-- )
														if( secondary[opt] != null )
														{
															int code = 0;
															if( opt == 0 )
																code = 39;
															if( opt == 1 )
																code = 40;
															if( opt == 2 )
																code = 41;
															if( opt == 3 )
																code = 42;
															if( opt == 4 )
																code = 43;
															MenuBuilder.addEntry( secondary[opt],
																	ObjDefinition.colorTag( 16748608, (short) -17593 ) + item.name, code,
																	item.cacheKey * -1506470841, slot, widget.id * -166984235, 2135246797 );
														}
												}
												// Walk here, opcode 1005, is added for every item
												// that reaches this branch, after all its other
												// options.
												MenuBuilder.addEntry( Strings.LABEL_WALK_HERE,
														ObjDefinition.colorTag( 16748608, (short) -27748 ) + item.name, 1005, item.cacheKey * -1506470841, slot, widget.id * -166984235,
														2036840997 );
											}
										}
									}
									// slot advances on every cell whether or not it was hit, so it
									// always equals row times width plus column.
									slot++;
								}
							}
						}
						// Interactive widgets build entries from OptionText and tooltipText
						// instead of actionType, passing childIndex in place of a slot.
						if( widget.isIf3 )
						{
							// Target mode offers at most one entry, opcode 58; the option entries
							// below are built only outside it.
							if( client.targetMode )
							{
								// Target-mode widget entries require bit 32 of the last flags.
								if( Strings.isUseTarget( KeyMapper.getCombatLevel( widget, 1707446379 ), -706778075 )
										&& ( SceneUpdates.lastFlags * -821313419 & 32 ) == 32 )
									MenuBuilder.addEntry( client.targetVerb, client.targetName + " " + SceneUpdates.arrow + " " + widget.tooltipText, 58,
											0, widget.childIndex * 511459105, widget.id * -166984235, 1796531360 );
							}
							else
							{
								int opt;
								// Options 9 to 5 use opcode 1007, then the alternate label, then
								// options 4 to 0 with opcode 57; each passes its index plus one.
								for( opt = 9; opt >= 5; opt-- )
								{
									String label = OptionText.getOption( widget, opt, 1498873501 );
									if( label != null )
										MenuBuilder.addEntry( label, widget.tooltipText, 1007, 1 + opt, widget.childIndex * 511459105,
												widget.id * -166984235, 2058677920 );
								}
								String label;
								// The alternate label follows the same rule as action type 2
								// above, but takes tooltipText as its target.
								if( ResourceCache.extractBits( KeyMapper.getCombatLevel( widget, 633574086 ), -1797566836 ) == 0 )
									label = null;
								else if( widget.altText == null || widget.altText.trim().length() == 0 )
									label = null;
								else
									label = widget.altText;
								if( null != label )
									MenuBuilder.addEntry( label, widget.tooltipText, 25, 0, widget.childIndex * 511459105, widget.id * -166984235,
											1661950220 );
								for( opt = 4; opt >= 0; opt-- )
								{
									label = OptionText.getOption( widget, opt, 1498873501 );
									if( null != label )
										MenuBuilder.addEntry( label, widget.tooltipText, 57, 1 + opt, widget.childIndex * 511459105,
												widget.id * -166984235, 1828758748 );
								}
								// Bit 0 of the widget's value adds a drop entry.
								boolean dropFlag = ( KeyMapper.getCombatLevel( widget, 1703500431 ) & 1 ) != 0;
								if( dropFlag )
									MenuBuilder.addEntry( Strings.LABEL_DROP, "", 30, 0, widget.childIndex * 511459105,
															widget.id * -166984235, 2016523606 );
							}
						}
					}
					// A container's layers are walked with its clip as the parent clip, so nothing
					// inside it is hit-tested outside its bounds.
					if( widget.type * -1112595769 == 0 )
					{
						// This continue also skips the recursion and all later handling of this
						// container.
						if( !widget.isIf3 && Bzip2Decoder.shouldDraw( widget, -2070399676 ) && widget != Mob.defaultWidget )
							continue;
						// First pass draws siblings whose layer equals this widget's id, second
						// pass walks its own children; both are offset by the scroll position and
						// clipped to this widget.
						drawEntities( children, widget.id * -166984235, clipLeft, clipTop, clipRight, clipBottom, widgetX - widget.scrollX * -1150052521,
										widgetY - widget.scrollY * -490828299, -1595212001 );
						// A null children array leaves only the sibling pass.
						if( widget.children != null )
							drawEntities( widget.children, widget.id * -166984235, clipLeft, clipTop, clipRight, clipBottom,
									widgetX - widget.scrollX * -1150052521, widgetY - widget.scrollY * -490828299, -1595212001 );
						// A sub-interface entry under this widget's id is handled after both
						// passes; queueEffect gets the state's pending value, the clip and the
						// unscrolled widget origin, whether or not the pointer is inside.
						SubInterface state = (SubInterface) client.subInterfaces.get( widget.id * -166984235 );
						if( state != null )
						{
							// A state with tick 0 under the mouse resets the menu to its single
							// Cancel entry.
							if( state.tick * 58202875 == 0 && MouseState.currentX * 1274013113 >= clipLeft
									&& MouseState.currentY * -255705813 >= clipTop && MouseState.currentX * 1274013113 < clipRight
									&& MouseState.currentY * -255705813 < clipBottom && !client.hideOverlays && !client.inputBlocked )
							{
								client.menuOptions[0] = Strings.LABEL_CANCEL;
								client.menuTargets[0] = "";
								client.menuOpcodes[0] = 1006;
								client.menuCount = 1187085307;
							}
							SceneUpdates.queueEffect( state.pending * -698817353, clipLeft, clipTop, clipRight, clipBottom, widgetX, widgetY, -1258245305 );
						}
					}
					// Click, hover and script-event handling below runs for interactive widgets
					// that passed the visibility test, whether or not the pointer was inside the
					// clip.
					if( widget.isIf3 )
					{
						if( widget.hasClickListener && MouseState.currentX * 1274013113 >= clipLeft && MouseState.currentY * -255705813 >= clipTop
								&& MouseState.currentX * 1274013113 < clipRight && MouseState.currentY * -255705813 < clipBottom )
						{
							// Visible queued events are reset and their targets lose hover-entered
							// state when a click listener sits under the mouse.
							for( ScriptEvent queued = (ScriptEvent) client.eventQueue.getFirstCursor(); queued != null; queued = (ScriptEvent) client.eventQueue.nextCursor() )
							{
								// Only events marked visible are removed; events queued without
								// the flag, such as the change handlers below, stay queued.
								if( queued.visible )
								{
									queued.unlink();
									queued.target.hoverEntered = false;
								}
							}
							// Drag and hover targets are cleared only when no lock is held.
							if( DragState.lockCount * -1159049229 == 0 )
							{
								ClientGlobals.draggedWidget = null;
								client.dragParent = null;
							}
							if( !client.hideOverlays )
							{
								client.menuOptions[0] = Strings.LABEL_CANCEL;
								client.menuTargets[0] = "";
								client.menuOpcodes[0] = 1006;
								client.menuCount = 1187085307;
							}
						}
						// renderSlot tracks the current pointer against the clip and drives the
						// drop candidate and the focus events.
						boolean renderSlot;
						if( MouseState.currentX * 1274013113 >= clipLeft && MouseState.currentY * -255705813 >= clipTop
								&& MouseState.currentX * 1274013113 < clipRight && MouseState.currentY * -255705813 < clipBottom )
							renderSlot = true;
						else
							renderSlot = false;
						boolean held = false;
						// Held means press state 1, or 4 when the canvas is not dragging, with the
						// mouse inside the clip.
						if( ( MouseState.heldButton * 2049061129 == 1 || !GameCanvas.mouseDragging && MouseState.heldButton * 2049061129 == 4 )
								&& renderSlot )
							held = true;
						boolean clicked = false;
						// Clicked uses the same test on the drag state and its start point.
						if( ( MouseState.buttonState * -1857991969 == 1 || !GameCanvas.mouseDragging && MouseState.buttonState * -1857991969 == 4 )
								&& MouseState.mouseX * 762972095 >= clipLeft && MouseState.mouseY * -1833824585 >= clipTop
								&& MouseState.mouseX * 762972095 < clipRight && MouseState.mouseY * -1833824585 < clipBottom )
							clicked = true;
						// The click point handed on is relative to the widget, taken from
						// MouseState.mouseX and mouseY.
						if( clicked )
							ClientActions.setClickedWidget( widget, MouseState.mouseX * 762972095 - widgetX,
																		MouseState.mouseY * -1833824585 - widgetY, (byte) 0 );
						// Marks a drop candidate while another widget is dragged, when bit 20 of
						// the widget's value is set.
						if( null != ClientGlobals.draggedWidget && widget != ClientGlobals.draggedWidget && renderSlot
								&& ( KeyMapper.getCombatLevel( widget, -932165623 ) >> 20 & 1 ) != 0 )
							client.hoverCandidate = widget;
						// The drag parent's unclipped origin is recorded on each visit, like the
						// dragged widget's above.
						if( client.dragParent == widget )
						{
							client.hoverActive = true;
							client.dragParentX = widgetX * 302663339;
							client.dragParentY = widgetY * -452175869;
						}
						if( widget.hasHoverLogic )
						{
							ScriptEvent eventTask;
							// The rotation value is copied into startY and startX is not written;
							// the pointer must be over the clip and onAction present.
							if( renderSlot && client.wheelRotation * 1987962627 != 0 && null != widget.onAction )
							{
								eventTask = new ScriptEvent();
								eventTask.visible = true;
								eventTask.target = widget;
								eventTask.startY = client.wheelRotation * -1173208049;
								eventTask.argsList = widget.onAction;
								client.eventQueue.enqueue( eventTask );
							}
							// Dragging, an active tile source or hidden overlays suppress all
							// hover and press events below, but not the key action queued above.
							if( null != ClientGlobals.draggedWidget || null != SpotAnimationType.tileSource || client.hideOverlays )
								held = clicked = renderSlot = false;
							// Hover starts only on a click; repeat events then need the button
							// held.
							if( !widget.hoverActive && clicked )
							{
								// hoverActive lives on the widget across passes and pairs each
								// enter with one exit.
								widget.hoverActive = true;
								if( null != widget.onHoverEnter )
								{
									eventTask = new ScriptEvent();
									eventTask.visible = true;
									eventTask.target = widget;
									// Enter takes its position from the click point in mouseX and
									// mouseY; repeat, exit, press and focus events use the current
									// pointer, all relative to the widget.
									eventTask.startX = ( MouseState.mouseX * 762972095 - widgetX ) * 1617578153;
									eventTask.startY = ( MouseState.mouseY * -1833824585 - widgetY ) * -818943227;
									eventTask.argsList = widget.onHoverEnter;
									client.eventQueue.enqueue( eventTask );
								}
							}
							// Repeat also fires on the pass that sets hoverActive when the button
							// is held at the same time.
							if( widget.hoverActive && held && widget.onHoverRepeat != null )
							{
								eventTask = new ScriptEvent();
								eventTask.visible = true;
								eventTask.target = widget;
								eventTask.startX = ( MouseState.currentX * 1274013113 - widgetX ) * 1617578153;
								eventTask.startY = ( MouseState.currentY * -255705813 - widgetY ) * -818943227;
								eventTask.argsList = widget.onHoverRepeat;
								client.eventQueue.enqueue( eventTask );
							}
							// Exit events go to lateQueue, while enter and repeat events go to
							// eventQueue.
							if( widget.hoverActive && !held )
							{
								// Exit fires on the first pass without the button held, including
								// passes where the suppression above forced held to false.
								widget.hoverActive = false;
								if( null != widget.onHoverExit )
								{
									eventTask = new ScriptEvent();
									eventTask.visible = true;
									eventTask.target = widget;
									eventTask.startX = ( MouseState.currentX * 1274013113 - widgetX ) * 1617578153;
									eventTask.startY = ( MouseState.currentY * -255705813 - widgetY ) * -818943227;
									eventTask.argsList = widget.onHoverExit;
									client.lateScriptEvents.addLast( eventTask );
								}
							}
							// onPressDown is queued on every held pass, whether or not hoverActive
							// is set.
							if( held && widget.onPressDown != null )
							{
								eventTask = new ScriptEvent();
								eventTask.visible = true;
								eventTask.target = widget;
								eventTask.startX = ( MouseState.currentX * 1274013113 - widgetX ) * 1617578153;
								eventTask.startY = ( MouseState.currentY * -255705813 - widgetY ) * -818943227;
								eventTask.argsList = widget.onPressDown;
								client.eventQueue.enqueue( eventTask );
							}
							// Focus follows renderSlot alone, so it reacts to the pointer with no
							// button pressed; the click-listener loop above can also clear
							// hoverEntered on queued targets.
							if( !widget.hoverEntered && renderSlot )
							{
								widget.hoverEntered = true;
								if( null != widget.onFocusEnter )
								{
									eventTask = new ScriptEvent();
									eventTask.visible = true;
									eventTask.target = widget;
									eventTask.startX = ( MouseState.currentX * 1274013113 - widgetX ) * 1617578153;
									eventTask.startY = ( MouseState.currentY * -255705813 - widgetY ) * -818943227;
									eventTask.argsList = widget.onFocusEnter;
									client.eventQueue.enqueue( eventTask );
								}
							}
							if( widget.hoverEntered && renderSlot && widget.onFocusRepeat != null )
							{
								eventTask = new ScriptEvent();
								eventTask.visible = true;
								eventTask.target = widget;
								eventTask.startX = ( MouseState.currentX * 1274013113 - widgetX ) * 1617578153;
								eventTask.startY = ( MouseState.currentY * -255705813 - widgetY ) * -818943227;
								eventTask.argsList = widget.onFocusRepeat;
								client.eventQueue.enqueue( eventTask );
							}
							if( widget.hoverEntered && !renderSlot )
							{
								// Clearing the flag means the next entry over the clip queues a
								// fresh onFocusEnter.
								widget.hoverEntered = false;
								if( widget.onFocusExit != null )
								{
									eventTask = new ScriptEvent();
									eventTask.visible = true;
									eventTask.target = widget;
									eventTask.startX = ( MouseState.currentX * 1274013113 - widgetX ) * 1617578153;
									eventTask.startY = ( MouseState.currentY * -255705813 - widgetY ) * -818943227;
									eventTask.argsList = widget.onFocusExit;
									client.lateScriptEvents.addLast( eventTask );
								}
							}
							// onTick is queued on every pass, to clientQueue and without the
							// visible flag.
							if( widget.onTick != null )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onTick;
								client.priorityScriptEvents.addLast( eventTask );
							}
							// Change handlers run only when the global counter has moved past what
							// this widget last saw.
							if( widget.onVarChanged != null && client.varCount * -58856661 > widget.varSeen * -715212825 )
							{
								// Change history is a 32-entry ring, so once more than 32 changes
								// have happened since the last visit the older ones are
								// overwritten; the event then fires without scanning, as it also
								// does when there is no filter. Example: varSeen 10 and varCount
								// 50 gives 40 > 32, so it fires directly.
								if( null == widget.varFilter || client.varCount * -58856661 - widget.varSeen * -715212825 > 32 )
								{
									eventTask = new ScriptEvent();
									eventTask.target = widget;
									eventTask.argsList = widget.onVarChanged;
									client.eventQueue.enqueue( eventTask );
								}
								else
								{
									// Walks every unseen change; index & 31 maps the running count
									// into the ring, so index 37 reads entry 5.
									for( int index = widget.varSeen * -715212825; index < client.varCount * -58856661; index++ )
									{
										int changed = client.varHistory[index & 31];
										for( int filterIndex = 0; filterIndex < widget.varFilter.length; filterIndex++ )
											if( widget.varFilter[filterIndex] == changed )
											{
												eventTask = new ScriptEvent();
												eventTask.target = widget;
												eventTask.argsList = widget.onVarChanged;
												client.eventQueue.enqueue( eventTask );
												// Leave both loops after the first match
												filterIndex = widget.varFilter.length;
												index = client.varCount * -58856661;
											}
									}
								}
								// The seen counter advances even when no filter entry matched, so
								// the same changes are never rescanned on a later pass.
								widget.varSeen = client.varCount * 1510570525;
							}
							// Stat changes use the same scheme as vars, scanning the ring only
							// when a filter exists and the gap is at most 32.
							if( null != widget.onStatChanged && client.statCount * 1378403971 > widget.statSeen * -831073883 )
							{
								if( widget.statFilter == null || client.statCount * 1378403971 - widget.statSeen * -831073883 > 32 )
								{
									eventTask = new ScriptEvent();
									eventTask.target = widget;
									eventTask.argsList = widget.onStatChanged;
									client.eventQueue.enqueue( eventTask );
								}
								else
								{
									// Example: statSeen 30 and statCount 33 scan indexes 30, 31
									// and 32, reading ring entries 30, 31 and 0.
									for( int index = widget.statSeen * -831073883; index < client.statCount * 1378403971; index++ )
									{
										int changed = client.statHistory[index & 31];
										for( int filterIndex = 0; filterIndex < widget.statFilter.length; filterIndex++ )
											if( widget.statFilter[filterIndex] == changed )
											{
												eventTask = new ScriptEvent();
												eventTask.target = widget;
												eventTask.argsList = widget.onStatChanged;
												client.eventQueue.enqueue( eventTask );
												// Same early exit as the var loop: the outer loop
												// ends once the inner loop has finished.
												index = client.statCount * 1378403971;
												filterIndex = widget.statFilter.length;
											}
									}
								}
								widget.statSeen = client.statCount * 997256967;
							}
							// Skill changes follow the same scheme with skillHistory and
							// skillFilter.
							if( null != widget.onSkillChanged && client.skillCount * -1909106415 > widget.skillSeen * 1922333641 )
							{
								if( widget.skillFilter == null || client.skillCount * -1909106415 - widget.skillSeen * 1922333641 > 32 )
								{
									eventTask = new ScriptEvent();
									eventTask.target = widget;
									eventTask.argsList = widget.onSkillChanged;
									client.eventQueue.enqueue( eventTask );
								}
								else
								{
									for( int index = widget.skillSeen * 1922333641; index < client.skillCount * -1909106415; index++ )
									{
										int changed = client.skillHistory[index & 31];
										for( int filterIndex = 0; filterIndex < widget.skillFilter.length; filterIndex++ )
											if( changed == widget.skillFilter[filterIndex] )
											{
												eventTask = new ScriptEvent();
												eventTask.target = widget;
												eventTask.argsList = widget.onSkillChanged;
												client.eventQueue.enqueue( eventTask );
												index = client.skillCount * -1909106415;
												filterIndex = widget.skillFilter.length;
											}
									}
								}
								widget.skillSeen = client.skillCount * 990283529;
							}
							// The six checks below keep no history or filter: each handler fires
							// once in any pass where its counter is ahead of the shared changeSeen
							// stamp. Example: changeSeen 100 and invCount 105 queue onInvChanged.
							if( client.invCount * 817517957 > widget.changeSeen * -1441197855 && null != widget.onInvChanged )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onInvChanged;
								client.eventQueue.enqueue( eventTask );
							}
							if( client.flagCount * 1178798561 > widget.changeSeen * -1441197855 && null != widget.onFlagChanged )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onFlagChanged;
								client.eventQueue.enqueue( eventTask );
							}
							if( client.varpCount * 199079123 > widget.changeSeen * -1441197855 && widget.onItemChanged != null )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onItemChanged;
								client.eventQueue.enqueue( eventTask );
							}
							if( client.soundCount * -1952386443 > widget.changeSeen * -1441197855 && null != widget.onSoundEvent )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onSoundEvent;
								client.eventQueue.enqueue( eventTask );
							}
							if( client.npcCount * -1209493177 > widget.changeSeen * -1441197855 && null != widget.onVarpChanged )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onVarpChanged;
								client.eventQueue.enqueue( eventTask );
							}
							if( client.itemCount * 1181377819 > widget.changeSeen * -1441197855 && widget.onNpcChanged != null )
							{
								eventTask = new ScriptEvent();
								eventTask.target = widget;
								eventTask.argsList = widget.onNpcChanged;
								client.eventQueue.enqueue( eventTask );
							}
							// One stamp serves all six change checks above, so it is written only
							// after every check has compared against the previous value.
							widget.changeSeen = client.interfaceCycle * 587195111;
							// One event is queued per pending tween entry.
							if( widget.onTween != null )
								for( int index = 0; index < client.typedCount * 1439859471; index++ )
								{
									eventTask = new ScriptEvent();
									eventTask.target = widget;
									eventTask.depth = client.typedKeyCodes[index] * 1142815549;
									eventTask.endX = client.typedChars[index] * -1259551977;
									eventTask.argsList = widget.onTween;
									client.eventQueue.enqueue( eventTask );
								}
						}
					}
					// Only non-interactive widgets, with no drag, no tile source and overlays
					// shown, set default, info and scrollbar targets.
					if( !widget.isIf3 && null == ClientGlobals.draggedWidget && null == SpotAnimationType.tileSource
							&& !client.hideOverlays )
					{
						// defaultChildIndex indexes the same children array, so it must be within
						// its bounds.
						if( ( widget.defaultChildIndex * -1266814255 >= 0 || widget.hoverColor * -1100135707 != 0 ) && MouseState.currentX * 1274013113 >= clipLeft
								&& MouseState.currentY * -255705813 >= clipTop && MouseState.currentX * 1274013113 < clipRight
								&& MouseState.currentY * -255705813 < clipBottom )
							if( widget.defaultChildIndex * -1266814255 >= 0 )
								Mob.defaultWidget = children[widget.defaultChildIndex * -1266814255];
							else
								Mob.defaultWidget = widget;
						// Type 8 under the pointer becomes the info widget; within one pass a
						// later sibling overwrites an earlier one.
						if( widget.type * -1112595769 == 8 && MouseState.currentX * 1274013113 >= clipLeft && MouseState.currentY * -255705813 >= clipTop
								&& MouseState.currentX * 1274013113 < clipRight && MouseState.currentY * -255705813 < clipBottom )
							WidgetHover.infoWidget = widget;
						// The scrollbar is handled only when content is taller than the widget, at
						// its right edge.
						if( widget.scrollHeight * 510457721 > widget.height * 1230511175 )
							GameCanvas.handleScrollbar( widget, widgetX + widget.width * 432045399, widgetY, widget.height * 1230511175,
															widget.scrollHeight * 510457721, MouseState.currentX * 1274013113, MouseState.currentY * -255705813, (byte) 0 );
					}
				}
			}
		}
	}

	GroundItem()
	{
	}

	/**
	 * Returns whether bit 29 of flags is set; flags 1 << 29 gives true.
	 */
	public static boolean isFlagSet(int flags, int id)
	{
		// Shifting brings bit 29 down to bit 0 and the mask drops every other bit, so flags -1
		// also gives true while 1 << 30 gives false.
		if ((flags >> 29 & 1) != 0)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
