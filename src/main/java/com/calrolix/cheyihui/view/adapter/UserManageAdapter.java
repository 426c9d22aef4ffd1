/*
 * Lists saved users with a delete button on each row. A delete removes the user from the local
 * database through DaoManager, then from the list. It then refreshes the rows and reports the
 * deleted user and the remaining count to an optional listener.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.ffb.desnnetlib.db.UserDatabase;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.sqlite.core.dao.DaoManager;

import java.util.List;

public class UserManageAdapter extends BaseAdapter {

	private List<User> users;
	private LayoutInflater inflater;
	private Context context;
	private OnUserDeletedListener listener;

	public UserManageAdapter(List<User> users, Context context) {
		// The caller's list is used directly, so deletions here also remove entries from it.
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public User getUser(int position) {
		return users.get(position);
	}

	public void setOnUserDeletedListener(OnUserDeletedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_manage_user, null);
			holder = new UserHolder();

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_user_name_pop_manager_user);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.btn_delete_pop_manager_user);

			convertView.setTag(holder);

		} else {
			holder = (UserHolder) convertView.getTag();
		}

		holder.nameView.setText(users.get(position).getUserName());
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the one captured when the row was bound. notifyDataSetChanged
				// rebinds the visible rows, so their buttons capture the new positions.
				User user = getUser(position);
				DaoManager.getInstance(context)
						.getDao(UserDatabase.class, User.class).delete(user);
				users.remove(user);
				notifyDataSetChanged();

				if (listener != null) {
					// The count is taken after removal. For example, deleting one of three users
					// passes 2, and 0 means the list is now empty.
					listener.onUserDeleted(user, getCount());
				}
			}
		});
		return convertView;
	}

	class UserHolder {
		TextView nameView;
		ImageView deleteButton;

	}

	/**
	 * Callback for the owner of the list, run after each delete.
	 */
	public interface OnUserDeletedListener {
		void onUserDeleted(User user, int count);
	}
}
