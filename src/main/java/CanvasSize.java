public class CanvasSize {

	// stored multiplied
	static int height;
}
