/*
 * A listed prop's package id and prop id, as Brasaria_Entry_Model.getPropInfo builds it.
 */
package brasaria.android.info;

public class PropInfo {
	public String packId;
	public String propId;

	public PropInfo(String packId, String propId) {
		this.packId = packId;
		this.propId = propId;
	}
}
