/*
 * Drives Main through Robolectric with a shop JSON passed as the shopstream extra. It checks the
 * tab setup, shop choice through ShopChooser, and what each tab shows for the chosen shop. The
 * chosen index lives in ApplicationController, so tests call setindice before starting a tab to
 * look at another shop. tab starts each tab's activity from the intent held by its spec.
 */
package origami.nudecrud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Two shops written in the lenient syntax that org.json accepts, with unquoted keys and single
	 * quotes. The first has news, one boutique item and a facebook link. The second has no news
	 * array, two boutique items and an empty facebook value, which drive the empty-news and
	 * no-facebook cases.
	 */
	static final String SHOPS = "[{name:'Origami Milano',citta:'Milano',address:'Via Torino 12',lat:'45.4628',lon:'9.1859',"
			+ "phone:'021234',email:'mi@o.example',www:'o.example/mi',facebook:'fb.example/mi',"
			+ "news:[{title:'Saldi',text:'Sconti'}],boutique:[{name:'Borsa',description:'Pelle'}]},"
			+ "{name:'Origami Roma',citta:'Roma',address:'Via del Corso 80',lat:'41.9009',lon:'12.4801',"
			+ "phone:'065678',email:'rm@o.example',www:'o.example/rm',facebook:'',"
			+ "boutique:[{name:'Foulard',description:'Seta'},{name:'Cintura',description:'Cuoio'}]}]";

	static ApplicationController app() {
		return (ApplicationController) RuntimeEnvironment.getApplication();
	}

	/**
	 * setup runs create, start and resume, so Main has already parsed the shops and, when there
	 * are several, already asked ShopChooser for a result.
	 */
	static Main main(String shops) {
		return Robolectric.buildActivity(Main.class, new Intent().putExtra("shopstream", shops)).setup().get();
	}

	/** Starts the activity of Main's tab as the tab's intent names it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(Main main, String tag) throws Exception {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// The spec's content intent carries both the activity class and its extras, so it is
		// reused unchanged to build the activity.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		// The unchecked cast is only checked where the caller assigns the result, so a wrong tag
		// fails there with a ClassCastException.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static String row(ListAdapter adapter, int i, String key) {
		// SimpleAdapter items are the row maps built by ShopNews, keyed by the JSON field names.
		return ((Map<String, String>) adapter.getItem(i)).get(key);
	}

	@Test
	public void oneShopIsChosenAtOnceWithFourTabs() throws Exception {
		// With a single shop, Main picks index 0 by itself and starts no chooser.
		Main main = main("[{name:'Origami Torino'}]");
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);

		String[] labels = { "News", "Boutique", "Mappa", "Contatti" };
		Class<?>[] activities = { ShopNews.class, ShopBoutique.class, ShopMap.class, ShopContact.class };
		for (int i = 0; i < 4; i++) {
			// Tags run from tid1 to tid4 in tab order: news, boutique, map, contacts.
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("tid" + (i + 1));
			assertEquals(labels[i], ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
			assertEquals(activities[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, tabHost.getCurrentTab());
		assertEquals(0, app().getindice());
		assertNull(shadowOf(main).getNextStartedActivity());
		// torna stays hidden on the first screen.
		assertEquals(View.GONE, main.findViewById(R.id.torna).getVisibility());
	}

	@Test
	public void severalShopsAskTheChooserAndKeepTheIndexOnCancel() throws Exception {
		Main main = main(SHOPS);
		// With two shops, Main asks the chooser for a result as soon as it starts.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ShopChooser.class.getName(), asked.intent.getComponent().getClassName());

		ShopChooser chooser = Robolectric.buildActivity(ShopChooser.class, asked.intent).setup().get();
		ListView list = chooser.getListView();
		assertEquals("Origami Roma", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Feeding the chooser's result back sets the index from the indiceshop extra, 1 here, and
		// keeps the first tab selected.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals(1, app().getindice());
		assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());

		// moreshop reopens the chooser, and cancelling it with back must leave the previous index
		// unchanged.
		main.findViewById(R.id.moreshop).performClick();
		IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
		ShopChooser back = Robolectric.buildActivity(ShopChooser.class, again.intent).setup().get();
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		shadowOf(main).receiveResult(again.intent, Activity.RESULT_CANCELED, shadowOf(back).getResultIntent());
		assertEquals(1, app().getindice());
	}

	@Test
	public void newsAndBoutiqueListTheChosenShopsEntries() throws Exception {
		Main main = main(SHOPS);
		ShopNews news = tab(main, "tid1");
		assertEquals("Origami Milano", text(news, R.id.name));
		assertEquals("Saldi", row(news.getListAdapter(), 0, "title"));
		assertEquals("Sconti", row(news.getListAdapter(), 0, "text"));
		// Visible because the shop JSON has two shops, which ShopNews.onResume checks.
		assertEquals(View.VISIBLE, Main.moreshop.getVisibility());

		// Changing the index before a tab starts makes that tab read the second shop.
		app().setindice(1);
		ShopBoutique boutique = tab(main, "tid2");
		assertEquals("Origami Roma", text(boutique, R.id.name));
		assertEquals(2, boutique.getListAdapter().getCount());
		assertEquals("Cuoio", row(boutique.getListAdapter(), 1, "description"));
		// The second shop has no news array, so a freshly started news tab has no rows.
		assertEquals(0, ((ShopNews) tab(main, "tid1")).getListAdapter().getCount());
	}

	@Test
	public void contactsShowTheShopAndStartItsIntents() throws Exception {
		ShopContact contact = tab(main(SHOPS), "tid4");
		assertEquals("Origami Milano", text(contact, R.id.name));
		assertEquals("Milano", text(contact, R.id.citta));
		assertEquals("fb.example/mi", text(contact, R.id.facebook));
		assertEquals(View.VISIBLE, contact.findViewById(R.id.row_facebook).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.maintable_nofacebook).getVisibility());

		// The four buttons in the first row of the facebook table are, in order, dial, e-mail,
		// website and facebook.
		TableRow buttons = (TableRow) ((TableLayout) contact.findViewById(R.id.maintable_facebook)).getChildAt(0);
		buttons.getChildAt(0).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:021234"), dial.getData());
		buttons.getChildAt(1).performClick();
		// E-mail goes through a chooser, so the send intent has to be unwrapped from EXTRA_INTENT.
		Intent send = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mi@o.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Richiesta di informazioni", send.getStringExtra(Intent.EXTRA_SUBJECT));
		buttons.getChildAt(2).performClick();
		// Web addresses stored without a scheme are opened with the http scheme added in front.
		assertEquals(Uri.parse("http://o.example/mi"), shadowOf(contact).getNextStartedActivity().getData());
		buttons.getChildAt(3).performClick();
		assertEquals(Uri.parse("http://fb.example/mi"), shadowOf(contact).getNextStartedActivity().getData());
	}

	@Test
	public void contactsWithoutFacebookHideItsRow() throws Exception {
		Main main = main(SHOPS);
		// The second shop's empty facebook value must hide every facebook view and show the other
		// table instead.
		app().setindice(1);
		ShopContact contact = tab(main, "tid4");
		assertEquals("065678", text(contact, R.id.phone));
		assertEquals(View.GONE, contact.findViewById(R.id.row_facebook).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.line_facebook).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.maintable_facebook).getVisibility());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.maintable_nofacebook).getVisibility());
	}
}
