/*
 * Lists the names of all shops from the application's shop JSON. It returns the position of the
 * tapped row to the caller as the string extra indiceshop, with RESULT_OK.
 */
package origami.nudecrud.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Elenca i negozi e restituisce l'indice di quello scelto (indiceshop).
 */
public class ShopChooser extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> nomi = new ArrayList<String>();
		try {
			// Names are added in array order, so a list position equals the shop's index in the
			// JSON array, which is what the caller stores.
			JSONArray shopsjson = new JSONArray(((ApplicationController) getApplication()).getflussoshop());
			for (int i = 0; i < shopsjson.length(); i++) {
				nomi.add(shopsjson.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			// Malformed JSON, or a shop without a name, stops the listing at that point. The names
			// read so far are still shown.
			e.printStackTrace();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomi));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		// The position is sent as text. For example, tapping the second row returns "1".
		data.putExtra("indiceshop", String.valueOf(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
