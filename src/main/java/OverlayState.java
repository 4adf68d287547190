/**
 * Carries no fields or methods; only its empty package-private constructor is defined.
 */
public class OverlayState {
	OverlayState() {}
}
