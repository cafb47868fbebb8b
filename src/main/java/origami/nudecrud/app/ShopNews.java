/*
 * Shows one shop's entries as a two-line list. It takes the shop at the application's current
 * index from the shared shop JSON, reads the array whose key is elenco, and puts each entry's
 * titolo and testo values on the two lines. onStart rebuilds the list every time, so a shop chosen
 * while this activity was stopped appears on its next start. onResume then adjusts the buttons
 * that belong to Main.
 */
package origami.nudecrud.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Le news del negozio scelto: titolo e testo di ciascuna.
 */
public class ShopNews extends ListActivity {

	/**
	 * elenco is the key of the entries array inside the shop object. titolo and testo are the keys
	 * read from each entry, and they also serve as the SimpleAdapter map keys.
	 */
	private final String elenco;
	private final String titolo;
	private final String testo;

	public ShopNews() {
		this("news", "title", "text");
	}

	/**
	 * Package-private so that subclasses such as ShopBoutique can supply their own three keys.
	 */
	ShopNews(String elenco, String titolo, String testo) {
		this.elenco = elenco;
		this.titolo = titolo;
		this.testo = testo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationController app = (ApplicationController) getApplicationContext();
		try {
			// The more-shops button is shown only when there are at least two shops, and it is
			// never hidden here. These are static views of Main, so Main must have been created
			// before this runs.
			if (new JSONArray(app.getflussoshop()).length() > 1)
				Main.moreshop.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Main's torna button is always hidden while a shop list is in front.
		Main.torna.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		ApplicationController app = (ApplicationController) getApplicationContext();
		List<Map<String, String>> righe = new ArrayList<Map<String, String>>();
		try {
			JSONObject negozio = new JSONArray(app.getflussoshop()).getJSONObject(app.getindice());
			TextView name = (TextView) findViewById(R.id.name);
			name.setText(negozio.getString("name"));
			// optJSONArray returns null when the key is absent, which yields an empty list, as for
			// a shop that has no news.
			JSONArray voci = negozio.optJSONArray(elenco);
			for (int i = 0; voci != null && i < voci.length(); i++) {
				Map<String, String> riga = new HashMap<String, String>();
				// An entry missing either key throws. Rows after it are dropped, while rows
				// already built stay.
				riga.put(titolo, voci.getJSONObject(i).getString(titolo));
				riga.put(testo, voci.getJSONObject(i).getString(testo));
				righe.add(riga);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The titolo value fills text1 and the testo value fills text2 of the platform's two-line
		// row.
		setListAdapter(new SimpleAdapter(this, righe, android.R.layout.simple_list_item_2,
				new String[] { titolo, testo }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
