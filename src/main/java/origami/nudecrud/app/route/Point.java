/*
 * Plain holder for one located, named marker; its fields are visible only within this package.
 */
package origami.nudecrud.app.route;

public class Point {
	double mLatitude, mLongitude;
	
	String mIconUrl, mName, mDescription;
}
