/*
 * Lists the user's email addresses in rows that slide open to reveal set-default and delete
 * buttons, reusing the bank-card row and footer layouts. initView posts for the address list, and
 * setData turns the returned maps into MessageItems, then installs the footer and the adapter.
 * Tapping the footer opens AddMailActivity, and a return carrying its ADDMAIL_CODE result makes
 * reflushData re-fetch and replace the items in place. Set-default and delete each post the row's
 * id and, only on success code 1, edit mMessageItems and notify the adapter. onSlide shrinks the
 * previously opened row when a different row slides.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.login.AddMailActivity;
import com.jalrebex.wuke.view.deleteListView.ListViewCompat;
import com.jalrebex.wuke.view.deleteListView.SlideView;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChangeMailActivity extends BaseActivity implements
		View.OnClickListener, SlideView.OnSlideListener {

	private ListViewCompat mListView;
	/**
	 * Row last reported open through onSlide; it is shrunk when another row starts sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private SlideAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * Request code for AddMailActivity; onActivityResult tests only the result code, so this field
	 * itself is never compared.
	 */
	private int ADDMAIL_CODE = 601;
	/**
	 * Shared by the adapter, the footer-click test and the network callbacks; adapter positions
	 * index straight into it.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<ChangeMailActivity.MessageItem>();

	@Override
	protected int mSetContentView() {
		mInflater = getLayoutInflater();
		return R.layout.activity_change_mail;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void initView() {
		setTitleText("邮箱");
		mListView = (ListViewCompat) findViewById(R.id.list);
		requestData();
	}

	private void requestData() {
		RequestUtils.ClientPost(Config.MAIL_LIST, new RequestParams("key",
				loginUtils.getKey(context)), new NetCallBack(context) {

			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				if (successCode == 1) {
					ArrayList<LinkedTreeMap<String, String>> datas = (ArrayList<LinkedTreeMap<String, String>>) resultBean
							.getData().get("list");
					setData(datas);
				} else {
					// A non-1 code (e.g. no address yet) still installs the adapter and footer, so a
					// first address can be added.
					setData(new ArrayList<LinkedTreeMap<String, String>>());
				}
			}

			@Override
			public void onMyFailure(Throwable error) {
				// A network failure also installs the footer and adapter, with no address rows.
				setData(new ArrayList<LinkedTreeMap<String, String>>());
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFinish() {
			}
		});
	}

	private void setData(
			ArrayList<LinkedTreeMap<String, String>> datas) {
		// Each map supplies id, state and email; the email is shown unchanged, with no truncation.
		for (int i = 0; i < datas.size(); i++) {
			MessageItem item = new MessageItem();
			LinkedTreeMap<String, String> map = datas.get(i);
			item.id = map.get("id");
			item.isdefult = map.get("state");
			item.email = map.get("email");
			mMessageItems.add(item);
		}
		View footer = mInflater.inflate(R.layout.item_addbank, null);
		TextView mAdd_tv = (TextView) footer.findViewById(R.id.add_tv);

		mAdd_tv.setText("添加邮箱");

		// The footer is added before setAdapter because some platform versions reject footers
		// added after an adapter is set.
		mListView.addFooterView(footer);
		adapter = new SlideAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no header rows the footer sits right after the last address, e.g. two
				// addresses put it at position 2, so only footer taps open AddMailActivity.
				if (position == mMessageItems.size()) {
					Intent intent = new Intent(ChangeMailActivity.this,
							AddMailActivity.class);
					intent.putExtra("type", 2);
					startActivityForResult(intent, ADDMAIL_CODE);
				}
			}
		});
	}

	/**
	 * Caches the views of the shared item_banklist layout; its bank_tv field displays the email
	 * here.
	 */
	private static class ViewHolder {
		public TextView defult;
		public TextView bank_tv;
		public ViewGroup delete_btn;
		public ViewGroup defult_btn;

		ViewHolder(View view) {
			defult = (TextView) view.findViewById(R.id.defult);
			bank_tv = (TextView) view.findViewById(R.id.bank_tv);
			delete_btn = (ViewGroup) view.findViewById(R.id.delete_btn);
			defult_btn = (ViewGroup) view.findViewById(R.id.defult_btn);
		}
	}

	/**
	 * One address row; isdefult holds the server "state" string, and slideView is the row view it
	 * was last bound to.
	 */
	public class MessageItem {
		public String id;
		public String email;
		public String isdefult;
		public SlideView slideView;
	}

	private class SlideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The footer is not counted; ListView appends it on its own.
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_banklist, null);
				slideView = new SlideView(ChangeMailActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(ChangeMailActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			final MessageItem item = mMessageItems.get(position);
			// Shrinking on every bind stops a recycled row that was left open from showing another
			// address already slid open.
			item.slideView = slideView;
			item.slideView.shrink();
			// State "1" shows the default marker and blocks sliding, so the default address offers
			// neither set-default nor delete.
			if (item.isdefult.equals("1")) {
				holder.defult.setVisibility(View.VISIBLE);
				item.slideView.setNoScroll(true);
				Log.i("qqq", position + "  _----");
			} else {
				holder.defult.setVisibility(View.INVISIBLE);
				item.slideView.setNoScroll(false);
			}
			holder.bank_tv.setText(item.email);
			// Listeners are replaced on each bind so they capture this row's current position.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeData(position);
				}
			});
			holder.defult_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setDefultMail(position);
				}
			});
			return slideView;
		}

	}

	/**
	 * The row's item is taken at click time and is the one changed when the response arrives.
	 */
	private void setDefultMail(final int position) {
		final MessageItem item = mMessageItems.get(position);
		RequestParams params = new RequestParams();
		params.put("key", loginUtils.getKey(context));
		params.put("id", item.id);
		RequestUtils.ClientPost(Config.DEFULT_MAIL, params,
				new NetCallBack(context) {

					@Override
					public void onMySuccess(int successCode,
							JSONResultBean resultBean) {
						if (successCode == 1) {
							// All items are reset to "0" before the captured one becomes "1", so
							// after success exactly one row is marked default; failures change
							// nothing.
							for (int i = 0; i < mMessageItems.size(); i++) {
								mMessageItems.get(i).isdefult = "0";
							}
							item.isdefult = "1";
							adapter.notifyDataSetChanged();
							showToast("设置成功");
						} else {
							showToast(resultBean.getMsg());
						}
					}

					@Override
					public void onMyFailure(Throwable error) {
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFinish() {
					}
				});
	}

	private void removeData(final int position) {
		// The item is captured now and removed later by reference (Object equality), so the right
		// address goes even if the list shifted meanwhile.
		final MessageItem item = mMessageItems.get(position);
		RequestParams params = new RequestParams();
		params.put("key", loginUtils.getKey(context));
		params.put("id", item.id);
		RequestUtils.ClientPost(Config.RM_MAIL, params,
				new NetCallBack(context) {

					@Override
					public void onMySuccess(int successCode,
							JSONResultBean resultBean) {
						if (successCode == 1) {
							mMessageItems.remove(item);
							adapter.notifyDataSetChanged();
							showToast("删除成功");
						} else {
							showToast(resultBean.getMsg());
						}
					}

					@Override
					public void onMyFailure(Throwable error) {
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFinish() {
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSlide(View view, int status) {
		// A row that slides while another is open closes the other one, so only the newest opened
		// row stays expanded.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: the item has been slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; any request returning ADDMAIL_CODE triggers a reload.
		if (resultCode == AddMailActivity.ADDMAIL_CODE) {
			reflushData();
		}
	}

	/**
	 * Unlike requestData this does not call setData, which would add a second footer; it rebuilds
	 * mMessageItems and notifies the adapter that setData created.
	 */
	private void reflushData() {
		RequestUtils.ClientPost(Config.MAIL_LIST, new RequestParams("key",
				loginUtils.getKey(context)), new NetCallBack(context) {

			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				if (successCode == 1) {
					// Cleared only after a success code, so a non-1 code or a failure leaves the
					// current list on screen.
					mMessageItems.clear();
					ArrayList<LinkedTreeMap<String, String>> datas = (ArrayList<LinkedTreeMap<String, String>>) resultBean
							.getData().get("list");
					for (int i = 0; i < datas.size(); i++) {
						MessageItem item = new MessageItem();
						LinkedTreeMap<String, String> map = datas.get(i);
						item.id = map.get("id");
						item.isdefult = map.get("state");
						item.email = map.get("email");
						mMessageItems.add(item);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFinish() {

			}
		});
	}
}
