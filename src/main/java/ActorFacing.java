/**
 * Turns an actor towards the entity it interacts with or the tile it was told to face.
 */
public class ActorFacing {

	static final void update(PointerTracker actor, byte dummy) {
		throw new UnsupportedOperationException();
	}
}
