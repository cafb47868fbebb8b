/*
 * Reuses the ShopNews list to show the chosen shop's boutique array, with a name and a description
 * on each row.
 */
package origami.nudecrud.app;

/**
 * La boutique del negozio scelto: nome e descrizione di ciascun articolo.
 */
public class ShopBoutique extends ShopNews {

	public ShopBoutique() {
		super("boutique", "name", "description");
	}
}
