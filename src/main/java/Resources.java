/**
 * Holds one static sprite, arrowSprite, shared by all its users.
 */
public class Resources {

	static Sprite arrowSprite;
}
