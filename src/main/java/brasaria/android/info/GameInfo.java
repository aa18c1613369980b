/*
 * The game's role and version, kept on the model: Brasaria_SetGameInfo sets the role,
 * Brasaria_Init the version, and the log event reads the role back. GameType is static, so every
 * instance shares the game type Brasaria_Init sets.
 */
package brasaria.android.info;

public class GameInfo {
	public static String GameType;
	private String roleId;
	private String roleName;
	private String roleLv;
	private String roleVipLv;
	private String gameServerId;
	private String gameVersion;

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setRole(String serverId, String roleName, String roleId, String level, String vip) {
		this.gameServerId = serverId;
		this.roleName = roleName;
		this.roleId = roleId;
		this.roleLv = level;
		this.roleVipLv = vip;
	}
}
