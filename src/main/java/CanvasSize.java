/**
 * A single static holder for the canvas's stored height value.
 */
public class CanvasSize {

	// the canvas height, stored multiplied (its width is SceneClickHandler.pendingCount)
	static int height;
}
