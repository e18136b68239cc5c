/*
 * Click listener base that stores a constructor-given position for subclasses' onClick.
 */
package it.elipse.sentierivco.utilities;

import android.view.View;

public abstract class VCOOnClickListener implements View.OnClickListener {

	protected int position;

	public VCOOnClickListener(int position) {
		this.position = position;
	}
	
}
