package it.elipse.sentierivco.activities.base;

import android.os.Bundle;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.models.Page;

/**
 * Classe predefinita per la creazione di un'activity contenente una lista di voci.
 * L'attributo <code>listImage</code> indica l'identificativo della risorsa da utilizzare per l'immagine della voce.<br />
 * L'attributo <code>listPages</code> contiene la lista delle voci che dovranno
 * essere visualizzate nella lista dell'activity, che potrebbe ad esempio contenere i luoghi da visitare.
 *
 */
public class ListActivity extends BaseActivity
{
	/** La lista di pagine che possono essere visitate. */
	protected Page[] listPages;
	
	/** L'immagine di default da visualizzare per ogni voce della lista delle pagine. */ 
	protected int listImage;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// The fallbacks run after BaseActivity.onCreate. Each one fills from Globals only the
		// fields a subclass left at null or 0. A listImage of 0 counts as unset.
		super.onCreate(savedInstanceState);		
		
		/* Imposto il riferimento della parent activity. */
		if (this.parentActivity == null) this.parentActivity = Globals.parentActivity;
		
		if (this.listImage==0) this.listImage = Globals.listImage;
				
		if (this.listPages==null) this.listPages = Globals.listPages;
	}
}
