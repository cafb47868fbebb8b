/*
 * Public data holder for a route, its marker points, name, description and styling values.
 */
package origami.nudecrud.app.route;

public class Road {
	/**
	 * Starts as empty arrays, not null, so loops over a new Road simply run zero times.
	 */
	public double[][] mRoute = new double[0][];
	public Point[] mPoints = new Point[0];
	public String mDescription, mName;
	public int mColor, mWidth;
}
