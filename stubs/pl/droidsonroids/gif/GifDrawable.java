package pl.droidsonroids.gif;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (the served AAR needs its native decoder,
 * which can't load here): decodes the GIF file with the platform's ImageDecoder and plays it.
 * A file that is no image throws IOException, as the library does.
 */
public class GifDrawable extends DrawableWrapper {

	public GifDrawable(File file) throws IOException {
		super(decode(file));
	}

	private static Drawable decode(File file) throws IOException {
		Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
		return drawable;
	}
}
