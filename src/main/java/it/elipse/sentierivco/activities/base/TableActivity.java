package it.elipse.sentierivco.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.models.Page;

/**
 * Classe standard per la gestione di un'activity con tabella di valori fra i quali scegliere.
 *
 */
public class TableActivity extends ListActivity
{	
	/** La tabella nella quale vengono rappresentati i valori delle voci della pagina. */
	protected ListView listView;
	
	/** L'adapter dell'activity utilizzato per visualizzare le voci della lista. */
	protected VCOArrayAdapter adapter;
  	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// This must be set before super.onCreate, which passes layout to setContentView. A value
		// of 0 means no subclass chose a layout.
		if (this.layout==0) this.layout = R.layout.activity_table;
		
		// After this call, ListActivity has filled listPages from Globals when it was null, so the
		// adapter receives it.
		super.onCreate(savedInstanceState);
		
		/* Carico l'adapter della lista. */
		if (this.adapter == null) this.adapter = new VCOArrayAdapter(this,this.listPages);
		
		refreshList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Funzione che si occupa di aggiornare la lista delle voci visualizzate ed è chiamata ogni qual volta vengono aggiornati
	 * i dati riguardanti la lista.
	 */
	protected void refreshList()
	{
		/* Mi collego al widget presente all'interno del layout. */
    	listView = (ListView) findViewById(R.id.content);
    	
    	if (listView != null )
    	{
    		/* Imposta l'adapter. */
    		listView.setAdapter(this.adapter);
    		
    		/* La voce scelta viene restituita come risultato (posizione + 1) e l'activity viene chiusa. */
    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The result code is position + 1, so the first item gives 1. This keeps
					// choices apart from RESULT_CANCELED (0) and RESULT_OK (-1).
					setResult(position+1);
					finish();
					// Passing 0,0 suppresses the closing animation.
					overridePendingTransition(0,0);
				}

			});	
    	}	
	}
	
  	/**
  	 *  Funzione collegata all'interfaccia grafica che chiude la lista corrente.
  	 *  @param v La view che ha generato l'evento.
  	 */
  	public void scrollClick(View v)
  	{
 	   finish();
 	   overridePendingTransition(0,0);
  	}
  		
  	
    /**
     * Adapter di recupero dati da visualizzare nelle diverse voci della lista.
     */
  	public class VCOArrayAdapter extends ArrayAdapter<Page> 
  	{
  	  private final Context context;
  	  
  	  private final Page[] values;
  	 
  	  
  	  /**
  	   * Costruttore della classe <code>VCOArrayAdapter</code>
  	   * @param context Il contesto.
  	   * @param values La lista delle pagine da visualizzare.
  	   */
  	  public VCOArrayAdapter(Context context, Page[] values)
  	  {
  	    super(context, R.layout.cell_contact, values);
  	    this.context = context;
  	    this.values = values;
  	  }
  	 
  	  @Override
  	  public View getView(int position, View convertView, ViewGroup parent)
  	  {
  	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	    // A new row view is inflated on every call.
  	    View rowView = inflater.inflate(R.layout.cell_vco, parent, false);
  	    
  	    /* L'immagine è inserita di default, indipendentemente dai dati. */
  	    ImageView imageView =(ImageView)rowView.findViewById(R.id.image);
  	    // Every row shows the same image, taken from the enclosing activity's listImage.
  	    imageView.setImageResource(listImage);
  	    
  	    /* Inserisce il nome della pagina. */
  	    TextView textView = (TextView) rowView.findViewById(R.id.label);
  	    // position indexes the array given to the constructor, so it must be the same array the
  	    // ArrayAdapter counts.
  	    textView.setText(values[position].getTitle());

  	    return rowView;
  	  } 	 
  	}
}
