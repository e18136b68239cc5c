package it.elipse.sentierivco.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The compass needle of the map screen: an image that MapActivity turns with the heading.
 */
public class Shape extends ImageView {

	public Shape(Context context) {
		super(context);
	}

	public Shape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
