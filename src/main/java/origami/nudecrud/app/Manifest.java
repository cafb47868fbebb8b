/*
 * Permission name strings for C2DM messages and for the app's own notification broadcasts.
 */
package origami.nudecrud.app;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="origami.nudecrud.app.permission.C2D_MESSAGE";
		public static final String SEND_NOTIFICATIONS="origami.nudecrud.app.SEND_NOTIFICATIONS";
		public static final String RECEIVE_NOTIFICATIONS="origami.nudecrud.app.RECEIVE_NOTIFICATIONS";
	}
}
