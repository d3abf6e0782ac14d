package pl.droidsonroids.gif;

public final class R {
	/**
	 * Attribute resource ids; the same values fill the styleable arrays.
	 */
	public static final class attr {
		public static final int freezesAnimation = 2130772226;
		public static final int gifSource = 2130772224;
		public static final int isOpaque = 2130772225;
	}

	public static final class styleable {
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		public static final int GifView_freezesAnimation = 0;
		/**
		 * Order must match the index constants: gifSource at 0, isOpaque at 1.
		 */
		public static final int[] GifTextureView = { 2130772224, 2130772225};
		public static final int[] GifView = { 2130772226 };
	}
}
