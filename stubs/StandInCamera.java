/**
 * Stand-in for the server's cinematic camera commands: ::camera moves the camera to a tile beside
 * the player (127) and turns it to look at the player (190), ::shake shakes an axis (183),
 * ::camreset gives the camera back to the player (9).
 */
class StandInCamera {

	static final int MOVE = 127;
	static final int LOOK = 190;
	static final int SHAKE = 183;
	static final int RESET = 9;

	static void register() {
		StandInCommands.register("camera", "camera dx dy [height] [speed] [acceleration]: the camera moves to the tile"
				+ " dx, dy from the player and looks at the player (acceleration 100 or more: at once)", (session, args) -> {
			int x = session.x - StandInLoginArea.baseX();
			int y = session.y - StandInLoginArea.baseY();
			int cameraX = x + Integer.parseInt(args[0]);
			int cameraY = y + Integer.parseInt(args[1]);
			int height = args.length > 2 ? Integer.parseInt(args[2]) : 600;
			int speed = args.length > 3 ? Integer.parseInt(args[3]) : 4;
			int acceleration = args.length > 4 ? Integer.parseInt(args[4]) : 10;
			if (cameraX < 0 || cameraY < 0 || cameraX >= StandInGame.SCENE_SIZE || cameraY >= StandInGame.SCENE_SIZE) {
				throw new IllegalArgumentException("outside the scene");
			}
			session.send(MOVE, place(cameraX, cameraY, height, speed, acceleration));
			session.send(LOOK, place(x, y, 100, speed, acceleration));
			System.out.println(session.peer + ": the camera moves to " + (cameraX + StandInLoginArea.baseX()) + ", "
					+ (cameraY + StandInLoginArea.baseY()));
		});
		StandInCommands.register("shake", "shake axis jitter amplitude frequency: shakes the camera (axis 0-4)", (session, args) -> {
			byte[] body = new byte[4];
			for (int i = 0; i < 4; i++) {
				body[i] = (byte) Integer.parseInt(args[i]);
			}
			session.send(SHAKE, body);
		});
		StandInCommands.register("camreset", "camreset: gives the camera back to the player", (session, args) -> {
			session.send(RESET, new byte[0]);
		});
	}

	// a local tile, a height above the ground, the speed and the acceleration of the move
	static byte[] place(int x, int y, int height, int speed, int acceleration) {
		return new byte[] {(byte) x, (byte) y, (byte) (height >> 8), (byte) height, (byte) speed, (byte) acceleration};
	}
}
