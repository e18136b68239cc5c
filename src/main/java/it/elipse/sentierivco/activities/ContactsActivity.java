/*
 * Shows a fixed list of ten contact entries, each with name, address, phone, fax, web site and
 * mail, in the list view of the activity's layout. onCreate fills a Contact array in code and
 * hands it to the inner ContactsArrayAdapter. The adapter builds one row per entry and wires taps
 * on the address, phone, site and mail fields to other apps through intents. The adapter and its
 * listeners read the same array by row position, so the order of entries in onCreate is the order
 * on screen.
 */
package it.elipse.sentierivco.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.ListActivity;
import it.elipse.sentierivco.models.Contact;
import it.elipse.sentierivco.utilities.VCOOnClickListener;

public class ContactsActivity extends ListActivity 
{
	public void onCreate(Bundle savedInstanceState) 
	{
		// The layout id is assigned before super.onCreate, and no content view is set in this
		// class, so the ListView lookup below depends on the base class having applied this
		// layout.
		this.layout = R.layout.activity_contacts;
		super.onCreate(savedInstanceState);

		// The array length must match the number of entries added below: ten slots, ten entries,
		// with index ending at 10. An extra entry throws ArrayIndexOutOfBoundsException, and a
		// missing one leaves a null slot that getView would dereference.
		Contact[] values = new Contact[10];
		int index = 0;
		
		Contact cmvo = new Contact();
		cmvo.setName("COMUNITA' MONTANA DELLE VALLI DELL'OSSOLA");
		cmvo.setAddress("Via Romita, 13 - 28845 Domodossola (VB)");
		cmvo.setPhone("0324 226611");
		cmvo.setFax("0324 226666");
		cmvo.setSite("www.cmvo.it");
		cmvo.setMail("info@cmvo.it");
		// values[index++] stores at the current index and then advances it, so this first entry
		// goes in slot 0 and index becomes 1.
		values[index++] = cmvo;

		Contact verbano = new Contact();
		verbano.setName("COMUNITA' MONTANA DEL VERBANO");
		verbano.setAddress("Via per Unchio, 13 - 28814 Cambiasca (VB)");
		verbano.setPhone("0323 552207");
		verbano.setFax("0323 552163");
		verbano.setSite("www.cm-valgrande.it");
		verbano.setMail("protocollo@cmverbano.net");
		values[index++] = verbano;
		
		Contact dueLaghi = new Contact();
		dueLaghi.setName("COMUNITA' MONTANA DUE LAGHI, CUSIO MOTTARONE E STRONA");
		dueLaghi.setAddress("Via De Angeli, 35/A - 28887 Omegna (VB)");
		dueLaghi.setPhone("0323 61687");
		dueLaghi.setFax("0323 643657");
		dueLaghi.setSite("www.cmduelaghimottaronestrona.it");
		dueLaghi.setMail("cmdelcusiovalstrona@libero.it");
		values[index++] = dueLaghi;

		Contact parcoValgrande = new Contact();
		parcoValgrande.setName("PARCO VALGRANDE");
		parcoValgrande.setAddress("Piazza Pretorio, 6 - 28805 Vogogna (VB)");
		parcoValgrande.setPhone("0324 87540");
		parcoValgrande.setFax("0324 878573");
		parcoValgrande.setSite("www.parcovalgrande.it");
		parcoValgrande.setMail("info@parcovalgrande.it");
		values[index++] = parcoValgrande;
		
		Contact enteOssola = new Contact();
		enteOssola.setName("ENTE DI GESTIONE DELLE AREE PROTETTE DELL'OSSOLA");
		enteOssola.setAddress("Villa Gentinetta - Viale Pieri, 27 - 28868 Varzo (VB)");
		enteOssola.setPhone("0324 72572");
		enteOssola.setFax("0324 72790");
		enteOssola.setSite("www.parcovegliadevero.it");
		enteOssola.setMail("info@parcovegliadevero.it");
		values[index++] = enteOssola;
		
		Contact sacroMonteGhiffa = new Contact();
		sacroMonteGhiffa.setName("RISERVA SACRO MONTE DI GHIFFA");
		sacroMonteGhiffa.setAddress("Via SS. Trinità, 48 - 28823 Ghiffa (VB)");
		sacroMonteGhiffa.setPhone("0323 59870");
		sacroMonteGhiffa.setFax("0323 590800");
		sacroMonteGhiffa.setSite("www.sacromonteghiffa.it");
		sacroMonteGhiffa.setMail("sacromonte_ghiffa@libero.it");
		values[index++] = sacroMonteGhiffa;
		
		Contact sacroMonteCalvario = new Contact();
		sacroMonteCalvario.setName("RISERVA SACRO MONTE CALVARIO");
		sacroMonteCalvario.setAddress("B.ta Sacro Monte Calvario, 5 - 28845 Domodossola (VB)");
		sacroMonteCalvario.setPhone("0324 241976");
		sacroMonteCalvario.setFax("0324 247749");
		sacroMonteCalvario.setSite("www.sacromontedomodossola.it");
		sacroMonteCalvario.setMail("riserva@sacromontedomodossola.it");
		values[index++] = sacroMonteCalvario;
		
		Contact sacroMonteOrta = new Contact();
		sacroMonteOrta.setName("RISERVA NATURALE SPECIALE DEL SACRO MONTE DI ORTA, MONTE MESMA E COLLE DELLA TERRA DI BUCCIONE");
		sacroMonteOrta.setAddress("Via Sacro Monte - 28016 Orta San Giulio (NO)");
		sacroMonteOrta.setPhone("0322 911960");
		sacroMonteOrta.setFax("0322 905654");
		sacroMonteOrta.setSite("www.sacromonteorta.it");
		sacroMonteOrta.setMail("parco.monteorta@ruparpiemonte.it");
		values[index++] = sacroMonteOrta;
		
		Contact enteTicino = new Contact();
		enteTicino.setName("ENTE DI GESTIONE DELLE AREE PROTETTE DEL TICINO E DEL LAGO MAGGIORE");
		enteTicino.setAddress("Loc. Villa Picchetta - 28062 Cameri (NO)");
		enteTicino.setPhone("0321 517706");
		enteTicino.setFax("0321 517707");
		enteTicino.setSite("www.parcoticinolagomaggiore.it");
		enteTicino.setMail("info@parcodelticinolagomaggiore.it");
		values[index++] = enteTicino;
		
		Contact distrettoLaghi = new Contact();
		distrettoLaghi.setName("DISTRETTO TURISTICO DEI LAGHI");
		distrettoLaghi.setAddress("Corso Italia, 18 - 28838 Stresa (VB)");
		distrettoLaghi.setPhone("0323 30416");
		distrettoLaghi.setFax("0323 934335");
		distrettoLaghi.setSite("www.distrettolaghi.it");
		distrettoLaghi.setMail("infoturismo@distrettolaghi.it");
		values[index++] = distrettoLaghi;

		// The adapter gets the same array it keeps as a field, so getView and its click listeners
		// look entries up by row position in it.
		ContactsArrayAdapter adapter = new ContactsArrayAdapter(this, values);
		ListView lv = (ListView)this.findViewById(R.id.content);
		lv.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Turns each Contact into a cell_contact row. The array is also passed to ArrayAdapter, which
	 * takes the number of rows from its length.
	 */
	public class ContactsArrayAdapter extends ArrayAdapter<Contact> 
	{
		private final Context context;
		private final Contact[] values;

		public ContactsArrayAdapter(Context context, Contact[] values) 
		{
			super(context, R.layout.cell_contact, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, with attachToRoot false so that the list view
			// adds the row itself.
			View rowView = inflater.inflate(R.layout.cell_contact, parent, false);

			// Nome
			TextView textView = (TextView)rowView.findViewById(R.id.name);
			textView.setText(values[position].getName());

			// Indirizzo
			TextView addressView = (TextView)rowView.findViewById(R.id.address);
			addressView.setText(values[position].getAddress());
			// Tapping the address starts a view intent with a navigation URI whose query is the
			// raw address text. If no app handles it, the exception is logged and nothing else
			// happens.
			addressView.setOnClickListener(new VCOOnClickListener(position) 
			{    	
				@Override
				public void onClick(View v) 
				{
					try 
					{
						Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + values[position].getAddress()));
						startActivity(navigationIntent);
					} 
					catch (Exception e) 
					{
						Log.e("invokeNavigator", "Failed to invoke navigator", e);
					}
				}
			});

			// Telefono
			TextView phoneView = (TextView)rowView.findViewById(R.id.phone);
			// The "Tel." prefix is only for display; the listener below builds the tel: URI from
			// the bare phone value.
			phoneView.setText("Tel. " + values[position].getPhone());
			phoneView.setOnClickListener(new VCOOnClickListener(position) 
			{
				@Override
				public void onClick(View v) 
				{
					try 
					{
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call.
						Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + values[position].getPhone()));
						startActivity(callIntent);
					} 
					catch (Exception e) 
					{
						Log.e("invokePhone", "Failed to invoke call", e);
					}
				}
			});
			
			// Fax
			TextView faxView = (TextView)rowView.findViewById(R.id.fax);
			// Fax gets no listener, so it is display only.
			faxView.setText("Fax " + values[position].getFax());
			
			// Sito internet
			TextView siteView = (TextView)rowView.findViewById(R.id.site);
			siteView.setText(values[position].getSite());
			siteView.setOnClickListener(new VCOOnClickListener(position) 
			{
				@Override
				public void onClick(View v) 
				{
					try 
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://" + values[position].getSite()));
						startActivity(browserIntent);
					} 
					catch (Exception e) 
					{
						Log.e("invokeSite", "Failed to invoke site", e);
					}
				}
			});
			
			// E-Mail
			TextView mailView = (TextView)rowView.findViewById(R.id.mail);
			mailView.setText(values[position].getMail());
			mailView.setOnClickListener(new VCOOnClickListener(position) 
			{
				@Override
				public void onClick(View v) 
				{   
					// EXTRA_EMAIL takes an array of recipient addresses, here just one; the
					// text/plain type lets the chooser offer apps that accept plain text sends.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { values[position].getMail() });
					try 
					{  
						// The chooser is titled with the mail_send_mail string. Only
						// ActivityNotFoundException is caught here, while the other listeners
						// catch any Exception.
						startActivity(Intent.createChooser(i, ContactsActivity.this.getString(R.string.mail_send_mail)));
					} 
					catch (ActivityNotFoundException ex) 
					{
						Log.e("invokeMail", "Failed to invoke mail");   
					}
				}
			});
			
			return rowView;
		}
	}
}
