package it.elipse.sentierivco.activities.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.models.Page;

/**
 * Classe base per le activity che mostrano le voci di <code>listPages</code> come pagine da scorrere.
 * Se <code>pageLayout</code> è impostato, ogni pagina viene creata da quel layout con titolo,
 * descrizione e animazione della voce; altrimenti la sottoclasse imposta da sé <code>viewPager</code>.
 * La voce scelta nella tabella (<code>listClick</code>) torna come risultato e viene mostrata.
 */
public class ScrollActivity extends ListActivity
{
	/** Il pager che mostra le pagine. */
	protected ViewPager viewPager;

	/** Il layout di ogni pagina, o 0 se la sottoclasse crea da sé le pagine. */
	protected int pageLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (this.pageLayout != 0)
		{
			viewPager = (ViewPager) findViewById(R.id.content);
			viewPager.setAdapter(new PagesAdapter());
		}
	}

	/**
	 * Apre la tabella delle pagine; le sottoclassi indicano quale.
	 * @param v La view che ha generato l'evento.
	 */
	public void listClick(View v)
	{
	}

	/**
	 * La tabella restituisce la posizione scelta + 1 (vedi <code>TableActivity</code>).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode > 0 && viewPager != null) viewPager.setCurrentItem(resultCode - 1);
	}

	/**
	 * Crea le pagine dal layout <code>pageLayout</code>.
	 */
	private class PagesAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return listPages.length;
		}

		@Override
		public Object instantiateItem(View collection, int position)
		{
			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(pageLayout, null);
			Page page = listPages[position];

			((TextView) view.findViewById(R.id.title)).setText(page.getTitle());
			((TextView) view.findViewById(R.id.description)).setText(page.getDescription());

			AnimationDrawable animation = page.getAnimationDrawable();
			if (animation != null)
			{
				((ImageView) view.findViewById(R.id.image)).setImageDrawable(animation);
				animation.start();
			}

			((ViewPager) collection).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view)
		{
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}
}
