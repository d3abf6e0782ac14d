package pl.droidsonroids.gif;

/**
 * Attribute resource ids; the same values fill the styleable arrays.
 */
public final class R$attr {
	public static final int freezesAnimation = 2130772226;
	public static final int gifSource = 2130772224;
	public static final int isOpaque = 2130772225;
}
