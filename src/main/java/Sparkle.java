/**
 * Mutable position and current animation frame of one star in the band.
 */
final class Sparkle {

	Sparkle() {
	}

	public int x;
	public int y;
	public int frame;
	
}
