/*
 * Returns fixed values on each call. The tests open "Mypref" by name, so renaming it here means
 * changing them too.
 */
package common.data;

/**
 * The app's settings: the SharedPreferences file that every screen shares and the timeout of a
 * server request.
 */
public class AppConfig {

    public String getPrefsName() {
        return "Mypref";
    }

    public int getTimeout() {
        return 60000;
    }
}
