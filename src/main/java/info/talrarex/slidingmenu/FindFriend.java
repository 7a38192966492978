/*
 * Reuses the request screen's download and list, aimed at the find-friend list and its layouts,
 * and adds a search box that narrows the loaded rows.
 */
package info.talrarex.slidingmenu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.obrono.suneegift.R;

public class FindFriend extends ReqFriend {

	/**
	 * The base class's field initializers run before this body, so these values replace them
	 * before onCreate reads layout and url.
	 */
	public FindFriend() {
		url = "http://gift-server.example/xml/find_friend.php?mimei=";
		layout = R.layout.friend_find;
		row = R.layout.list_row_friend_find;
	}

	@Override
	public void ShowAllContent() {
		super.ShowAllContent();

		EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
		// The listener is only attached once the download has bound the adapter. Filtering runs
		// asynchronously, so the list changes a little after each keystroke.
		inputSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				adapter.getFilter().filter(cs);
			}

			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

}
