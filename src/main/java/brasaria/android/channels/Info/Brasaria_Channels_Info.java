/*
 * Holds fixed channel values: a package name, a class name and two version strings. Getters expose
 * the first three, while Other_VER is reachable only as a public constant.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
	private static final String PackageName = "brasaria.android.channels.FB_Play";
	private static final String ClassName = "Brasaria_FBPlay_Charging";
	public static final String CHANNELS_VER = "10142";
	public static final String Other_VER = "V3.21.1";
	
	public Brasaria_Channels_Info(){
	}
	
	public String getPackageName(){
		return PackageName;
	}
	
	public String getClassName(){
		return ClassName;
	}
	
	public String getChannelsVer(){
		return CHANNELS_VER;
	}
}
