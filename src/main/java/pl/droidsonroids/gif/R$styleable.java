package pl.droidsonroids.gif;

public final class R$styleable {
	public static final int GifTextureView_gifSource = 0;
	public static final int GifTextureView_isOpaque = 1;
	public static final int GifView_freezesAnimation = 0;
	/**
	 * Order must match the index constants: gifSource at 0, isOpaque at 1.
	 */
	public static final int[] a = { 2130772224, 2130772225};
	public static final int[] b = { 2130772226 };
}
