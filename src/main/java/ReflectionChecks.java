public class ReflectionChecks {
	static int cameraMoveSpeed;

	ReflectionChecks() throws Throwable {
		throw new Error();
	}

	static boolean hasPending(int unused) {
		throw new UnsupportedOperationException();
	}

	static void doDefaultAction(int x, int y, short unused) {
		throw new UnsupportedOperationException();
	}
}
