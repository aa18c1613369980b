/*
 * Declares an empty class with no fields, methods or constructor.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Application {
}
