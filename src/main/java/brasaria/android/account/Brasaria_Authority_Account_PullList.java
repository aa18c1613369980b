/*
 * Lists the names of the device's saved users, guests left out, in a dialog; tapping a row closes
 * the dialog and hands that row's index, name and password to the callback.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;

/**
 * The list of the accounts saved on the device; a tap hands the account to the callback.
 */
public class Brasaria_Authority_Account_PullList extends Dialog {
	/**
	 * Kept in the same order as the adapter's names, so a row's position indexes the matching
	 * user.
	 */
	private final List<Brasaria_UserInfo> mUserList;

	public interface PullList_Touch_callback {
		public void onTouch(int index, String account, String pwd);
	}

	public Brasaria_Authority_Account_PullList(Context context, final PullList_Touch_callback callback, int theme) {
		super(context, theme);
		// false leaves guests out; true keeps the saved order, newest first.
		mUserList = Brasaria_UserInfo.getUserInfoList(context, false, true);
		List<String> names = new ArrayList<String>();
		for (Brasaria_UserInfo user : mUserList) {
			names.add(user.getUserName());
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Name and password come from the list read when the dialog was built, not from a
				// fresh read.
				callback.onTouch(position, mUserList.get(position).getUserName(), mUserList.get(position).getUserPwd());
			}
		});
		setContentView(list);
	}
}
