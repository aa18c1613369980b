package brasaria.android.pay;

import android.content.Context;

public class Brasaria_GetResId {

	/** The id of the resource name of type ("layout", "id", "string", ...), 0 when there is none. */
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}
}
