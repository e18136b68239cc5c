package it.elipse.sentierivco;

import android.app.Activity;

import it.elipse.sentierivco.models.Page;
import it.elipse.sentierivco.models.Path;

/**
 * Values handed from one screen to the next, and the addresses of the web service and of the news
 * feed. The addresses are not final, so a run or a test can point them at another host.
 */
public class Globals
{
	/** Il titolo della prossima activity. */
	public static String activityTitle;

	/** L'activity che apre una tabella e che viene chiusa con essa. */
	public static Activity parentActivity;

	/** L'immagine delle voci della prossima tabella. */
	public static int listImage;

	/** Le voci della prossima tabella. */
	public static Page[] listPages;

	/** Il percorso scelto, i cui sentieri vengono mostrati. */
	public static long routeId;

	/** Il sentiero scelto, per la mappa e il PDF. */
	public static Path path;

	/** Indirizzo del web service. */
	public static String WS_URL = "http://www.trails.example/ws/";

	/** Servizio che restituisce la data dell'ultimo aggiornamento. */
	public static String WS_CHECK_UPDATE_SERVICE = "lastupdate";

	/** Servizio che restituisce i percorsi con i loro sentieri. */
	public static String WS_UPDATE_SERVICE = "routes";

	/** Indirizzo del feed RSS delle news. */
	public static String NEWS_URL = "http://www.trails.example/news.xml";
}
