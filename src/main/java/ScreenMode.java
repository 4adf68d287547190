// Display mode of the game screen.
public class ScreenMode {

	static ScreenMode forId(int id, short dummy) {
		throw new UnsupportedOperationException();
	}

	static void readUpdate(BitPacketBuffer buffer, int length, byte dummy) {
		throw new UnsupportedOperationException();
	}
}
